/*
 * Supplies LanguageManager's default language as a zero-argument lambda that its lazy field
 * evaluates once, reading the already loaded language list.
 */
package net.cyteria.mydailyhadith.store;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import java.util.Locale;

import net.cyteria.mydailyhadith.model.Language;

final class DefaultLanguageResolver extends Lambda<Language> implements Function0<Language> {
    public static final DefaultLanguageResolver INSTANCE = new DefaultLanguageResolver();

    DefaultLanguageResolver() {
        super(0);
    }

    // Picks the language matching the device locale, else the language with id 3.
    @Override
    public final Language invoke() {
        // Only the language part is matched, e.g. "en" from en_US. With no match, id 3 is used,
        // which may still be null.
        String locale = Locale.getDefault().getLanguage();
        Language language = LanguageManager.INSTANCE.findLanguageByCode(locale);

        if (language == null) {
            language = LanguageManager.INSTANCE.findLanguageById(3);
            if (language == null) {
                language = LanguageManager.INSTANCE.getEnglish();
            }
        }
        return language;
    }
}
