/*
 * Colours each keyword match reported by MatchFinder in a SpannableString, in place, and returns
 * that same object.
 */
package util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import kotlin.jvm.internal.Intrinsics;

import search.MatchFinder;

public final class KeywordHighlighter {
    public static final SpannableString highlightKeyword(SpannableString spannableString, String keyword, int color) {
        Intrinsics.checkNotNullParameter(spannableString, "<this>");
        Intrinsics.checkNotNullParameter(keyword, "keyword");
        // Keywords shorter than two characters are not highlighted.
        if (keyword.length() == 0 || keyword.length() == 1) {
            return spannableString;
        }
        String text = spannableString.toString();
        Intrinsics.checkNotNullExpressionValue(text, "this.toString()");
        int[] findMatchRange = MatchFinder.findMatchRange(text, keyword, 0);
        int start = findMatchRange[0];
        int end = findMatchRange[1];
        // Each match [start, end) gets a span in color, and searching resumes at end, so spans
        // do not overlap. For example, [4, 7] is coloured and the next search starts at 7. A
        // negative start ends the loop.
        while (true) {
            int length = end - start;
            if (start < 0) {
                return spannableString;
            }
            spannableString.setSpan(new ForegroundColorSpan(color), start, start + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            int[] nextMatchRange = MatchFinder.findMatchRange(text, keyword, start + length);
            start = nextMatchRange[0];
            end = nextMatchRange[1];
        }
    }
}
