/*
 * Small static helpers that read resources and theme attributes for the UI. Theme colours go
 * through resolveThemeAttribute with a fresh TypedValue and reference resolution. String lookups
 * use the application context from App, not a caller's context.
 */
package app.hadith.ui;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;


import net.cyteria.mydailyhadith.App;

import org.jetbrains.annotations.NotNull;

public final class ContextUtilsKt {
    public static final int getThemeColor(@NotNull Context context, int attrResId) {
        // A new TypedValue is used and references are resolved. A resolved data value of 0 takes
        // the fallback, which reads attrResId as a color resource id instead.
        int resolveColor = resolveThemeAttribute(context, attrResId, new TypedValue(), true);
        return resolveColor != 0 ? resolveColor : ContextCompat.getColor(context, attrResId);
    }

    public static final int dpToPx(@NotNull Context context, int dp) {
        // The product is truncated toward zero: for example, 10 dp at density 2.75 gives 27.5,
        // returned as 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static final int resolveThemeAttribute(@NotNull Context context, int attrResId, @NotNull TypedValue typedValue, boolean resolveRefs) {
        // The result is written into the caller's typedValue, and only its data field is returned,
        // so the value's type information is dropped.
        context.getTheme().resolveAttribute(attrResId, typedValue, resolveRefs);
        return typedValue.data;
    }

    @NotNull
    public static final String getFormattedString(int id, @NotNull Object... args) {
        return App.Companion.getAppContext().getResources().getString(id, args);
    }

    // Looks up a string resource by its name; falls back when no such resource exists.
    @NotNull
    public static final String getStringByName(@NotNull String name) {
        App.Companion companion = App.Companion;
        String packageName = companion.getAppContext().getPackageName();
        int identifier = companion.getAppContext().getResources().getIdentifier(name, "string", packageName);
        // getIdentifier returns 0 when no string resource has that name in this package.
        if (identifier == 0) {
            return AppStore.DateFormatter.INSTANCE.getNotLocalizedMarker();
        }
        return companion.getAppContext().getString(identifier);
    }
}
