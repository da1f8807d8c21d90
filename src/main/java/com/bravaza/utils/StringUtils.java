package com.bravaza.utils;

/**
 * Text helpers that keep the spans of styled text.
 */
public class StringUtils {

    /**
     * Drops the leading and trailing white space, such as the newlines that Html.fromHtml leaves.
     */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) start++;
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
        return text.subSequence(start, end);
    }
}
