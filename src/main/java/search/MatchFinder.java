/*
 * Finds a search query, normalized as HadithListFragment normalizes it, in the raw text that a row
 * shows. Each raw character is normalized on its own, so diacritics and letter variants in the
 * text still match, and the match is reported in raw positions.
 */
package search;

import java.util.ArrayList;
import java.util.List;

import util.TextNormalizer;

public final class MatchFinder {
    /** Returns {start, end} of the first match at or after from, or {-1, -1} when there is none. */
    public static int[] findMatchRange(String text, String keyword, int from) {
        StringBuilder normalized = new StringBuilder();
        // The raw index of each normalized character.
        List<Integer> rawIndex = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            String c = TextNormalizer.normalizeForSearch(String.valueOf(text.charAt(i)));
            for (int k = 0; k < c.length(); k++) {
                normalized.append(c.charAt(k));
                rawIndex.add(i);
            }
        }
        int start = 0;
        while (start < rawIndex.size() && rawIndex.get(start) < from) {
            start++;
        }
        int at = keyword.isEmpty() ? -1 : normalized.indexOf(keyword, start);
        if (at < 0) {
            return new int[]{-1, -1};
        }
        // The end takes in the marks that follow the last matched letter.
        int after = at + keyword.length();
        return new int[]{rawIndex.get(at), after < rawIndex.size() ? rawIndex.get(after) : text.length()};
    }
}
