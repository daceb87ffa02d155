/*
 * Builds the server base URL by adding a language path segment to a fixed root, based on the
 * language currently selected in LanguageManager.
 */
package net.cyteria.mydailyhadith;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

import net.cyteria.mydailyhadith.store.LanguageManager;

final class BaseUrlProvider extends Lambda<String> implements Function0<String> {
    public static final BaseUrlProvider INSTANCE = new BaseUrlProvider();

    @Override
    public final String invoke() {
        String baseWord = "http://www.sampleworks.example/mydailyhadith";
        // Checks run in order and the first equal language wins: Arabic adds "/ar", Persian "/fa",
        // and the language found by code "id" adds "/id". Any other selection, including one not
        // matched, keeps the bare root.
        if (Intrinsics.areEqual((Object) LanguageManager.INSTANCE.getSelectedLanguage(), (Object) LanguageManager.INSTANCE.getArabic())) {
            baseWord = baseWord + "/ar";
        } else if (Intrinsics.areEqual((Object) LanguageManager.INSTANCE.getSelectedLanguage(), (Object) LanguageManager.INSTANCE.getPersian())) {
            baseWord = baseWord + "/fa";
        } else if (Intrinsics.areEqual((Object) LanguageManager.INSTANCE.getSelectedLanguage(), (Object) LanguageManager.INSTANCE.findLanguageByCode("id"))) {
            baseWord = baseWord + "/id";
        }

        return baseWord;
    }

    BaseUrlProvider() {
        super(0);
    }
}
