/*
 * Tests the cut-piece grid. Setup writes two .jpg files and one .png into the Temp subfolder,
 * makes AsyncTask work run at once, opens the activity and drains the main looper. The tests check
 * the listed paths and their order, that a tap stores the path and shows the chooser, and that a
 * gallery result decodes the background and starts the paste screen.
 */
package mark.robertson.videoapps.cutandpaste.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import mark.robertson.videoapps.AppTestBase;
import mark.robertson.videoapps.util.mark_Utils;

public class CutImageGridTest extends AppTestBase {
    File temp;
    mark_CutImageGridActivity grid;

    @Before
    public void open() throws Exception {
        temp = new File(appFolder(), "Temp");
        write(quarters(20, 20), new File(temp, "Image_1.jpg"));
        write(quarters(20, 20), new File(temp, "Image_2.jpg"));
        // The .png shows that only .jpg names are listed, which is why the count is 2.
        write(quarters(20, 20), new File(temp, "Image_3.png"));
        // Runs the grid's loading task at once; its result still comes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // setup takes the activity through create, start and resume.
        grid = Robolectric.buildActivity(mark_CutImageGridActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsThePiecesNewestFirstAndATapShowsTheChooser() {
        GridView list = (GridView) grid.findViewById(R.id.lvImageList);
        Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // Image_2 comes before Image_1, reverse name order.
        assertEquals(new File(temp, "Image_2.jpg").getPath(), adapter.getItem(0));
        assertEquals(new File(temp, "Image_1.jpg").getPath(), adapter.getItem(1));

        // Inflates a new cell for the second item. Clicking its thumbnail is what sets imgpath.
        adapter.getView(1, null, list).findViewById(R.id.ivImageThumb).performClick();
        assertEquals(new File(temp, "Image_1.jpg").getPath(), mark_Utils.imgpath);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.llbackground).getVisibility());
    }

    @Test
    public void galleryPickOpensThePasteScreen() throws Exception {
        File background = write(quarters(30, 10), new File(appFolder(), "background.png"));
        // Index 1 is the Gallery button, and its click starts an activity for a result.
        chooserButton(grid, 1).performClick();
        ShadowActivity shadow = shadowOf(grid);
        // receiveResult hands the result for that same intent to onActivityResult, with the Uri of
        // the 30x10 file as data.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(background)));

        // A width of 30 shows the file behind the Uri was decoded, since the pieces are 20 wide.
        assertEquals(30, mark_Utils.secondImageBitmap.getWidth());
        assertEquals(mark_SecondImageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
