/*
 * Base class for Robolectric tests. Before each test it marks external storage as mounted so the
 * app's folder paths resolve. It also provides helpers that write test pictures into that folder,
 * find the chooser buttons, and dispatch single touch events.
 */
package mark.robertson.videoapps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import mark.robertson.videoapps.cutandpaste.photoeditor.R;

/**
 * Mounts external storage as a device has it, and makes the pictures that the tests feed the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds the same path the activities use, from external storage and the folder_name string,
     * so files written here are the ones the app lists.
     */
    protected static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.folder_name));
    }

    /** A picture of the given size whose four quarters are red, green, blue and yellow. */
    protected static Bitmap quarters(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // The split uses integer division. With width 5, columns 0 and 1 form the left
                // half and columns 2 to 4 the right half.
                bitmap.setPixel(x, y, x < width / 2 ? (y < height / 2 ? Color.RED : Color.GREEN)
                        : (y < height / 2 ? Color.BLUE : Color.YELLOW));
            }
        }
        return bitmap;
    }

    protected static File write(Bitmap bitmap, File file) throws Exception {
        // mkdirs creates the folder or its Temp subfolder when missing. PNG at 100 is lossless, so
        // the colours survive even when a file is named .jpg.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** The chooser overlay's buttons: 0 Camera, 1 Gallery. */
    protected static View chooserButton(Activity activity, int index) {
        ViewGroup chooser = (ViewGroup) activity.findViewById(R.id.llbackground);
        // Expects the first child of llbackground to be the row that holds the buttons.
        return ((ViewGroup) chooser.getChildAt(0)).getChildAt(index);
    }

    protected static void touch(View view, int action, float x, float y) {
        // Builds the event with down time, event time and meta state set to 0. Sending it through
        // dispatchTouchEvent means touch listeners and onTouchEvent both receive it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
