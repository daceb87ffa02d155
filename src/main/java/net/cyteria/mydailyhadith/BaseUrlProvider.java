package net.cyteria.mydailyhadith;

import f.q.d.g_2;
import f.q.d.h_2;

import net.cyteria.mydailyhadith.store.LanguageManager;

final class BaseUrlProvider extends h_2<String> implements f.q.c.a_2<String> {
    public static final BaseUrlProvider INSTANCE = new BaseUrlProvider();

    /**
     * Adds a language path to the base URL: "/ar" for Arabic, "/fa" for Persian and "/id" for
     * Indonesian. Any other language gets the base URL with no suffix.
     */
    @Override
    public final String a() {
        String baseWord = "http://www.sampleworks.example/mydailyhadith";
        if (g_2.a((Object) LanguageManager.INSTANCE.getCurrentLanguage(), (Object) LanguageManager.INSTANCE.getArabicLanguage())) {
            baseWord = baseWord + "/ar";
        } else if (g_2.a((Object) LanguageManager.INSTANCE.getCurrentLanguage(), (Object) LanguageManager.INSTANCE.getPersianLanguage())) {
            baseWord = baseWord + "/fa";
        } else if (g_2.a((Object) LanguageManager.INSTANCE.getCurrentLanguage(), (Object) LanguageManager.INSTANCE.getIndonesianLanguage())) {
            baseWord = baseWord + "/id";
        }

        return baseWord;
    }

    BaseUrlProvider() {
        super(0);
    }
}
