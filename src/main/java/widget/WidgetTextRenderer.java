/*
 * Renders text into fixed-size bitmaps for home-screen widgets and builds the tap intent that
 * opens LaunchActivity. render asks buildLayout for a StaticLayout, which buildLayout gets by
 * measuring a configured TextView at the target size. render then draws that layout vertically
 * centered into a transparent ARGB bitmap. WidgetSizeCalculator turns a widget's stored size
 * options into pixels, so callers know what size to render at. The class holds no mutable state
 * and is reached through instance.
 */
package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import kotlin.jvm.internal.Intrinsics;

import net.cyteria.mydailyhadith.view.activity.LaunchActivity;

import net.cyteria.mydailyhadith.model.Hadith;

public final class WidgetTextRenderer {
    public static final WidgetTextRenderer instance = new WidgetTextRenderer();
    /**
     * Chosen once at class load from the running SDK level and passed to every PendingIntent this
     * class creates.
     */
    private static final int pendingIntentFlags = Build.VERSION.SDK_INT >= 23 ? 201326592 : 134217728;

    private WidgetTextRenderer() {}

    private final StaticLayout buildLayout(Context context, int width, int height, String text, int textColor, Typeface font, int textSize, int textAlign) {
        TextView textView = createTextView(context, text, width, height, textColor, textSize);
        textView.setIncludeFontPadding(false);
        textView.setTypeface(font);
        textView.setGravity(Gravity.CENTER_VERTICAL | textAlign);
        // On API 27 and up the height is measured exactly and auto-sizing fits the text; below it
        // the height is left unspecified, and only older versions enter the shrinking loop.
        textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                         View.MeasureSpec.makeMeasureSpec(height, Build.VERSION.SDK_INT >= 27 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED));
        // Steps the text size down by one per pass and remeasures with unbounded height, until the
        // measured height fits within height.
        while (Build.VERSION.SDK_INT < 27 && textView.getMeasuredHeight() > height) {
            textView.setTextSize(0, textView.getTextSize() - 1);
            textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                             View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));
            textView.layout(0, 0, width, height);
        }
        // Lays the view out at the final size so that getLayout is populated; a layout that is not
        // a StaticLayout yields null, which render draws as nothing.
        textView.layout(0, 0, width, height);
        Layout layout = textView.getLayout();
        return layout instanceof StaticLayout ? (StaticLayout) layout : null;
    }

    private final TextView createTextView(Context context, String str, int width, int height, int foregroundColor, int maxTextSize) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ConstraintLayout.LayoutParams(width, height));
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, 1);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 8, maxTextSize, 1, 2);
        // The text is followed by a fatha drawn in a transparent color
        SpannableString spannableString = new SpannableString(str + "َ");
        // The first span colors the whole string, including the appended character; the second
        // span covers only that last character and overrides it with color 0.
        spannableString.setSpan(new ForegroundColorSpan(foregroundColor), 0, spannableString.toString().length(), 33);
        spannableString.setSpan(new ForegroundColorSpan(0), spannableString.toString().length() - 1, spannableString.toString().length(), 33);
        textView.setText(spannableString);
        return textView;
    }

    public static final class WidgetSizeCalculator {
        private final AppWidgetManager appWidgetManager;
        private final Context context;

        public WidgetSizeCalculator(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            this.context = context;
            this.appWidgetManager = AppWidgetManager.getInstance(context);
        }

        /**
         * Portrait reads the maximum height and minimum width options, landscape the reverse; an
         * option that is not present reads as 0.
         */
        private final int selectHeight(boolean isPortrait, int appWidgetId) {
            return isPortrait ? getOption(appWidgetId, "appWidgetMaxHeight") : getOption(appWidgetId, "appWidgetMinHeight");
        }

        private final int selectWidth(boolean isPortrait, int appWidgetId) {
            return isPortrait ? getOption(appWidgetId, "appWidgetMinWidth") : getOption(appWidgetId, "appWidgetMaxWidth");
        }

        public final Size getSize(int appWidgetId) {
            boolean isPortrait = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            int w = selectWidth(isPortrait, appWidgetId);
            int h = selectHeight(isPortrait, appWidgetId);
            int realW = dpToPx(this.context, w);
            int realH = dpToPx(this.context, h);
            return new Size(realW, realH);
        }

        /**
         * Truncates toward zero: 180 dp at density 2.75 gives 495 px, and 0 stays 0.
         */
        private final int dpToPx(Context context, int dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density);
        }

        private final int getOption(int appWidgetId, String option) {
            return this.appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(option, 0);
        }
    }

    public final Bitmap render(Context context, String str, int color, Size size, Typeface typeface, int textAlign, int maxTextSize) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "text");
        Intrinsics.checkNotNullParameter(size, "size");
        Intrinsics.checkNotNullParameter(typeface, "typeface");
        // buildLayout takes maxTextSize before textAlign, the reverse of this method's parameter
        // order.
        StaticLayout layout = buildLayout(context, size.getWidth(), size.getHeight(), str, color, typeface, maxTextSize, textAlign);
        Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        // Centers the text block vertically: a 200 px bitmap with a 120 px layout is shifted down
        // 40 px; with no layout the shift is half the height and nothing is drawn.
        canvas.translate(0.0f, (size.getHeight() - (layout == null ? 0 : layout.getHeight())) / 2.0f);
        if (layout != null) {
            layout.draw(canvas);
        }
        canvas.restore();
        return bitmap;
    }

    public final PendingIntent createClickIntent(Context context, Hadith hadith) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(hadith, "dailyHadith");
        // Carries the hadith id under idHadith and 100 under requestCode for LaunchActivity to
        // read.
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.putExtra("idHadith", hadith.getId());
        intent.putExtra("requestCode", 100);
        intent.addFlags(67108864);
        intent.addFlags(4194304);
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, pendingIntentFlags);
        Intrinsics.checkNotNullExpressionValue(activity, "getActivity(context,0, intent, intentFlag)");
        return activity;
    }
}
