/*
 * Wraps one Intent in a builder. of() stores the source and destination Uris, withOptions merges
 * option extras into the intent, and start() aims it at mark_UCropActivity and launches it for a
 * result. getOutput and getError read the extras that the crop screen puts into its result intent.
 */
package mark.robertson.videoapps.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Builds the request for the crop screen (mark_UCropActivity) and reads its result back.
 */
public class mark_UCrop {
    /**
     * Result code of the crop screen when the source can't be read or the output can't be written.
     */
    public static final int RESULT_ERROR = 96;

    /**
     * Package-private keys that mark_UCropActivity reads for the request and writes for the
     * result, so both sides use the same strings.
     */
    static final String EXTRA_INPUT_URI = "mark_UCrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "mark_UCrop.OutputUri";
    static final String EXTRA_ERROR = "mark_UCrop.Error";
    static final String EXTRA_COMPRESSION_FORMAT = "mark_UCrop.CompressionFormat";
    static final String EXTRA_FREE_STYLE_CROP = "mark_UCrop.FreeStyleCrop";

    /**
     * Private, so that instances are made only through of().
     */
    private final Intent cropIntent = new Intent();

    private mark_UCrop(Uri source, Uri destination) {
        cropIntent.putExtra(EXTRA_INPUT_URI, source);
        cropIntent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static mark_UCrop of(@NonNull Uri source, @NonNull Uri destination) {
        return new mark_UCrop(source, destination);
    }

    /**
     * putExtras copies the bundle's current entries into the intent. Options set after this call
     * are not included, and a second call overwrites any key it repeats.
     */
    public mark_UCrop withOptions(@NonNull Options options) {
        cropIntent.putExtras(options.optionBundle);
        return this;
    }

    public void start(@NonNull Activity activity, int requestCode) {
        // The component is set here rather than in the constructor because it needs the calling
        // Context.
        cropIntent.setClass(activity, mark_UCropActivity.class);
        activity.startActivityForResult(cropIntent, requestCode);
    }

    public static Uri getOutput(@NonNull Intent result) {
        // The crop screen puts this extra only into a RESULT_OK result.
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(@NonNull Intent result) {
        // Reads the Throwable that finishWithError stores. Results without that extra give null.
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /**
     * Options left unset fall back to the activity's defaults: JPEG format and free-style off.
     */
    public static class Options {
        final Bundle optionBundle = new Bundle();

        public void setCompressionFormat(@NonNull Bitmap.CompressFormat format) {
            optionBundle.putSerializable(EXTRA_COMPRESSION_FORMAT, format);
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            optionBundle.putBoolean(EXTRA_FREE_STYLE_CROP, enabled);
        }
    }
}
