/*
 * Shows the splash layout for 2000 ms. It then opens PermissionActivity unless
 * notification-listener access and, on API 23 and above, overlay permission are both granted, in
 * which case it opens MainActivity. Either way the splash finishes, so it does not stay on the
 * back stack.
 */
package com.prilavex.whatsbubble.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.prilavex.whatsbubble.R;

public class SplashActivity extends AppCompatActivity {

  private final Handler handler = new Handler();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    scheduleNavigation();
  }

  private void scheduleNavigation() {
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        String enabledListeners =
            Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        // Uses the same checks as PermissionActivity.onResume: a substring match on the secure
        // setting, then the overlay check on API 23 and above only.
        if (enabledListeners == null || !enabledListeners.contains(getPackageName())) {
          openPermissionScreen();
        } else {
          if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(SplashActivity.this)) {
            openPermissionScreen();
          } else {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            finish();
          }
        }
      }
    }, 2000);
  }

  @Override
  protected void onDestroy() {
    // Removing every callback stops a pending navigation from starting an activity after this one
    // is destroyed, for example when the user leaves during the delay.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  void openPermissionScreen() {
    startActivity(new Intent(SplashActivity.this, PermissionActivity.class));
    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    finish();
  }
}
