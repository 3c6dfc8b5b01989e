/*
 * Starts the Crashlytics, MobileAds and OneSignal SDKs and holds process-wide state for the bubble
 * feature. Three static HashMaps are kept: bubble layouts by string key, the View for each layout,
 * and NotificationInfo settings by string key. The instance getters return these same static maps,
 * so callers change shared state directly. The static instance and the WindowManager are set only
 * in onCreate, so getInstance and getWindowManager return null before it runs.
 */
package com.prilavex.whatsbubble;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;
import com.prilavex.whatsbubble.bubbles.BubbleLayout;
import com.prilavex.whatsbubble.notification2.NotificationInfo;

import java.util.HashMap;

public class AppWhats extends Application {

  /**
   * Plain HashMap with no synchronization.
   */
  public static HashMap<BubbleLayout, View>
      bubbleViews = new HashMap<BubbleLayout, View>();

  public static HashMap<String, NotificationInfo>
      bubbleSettings = new HashMap<String, NotificationInfo>();
  private static AppWhats instance;
  public static HashMap<String, BubbleLayout>
      bubbleLayouts = new HashMap<String, BubbleLayout>();

  private WindowManager windowManager;

  /**
   * @return the main instance of the app
   */
  public static AppWhats getInstance() {
    return instance;
  }

  public HashMap<String, BubbleLayout> getBubbleLayouts() {
    return bubbleLayouts;
  }

  public HashMap<String, NotificationInfo> getBubbleSettings() {
    return bubbleSettings;
  }

  public HashMap<BubbleLayout, View> getBubbleViews() {
    return bubbleViews;
  }

  // getters
  public int getScreenHeight() {
    // Uses Resources.getSystem() rather than this context's resources, so the value comes from the
    // system display metrics.
    return Resources.getSystem().getDisplayMetrics().heightPixels;
  }

  public int getScreenWidth() {
    return Resources.getSystem().getDisplayMetrics().widthPixels;
  }

  public WindowManager getWindowManager() {
    return windowManager;
  }

  /**
   * True on API level 23 and above, where drawing over other apps needs a runtime grant.
   */
  public boolean isMarshmallowOrLater() {
    return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    Fabric.with(this, new Crashlytics());

    // AdMOB Inizilize
    MobileAds.initialize(this, getString(R.string.appid));

    instance = this;
    // Fetched once here; getWindowManager returns null until this line runs.
    windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

    Log.e("Bubble init", "Yes");

    // Notifications that arrive while the app is in the foreground are shown as normal
    // notifications, and the device is unsubscribed when notifications are disabled.
    OneSignal.Builder builder = OneSignal.startInit(this);
    builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
    builder.unsubscribeWhenNotificationsAreDisabled(true);
    builder.init();
  }

  /**
   * Clears all bubble layouts, views and settings held by the app.
   */
  @Override
  public void onTerminate() {
    super.onTerminate();
    bubbleLayouts.clear();
    bubbleViews.clear();
    bubbleSettings.clear();
  }
}
