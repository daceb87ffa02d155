/*
 * Small static helpers that read resources and theme attributes for the UI. Theme lookups go
 * through resolveThemeAttribute, whose $default variant supplies a fresh TypedValue and reference
 * resolution. String lookups use the application context from App, not a caller's context.
 */
package app.hadith.ui;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import java.util.Arrays;

import net.cyteria.mydailyhadith.App;

import org.jetbrains.annotations.NotNull;

public final class ContextUtilsKt {
    public static final int getThemeColor(@NotNull Context context, int attrResId) {
        // Mask 6 sets bits 2 and 4, so a new TypedValue is created and references are resolved. A
        // resolved data value of 0 takes the fallback, which reads attrResId as a color resource
        // id instead.
        int resolveColor = resolveThemeAttribute$default(context, attrResId, null, false, 6, null);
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

    // Fills in the default value of every parameter whose bit is set in mask.
    public static /* synthetic */ int resolveThemeAttribute$default(Context context, int attrResId, TypedValue typedValue, boolean resolveRefs, int mask, Object marker) {
        if ((mask & 2) != 0) {
            typedValue = new TypedValue();
        }
        if ((mask & 4) != 0) {
            resolveRefs = true;
        }
        return resolveThemeAttribute(context, attrResId, typedValue, resolveRefs);
    }

    @NotNull
    public static final String getFormattedString(int id, @NotNull Object... args) {
        String string = App.Companion.getAppContext().getResources().getString(id, Arrays.copyOf(args, args.length));
        return string;
    }

    // Looks up a string resource by its name; falls back when no such resource exists.
    @NotNull
    public static final String getStringByName(@NotNull String aString) {
        App.Companion companion = App.Companion;
        String packageName = companion.getAppContext().getPackageName();
        int identifier = companion.getAppContext().getResources().getIdentifier(aString, "string", packageName);
        // getIdentifier returns 0 when no string resource has that name in this package.
        if (identifier == 0) {
            return AppStore.DateFormatter.INSTANCE.getNotLocalizedMarker();
        }
        String string = companion.getAppContext().getString(identifier);
        return string;
    }
}
