/*
 * Reads the request extras, decodes the whole source into memory, and adds an inner CropView. The
 * view fits the bitmap to its own size, keeps a crop frame in view pixels, and lets touches
 * reshape the frame. Done converts the frame back to source pixels with the same scale and
 * offsets, crops, and writes the result to the output Uri, then returns RESULT_OK. A failure in
 * loading or saving ends the screen with RESULT_ERROR and the throwable. Back returns
 * RESULT_CANCELED.
 */
package mark.robertson.videoapps.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mark.robertson.videoapps.cutandpaste.photoeditor.R;

/**
 * The crop screen that mark_UCrop starts: the source fitted to the screen under a crop frame that
 * at first covers the whole image. With free-style on, dragging moves the frame's nearest corner.
 */
public class mark_UCropActivity extends Activity {
    /** The smallest side of the frame, in view pixels. */
    static final float MIN_FRAME = 20;

    /**
     * The decoded source. CropView uses it for sizing and drawing, so it must be non-null before
     * the view is added.
     */
    Bitmap source;
    Uri outputUri;
    Bitmap.CompressFormat compressFormat;
    boolean freeStyle;
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_activity_ucrop);

        Intent intent = getIntent();
        outputUri = intent.getParcelableExtra(mark_UCrop.EXTRA_OUTPUT_URI);
        compressFormat = (Bitmap.CompressFormat) intent.getSerializableExtra(mark_UCrop.EXTRA_COMPRESSION_FORMAT);
        // With no format extra, which happens when Options.setCompressionFormat was never called,
        // the output is JPEG.
        if (compressFormat == null) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        }
        freeStyle = intent.getBooleanExtra(mark_UCrop.EXTRA_FREE_STYLE_CROP, false);
        try {
            // A missing Uri or an unreadable stream throws into the catch below. decodeStream
            // returns null for data it cannot decode, and that case is turned into an IOException
            // so it also reaches finishWithError.
            InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(mark_UCrop.EXTRA_INPUT_URI));
            source = BitmapFactory.decodeStream(in);
            in.close();
            if (source == null) {
                throw new IOException("The image can't be decoded");
            }
        } catch (Exception e) {
            finishWithError(e);
            // The return keeps the view from being built, with a null source, after finish has
            // been requested.
            return;
        }

        cropView = new CropView(this);
        ((FrameLayout) findViewById(R.id.cropContainer)).addView(cropView);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndSave();
            }
        });
    }

    /**
     * Converts the frame from view pixels into the source's own pixels, crops and writes the part.
     */
    void cropAndSave() {
        RectF image = cropView.imageRect;
        RectF frame = cropView.frame;
        float scale = cropView.scale;
        // Example: a 400x200 source in an 800x800 view gives scale 2 and imageRect
        // (0,200,800,600). A frame of (100,300,500,500) then maps to source left 50, top 50, right
        // 250 and bottom 150, a 200x100 crop.
        int left = Math.round((frame.left - image.left) / scale);
        int top = Math.round((frame.top - image.top) / scale);
        // Right and bottom are clamped to the source size, so neither rounding nor a frame pushed
        // past the image by the minimum size can ask for pixels beyond the bitmap.
        int right = Math.min(source.getWidth(), Math.round((frame.right - image.left) / scale));
        int bottom = Math.min(source.getHeight(), Math.round((frame.bottom - image.top) / scale));
        try {
            // createBitmap throws for an empty or out-of-range region. That exception is caught
            // together with write errors and reported as RESULT_ERROR.
            Bitmap cropped = Bitmap.createBitmap(source, left, top, right - left, bottom - top);
            OutputStream out = getContentResolver().openOutputStream(outputUri);
            cropped.compress(compressFormat, 90, out);
            out.close();
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        // Stores the output Uri under the same key that mark_UCrop.getOutput reads.
        setResult(RESULT_OK, new Intent().putExtra(mark_UCrop.EXTRA_OUTPUT_URI, outputUri));
        finish();
    }

    void finishWithError(Throwable error) {
        // The Throwable travels as a Serializable extra, and mark_UCrop.getError casts it back.
        setResult(mark_UCrop.RESULT_ERROR, new Intent().putExtra(mark_UCrop.EXTRA_ERROR, error));
        finish();
    }

    /**
     * An inner class, so it reads the activity's source and freeStyle directly.
     */
    class CropView extends View {
        /**
         * imageRect is where the fitted bitmap sits in the view, frame is the crop rectangle in
         * those same view coordinates, and scale is view pixels per source pixel.
         */
        final RectF imageRect = new RectF();
        final RectF frame = new RectF();
        final Paint framePaint = new Paint();
        float scale;
        /** The corner being dragged: 0 top left, 1 top right, 2 bottom left, 3 bottom right. */
        int corner;

        CropView(Context context) {
            super(context);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(4);
            framePaint.setColor(Color.YELLOW);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The smaller ratio makes the whole image fit, centred on the other axis. A 400x200
            // source in 800x800 gets scale 2, which leaves 200 empty pixels above and below. A
            // later size change runs this again and resets the frame.
            scale = Math.min((float) w / source.getWidth(), (float) h / source.getHeight());
            float left = (w - source.getWidth() * scale) / 2;
            float top = (h - source.getHeight() * scale) / 2;
            imageRect.set(left, top, left + source.getWidth() * scale, top + source.getHeight() * scale);
            // The frame starts as the whole image, so pressing Done without dragging writes the
            // entire source.
            frame.set(imageRect);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(source, null, imageRect, null);
            canvas.drawRect(frame, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!freeStyle) {
                // Returning false turns the gesture down, so without free-style the frame stays
                // the full image.
                return false;
            }
            // Clamps the finger into the image, so a corner never follows it outside the picture.
            float x = Math.max(imageRect.left, Math.min(imageRect.right, event.getX()));
            float y = Math.max(imageRect.top, Math.min(imageRect.bottom, event.getY()));
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Picks the quadrant of the frame's centre that the finger lands in. A touch right
                // of centre and below it gives 1 + 2 = 3, the bottom right corner.
                corner = (x < frame.centerX() ? 0 : 1) + (y < frame.centerY() ? 0 : 2);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // An even index is a left corner, and an index below 2 is a top corner. Each moved
                // edge stays at least MIN_FRAME from the opposite edge. For example, with right at
                // 300, dragging a left corner to x 290 gives left = min(290, 280) = 280.
                if (corner % 2 == 0) {
                    frame.left = Math.min(x, frame.right - MIN_FRAME);
                } else {
                    frame.right = Math.max(x, frame.left + MIN_FRAME);
                }
                if (corner < 2) {
                    frame.top = Math.min(y, frame.bottom - MIN_FRAME);
                } else {
                    frame.bottom = Math.max(y, frame.top + MIN_FRAME);
                }
                invalidate();
            }
            return true;
        }
    }
}
