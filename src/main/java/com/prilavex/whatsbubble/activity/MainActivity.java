/*
 * Hosts the navigation drawer, the fragment container and the toolbar title, and sends drawer menu
 * choices to fragments, rewarded ads, store links, email or sharing. onCreate increments a launch
 * counter, builds the views, binds the billing service unless a purchase flag is already stored,
 * and starts loading a rewarded ad. When the billing connection arrives, queryPurchases asks the
 * service for owned items. A non-empty result stores the purchase flag and rebuilds the menu
 * adapter. The rewarded ad is paused and resumed along with the activity and is reloaded after
 * each close.
 */
package com.prilavex.whatsbubble.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.prilavex.whatsbubble.R;
import com.prilavex.whatsbubble.adapter.MenuAdapter;
import com.prilavex.whatsbubble.donate.DonateFragment;
import com.prilavex.whatsbubble.feedback.FeedbackFragment;
import com.prilavex.whatsbubble.prefs.PreferenceHelper;
import com.prilavex.whatsbubble.settings.HomeFragment;
import com.prilavex.whatsbubble.widget.CustomTextview;

import java.util.ArrayList;

public class MainActivity extends BaseActivity
    implements MenuAdapter.MenuClickListener, RewardedVideoAdListener {

  DrawerLayout drawerLayout;
  private RecyclerView menuRecycler;
  private ImageView clocksImageView;
  private android.support.v7.app.ActionBarDrawerToggle
      drawerToggle;
  private CustomTextview titleView;
  private boolean listenerAttached;
  // Billing
  private b.a.a.a.a_2 billingService;
  //Ads
  protected RewardedVideoAd rewardedAd;

  /**
   * Passing true shows an Up arrow and locks the drawer; passing false restores the drawer toggle.
   */
  public void setActionBarTitle(int stringResource, boolean showSettings) {

    titleView.setText(getString(stringResource));
    setDrawerEnabled(showSettings);
  }

  /**
   * When enabled is true, the drawer is locked closed and the Up arrow calls onBackPressed. When
   * it is false, the drawer unlocks and the hamburger indicator comes back.
   */
  private void setDrawerEnabled(boolean enabled) {
    if (enabled) {
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
      drawerToggle.setDrawerIndicatorEnabled(false);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      // listenerAttached stops repeated calls with true from setting the listener again; the false
      // branch clears both the listener and the flag.
      if (!listenerAttached) {
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            onBackPressed();
          }
        });
        listenerAttached = true;
      }
    } else {
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);
      drawerToggle.setDrawerIndicatorEnabled(true);
      drawerToggle.setToolbarNavigationClickListener((View.OnClickListener) null);
      listenerAttached = false;
    }
  }

  @Override
  public void onMenuItemClick(String order) {
    if (!isClickAllowed()) {
      return;
    }
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START);
    }
    // Entries are matched against localized string resources, ignoring case. A label that matches
    // none of them only closes the drawer.
    if (order.equalsIgnoreCase(getString(R.string.menu_donate))) {
      // The fragment currently in container_main is passed to switchFragment together with the new
      // one.
      switchFragment(new DonateFragment(),
          getSupportFragmentManager().findFragmentById(R.id.container_main));
    } else if (order.equalsIgnoreCase(getString(R.string.menu_support_to_developer))) {
      showRewardedAd();
    } else if (order.equalsIgnoreCase(getString(R.string.menu_moreapp))) {
      try {
        // If no activity can open the developer link, the stack trace is printed and nothing else
        // happens.
        startActivity(
            new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.developerAccount))));
      } catch (ActivityNotFoundException anf) {
        anf.printStackTrace();
      }
    } else if (order.equalsIgnoreCase(getString(R.string.menu_feedback))) {
      switchFragment(new FeedbackFragment(),
          getSupportFragmentManager().findFragmentById(R.id.container_main));
    } else if (order.equalsIgnoreCase(getString(R.string.menu_contactus))) {
      sendEmail();
    } else if (order.equalsIgnoreCase(getString(R.string.menu_share))) {
      shareApp();
    }
  }

  private void shareApp() {
    try {
      Intent sharingIntent = new Intent(Intent.ACTION_SEND);
      sharingIntent.setType("text/plain");
      // The shared text is the rateUrl resource with the package name appended.
      String shareBody = getString(R.string.rateUrl) + getPackageName();
      String shareSubject = getString(R.string.app_name);
      sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
      sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
      startActivity(Intent.createChooser(sharingIntent, getString(R.string.sharevia)));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void sendEmail() {
    try {
      Intent intent = new Intent(Intent.ACTION_SENDTO);
      intent.setData(Uri.parse(getString(R.string.mailto)));
      intent.putExtra(android.content.Intent.EXTRA_EMAIL,
          new String[] { getString(R.string.contact_mail) });
      intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
          getString(R.string.msg_subject));
      intent.putExtra(android.content.Intent.EXTRA_TEXT,
          getString(R.string.msg_extra_body));
      // The first attempt uses ACTION_SENDTO with the mailto resource as data. If no activity
      // resolves it, a generic ACTION_SEND chooser with the same extras is shown instead.
      if (intent.resolveActivity(getPackageManager()) != null) {
        startActivity(intent);
      } else {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
            new String[] { getString(R.string.contact_mail) });
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
            getString(R.string.msg_subject));
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT,
            getString(R.string.msg_extra_body));
        startActivity(Intent.createChooser(sendIntent,
            (getString(R.string.send_email))));
      }
    } catch (Exception exceptionEmail) {
      exceptionEmail.printStackTrace();
    }
  }

  /**
   * Must run after setContentView, because every lookup reads the inflated activity_main layout.
   */
  public void initViews() {
    clocksImageView = (ImageView) findView(R.id.activity_main_iv_clocks);
    titleView = (CustomTextview) findView(R.id.main_activity_tv_actionbar_title);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout,
        toolbar, R.string.navigation_drawer_open
        , R.string.navigation_drawer_close);
    drawerLayout.setDrawerListener(drawerToggle);
    // syncState makes the toggle icon match the drawer's current open or closed state.
    drawerToggle.syncState();
    menuRecycler = (RecyclerView) findView(R.id.main_activity_rv_menu);
    menuRecycler.setHasFixedSize(true);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    menuRecycler.setLayoutManager(linearLayoutManager);
    // The activity implements MenuAdapter.MenuClickListener, whose onMenuItemClick handles the
    // menu taps.
    MenuAdapter menuAdapter = new MenuAdapter(this, this);
    menuRecycler.setAdapter(menuAdapter);
    addFragment(new HomeFragment());
    clocksImageView.setOnClickListener(this);
    clocksImageView.setVisibility(View.GONE);
    // The rewarded ad is created only here. loadRewardedAd, onPause and onResume dereference it,
    // so initViews must run before any of them.
    rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
    rewardedAd.setRewardedVideoAdListener(this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (!isClickAllowed()) {
      return;
    }
    // If no app handles the marketurl link, it falls back to the rateUrl link with the same clocks
    // suffix.
    if (v == clocksImageView) {
      try {
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse(getString(R.string.marketurl) +
                getString(R.string.clocks))));
      } catch (ActivityNotFoundException anf) {
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse(getString(R.string.rateUrl) +
                getString(R.string.clocks))));
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // prefKeyRate counts how often this activity is created, starting from 0 when unset. It also
    // increments when the activity is recreated, for example on rotation.
    int i = PreferenceHelper.getInstance()
        .get(getString(R.string.prefKeyRate), 0);
    PreferenceHelper.getInstance()
        .put(getString(R.string.prefKeyRate), i + 1);
    initViews();
    // Billing is bound only while no purchase is stored. Once prefKeyPurchase is true, this screen
    // never binds the service again.
    if (!PreferenceHelper.getInstance()
        .get(getString(R.string.prefKeyPurchase), false)) {
      bindBillingService();
    }

    loadRewardedAd();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    try {
      // billingService is set only in onServiceConnected, so unbinding is attempted only after a
      // connection arrived. Errors from unbinding are only printed.
      if (billingService != null) {
        unbindService(billingConnection);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean queryPurchases() {
    try {
      Bundle ownedItems =
          billingService.a(3, getPackageName(),
              "inapp", (String) null);
      int response = ownedItems.getInt("RESPONSE_CODE");
      // Only a RESPONSE_CODE of 0 counts as success. Any other code, or any exception (including a
      // null billingService before the connection), falls through to return false.
      if (response == 0) {
        ArrayList<String> ownedSkus =
            ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        ArrayList<String> purchaseDataList =
            ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        // Any non-empty purchase data list counts as a purchase; beyond logging, the items are not
        // examined.
        if (purchaseDataList.size() > 0) {
          if (purchaseDataList.size() > 0) {
            // Purchase data and signatures carry the purchase token, so only the SKU is logged.
            Log.e("Item", ownedSkus.get(0) + "----" +
                continuationToken);
            PreferenceHelper.getInstance()
                .put(getString(R.string.prefKeyPurchase), true);
            // Clearing the views and setting a new MenuAdapter rebuilds the menu once the purchase
            // flag is stored.
            menuRecycler.removeAllViews();
            menuRecycler.setAdapter(new MenuAdapter(this, this));
            return true;
          }
        }
      }
    } catch (Exception exception) {
      Log.e("Errorget", exception.getMessage());
    }
    return false;
  }

  public b.a.a.a.a_2 getBillingService() {
    return billingService;
  }

  /**
   * Billing Connection
   */
  ServiceConnection billingConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // The purchase query runs inside this callback, on the main thread, and only while no
      // purchase is stored yet.
      billingService = b.a.a.a.a_2.a_3.a(service);
      if (!PreferenceHelper.getInstance()
          .get(getString(R.string.prefKeyPurchase), false)) {
        queryPurchases();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // With the field null, queryPurchases ends in its catch and returns false.
      billingService = null;
    }
  };

  /**
   * Bind Billing service.
   */
  private void bindBillingService() {
    // The intent is limited to the com.android.vending package, and BIND_AUTO_CREATE starts the
    // service if it is not already running.
    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    serviceIntent.setPackage("com.android.vending");
    bindService(serviceIntent, billingConnection,
        Context.BIND_AUTO_CREATE);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pause and resume are passed on so the rewarded ad follows the activity's lifecycle.
    rewardedAd.pause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    rewardedAd.resume(this);
  }

  private void loadRewardedAd() {
    // Skips the request while an ad is already loaded, so repeated calls do not start a second
    // load.
    if (!rewardedAd.isLoaded()) {
      rewardedAd.loadAd(getResources().getString(R.string.rewardedid),
          new AdRequest.Builder().build());
    }
  }

  private void showRewardedAd() {
    // If no ad is ready, the tap only starts a load. The user has to pick the menu entry again to
    // see the ad, because onRewardedVideoAdLoaded does nothing.
    if (rewardedAd.isLoaded()) {
      rewardedAd.show();
    } else {
      loadRewardedAd();
    }
  }

  /**
   * This and the other empty callbacks take no action, so watching an ad grants nothing in the
   * app.
   */
  @Override
  public void onRewarded(RewardItem rewardItem) {

  }

  @Override
  public void onRewardedVideoAdFailedToLoad(int errorCode) {

  }

  @Override
  public void onRewardedVideoAdLoaded() {

  }

  @Override
  public void onRewardedVideoAdClosed() {
    // A new load starts on close so that the next menu tap can show an ad.
    loadRewardedAd();
  }

  @Override
  public void onRewardedVideoAdOpened() {

  }

  @Override
  public void onRewardedVideoStarted() {

  }

  @Override
  public void onRewardedVideoAdLeftApplication() {

  }

  @Override
  public void onRewardedVideoCompleted() {

  }
}
