package com.prilavex.whatsbubble;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import c.a.a.a.c_2;

import com.google.android.gms.ads.h;
import com.onesignal.l1;
import com.prilavex.whatsbubble.bubbles.BubbleLayout;
import com.prilavex.whatsbubble.notification2.NotificationInfo;

import java.util.HashMap;

public class AppWhats extends Application {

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
    return Resources.getSystem().getDisplayMetrics().heightPixels;
  }

  public int getScreenWidth() {
    return Resources.getSystem().getDisplayMetrics().widthPixels;
  }

  public WindowManager getWindowManager() {
    return windowManager;
  }

  public boolean isMarshmallowOrLater() {
    return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    c_2.a(this, new b.b.a.a_2());

    // AdMOB Inizilize
    h.a(this, getString(R.string.appid));

    instance = this;
    windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

    Log.e("Bubble init", "Yes");

    l1.p ob = l1.l(this);
    ob.a(l1.b0.Notification);
    ob.a(true);
    ob.a();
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
