/*
 * Normalizes text by language for comparison. The Arabic and Persian paths replace each key
 * character with the value at the same index of a parallel list, then lowercase with a language
 * locale. The English path lowercases and then strips a few punctuation characters.
 * normalizeByLanguage picks among these from LanguageManager's selected language, and
 * removeDiacritics applies its own ordered list of replacements.
 */
package util;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import util.KeyValue;

import net.cyteria.mydailyhadith.model.Language;

import kotlin.collections.CollectionsKt;

import net.cyteria.mydailyhadith.store.LanguageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TextNormalizer {
    public static final String normalizeArabic(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        // The two lists must stay the same length and aligned: the key at index k is replaced by
        // listOf2.get(k). No value appears among the keys, so the order of the pairs does not
        // change the result.
        Iterable<String> listOf = CollectionsKt.listOf(new String[]{"\u0622", "\u0623", "\u0625", "\u0649", "\u0626", "\u0624", "\u06cc", "\u06a9", "\u0629"});
        List<String> listOf2 = CollectionsKt.listOf(new String[]{"\u0627", "\u0627", "\u0627", "\u064a", "\u064a", "\u0648", "\u064a", "\u0643", "\u0647"});
        String str2 = str;
        int i = 0;
        for (String str3 : listOf) {
            int i2 = i + 1;
            // Guards the counter against int overflow; with nine items it stays between 0 and 8.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            str2 = StringsKt.replace(str2, str3, listOf2.get(i), false);
            i = i2;
        }
        // Lowercasing runs after the replacements, with locale ar, and only changes cased letters
        // mixed into the text.
        String lowerCase = str2.toLowerCase(new Locale("ar"));
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
        return lowerCase;
    }

    public static final String normalizePersian(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        // Same scheme as normalizeArabic with a different table. Some keys here are values in the
        // Arabic table and the reverse also holds, so the two results can differ for the same
        // input.
        Iterable<String> listOf = CollectionsKt.listOf(new String[]{"\u0622", "\u0623", "\u0625", "\u0626", "\u0624", "\u064a", "\u0649", "\u0643", "\u0629"});
        List<String> listOf2 = CollectionsKt.listOf(new String[]{"\u0627", "\u0627", "\u0627", "\u06cc", "\u0648", "\u06cc", "\u06cc", "\u06a9", "\u0647"});
        String str2 = str;
        int i = 0;
        for (String str3 : listOf) {
            int i2 = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            str2 = StringsKt.replace(str2, str3, listOf2.get(i), false);
            i = i2;
        }
        String lowerCase = str2.toLowerCase(new Locale("fa"));
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
        return lowerCase;
    }

    public static final String normalizeEnglish(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        String lowerCase = str.toLowerCase(new Locale("en"));
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
        return stripEnglishPunctuation(lowerCase);
    }

    public static final String stripEnglishPunctuation(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        // Each key is replaced by the empty string; for example, "don't" becomes "dont".
        Iterable<KeyValue> listOf = CollectionsKt.listOf(new KeyValue[]{new KeyValue("'", ""), new KeyValue("-", ""), new KeyValue("\u2011", ""), new KeyValue("`", ""), new KeyValue("\u2019", "")});
        String str2 = str;
        int i = 0;
        for (KeyValue keyValue : listOf) {
            int i2 = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            str2 = StringsKt.replace(str2, (String) keyValue.getKey(), (String) keyValue.getValue(), false);
            i = i2;
        }
        return str2;
    }

    public static final String normalizeByLanguage(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        LanguageManager languageManager = LanguageManager.INSTANCE;
        Language selectedLanguage = languageManager.getSelectedLanguage();
        // Throws if no language is selected. Any language other than the three checked falls back
        // to the English path.
        Intrinsics.checkNotNull(selectedLanguage);
        return Intrinsics.areEqual(selectedLanguage, languageManager.getArabic()) ? TextNormalizer.normalizeArabic(str) : Intrinsics.areEqual(selectedLanguage, languageManager.getEnglish()) ? TextNormalizer.normalizeEnglish(str) : Intrinsics.areEqual(selectedLanguage, languageManager.getPersian()) ? TextNormalizer.normalizePersian(str) : TextNormalizer.normalizeEnglish(str);
    }

    /**
     * Runs every normalizer in turn, the form in which a search query is compared with the
     * hadiths' normalized fields.
     */
    public static final String normalizeForSearch(String str) {
        str = removeDiacritics(str);
        str = normalizeEnglish(str);
        str = normalizePersian(str);
        str = normalizeArabic(str);
        return normalizeByLanguage(str);
    }

    public static final String removeDiacritics(String str) {
        // These fifteen single characters all map to the empty string, and the list is applied
        // twice below.
        List listOf = CollectionsKt.listOf(new KeyValue[]{new KeyValue("\u064e", ""), new KeyValue("\u0650", ""), new KeyValue("\u064f", ""), new KeyValue("\u064b", ""), new KeyValue("\u064d", ""), new KeyValue("\u064c", ""), new KeyValue("\u0651", ""), new KeyValue("\u0652", ""), new KeyValue("\u0670", ""), new KeyValue("\u06df", ""), new KeyValue("\u0653", ""), new KeyValue("\u06e5", ""), new KeyValue("\u0654", ""), new KeyValue("\u06e2", ""), new KeyValue("\u06e6", "")});
        Intrinsics.checkNotNullParameter(str, "<this>");
        // Replacements run strictly in list order, each on the previous output, so moving an entry
        // changes what later entries can match.
        ArrayList<KeyValue> arrayList = new ArrayList<>();
        arrayList.add(new KeyValue("\u200d", ""));
        // The fifteen removals run right after the first entry and before any letter replacement.
        CollectionsKt.addAll(arrayList, listOf);
        // "#!" stands in for \u0626 until it is restored further down the list
        arrayList.add(new KeyValue("\u0626", "#!"));
        arrayList.add(new KeyValue("\u0624", "\u0648"));
        arrayList.add(new KeyValue("\u0623", "\u0627"));
        arrayList.add(new KeyValue("\u0625", "\u0627"));
        arrayList.add(new KeyValue("\u0623\u064e", "\u0627\u064e"));
        arrayList.add(new KeyValue("\u0625\u064e", "\u0627\u064e"));
        arrayList.add(new KeyValue("\u0623\u0650", "\u0627\u0650"));
        arrayList.add(new KeyValue("\u0625\u0650", "\u0627\u0650"));
        arrayList.add(new KeyValue("\u0623\u064f", "\u0627\u064f"));
        arrayList.add(new KeyValue("\u0625\u064f", "\u0627\u064f"));
        arrayList.add(new KeyValue("\u0629", "\u0647"));
        arrayList.add(new KeyValue("\u200f", ""));
        arrayList.add(new KeyValue("\u0671", "\u0627"));
        arrayList.add(new KeyValue("#!", "\u0626"));
        arrayList.add(new KeyValue("\u0640", ""));
        // The fifteen removals run a second time, after all the letter replacements and removals
        // above.
        arrayList.addAll(CollectionsKt.toMutableList(listOf));
        for (KeyValue keyValue : arrayList) {
            str = StringsKt.replace(str, (String) keyValue.getKey(), (String) keyValue.getValue(), false);
        }
        return str;
    }
}
