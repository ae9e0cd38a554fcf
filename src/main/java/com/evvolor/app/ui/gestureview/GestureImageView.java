package com.evvolor.app.ui.gestureview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom and one-finger pan. The drawable starts fitted into the view and
 * centred; it can be zoomed from that fit up to MAX_ZOOM times and panned only as far as it still
 * covers the view, so every view point lies on the image. Fit and centre are redone whenever the
 * drawable or the view size changes. A related view, if set, gets the same centre and zoom after
 * every gesture step. A disabled view ignores touches, so they reach the views below it.
 */
public class GestureImageView extends ImageView {

    private static final float MAX_ZOOM = 5f;

    /**
     * Centre of the shown image, in view coordinates.
     */
    private float x;
    private float y;
    /**
     * Scale at which the drawable fits the view; zoom multiplies it.
     */
    private float startingScale = 1f;
    private float zoom = 1f;
    private int imageWidth;
    private int imageHeight;

    private float lastX;
    private float lastY;
    /**
     * False until a pan has a starting point: after a press, a cancel or a lifted second finger,
     * the next move only records where the finger is.
     */
    private boolean dragging;

    private ScaleGestureDetector scaleDetector;
    private GestureImageView relatedView;

    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * Mirrors this view's pan and zoom onto view, which must have the same size and an image of
     * the same size.
     */
    public void setRelatedView(GestureImageView view) {
        relatedView = view;
    }

    /**
     * Back to the fitted scale, centred in the view.
     */
    public void reset() {
        zoom = 1f;
        x = getWidth() / 2f;
        y = getHeight() / 2f;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            imageWidth = drawable.getIntrinsicWidth();
            imageHeight = drawable.getIntrinsicHeight();
            startingScale = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
        }
        reset();
    }

    public int getScaledWidth() {
        return Math.round(imageWidth * startingScale * zoom);
    }

    public int getScaledHeight() {
        return Math.round(imageHeight * startingScale * zoom);
    }

    public float getImageX() {
        return x;
    }

    public float getImageY() {
        return y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            float scale = startingScale * zoom;
            canvas.save();
            canvas.translate(x - imageWidth * scale / 2, y - imageHeight * scale / 2);
            canvas.scale(scale, scale);
            drawable.setBounds(0, 0, imageWidth, imageHeight);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The view's OnTouchListener runs before this and may have turned the event into
     * ACTION_CANCEL; a cancel ends the pinch and the pan, and the next move starts a new pan.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    if (dragging) {
                        moveTo(x + event.getX() - lastX, y + event.getY() - lastY);
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    /**
     * Scales about the focus point, keeping the point under the fingers in place.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        float newZoom = Math.max(1f, Math.min(zoom * factor, MAX_ZOOM));
        float applied = newZoom / zoom;
        zoom = newZoom;
        moveTo(focusX + (x - focusX) * applied, focusY + (y - focusY) * applied);
    }

    /**
     * Keeps the image over the whole view on each axis where it is larger than the view, and
     * centred on an axis where it is not.
     */
    private void moveTo(float newX, float newY) {
        x = clamp(newX, getScaledWidth() / 2f, getWidth());
        y = clamp(newY, getScaledHeight() / 2f, getHeight());
        invalidate();
        if (relatedView != null) {
            relatedView.setTransform(x, y, zoom);
        }
    }

    private static float clamp(float centre, float half, int size) {
        if (half * 2 <= size) {
            return size / 2f;
        }
        return Math.max(size - half, Math.min(centre, half));
    }

    private void setTransform(float x, float y, float zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
        invalidate();
    }
}
