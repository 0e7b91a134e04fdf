/*
 * Colours one end-exclusive range of the text: ("abc", "#ff6600", 1, 3) colours "bc".
 * Color.parseColor throws on an unreadable colour, and setSpan throws when the range falls outside
 * the text.
 */
package com.talvonex.hry.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class SpannableStringUtils {

    /**
     * The text with the colour "#rrggbb" over [start, end).
     */
    public static SpannableString setStringColor(String text, String color, int start, int end) {
        SpannableString sbs = new SpannableString(text);
        sbs.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sbs;
    }
}
