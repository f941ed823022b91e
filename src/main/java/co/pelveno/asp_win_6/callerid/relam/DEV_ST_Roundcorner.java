/*
 * An ImageView that draws itself into an offscreen bitmap, erases the corner areas with a mask,
 * and copies the result to the real canvas, giving rounded corners. The mask is cached in a field
 * and rebuilt only when the canvas size changes.
 */
package co.pelveno.asp_win_6.callerid.relam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class DEV_ST_Roundcorner extends ImageView {
    private static final float CORNER_RADIUS = 40;

    private Paint paint;
    private float cornerRadius;
    private Bitmap maskBitmap;
    private Paint maskPaint;

    public DEV_ST_Roundcorner(Context context) {
        super(context);
        init(context, null, 0);
    }

    public DEV_ST_Roundcorner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DEV_ST_Roundcorner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        // Converts 40 dp to pixels for the screen density; at density 2.0 this gives 80 px.
        cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS, context.getResources().getDisplayMetrics());

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // CLEAR mode makes drawing the mask erase destination pixels instead of painting onto
        // them.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Clears the will-not-draw flag so the framework does not skip drawing this view.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // The view is rendered into a fresh ARGB bitmap on every draw, so the corners can be
        // erased without touching the real canvas.
        Bitmap offscreenBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);
        super.draw(offscreenCanvas);

        // The mask is built from the first canvas size and rebuilt whenever that size changes.
        if (maskBitmap == null || maskBitmap.getWidth() != canvas.getWidth() || maskBitmap.getHeight() != canvas.getHeight()) {
            maskBitmap = createMask(canvas.getWidth(), canvas.getHeight());
        }

        offscreenCanvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint);
        canvas.drawBitmap(offscreenBitmap, 0, 0, paint);
    }


    /**
     * Builds an alpha-only mask that starts fully opaque and then has a rounded rectangle of
     * radius 190 px cleared from it, so only the corner areas outside the curve stay opaque. For a
     * 400 x 400 view, each arc spans 190 px along both edges, leaving 20 px of straight edge in
     * the middle of each side.
     */
    private Bitmap createMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(new RectF(0, 0, width, height), 190f, 190f, paint);

        return mask;
    }
}
