/*
 * Checks the paste screen, the list of saved pictures and the share screen against real files in
 * the app folder. The paste test sets the background and piece through static fields on mark_Utils
 * before building the activity, drags the piece, saves, and then decodes the written JPEG to see
 * where the piece landed. Saving is expected to leave exactly one Image_<digits>.jpg in the app
 * folder and to open the share screen on it. The list test expects only .jpg files lying directly
 * in that folder, and each item opens the share screen on its own path.
 */
package mark.robertson.videoapps.cutandpaste.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import mark.robertson.videoapps.AppTestBase;
import mark.robertson.videoapps.util.mark_Utils;

public class PasteAndShareTest extends AppTestBase {

    /**
     * Builds a solid-colour ARGB_8888 bitmap; the tests put red pieces on blue backgrounds so that
     * a sampled pixel shows which layer it came from.
     */
    static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** JPEG shifts colours a little: each channel within 40. */
    static void assertNear(int expected, int actual) {
        // Each channel must differ by under 40; pure red and pure blue differ by 255 in two
        // channels, so the check still tells them apart.
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void draggedPieceIsSavedOverTheBackground() throws Exception {
        // Both fields are read when the activity is created, so they must be set before
        // buildActivity.
        mark_Utils.secondImageBitmap = filled(200, 150, Color.BLUE);
        mark_Utils.imgpath = write(filled(40, 40, Color.RED), new File(appFolder(), "Temp/Image_1.jpg")).getPath();
        mark_SecondImageActivity paste = Robolectric.buildActivity(mark_SecondImageActivity.class).setup().get();
        // Runs tasks queued on the main looper so that work posted during setup is done before the
        // touches.
        ShadowLooper.idleMainLooper();

        View piece = paste.findViewById(R.id.imagePiece);
        // Down at (10, 10) and up at (110, 160) move the piece 100 to the right and 150 down.
        touch(piece, MotionEvent.ACTION_DOWN, 10, 10);
        touch(piece, MotionEvent.ACTION_MOVE, 110, 160);
        touch(piece, MotionEvent.ACTION_UP, 110, 160);
        paste.findViewById(R.id.save).performClick();

        // listFiles does not recurse, so only pictures lying directly in the app folder count, and
        // the piece's copy under Temp is left out.
        File[] saved = appFolder().listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Image_\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // Row y = 170 must be red at x = 120 and blue at x = 60 and x = 160, 60 pixels to each
        // side, so the piece stays within a band around where it was dropped.
        assertNear(Color.RED, picture.getPixel(120, 170));
        assertNear(Color.BLUE, picture.getPixel(60, 170));
        assertNear(Color.BLUE, picture.getPixel(160, 170));
        Intent share = shadowOf(paste).getNextStartedActivity();
        assertEquals(mark_ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), share.getStringExtra("ImagePath"));
    }

    @Test
    public void myCreationListsTheSavedPicturesNewestFirst() throws Exception {
        File older = write(filled(10, 10, Color.RED), new File(appFolder(), "Image_1.jpg"));
        File newer = write(filled(10, 10, Color.RED), new File(appFolder(), "Image_2.jpg"));
        // Neither this file under Temp nor the .png below may be listed, which leaves a count of
        // two.
        write(filled(10, 10, Color.RED), new File(appFolder(), "Temp/Image_3.jpg"));
        write(filled(10, 10, Color.RED), new File(appFolder(), "Image_4.png"));
        mark_My_CreationActivity creation = Robolectric.buildActivity(mark_My_CreationActivity.class).setup().get();

        GridView grid = (GridView) creation.findViewById(R.id.gridCreation);
        Adapter adapter = grid.getAdapter();
        assertEquals(2, adapter.getCount());
        // Image_2 comes before Image_1, which is the newest-first order.
        assertEquals(newer.getPath(), adapter.getItem(0));
        assertEquals(older.getPath(), adapter.getItem(1));

        // Position 1 holds the older picture, so its thumbnail must open the share screen on that
        // path.
        adapter.getView(1, null, grid).findViewById(R.id.ivImageThumb).performClick();
        Intent share = shadowOf(creation).getNextStartedActivity();
        assertEquals(mark_ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(older.getPath(), share.getStringExtra("ImagePath"));
    }

    @Test
    public void shareSendsThePictureThroughTheChooser() throws Exception {
        File picture = write(filled(10, 10, Color.RED), new File(appFolder(), "Image_1.jpg"));
        mark_ShareActivity share = Robolectric.buildActivity(mark_ShareActivity.class,
                new Intent().putExtra("ImagePath", picture.getAbsolutePath())).setup().get();
        share.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser as EXTRA_INTENT, so it is read back from
        // there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream is a file Uri on the same path that was passed in as ImagePath.
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
