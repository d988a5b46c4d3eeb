/*
 * Runs the crop screen as Home starts it from a gallery pick, then hands the crop result back to
 * Home to see what follows. cropFromGallery repeats Home's pick flow and builds the crop activity
 * from the exact intent Home started. returnToHome does what Android does when the crop screen
 * finishes, passing its result code and intent to Home's onActivityResult. A good crop must write
 * a file whose pixels match the chosen region and make Home open the free-cut screen on it. An
 * unreadable source must finish the crop screen with RESULT_ERROR, after which Home shows the
 * error's message as a toast.
 */
package mark.robertson.videoapps.ucrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import mark.robertson.videoapps.AppTestBase;
import mark.robertson.videoapps.cutandpaste.photoeditor.R;
import mark.robertson.videoapps.cutandpaste.photoeditor.mark_ImageActivity;
import mark.robertson.videoapps.cutandpaste.photoeditor.mark_MainActivity;

public class UCropTest extends AppTestBase {
    mark_MainActivity home;

    /** Home's gallery path, up to the crop screen that it starts on the picked image. */
    mark_UCropActivity cropFromGallery(Uri picked) {
        home = Robolectric.buildActivity(mark_MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        chooserButton(home, 1).performClick();
        // Answers the gallery pick with the given Uri, which makes Home start the crop screen.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadow.getNextStartedActivityForResult();
        return Robolectric.buildActivity(mark_UCropActivity.class, crop.intent).setup().get();
    }

    /** Hands the crop screen's result back to Home, as Android does when it finishes. */
    Intent returnToHome(mark_UCropActivity cropScreen) {
        Intent result = shadowOf(cropScreen).getResultIntent();
        // Uses request code 69, the code HomeTest checks on the crop start, so Home handles this
        // as a crop result; home must already be set by cropFromGallery.
        home.onActivityResult(69, shadowOf(cropScreen).getResultCode(), result);
        return result;
    }

    @Test
    public void draggedFrameIsCroppedAndOpensTheFreeCut() throws Exception {
        Bitmap source = quarters(200, 100);
        mark_UCropActivity cropScreen = cropFromGallery(Uri.fromFile(write(source, new File(appFolder(), "source.png"))));
        // Lets tasks posted during setup finish so that the image rect and scale are set before
        // they are read.
        ShadowLooper.idleMainLooper();
        mark_UCropActivity.CropView view = cropScreen.cropView;
        RectF image = new RectF(view.imageRect);
        // The frame starts out covering the whole displayed image.
        assertEquals(image, view.frame);

        // The top left corner goes to the source's pixel (60, 30).
        touch(view, MotionEvent.ACTION_DOWN, image.left + 1, image.top + 1);
        // view.scale turns source pixels into view pixels, so the touch lands on source pixel (60,
        // 30) whatever size the image is shown at.
        touch(view, MotionEvent.ACTION_MOVE, image.left + 60 * view.scale, image.top + 30 * view.scale);
        assertTrue(view.frame.width() < image.width() && view.frame.height() < image.height());
        cropScreen.findViewById(R.id.done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        Uri output = mark_UCrop.getOutput(returnToHome(cropScreen));
        Bitmap cropped = BitmapFactory.decodeFile(output.getPath());
        // Moving only the top-left corner to (60, 30) leaves 200 - 60 = 140 wide by 100 - 30 = 70
        // high.
        assertEquals(140, cropped.getWidth());
        assertEquals(70, cropped.getHeight());
        for (int x = 0; x < 140; x++) {
            for (int y = 0; y < 70; y++) {
                // Pixels must match exactly, with no colour tolerance.
                assertEquals(source.getPixel(60 + x, 30 + y), cropped.getPixel(x, y));
            }
        }
        Intent freeCut = shadowOf(home).getNextStartedActivity();
        assertEquals(mark_ImageActivity.class.getName(), freeCut.getComponent().getClassName());
        assertEquals(output, freeCut.getData());
    }

    @Test
    public void missingSourceComesBackAsAnErrorThatHomeShows() {
        mark_UCropActivity cropScreen = cropFromGallery(Uri.fromFile(new File(appFolder(), "missing.png")));
        // The crop screen is already finishing right after setup, before any touch.
        assertTrue(cropScreen.isFinishing());
        assertEquals(mark_UCrop.RESULT_ERROR, shadowOf(cropScreen).getResultCode());

        Throwable error = mark_UCrop.getError(returnToHome(cropScreen));
        assertTrue(error.getMessage().contains("missing.png"));
        // Home must show the error message unchanged as its toast.
        assertEquals(error.getMessage(), ShadowToast.getTextOfLatestToast());
    }
}
