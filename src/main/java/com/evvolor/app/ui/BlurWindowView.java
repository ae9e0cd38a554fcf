/*
 * Draws a crop overlay on top of the gesture image view. Each draw paints a dark tint over the
 * image and adds gradient shadows along the four edges. It then clears a rectangle at the
 * coordinates last passed to changePosition, edges it in white and splits it with a rule-of-thirds
 * grid. changePosition stores the four values and triggers a redraw, and getCurrentCropCoordinates
 * returns them in the same x1, y1, x2, y2 order.
 */
package com.evvolor.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.photo.fly.app.R;
import com.evvolor.app.ui.gestureview.GestureImageView;

public class BlurWindowView extends GestureImageView {

    private Paint mBackgroundPaint;
    private Paint whiteBorder;
    private Paint semitransparentLine;
    private Paint fillPaint;
    private RectF rectF;
    /**
     * The four crop corners start at 0, so before changePosition is called the window check passes
     * and a zero-size window is drawn.
     */
    private float x1;
    private float x2;
    private float y1;
    private float y2 = 0;

    public BlurWindowView(Context context) {
        super(context);
        init();
    }

    public BlurWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlurWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called by all three constructors, so every paint and the reused RectF exist before the first
     * onDraw.
     */
    private void init() {
        whiteBorder = new Paint();
        semitransparentLine = new Paint();
        fillPaint = new Paint();
        rectF = new RectF();
        // A hardware layer lets the CLEAR xfermode make the window's pixels transparent within
        // this view's own layer.
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Does not order the values, so the window and grid are computed from whatever x1 and x2 (and
     * y1 and y2) the caller passes.
     */
    public void changePosition(float x1, float y1, float x2, float y2){
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#80131A34"));
        // The top and bottom shadows are 30 px tall, and the left and right shadows are fixed at
        // 10 px wide. Each one fades from crop_image_background at the outer edge to transparent
        // inward.
        int shadowWidth = 30;
        int crop_image_background = getResources().getColor(R.color.crop_image_background);
        Shader shader = new LinearGradient(0, 0, 0, shadowWidth, crop_image_background, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        fillPaint.setDither(true);
        fillPaint.setShader(shader);
        rectF.set(0, 0, canvas.getWidth(), shadowWidth);
        canvas.drawRect(rectF, fillPaint);
        Shader shader2 = new LinearGradient(canvas.getWidth() - 10, 0, canvas.getWidth(), 0, Color.TRANSPARENT, crop_image_background, Shader.TileMode.CLAMP);
        fillPaint.setShader(shader2);
        rectF.set(canvas.getWidth() - 10, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRect(rectF, fillPaint);
        Shader shader3 = new LinearGradient(0, canvas.getHeight() - shadowWidth, 0, canvas.getHeight(), Color.TRANSPARENT, crop_image_background, Shader.TileMode.CLAMP);
        fillPaint.setShader(shader3);
        rectF.set(0, canvas.getHeight() - shadowWidth, canvas.getWidth(), canvas.getHeight());
        canvas.drawRect(rectF, fillPaint);
        Shader shader4 = new LinearGradient(0, 0, 10, 0, crop_image_background, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        fillPaint.setShader(shader4);
        rectF.set(0, 0, 10, canvas.getHeight());
        canvas.drawRect(rectF, fillPaint);

        // The window is drawn only when all four coordinates are non-negative, so passing any
        // negative value such as -1 hides it while the tint and shadows stay.
        if (x1 >= 0
                && y1 >= 0
                && x2 >= 0
                && y2 >= 0) {
            canvas.drawRect(x1,y1,x2,y2,mBackgroundPaint);
            int offset = 2;
            whiteBorder.setStyle(Paint.Style.STROKE);
            whiteBorder.setStrokeWidth(offset);
            whiteBorder.setColor(Color.parseColor("#FFFFFF"));//set the color of the crop border
            // Lines on the top and left edges are shifted +1 and lines on the bottom and right are
            // shifted -1. With a 2 px stroke, this keeps each border mostly inside the cleared
            // rectangle.
            canvas.drawLine(x1+1, y1+1, x1+1, y2+1, whiteBorder);
            canvas.drawLine(x1+1, y1+1, x2+1, y1+1, whiteBorder);
            canvas.drawLine(x1-1, y2-1, x2-1, y2-1, whiteBorder);
            canvas.drawLine(x2-1, y1-1, x2-1, y2-1, whiteBorder);
            semitransparentLine.setStyle(Paint.Style.STROKE);
            semitransparentLine.setStrokeWidth(offset);
            semitransparentLine.setColor(Color.parseColor("#BBFFFFFF"));//set the color of the grid lines
            // Thirds of the window size, for example x1=0 and x2=300 give spanX=100, so the
            // vertical grid lines fall at 100 and 200.
            float spanX = (x2 - x1)/3;
            float spanY = (y2 - y1)/3;
            canvas.drawLine(x1 + spanX, y1, x1 + spanX, y2, semitransparentLine);
            canvas.drawLine(x1 + 2*spanX, y1, x1 + 2*spanX, y2, semitransparentLine);
            canvas.drawLine(x1 , y1 + spanY, x2, y1 + spanY, semitransparentLine);
            canvas.drawLine(x1 , y1 + 2*spanY, x2, y1 + 2*spanY, semitransparentLine);
        }
    }

    /**
     * Returns a new array on each call, so the caller can change it without moving the window.
     */
    public float[] getCurrentCropCoordinates () {
        return new float[]{x1, y1, x2, y2};
    }
}
