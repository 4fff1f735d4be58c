package fr.norvodor.sdk.utils.helpers;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Helper for styling the text. Usage, for example : <br>
 * <sub><b>CpcText.bold("some ", CpcText.italic("text here"), " too."), CpcText.bold(" bold")</b></sub>
 */
public class CpcText {

    /**
     * Add bold style to parameter
     *
     * @param content Array of CharSequence
     * @return CharSequence
     */
    public static CharSequence bold(CharSequence... content) {
        return apply(content, new StyleSpan(Typeface.BOLD));
    }

    /**
     * Add italic style to parameter
     *
     * @param content Array of CharSequence
     * @return CharSequence
     */
    public static CharSequence italic(CharSequence... content) {
        return apply(content, new StyleSpan(Typeface.ITALIC));
    }

    /**
     * Add color style to parameter
     *
     * @param color   Color to set
     * @param content Array of CharSequence
     * @return CharSequence
     */
    public static CharSequence color(int color, CharSequence... content) {
        return apply(content, new ForegroundColorSpan(color));
    }

    /**
     * Items are appended into one builder, and each tag then spans the whole result. Spans already
     * inside items are kept, which makes nesting possible.
     */
    private static CharSequence apply(CharSequence[] content, Object... tags) {
        final SpannableStringBuilder text = new SpannableStringBuilder();
        openTags(text, tags);

        for (final CharSequence item : content) {
            text.append(item);
        }

        closeTags(text, tags);

        return text;
    }

    private static void openTags(Spannable text, Object[] tags) {
        for (final Object tag : tags) {
            // A zero-length marker at the start while the builder is still empty. closeTags
            // replaces it.
            text.setSpan(tag, 0, 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private static void closeTags(Spannable text, Object[] tags) {
        final int len = text.length();
        for (final Object tag : tags) {
            // Reset to cover the full text, exclusive at both ends, so text appended later stays
            // unstyled. For example, bold("ab", "c") is bold over 0..3. Empty text gets no span.
            if (len > 0) {
                text.setSpan(tag, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                text.removeSpan(tag);
            }
        }
    }
}
