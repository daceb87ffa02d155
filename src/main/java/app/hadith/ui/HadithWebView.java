/*
 * Renders one hadith as a styled HTML page inside a WebView. The constructor first makes sure the
 * app's resources use the selected language. buildHtml then fills a CSS template by text
 * substitution from a list of key/value pairs and appends a body with the sayer, the Arabic text,
 * an optional translation and the reference. The page is loaded once, so later calls to setHadith
 * or buildHtml only change the stored html string.
 */
package app.hadith.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.core.os.ConfigurationCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.cyteria.mydailyhadith.model.Hadith;
import net.cyteria.mydailyhadith.model.Language;
import net.cyteria.mydailyhadith.model.WritingDirection;
import net.cyteria.mydailyhadith.App;
import net.cyteria.mydailyhadith.store.LanguageManager;
import net.cyteria.mydailyhadith.store.SettingsManager;
import kotlin.text.StringsKt;
import util.KeyValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HadithWebView extends WebView {

    @NotNull
    private String html;
    private Hadith hadith;
    @NotNull
    public Map<Integer, View> views = new LinkedHashMap();

    public HadithWebView(@NotNull Context context, @NotNull Hadith hadith) {
        super(context);
        this.html = "";
        App.Companion companion = App.Companion;
        String appLanguageCode = null;
        // Takes the first locale of the app configuration; when there is none the code stays null,
        // which differs from any non-null selected code and so triggers applyLanguage.
        Locale locale = ConfigurationCompat.getLocales(companion.getAppContext().getResources().getConfiguration()).get(0);
        if (locale != null) {
            appLanguageCode = locale.getLanguage();
        }
        LanguageManager languageManager = LanguageManager.INSTANCE;
        Language selectedLanguage = languageManager.getSelectedLanguage();
        // Throws NullPointerException when no language is selected, before any content is built.
        Objects.requireNonNull(selectedLanguage);
        if (!Objects.equals(appLanguageCode, selectedLanguage.getLocale())) {
            languageManager.applyLanguage(companion.getAppContext());
        }
        this.hadith = hadith;
        // hadith must be assigned first, because buildHtml returns early while hadith is null and
        // html would stay empty.
        buildHtml();
        loadDataWithBaseURL("file:///android_asset/", this.html, "text/html", "UTF-8", "");
    }

    public final void buildHtml() {
        Hadith hadith = this.hadith;
        if (hadith == null) {
            return;
        }
        // Pairs are applied in list order, so each later key is matched against text that earlier
        // replacements have already changed.
        List<KeyValue<String, String>> list = new ArrayList<>();
        if (AppStore.INSTANCE.isRightToLeft()) {
            list.add(new KeyValue<>("directionValue", "rtl"));
        } else {
            list.add(new KeyValue<>("directionValue", "ltr"));
        }

        // loDR sets the direction of the sayer and reference rows from the UI direction, while
        // directionValue sets the direction of the body.
        list.add(new KeyValue<>("loDR", AppStore.INSTANCE.isRightToLeft() ? "rtl" : "ltr"));

        LanguageManager languageManager = LanguageManager.INSTANCE;
        SettingsManager.General settings = SettingsManager.General.INSTANCE;
        // The translation language comes from the current translation id and falls back to the
        // selected UI language; with neither, trDR becomes ltr.
        Language translationLanguage = languageManager.findLanguageById(settings.getCurrentTranslationId());
        if (translationLanguage == null) {
            translationLanguage = languageManager.getSelectedLanguage();
        }
        list.add(new KeyValue<>("trDR", (translationLanguage != null ? translationLanguage.getWritingDirection() : null) == WritingDirection.RightToLeft ? "rtl" : "ltr"));

        // The quotes are part of the key, so only quoted occurrences of the Arabic font name, as
        // in font-family: 'FONTNAMEAR';, are renamed.
        list.add(new KeyValue<>("'FONTNAMEAR'", "'GL_KFGQPC Uthman Taha Naskh'"));

        String localeFontFile = "";
        Language selectedLanguage = languageManager.getSelectedLanguage();
        // For any selected language other than the three checked here, the locale font file name
        // is empty.
        if (Objects.equals(selectedLanguage, languageManager.getArabic())) {
            localeFontFile = "Abdo-normal.otf";
        } else if (Objects.equals(selectedLanguage, languageManager.getPersian()) || Objects.equals(selectedLanguage, languageManager.getDari())) {
            localeFontFile = "IRANSans.ttf";
        }
        list.add(new KeyValue<>("FONTNAMELocale_File", localeFontFile));

        int currentTranslationId = settings.getCurrentTranslationId();
        // Only a translation whose id matches one of the two languages checked here gets a font
        // file name.
        boolean usesIranSans = currentTranslationId == languageManager.getPersian().getId() || currentTranslationId == languageManager.getDari().getId();
        String translationFontFile = usesIranSans ? "IRANSans.ttf" : "";
        list.add(new KeyValue<>("FONTNAME_TR_File", translationFontFile));

        // These keys must match the template's CSS text exactly, spaces and semicolons included.
        // For example, a 250-character text with a translation and a nonzero id gives 10px top
        // padding and 28px Arabic and 22px translation sizes, and 180 characters gives only 40px
        // padding. Texts of 150 characters or fewer keep the template's 100px.
        if (hadith.getText().length() > 200 && hadith.getTranslation() != null && settings.getCurrentTranslationId() != 0) {
            list.add(new KeyValue<>("padding-top: 100px;", "padding-top: 10px;"));
            list.add(new KeyValue<>("clamp(2rem, 36px, 5rem);", "clamp(2rem, 28px, 5rem);"));
            list.add(new KeyValue<>("clamp(1.5rem, 28px, 5rem);", "clamp(1.5rem, 22px, 5rem);"));
        } else if (hadith.getText().length() > 150 && hadith.getTranslation() != null && settings.getCurrentTranslationId() != 0) {
            list.add(new KeyValue<>("padding-top: 100px;", "padding-top: 40px;"));
        }

        // The value is a whole CSS declaration with its semicolon, because the template holds
        // hashtagpos as a bare line inside the .hashtag rule.
        if (AppStore.INSTANCE.isRightToLeft()) {
            list.add(new KeyValue<>("hashtagpos", "left: 0;"));
        } else {
            list.add(new KeyValue<>("hashtagpos", "right: 0;"));
        }

        String head = "\n<head>\n<style>\n@font-face {\n    font-family: 'FONTNAMEAR';\n    src: url(data:font/ttf;base64,FONTArabicBASE64) format('truetype');\n}\n\n@font-face {\n    font-family: 'FONTNAME_TR';\n    src: url(data:font/ttf;base64,FONTTransBASE64) format('truetype');\n}\n\n@font-face {\n    font-family: 'FONTNAMELocale';\n    src: url(data:font/ttf;base64,FONTLocaleBASE64) format('truetype');\n}\n\n@font-face {\n\tfont-family: 'FONTNAMEAR';\n\tsrc: url('file:///android_asset/fonts/SA_UthmanTN1_Ver10.ttf');\n}\n\n@font-face {\n\tfont-family: 'FONTNAME_TR';\n\tsrc: url('file:///android_asset/fonts/FONTNAME_TR_File');\n}\n\n@font-face {\n\tfont-family: 'FONTNAMELocale';\n\tsrc: url('file:///android_asset/fonts/FONTNAMELocale_File');\n}\n\nbody {\n    font-family: 'FONTNAME';\n    direction: directionValue;\n    padding: 8px;\n    text-align: justify;\n    -webkit-hyphens: auto;\n    background-color: transparent;\n  border-width: 0px;\n  border-style: solid;\n}\n\n.box {\n  display: flex;\n  flex-flow: column;\n  height: 100%;\n}\n\n.box .row {\n//  border: 1px dotted grey;\n}\n\n.box .row.header {\n  flex: 0 1 auto;\n    padding-top: 100px;\n    padding-bottom: 8px;\n\n  /* The above is shorthand for:\n  flex-grow: 0,\n  flex-shrink: 1,\n  flex-basis: auto\n  */\n}\n\n.box .row.content {\n  flex: 1 1 auto;\n}\n\n.box .row.footer {\n  flex: 0 1 40px;\n  padding-top: 8px;\n}\n\n.center {\n  display: flex;\n  justify-content: center;\n  align-items: center;\n  text-align: center;\n}\n\n.arabic {\n    font-family: 'FONTNAMEAR';\n    direction: rtl;\n    width: 100%;\n    font-size : clamp(2rem, 36px, 5rem);\n}\n\n.translation {\n    font-family: 'FONTNAME_TR';\n    direction: trDR;\n    width: 100%;\n    font-size : clamp(1.5rem, 28px, 5rem);\n}\n\n.right {\n    font-family: 'FONTNAMEAR';\n    direction: rtl;\n}\n\nsvg {\n  margin-left: auto;\n  margin-right: auto;\n  display: block;\n  opacity: 0.7;\n  width: 64;\n  height: 64;\n}\n\n.sayer {\n    font-family: 'FONTNAMELocale';\n    text-align: center;\n    direction: loDR;\n    font-size: 18px;\n}\n\n.refrence {\n    font-family: 'FONTNAMELocale';\n    text-align: center;\n    direction: loDR;\n    font-size: 18px;\n}\n\nlocalized {\n    direction: directionValue;\n    font-family: 'FONTNAMELOCAL';\n}\n\n.content {\n  height: 100%;\n}\n\n.vertical-center {\n  margin: 0;\n  position: absolute;\n  top: 50%;\n  -ms-transform: translateY(-50%);\n  transform: translateY(-50%);\n}\n\n.hashtag-parent {\n    position: relative;\n}\n\n.hashtag {\n    position: absolute;\n    hashtagpos\n    background: #808080;\n    border-radius: 9999px;\n    color: white;\n    direction: ltr;\n    padding: 4px 10px;\n}\n</style>\n</head>\n";

        // Fill the placeholders of the template with the collected values.
        Iterator<KeyValue<String, String>> it = list.iterator();
        while (it.hasNext()) {
            KeyValue<String, String> keyValue = it.next();
            head = StringsKt.replace(head, keyValue.getKey(), keyValue.getValue(), false);
        }
        String translationDiv = "";
        // This uses the same translation test as the size changes above: a non-null translation
        // and a nonzero current translation id.
        if (hadith.getTranslation() != null && settings.getCurrentTranslationId() != 0) {
            translationDiv = "<div class=\"center translation row content\">" + hadith.getTranslation() + "</div>";
        }
        // The body is a flex column with the sayer as header, the Arabic text as content, the
        // optional translation row, and a footer holding the reference and a fixed hashtag badge.
        String body = "<div class=\"content box\"><div class=\"center sayer row header\">" + hadith.getName() + ":</div><div class=\"center arabic row content\">" + hadith.getText() + "</div>" + translationDiv + "<div class=\"center sayer row footer hashtag-parent\">" + hadith.getReference() + "<div class=\"hashtag\">#MyDailyHadith</div></div>";
        this.html = head + "<body>" + body + "</body>";
        System.out.print(this.html);
    }

    /**
     * Replacing html here does not reload the WebView, so the page shown stays the one loaded in
     * the constructor.
     */
    public final void setHtml(@NotNull String html) {
        this.html = html;
    }

    @Nullable
    public final Hadith getHadith() {
        return this.hadith;
    }

    @NotNull
    public final String getHtml() {
        return this.html;
    }

    /**
     * A new hadith is neither rebuilt nor shown until buildHtml runs and the html is loaded again.
     */
    public final void setHadith(@Nullable Hadith hadith) {
        this.hadith = hadith;
    }
}
