/*
 * Public static fields that a screen writes before starting the next one, which reads them when it
 * opens; they last as long as the process.
 */
package mark.robertson.videoapps.util;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * State shared between the screens.
 */
public class mark_Utils {
    public static boolean isfrommain;
    public static Uri selectedImageUri;
    public static Uri selectedImageUriSecond;
    public static Bitmap secondImageBitmap;
    public static String imgpath;
}
