/*
 * Fills a grid with square thumbnails of image files given as paths. The constructor copies the
 * paths and sets the cell side to half the screen width. getView inflates a row, has the shared
 * ImageLoader load the file, and wires a tap that stores the path in mark_Utils.imgpath and then
 * calls the hosting mark_CutImageGridActivity's onPieceSelected. The context passed in must be
 * that activity, or the cast in the tap handler fails.
 */
package mark.robertson.videoapps.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import mark.robertson.videoapps.cutandpaste.photoeditor.R;
import mark.robertson.videoapps.cutandpaste.photoeditor.mark_CutImageGridActivity;
import mark.robertson.videoapps.util.mark_Utils;

public class mark_GridImageAdapter extends BaseAdapter {
    /**
     * This list is filled by addAll in the constructor, so later changes to the caller's list do
     * not reach the grid.
     */
    ArrayList<String> data = new ArrayList<String>();
    int width = 0;
    String id;
    String bucket;
    int height;
    private final Context mContext;
    private LayoutInflater infalter;
    ImageLoader imageLoader;

    public mark_GridImageAdapter(Context context,
                                 final ArrayList<String> imgList, final ImageLoader imgloader) {
        mContext = context;
        infalter = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        data.addAll(imgList);
        imageLoader = imgloader;
        DisplayMetrics displayMetrics = mContext.getResources()
                .getDisplayMetrics();
        int screen_width = displayMetrics.widthPixels;
        // Two cells fit across the screen: a 1080-pixel-wide display gives 540 by 540 cells, and
        // an odd width such as 1081 rounds down to 540.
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
     * Removes by index from this adapter's copy only, and every later item's index shifts down by
     * one.
     */
    void remove(int pos) {
        data.remove(pos);
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        final View view;
        final ViewHolder holder;

        view = infalter.inflate(R.layout.mark_grid_image_listadapter, null);
        holder = new ViewHolder();
        holder.ivThumb = (ImageView) view.findViewById(R.id.ivImageThumb);
        holder.flThumbContainer = (FrameLayout)view.findViewById(R.id.flThumbContainer);
        holder.flThumbContainer.setLayoutParams(new LinearLayout.LayoutParams(width,
                width));

        // This second params object replaces the one set just above, keeping the same square size
        // and adding centred gravity.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                width);
        params.gravity = Gravity.CENTER;
        holder.flThumbContainer.setLayoutParams(params);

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
                // The tapped path goes into the static mark_Utils.imgpath before the activity
                // callback runs. Because position is final, the listener keeps this row's index.
                mark_Utils.imgpath = data.get(position);

                ((mark_CutImageGridActivity) mContext).onPieceSelected(position);

            }
        });

        return view;
    }

    private class ViewHolder {
        ImageView ivThumb;
        FrameLayout flThumbContainer;
    }
}
