/*
 * Colours each keyword match reported by MatchFinder in a SpannableString, in place, and returns
 * that same object.
 */
package util;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import kotlin.jvm.internal.Intrinsics;

import search.MatchFinder;

public final class KeywordHighlighter {
    public static final SpannableString highlightKeyword(SpannableString spannableString, String str, int i) {
        Intrinsics.checkNotNullParameter(spannableString, "<this>");
        Intrinsics.checkNotNullParameter(str, "keyword");
        // Keywords shorter than two characters are not highlighted.
        if (str.length() == 0 || str.length() == 1) {
            return spannableString;
        }
        String obj = spannableString.toString();
        Intrinsics.checkNotNullExpressionValue(obj, "this.toString()");
        int[] findMatchRange = MatchFinder.findMatchRange(obj, str, 0);
        int i3 = findMatchRange[0];
        int i4 = findMatchRange[1];
        // Each match [start, end) gets a span in colour i, and searching resumes at end, so spans
        // do not overlap. For example, [4, 7] is coloured and the next search starts at 7. A
        // negative start ends the loop.
        while (true) {
            int i5 = i4 - i3;
            if (i3 < 0) {
                return spannableString;
            }
            spannableString.setSpan(new ForegroundColorSpan(i), i3, i3 + i5, 33);
            int[] findMatchRange2 = MatchFinder.findMatchRange(obj, str, i3 + i5);
            i3 = findMatchRange2[0];
            i4 = findMatchRange2[1];
        }
    }
}
