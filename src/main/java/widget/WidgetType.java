/*
 * Three widget layouts, each carrying an int value, with Lookup.fromProvider deriving the layout
 * from the AppWidgetProvider subclass in use; WidgetUpdater consults hasArabic when sizing the
 * text areas.
 */
package widget;

import android.appwidget.AppWidgetProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import net.cyteria.mydailyhadith.widget.DailyHadithWidgetOnlyArabic;
import net.cyteria.mydailyhadith.widget.DailyHadithWidgetOnlyTranslation;

public enum WidgetType {
    ArabicAndTranslation(1),
    Arabic(2),
    Translation(3);

    private final int value;

    public static final Lookup Lookup = new Lookup(null);

    WidgetType(int value) {
        this.value = value;
    }

    public final boolean hasArabic() {
        switch (this) {
            case Arabic:
            case Translation:
                return true;
            default:
                return false;
        }
    }

    public static final class Lookup {
        private Lookup() {
        }

        /**
         * Only the two single-content provider classes map to their own types; any other provider
         * gets ArabicAndTranslation.
         */
        public final WidgetType fromProvider(AppWidgetProvider provider) {
            Intrinsics.checkNotNullParameter(provider, "appWidgetProvider");
            if (provider instanceof DailyHadithWidgetOnlyArabic) {
                return Arabic;
            }
            return provider instanceof DailyHadithWidgetOnlyTranslation ? Translation : ArabicAndTranslation;
        }

        public /* synthetic */ Lookup(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
