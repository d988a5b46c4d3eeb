package mark.robertson.videoapps.cutandpaste.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws the bitmap at 0,0 and the outline traced over it with a finger. The outline is static, so
 * mark_ImageActivity reads it when Done is pressed; a new view starts with none.
 */
public class mark_FreeCropView extends View {
    /**
     * Static, so mark_ImageActivity can read the outline without holding this view. Every new view
     * and every new touch clears it.
     */
    public static ArrayList<Point> points = new ArrayList<Point>();
    static boolean closed;
    Bitmap bitmap;
    Paint paint = new Paint();

    public mark_FreeCropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        // Without this, a new view would draw and cut the outline left by the previous one.
        points.clear();
        closed = false;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.RED);
    }

    /**
     * True once the finger has been lifted, which closes the outline back to its first point.
     */
    public static boolean GetValue() {
        return closed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a new outline and drops the last one.
                points.clear();
                closed = false;
                points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                // Appends the first point again so the path ends where it began. A tap leaves two
                // copies of one point.
                points.add(points.get(0));
                closed = true;
                break;
        }
        invalidate();
        return true;
    }
}
