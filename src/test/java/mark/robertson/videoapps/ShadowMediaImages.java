package mark.robertson.videoapps;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the image behind the Uri, as a device does; Robolectric's own getBitmap ignores the Uri.
 * Scanner stands in for the device's media provider, which Robolectric lacks: starting the camera
 * asks it for a Uri of the output file, and it answers with the file's own Uri.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        // The stream is closed in finally, even when decoding throws. Data that isn't an image
        // yields null.
        InputStream in = cr.openInputStream(url);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    @Implements(MediaStore.class)
    public static class Scanner {

        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            // Returns the file's own Uri; no media-store entry is made.
            return Uri.fromFile(file);
        }
    }
}
