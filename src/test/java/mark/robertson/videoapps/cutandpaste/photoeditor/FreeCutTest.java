package mark.robertson.videoapps.cutandpaste.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import mark.robertson.videoapps.AppTestBase;
import mark.robertson.videoapps.util.mark_Utils;

/**
 * Tests the free-hand cut screen. Each test starts mark_ImageActivity on a 200x100 picture with
 * isfrommain false, dismisses the hint dialog and waits for the delayed load. It then traces
 * outlines on freeCropView, presses Done, and checks the JPEG written to Temp, the next screen,
 * the toast, or the reset. The outline points are static on mark_FreeCropView, and the constructor
 * of each new view clears them.
 */
public class FreeCutTest extends AppTestBase {
    mark_ImageActivity freeCut;
    File temp;

    /** Opens the free cut on a picture, as the crop result does, and waits for its delayed load. */
    @Before
    public void open() throws Exception {
        // Temp is made up front because pieces are saved there. One test deletes it to check that
        // saving recreates it.
        temp = new File(appFolder(), "Temp");
        temp.mkdirs();
        // Static fields keep their values between tests in the same process, so this one is set
        // explicitly.
        mark_Utils.isfrommain = false;
        File picture = write(quarters(200, 100), new File(appFolder(), "picked.png"));
        freeCut = Robolectric.buildActivity(mark_ImageActivity.class, new Intent().setData(Uri.fromFile(picture))).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Touch Your Finger To Free Crop Image.", ((TextView) dialog.findViewById(R.id.textViewMsg)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        // Moves the looper clock 500 ms forward so that delayed work runs. After that, the crop
        // view must be the first child of Crop_it.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertSame(freeCut.freeCropView, freeCut.Crop_it.getChildAt(0));
    }

    /** Traces the triangle (20,20), (120,20), (20,80) and lifts the finger. */
    void traceTriangle() {
        // The events reach mark_FreeCropView.onTouchEvent. ACTION_UP appends the first point again
        // to close the path and sets the closed flag.
        touch(freeCut.freeCropView, MotionEvent.ACTION_DOWN, 20, 20);
        touch(freeCut.freeCropView, MotionEvent.ACTION_MOVE, 120, 20);
        touch(freeCut.freeCropView, MotionEvent.ACTION_MOVE, 20, 80);
        touch(freeCut.freeCropView, MotionEvent.ACTION_UP, 20, 80);
    }

    @Test
    public void tracedOutlineIsCutIntoTemp() {
        Bitmap shown = freeCut.bit;
        // A width of twice the height matches the 200x100 source, so the shown bitmap kept its
        // aspect ratio.
        assertEquals(2 * shown.getHeight(), shown.getWidth());
        traceTriangle();
        assertTrue(mark_FreeCropView.GetValue());
        freeCut.findViewById(R.id.done).performClick();
        // Waits 1000 ms so that delayed save work and the next screen's start can run.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        File[] saved = temp.listFiles();
        assertEquals(1, saved.length);
        // The name has the form the cut-piece grid lists.
        assertTrue(saved[0].getName().matches("Image_\\d+\\.jpg"));
        Bitmap piece = BitmapFactory.decodeFile(saved[0].getPath());
        // The box 20..120 x 20..80.
        assertEquals(100, piece.getWidth());
        assertEquals(60, piece.getHeight());
        // Piece pixel (10,10) is shown pixel (30,30), inside the triangle. Piece pixel (90,50) is
        // (110,70), below the edge from (120,20) to (20,80), which lies at y 26 for x 110, so it
        // is outside the triangle and empty.
        assertEquals(shown.getPixel(30, 30), piece.getPixel(10, 10));
        assertEquals(0, piece.getPixel(90, 50));
        assertEquals(mark_CutImageGridActivity.class.getName(), shadowOf(freeCut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savingMakesTheTempFolderWhenItIsGone() {
        // delete succeeds because the folder is still empty here.
        temp.delete();
        traceTriangle();
        freeCut.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, temp.list().length);
    }

    @Test
    public void outlinesOnTheEdgeOrWithNoAreaAreCut() {
        // A rectangle from the image's top left corner, so the 50x30 piece starts at pixel 0,0 of
        // the shown bitmap.
        touch(freeCut.freeCropView, MotionEvent.ACTION_DOWN, 0, 0);
        touch(freeCut.freeCropView, MotionEvent.ACTION_MOVE, 50, 0);
        touch(freeCut.freeCropView, MotionEvent.ACTION_MOVE, 50, 30);
        touch(freeCut.freeCropView, MotionEvent.ACTION_MOVE, 0, 30);
        touch(freeCut.freeCropView, MotionEvent.ACTION_UP, 0, 30);
        freeCut.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Bitmap piece = BitmapFactory.decodeFile(temp.listFiles()[0].getPath());
        assertEquals(50, piece.getWidth());
        assertEquals(30, piece.getHeight());
        assertEquals(freeCut.bit.getPixel(0, 0), piece.getPixel(0, 0));

        // A tap outlines nothing; its piece is saved all the same.
        touch(freeCut.freeCropView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(freeCut.freeCropView, MotionEvent.ACTION_UP, 10, 10);
        freeCut.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Two files: the rectangle's piece and the tap's piece.
        assertEquals(2, temp.list().length);
    }

    @Test
    public void aPictureThatCannotBeReadClosesTheScreen() {
        // missing.png is never written, so loading the picture fails.
        mark_ImageActivity unread = Robolectric.buildActivity(mark_ImageActivity.class,
                new Intent().setData(Uri.fromFile(new File(appFolder(), "missing.png")))).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(unread.isFinishing());
        assertEquals("Something goes Wrong.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetClearsTheOutlineAndDoneThenSavesNothing() {
        traceTriangle();
        // Reset empties the static points and clears the closed flag.
        freeCut.findViewById(R.id.iv_reset).performClick();
        assertTrue(mark_FreeCropView.points.isEmpty());
        assertFalse(mark_FreeCropView.GetValue());

        freeCut.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Without a closed outline, Done shows only a toast and writes no file.
        assertEquals("Please Select Image", ShadowToast.getTextOfLatestToast());
        assertEquals(0, temp.list().length);
    }
}
