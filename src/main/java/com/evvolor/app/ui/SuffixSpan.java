package com.evvolor.app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws the covered characters followed by a fixed suffix. The suffix is only drawn, so the text
 * itself keeps its raw characters.
 */
abstract class SuffixSpan extends ReplacementSpan {

    private final String suffix;

    SuffixSpan(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The line keeps the font's own height.
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(text, start, end) + paint.measureText(suffix));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        canvas.drawText(text.subSequence(start, end) + suffix, x, y, paint);
    }
}
