/*
 * Picks the LocaleInfo to use when none is chosen. It tries the language matching the device
 * locale's language code, then the LanguageManager's default language id, then getLanguageThree.
 * If all three give null it throws NullPointerException rather than returning null.
 */
package net.cyteria.mydailyhadith.store;

import java.util.Locale;

import net.cyteria.mydailyhadith.model.LocaleInfo;

final class DefaultLanguageProvider {
    public static final DefaultLanguageProvider INSTANCE = new DefaultLanguageProvider();

    DefaultLanguageProvider() {
    }

    public final LocaleInfo invoke() {
        // getLanguage gives only the language part of the default Locale, so for example en_US and
        // en_GB both look up the same language.
        final String locale = Locale.getDefault().getLanguage();
        final LanguageManager languageManager = LanguageManager.INSTANCE;
        LocaleInfo language = languageManager.getLanguageByLocale(locale);
        if (language == null) {
            language = languageManager.getLanguageById(LanguageManager.getDefaultLanguageId(languageManager));
            if (language == null) {
                language = LanguageManager.INSTANCE.getLanguageThree();
            }
        }
        if (language == null) {
            throw new NullPointerException();
        }
        return language;
    }
}
