/*
 * Drives the home screen through Robolectric and checks where each button leads: the Start
 * chooser, the gallery and camera paths that end at the crop screen, back handling, and the
 * creation list and store page. A fresh activity is built before each test, and launching it is
 * expected to create the Temp folder. Started intents are read from the shadow in the order they
 * were started, and results are fed back through it, so the crop request only appears after the
 * pick or capture result is delivered.
 */
package mark.robertson.videoapps.cutandpaste.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

import mark.robertson.videoapps.AppTestBase;
import mark.robertson.videoapps.ucrop.mark_UCropActivity;

public class HomeTest extends AppTestBase {
    mark_MainActivity home;
    ShadowActivity shadow;

    @Before
    public void start() {
        // setup() runs the full create-start-resume lifecycle, so anything the activity does on
        // launch has already happened before each test body runs.
        home = Robolectric.buildActivity(mark_MainActivity.class).setup().get();
        shadow = shadowOf(home);
    }

    @Test
    public void startMakesTheFoldersAndShowsTheChooser() {
        // Checked before any click, so the folder must be made on launch and not by the Start
        // button.
        assertTrue(new File(appFolder(), "Temp").isDirectory());
        home.findViewById(R.id.button_Start).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.llbackground).getVisibility());
    }

    @Test
    public void galleryPickOpensTheCropScreen() {
        chooserButton(home, 1).performClick();
        // Takes the pick request off the shadow's queue, so the next call returns only what the
        // activity starts afterwards.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Delivering RESULT_OK with a data Uri is what makes the activity start the crop screen.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///picked.png")));
        IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The crop result comes back under this request code, and UCropTest's returnToHome passes
        // the same 69 back to Home.
        assertEquals(69, crop.requestCode);
        assertEquals(mark_UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
    }

    @Test
    public void cameraShotOpensTheCropScreenOnTheTempFile() {
        // Going by the actions asserted, index 0 is the camera button and index 1 the gallery
        // button.
        chooserButton(home, 0).performClick();
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        Uri temp = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals(temp, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The capture result carries no data, so the crop input has to be the same temp.jpg Uri
        // that the capture request named as EXTRA_OUTPUT.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        assertEquals(temp, crop.intent.getParcelableExtra("mark_UCrop.InputUri"));
    }

    @Test
    public void backClosesTheChooserBeforeTheScreen() {
        home.findViewById(R.id.button_Start).performClick();
        // The first back press only hides the chooser opened above; the second one finishes the
        // screen.
        home.onBackPressed();
        assertEquals(View.GONE, home.findViewById(R.id.llbackground).getVisibility());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void myCreationAndRateUsOpenTheirScreens() {
        home.findViewById(R.id.button_mycreation).performClick();
        assertEquals(mark_My_CreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.button_RateUs).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link is built from the running package name, so it follows whatever
        // application id the test build uses.
        assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());
    }
}
