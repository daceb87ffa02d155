/*
 * Runs the app under Robolectric the way a device launch would and prints what the main screen
 * shows. main hands the nested Run test to JUnitCore, and its single test calls startFromLauncher.
 * That method starts the launcher, lets its splash timer run on the paused main looper, checks the
 * intent it hands over and starts the main screen from that intent. screenText then walks the view
 * tree depth first, taking text views and the last HTML loaded into each web view, and skipping
 * every view that is not visible along with its children.
 */
package net.cyteria.mydailyhadith;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import net.cyteria.mydailyhadith.view.activity.LaunchActivity;
import net.cyteria.mydailyhadith.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app under Robolectric from its launcher, as a device would, and prints the text that
 * the main screen shows: mvn -q exec:java (after build/prepare.sh and mvn test-compile).
 */
public class StartApp {
    public static void main(String[] args) {
        // Going through JUnitCore lets the Robolectric runner set up the Android environment,
        // which a plain main method does not have.
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // The exit code is 0 only when the test passed, so a calling script can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Opens the launcher activity and returns the main screen that its splash hands over to. */
    public static MainActivity startFromLauncher() {
        LaunchActivity launch = Screens.start(LaunchActivity.class);
        // Advancing the paused main looper by one second runs the splash's delayed hand-over; if
        // nothing has been started yet, next is null and the check below throws a
        // NullPointerException.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(launch).getNextStartedActivity();
        if (!MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("The launcher opened " + next.getComponent());
        }
        // Starting from the launcher's own intent keeps any extras it put on the hand-over.
        MainActivity main = Screens.start(MainActivity.class, next);
        // Runs the work the main screen posted while starting, so the returned screen already
        // shows its content.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The visible text of the activity's views, web pages included, one piece per line. */
    public static String screenText(Activity activity) {
        return viewText(activity.getWindow().getDecorView());
    }

    public static String viewText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is invisible or gone hides its whole subtree, so the method returns before
        // looking at any children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text are skipped, so they add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof WebView) {
            // Robolectric does not render web pages; the shadow keeps only the last
            // loadDataWithBaseURL call and gives null if the view never had one.
            ShadowWebView.LoadDataWithBaseURL page = Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            if (page != null) {
                // The head is dropped first so title, style and script text stay out; (?s) lets
                // .*? span line breaks, and the lazy match stops at the first </head>.
                String body = page.data.replaceAll("(?s)<head>.*?</head>", "");
                // Tags become spaces and runs of whitespace collapse, so "<p>A</p>\n<p>B</p>"
                // comes out as "A B".
                text.append(body.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * JUnitCore can only run a public static nested class, and it needs the Robolectric runner for
     * the Android calls.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() {
            System.out.println(screenText(startFromLauncher()));
        }
    }
}
