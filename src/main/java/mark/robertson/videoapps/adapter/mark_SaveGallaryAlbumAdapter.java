/*
 * Fills a grid with square thumbnails of image files given as paths, and a tap on a thumbnail
 * opens mark_ShareActivity for that file. The constructor copies the paths and fixes the cell side
 * at half the screen width. getView inflates a row, sizes its image view, has the shared
 * ImageLoader load the file, and sets the tap to start the share screen with the path under the
 * extra key ImagePath.
 */
package mark.robertson.videoapps.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import mark.robertson.videoapps.cutandpaste.photoeditor.R;
import mark.robertson.videoapps.cutandpaste.photoeditor.mark_ShareActivity;

public class mark_SaveGallaryAlbumAdapter extends BaseAdapter {
    /**
     * This list is filled by addAll in the constructor, so it stays independent of the list the
     * caller passed in.
     */
    ArrayList<String> data = new ArrayList<String>();
    int width = 0;
    String id;
    String bucket;
    int height;
    private final Context mContext;
    private LayoutInflater infalter;
    ImageLoader imageLoader;

    public mark_SaveGallaryAlbumAdapter(Context context,
                                        final ArrayList<String> imgList, final ImageLoader imgloader) {
        mContext = context;
        infalter = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        data.addAll(imgList);
        imageLoader = imgloader;
        DisplayMetrics displayMetrics = mContext.getResources()
                .getDisplayMetrics();
        int screen_width = displayMetrics.widthPixels;
        // The cell side is half the screen width, so a 720-pixel-wide screen gives 360-pixel
        // square thumbnails.
        width = screen_width / 2;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removal by index from the adapter's own list, so items after pos move up one index.
     */
    void remove(int pos) {
        data.remove(pos);
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        final View view;
        final ViewHolder holder;

        view = infalter.inflate(R.layout.mark_main_row_image_listadapter, null);
        holder = new ViewHolder();
        holder.ivThumb = (ImageView) view.findViewById(R.id.ivImageThumb);
        // FrameLayout params fix the image view at width by width, which makes each cell square.
        holder.ivThumb.setLayoutParams(new FrameLayout.LayoutParams(width,
                width));
        view.setTag(holder);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.color.trans)
                .showImageForEmptyUri(R.color.trans)
                .cacheInMemory().cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
                .displayer(new SimpleBitmapDisplayer()).build();

        imageLoader.displayImage(
                Uri.parse("file://" + data.get(position))
                        .toString(), holder.ivThumb);

        holder.ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, mark_ShareActivity.class);
                // The path travels under the key ImagePath, so whatever reads it on the share
                // screen must use the same key.
                it.putExtra("ImagePath", data.get(position));
                mContext.startActivity(it);
            }
        });

        return view;
    }

    private class ViewHolder {
        ImageView ivThumb;
    }
}
