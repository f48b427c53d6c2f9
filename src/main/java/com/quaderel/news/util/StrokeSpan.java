/*
 * Character span that draws text both filled and outlined, so glyphs look bolder by the stroke
 * width.
 */
package com.quaderel.news.util;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class StrokeSpan extends CharacterStyle {
    
    /**
     * Stroke width in pixels handed to the Paint; 1 by default.
     */
    private float strokeWidth = 1;

    public StrokeSpan() {
    }

    public StrokeSpan(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void updateDrawState(TextPaint p) {
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setStrokeWidth(strokeWidth);
    }
}
