/*
 * Walks the user through granting notification-listener access and, on API 23 and above, the
 * draw-over-other-apps permission before moving on to MainActivity. onResume checks both grants
 * again each time the user comes back from settings. The next button is shown and the switch is
 * checked only when both grants are present. Turning the switch on opens the settings screen for
 * each grant that is still missing. Tapping the button opens MainActivity and finishes this
 * screen.
 */
package com.prilavex.whatsbubble.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavex.whatsbubble.R;

public class PermissionActivity extends AppCompatActivity
    implements View.OnClickListener {

  private SwitchCompat switchAdmin;
  private FloatingActionButton fabNext;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_permission);
    initViews();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The enabled listeners are read from the secure setting as one string, and this package is
    // detected by a substring match on its name.
    String enabledListeners =
        Settings.Secure.getString(getContentResolver(),
            "enabled_notification_listeners");
    if (enabledListeners == null || !enabledListeners.contains(getPackageName())) {
      fabNext.setVisibility(View.GONE);
      // setChecked(false) fires the change listener, but that listener acts only on true, so
      // resetting the switch here opens nothing.
      switchAdmin.setChecked(false);
    } else {
      // Below API 23 the overlay permission is not checked, so the listener grant alone is enough.
      if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
        fabNext.setVisibility(View.GONE);
        switchAdmin.setChecked(false);
      } else {
        fabNext.setVisibility(View.VISIBLE);
        // Checking the switch in code also fires the listener, but with both grants present it
        // starts no settings screen.
        switchAdmin.setChecked(true);
      }
    }
  }

  private void initViews() {
    TextView tvAccess = (TextView) findViewById(R.id.tvTitle);
    LinearLayout linPermitionSwitch =
        (LinearLayout) findViewById(R.id.linearPermitionSwitch);
    switchAdmin = (SwitchCompat) findViewById(R.id.swAsAdmin);
    fabNext = (FloatingActionButton) findViewById(R.id.fabRight);
    fabNext.setOnClickListener(this);
    // One animation object drives both the title and the switch row, so they fade in together.
    Animation animationFadeIn =
        AnimationUtils.loadAnimation(this, R.anim.fadin_permission);
    tvAccess.setAnimation(animationFadeIn);
    tvAccess.startAnimation(animationFadeIn);
    linPermitionSwitch.setAnimation(animationFadeIn);
    linPermitionSwitch.startAnimation(animationFadeIn);
    switchAdmin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          String enabledListeners =
              Settings.Secure.getString(getContentResolver(),
                  "enabled_notification_listeners");
          // If listener access is missing, the notification listener settings screen is opened.
          if (enabledListeners == null || !enabledListeners.contains(getPackageName())) {
            Intent intent =
                new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivity(intent);
          }
          // This check runs even after the first one has started an activity, so when both grants
          // are missing both settings screens are started, the overlay one last.
          if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(PermissionActivity.this)) {
              // The package: URI points the overlay settings at this app's own entry.
              Intent intent =
                  new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                      Uri.parse("package:" + getPackageName()));
              startActivity(intent);
            }
          }
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    // finish removes this screen, so pressing Back in MainActivity does not come back here.
    startActivity(new Intent(PermissionActivity.this, MainActivity.class));
    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    finish();
  }
}
