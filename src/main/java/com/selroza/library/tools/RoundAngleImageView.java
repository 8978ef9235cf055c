/*
 * An ImageView whose four corners are cut away to transparent quarter-ellipses. Each draw renders
 * the normal view into an off-screen ARGB bitmap and paints a corner-shaped mask over each corner
 * with a DST_OUT paint, which erases the pixels it covers. It then copies the bitmap onto the real
 * canvas. The radii come from the rWidth and rHeight attributes when inflated from XML, and are
 * otherwise 5 dp each.
 */
package com.selroza.library.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jd.jrbt.R;

public class RoundAngleImageView extends ImageView{

    /**
     * 5 acts as raw pixels when XML attributes exist but omit a radius, and is scaled by density
     * when the view is built in code.
     */
    private int cornerRadiusX = 5;
    private int cornerRadiusY = 5;

    private Paint cornerPaint;  //边框画笔
    private Paint bitmapPaint;  //图片画笔

    public RoundAngleImageView(Context context) {

        super(context);
        init(context, null);

    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context, attrs);

    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            // getDimensionPixelSize converts the attribute to pixels; the fallback is the unscaled
            // 5.
            cornerRadiusX = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_rWidth, cornerRadiusX);
            cornerRadiusY = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_rHeight, cornerRadiusY);
            typedArray.recycle();

        } else {

            // Density 3.0 gives 15 px radii; *= on an int truncates, so density 1.5 gives 7.
            float density = context.getResources().getDisplayMetrics().density;
            cornerRadiusX *= density;
            cornerRadiusY *= density;

        }

        cornerPaint = new Paint();
        // DST_OUT uses only the source alpha, so an opaque paint fully erases the covered pixels
        // whatever its color.
        cornerPaint.setColor(Color.WHITE);//边框为白色背景
        cornerPaint.setAntiAlias(true);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        // With no transfer mode, the finished bitmap is drawn with normal source-over blending.
        bitmapPaint.setXfermode(null);

    }

    @Override
    public void draw(Canvas canvas) {

        // The view must have non-zero width and height here, because createBitmap rejects zero
        // sizes.
        Bitmap offScreenBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offScreenCanvas = new Canvas(offScreenBitmap);

        // Drawing off-screen makes DST_OUT erase only the view's own pixels, not whatever lies
        // behind the view in the window.
        super.draw(offScreenCanvas);

        drawTopLeftCorner(offScreenCanvas);
        drawTopRightCorner(offScreenCanvas);
        drawBottomLeftCorner(offScreenCanvas);
        drawBottomRightCorner(offScreenCanvas);

        canvas.drawBitmap(offScreenBitmap, 0, 0, bitmapPaint);

        // Recycling after the copy frees the pixel memory at once; the bitmap must not be used
        // afterwards.
        offScreenBitmap.recycle();

    }

    private void drawTopLeftCorner(Canvas canvas) {

        Path path = new Path();

        // The path runs from the left edge to the corner, then to the top edge, then arcs back
        // along the ellipse, enclosing only the area outside the rounded corner. With 15 px radii
        // the oval is (0,0)-(30,30) and the arc sweeps from -90 to 180 degrees.
        path.moveTo(0, cornerRadiusY);
        path.lineTo(0, 0);
        path.lineTo(cornerRadiusX, 0);
        path.arcTo(new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2), -90, -90);
        path.close();//封闭
        canvas.drawPath(path, cornerPaint);

    }

    private void drawBottomLeftCorner(Canvas canvas) {

        Path path = new Path();

        path.moveTo(0, getHeight() - cornerRadiusY);
        path.lineTo(0, getHeight());
        path.lineTo(cornerRadiusX, getHeight());
        // The arc sweeps from the bottom point (90 degrees) to the left point (180 degrees) of the
        // lower-left oval.
        path.arcTo(new RectF(0, getHeight() - cornerRadiusY * 2,
                cornerRadiusX * 2 + 0, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);

    }

    private void drawBottomRightCorner(Canvas canvas) {

        Path path = new Path();

        path.moveTo(getWidth() - cornerRadiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerRadiusY);
        // The arc sweeps from the right point (0 degrees) to the bottom point (90 degrees) of the
        // lower-right oval.
        path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, getHeight() - cornerRadiusY * 2,
                getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);

    }

    private void drawTopRightCorner(Canvas canvas) {

        Path path = new Path();

        path.moveTo(getWidth(), cornerRadiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerRadiusX, 0);
        // The arc starts at the top point (-90 degrees) and sweeps 90 degrees to the right point
        // of the upper-right oval.
        path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, 0,
                getWidth(), cornerRadiusY * 2 + 0), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);

    }


}
