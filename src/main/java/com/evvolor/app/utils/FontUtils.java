/*
 * Loads typefaces from app assets through a cache shared by the whole process, and sets up a
 * TextView as a single-line marquee that scrolls without end.
 */
package com.evvolor.app.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.Hashtable;

public class FontUtils {
	private static Hashtable<String, Typeface> fontCache = new Hashtable<>();

	public static Typeface getTypeface(String name, Context context) {
		Typeface tf = fontCache.get(name);
		// A failed load returns null and is not cached, so the next call for that name tries
		// again.
		if (tf == null) {
			try {
				tf = Typeface.createFromAsset(context.getAssets(), name);
			} catch (Exception e) {
				return null;
			}
			fontCache.put(name, tf);
		}
		return tf;
	}

	public static void setHorizontalScroll(TextView textView) {
		textView.setSingleLine(true);
		textView.setMaxLines(1);
		textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 makes the marquee repeat forever. The focusable settings let the view take focus,
		// which a marquee needs in order to move.
		textView.setMarqueeRepeatLimit(-1);
		textView.setFocusableInTouchMode(true);
		textView.setFocusable(true);
		textView.setHorizontallyScrolling(true);
		textView.setHorizontalFadingEdgeEnabled(true);
	}
}
