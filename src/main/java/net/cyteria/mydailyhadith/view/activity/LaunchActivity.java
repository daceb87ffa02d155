/*
 * Shows the splash screen briefly, then opens MainActivity with a fade and finishes itself.
 * onCreate installs the system splash, locks orientation when the portrait_only resource is true,
 * and sets the launcher theme before super.onCreate. It then posts the launch on the main looper
 * after splashDelayMillis.
 */
package net.cyteria.mydailyhadith.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import java.util.LinkedHashMap;
import java.util.Map;

import net.cyteria.mydailyhadith.R;

@SuppressLint("CustomSplashScreen")
public final class LaunchActivity extends AppCompatActivity {
   public Map<Integer, View> viewCache = new LinkedHashMap<>();
   /**
    * Delay in milliseconds between onCreate and the start of MainActivity.
    */
   private final int splashDelayMillis = 500;

   private static final boolean keepSplashOnScreen() {
      return true;
   }

   private static final void startMainActivity(LaunchActivity launchActivity) {
      launchActivity.startActivity(new Intent(launchActivity, MainActivity.class));
      launchActivity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
      // Finishing removes this activity from the back stack, so pressing back in MainActivity does
      // not return to the splash.
      launchActivity.finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      SplashScreen installSplashScreen = SplashScreen.Companion.installSplashScreen(this);
      if (getResources().getBoolean(R.bool.portrait_only)) {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
      // Set before super.onCreate so the layout inflated below is styled with this theme.
      setTheme(R.style.AppTheme_LauncherActivity);
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_launch);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
         // Keeps the system splash visible until the delayed launch below finishes this activity.
         installSplashScreen.setKeepOnScreenCondition(() -> keepSplashOnScreen());
      }
      // Posting on the main looper keeps the launch on the UI thread after the delay.
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
         @Override
         public final void run() {
            LaunchActivity.startMainActivity(LaunchActivity.this);
         }
      }, (long) this.splashDelayMillis);
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
   }
}
