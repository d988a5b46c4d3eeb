/*
 * Builds the grid when the screen is created. It makes sure the process-wide ImageLoader is
 * initialised, collects the paths of the pictures in the app folder on external storage, sorts
 * them, and hands the list and the loader to the album adapter. The back button only finishes the
 * screen.
 */
package mark.robertson.videoapps.cutandpaste.photoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import mark.robertson.videoapps.adapter.mark_SaveGallaryAlbumAdapter;

/**
 * The pictures saved in the app folder, newest name first; tapping one opens the share screen.
 */
public class mark_My_CreationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_activity_my_creation);

        ImageLoader imgLoader = ImageLoader.getInstance();
        // Home can open this screen before the cut-piece grid has set the loader up.
        if (!imgLoader.isInited()) {
            imgLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        ArrayList<String> imgList = new ArrayList<String>();
        // listFiles returns null when the folder does not exist or cannot be read, so the null
        // check leaves an empty grid instead of failing in the loop.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_name)).listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is on the name's suffix and is case-sensitive, so ".JPG", ".jpeg" and
                // ".png" files are left out.
                if (file.getName().endsWith("jpg")) {
                    imgList.add(file.getPath());
                }
            }
        }
        // Sorts the full paths in reverse string order, so the file names decide. For names of
        // equal length the larger number comes first, but "Image_200.jpg" sorts before
        // "Image_1000.jpg" because '2' > '1'.
        Collections.sort(imgList, Collections.reverseOrder());
        ((GridView) findViewById(R.id.gridCreation)).setAdapter(new mark_SaveGallaryAlbumAdapter(this, imgList, imgLoader));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
