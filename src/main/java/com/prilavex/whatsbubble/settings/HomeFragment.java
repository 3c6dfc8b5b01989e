/*
 * Main settings screen: each checkbox mirrors a stored boolean preference and writes its new state
 * back through PreferenceHelper when clicked. Two toggles need system permissions. The enable box
 * needs the overlay permission, confirmed in onActivityResult, and the notification-removal box
 * needs notification listener access, confirmed in onResume. Unless the user has purchased or is
 * offline, setupViews loads an interstitial and two native ads. Tapping the settings row then
 * shows the interstitial first and navigates when it closes. The try row builds a sample
 * MessageEntry and passes it to NotificationService.addMessageToBubble.
 */
package com.prilavex.whatsbubble.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.prilavex.whatsbubble.AppWhats;
import com.prilavex.whatsbubble.R;
import com.prilavex.whatsbubble.activity.MainActivity;
import com.prilavex.whatsbubble.notification2.MessageEntry;
import com.prilavex.whatsbubble.notification2.NotificationInfo;
import com.prilavex.whatsbubble.notification.NotificationService;
import com.prilavex.whatsbubble.prefs.PreferenceHelper;
import com.prilavex.whatsbubble.util.DateUtil;
import com.prilavex.whatsbubble.util.NetworkUtil;
import com.prilavex.whatsbubble.widget.CustomTextview;

public class HomeFragment extends BaseFragment {
    /**
     * Each checkbox is bound in setupViews and paired with one preference key. loadSettings and
     * onClick must use the same key for a given box.
     */
    private AppCompatCheckBox enableCheck;
    private AppCompatCheckBox notificationRemoveCheck;
    private AppCompatCheckBox vibrateCheck;
    private AppCompatCheckBox showPopupCheck;
    private AppCompatCheckBox lockScreenCheck;
    private AppCompatCheckBox closeOnReplayCheck;
    private AppCompatCheckBox markAsReadCheck;
    private AppCompatCheckBox whatsAppCheck;
    private AppCompatCheckBox businessCheck;
    private AppCompatCheckBox instagramCheck;
    private LinearLayout ads2Layout;
    private LinearLayout ads1Layout;
    private LinearLayout tryLayout;
    private LinearLayout settingsLayout;
    /**
     * Remains null for purchasers and offline users because loadInterstitialAd is never called for
     * them, which is why onClick checks for null.
     */
    private InterstitialAd interstitialAd = null;

    /**
     * Registers the asset views from the ad_content layout on the ad view and fills the three text
     * assets. setNativeAd is called last, so the ad is attached only after its asset views are in
     * place.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_imagevideo));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

        ((com.prilavex.whatsbubble.widget.CustomTextview) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((com.prilavex.whatsbubble.widget.CustomTextview) adView.getBodyView()).setText(nativeAd.getBody());
        ((CustomTextview) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        adView.setNativeAd(nativeAd);
    }

    /**
     * The second argument is the value used when the key is absent. Enable, vibrate, notification
     * removal, auto popup, lock screen and the first per-app box default to true. Close on reply,
     * mark as read and the other two per-app boxes default to false.
     */
    private void loadSettings() {
        enableCheck.setChecked(PreferenceHelper.getInstance().get(getString(R.string.prefIsEnable), true));
        vibrateCheck.setChecked(PreferenceHelper.getInstance().get(getString(R.string.prefIsVibrateonRemove), true));
        notificationRemoveCheck.setChecked(PreferenceHelper.getInstance().get(getString(R.string.prefIsRemoveNotification), true));
        showPopupCheck.setChecked(PreferenceHelper.getInstance().get(getString(R.string.prefIsShowPopupAuto), true));
        lockScreenCheck.setChecked(PreferenceHelper.getInstance().get(getString(R.string.prefIsShowOnLock), true));
        closeOnReplayCheck.setChecked(PreferenceHelper.getInstance().get(getString(R.string.prefIsCloseOnReplay), false));
        markAsReadCheck.setChecked(PreferenceHelper.getInstance().get(getString(R.string.prefIsMarkAsRead), false));
        whatsAppCheck.setChecked(PreferenceHelper.getInstance().get(getString(R.string.prefIsEnableForWhatsApp), true));
        businessCheck.setChecked(PreferenceHelper.getInstance().get(getString(R.string.prefIsEnableForWABusiness), false));
        instagramCheck.setChecked(PreferenceHelper.getInstance().get(getString(R.string.prefIsEnableForInstagram), false));
    }

    private void loadInterstitialAd() {
        try {
            String adUnitId;
            adUnitId = getResources().getString(R.string.interstitialid);
            // Each call creates a fresh InterstitialAd with the application object as its context
            // and replaces the field, so onClick always checks the most recent instance.
            interstitialAd = new InterstitialAd(AppWhats.getInstance());
            interstitialAd.setAdUnitId(adUnitId);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                // Navigation is guarded by isAdded() just as on the click path, so it only happens under
                // the same condition.
                @Override
                public void onAdClosed() {
                    // Open the settings screen once the interstitial is dismissed
                    if (HomeFragment.this.isAdded()) {
                        ((MainActivity) HomeFragment.this.getActivity()).switchFragment(new SettingsFragment(), HomeFragment.this);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failure schedules a new load through loadInterstitialAd, which builds
                    // another InterstitialAd, but only while the fragment is still attached.
                    super.onAdFailedToLoad(errorCode);
                    // Retry loading after a failure
                    if (HomeFragment.this.isAdded()) {
                        loadInterstitialAd();
                    }
                }

                @Override
                public void onAdLoaded() {
                    // Nothing happens on load; onClick polls isLoaded() when the settings row is
                    // tapped.
                    super.onAdLoaded();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e("OnresumeFragment", "True");
        // onResume also runs when the user comes back from the notification listener settings
        // screen opened in onClick, so access is checked again here.
        if (notificationRemoveCheck.isChecked()) {
            // The secure setting is a text list of enabled listener component names, and a
            // substring match on this package name decides access.
            String allowed = Settings.Secure.getString(getActivity().getContentResolver(),
                    "enabled_notification_listeners");
            if (allowed != null && allowed.contains(getActivity().getPackageName())) {
                PreferenceHelper.getInstance().put(getString(R.string.prefIsRemoveNotification), notificationRemoveCheck.isChecked());
            } else {
                // Only the box is unticked; the stored preference keeps its previous value.
                notificationRemoveCheck.setChecked(false);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not consulted; the overlay permission is queried directly instead.
        super.onActivityResult(requestCode, resultCode, data);
        // 66: result of the overlay permission screen
        if (requestCode == 66) {
            // Below Marshmallow nothing happens, and onClick never starts this request on those
            // versions.
            if (AppWhats.getInstance().isMarshmallowOrLater()) {
                if (Settings.canDrawOverlays(getActivity())) {
                    PreferenceHelper.getInstance().put(getString(R.string.prefIsEnable), enableCheck.isChecked());
                } else {
                    // Unticks the box without writing the preference.
                    enableCheck.setChecked(false);
                }
            }
        }
    }

    /**
     * ll1 is the outer container and ll2 the inner slot that receives the ad view. On load, ll2's
     * contents are replaced and ll1 is made visible. On failure, only ll2 is hidden and ll1 keeps
     * its visibility. Each call builds its own ad view and AdLoader, so the two calls from
     * setupViews load independently.
     */
    void loadNativeAd(final LinearLayout ll1, final LinearLayout ll2) {
        // Offline, nothing is requested and both layouts keep whatever visibility they had.
        boolean hasInternet = NetworkUtil.checkInternet(getActivity(), false, false, false);
        if (hasInternet) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The view is inflated with no parent because it is added to ll2 only once an ad
            // arrives.
            final UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ad_content, null);
            AdLoader.Builder builder = new AdLoader.Builder(getContext(), getResources().getString(R.string.nativeadvanceid));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    populateNativeAd(unifiedNativeAd, adView);
                    // Clearing first leaves exactly one ad view in the slot.
                    ll2.removeAllViews();
                    ll2.addView(adView);
                    ll1.setVisibility(View.VISIBLE);
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    ll2.setVisibility(View.GONE);
                }
            };
            builder.withAdListener(adListener);

            builder.build().loadAd(adRequest);
        }
    }

    @Override
    public void onHiddenChanged(boolean visible) {
        super.onHiddenChanged(visible);
        // The title is reset only when isHidden() is false. A failed cast or any other exception is
        // printed and ignored.
        if (!isHidden()) {
            try {
                ((MainActivity) getActivity()).setActionBarTitle(R.string.app_name, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setupViews(View view) {
        ads1Layout = findView(R.id.fragment_home_ll_ads1, view);
        ads2Layout = findView(R.id.fragment_home_ll_ads2, view);
        Boolean isPurchase = (PreferenceHelper.getInstance().get(getString(R.string.prefKeyPurchase), false));
        boolean hasInternet = NetworkUtil.checkInternet(getActivity(), false, false, false);

        // Purchasers and offline users get both ad containers hidden and no interstitial is
        // created, so interstitialAd stays null.
        if (isPurchase || (!hasInternet)) {
            ads1Layout.setVisibility(View.GONE);
            ads2Layout.setVisibility(View.GONE);
        } else {
            loadInterstitialAd();
            // findViewById on the container searches only its own subtree, so each call gets the
            // slot inside its own container.
            loadNativeAd(ads1Layout, ads1Layout.findViewById(R.id.ll_ad1));
            loadNativeAd(ads2Layout, ads2Layout.findViewById(R.id.ll_ad2));
        }
        settingsLayout = findView(R.id.fragment_home_ll_settings, view);
        enableCheck = findView(R.id.fragment_home_ch_enable, view);
        notificationRemoveCheck = findView(R.id.fragment_home_ch_notification_remove, view);
        vibrateCheck = findView(R.id.fragment_home_ch_vibrate, view);
        showPopupCheck = findView(R.id.fragment_home_ch_show_popup_auto, view);
        lockScreenCheck = findView(R.id.fragment_home_ch_show_onlockscreen, view);
        closeOnReplayCheck = findView(R.id.fragment_home_ch_close_onreplay, view);
        markAsReadCheck = findView(R.id.fragment_home_ch_mark_as_read, view);
        whatsAppCheck = findView(R.id.fragment_home_ch_for_whatsapp, view);
        businessCheck = findView(R.id.fragment_home_ch_for_whatsapp_business, view);
        instagramCheck = findView(R.id.fragment_home_ch_for_instagram, view);
        tryLayout = findView(R.id.fragment_home_ll_try, view);
        // loadSettings must run after every checkbox is found, or the setChecked calls throw
        // NullPointerException.
        loadSettings();
        // Setting the checked state from code does not fire OnClickListener, so loadSettings above
        // triggers no preference writes.
        settingsLayout.setOnClickListener(this);
        enableCheck.setOnClickListener(this);
        notificationRemoveCheck.setOnClickListener(this);
        vibrateCheck.setOnClickListener(this);
        showPopupCheck.setOnClickListener(this);
        lockScreenCheck.setOnClickListener(this);
        closeOnReplayCheck.setOnClickListener(this);
        markAsReadCheck.setOnClickListener(this);
        whatsAppCheck.setOnClickListener(this);
        businessCheck.setOnClickListener(this);
        instagramCheck.setOnClickListener(this);
        tryLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Every click but a checkbox toggle passes through canClick, so each toggle is written.
        if (!(view instanceof AppCompatCheckBox) && !canClick()) {
            return;
        } else if (view == settingsLayout) {
            try {
                // Purchasers go straight to the settings screen and never see the interstitial.
                if (PreferenceHelper.getInstance().get(getString(R.string.prefKeyPurchase), false)) {
                    // isAdded() guards against a detached fragment, where getActivity() would
                    // return null.
                    if (!isAdded())
                        return;
                    ((MainActivity) getActivity()).switchFragment(new SettingsFragment(), this);
                } else {
                    // A ready interstitial is shown instead of navigating. The move to the
                    // settings screen then happens in the listener's onAdClosed().
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        if (!isAdded())
                            return;
                        ((MainActivity) getActivity()).switchFragment(new SettingsFragment(), this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == enableCheck) {
            // A checkbox toggles itself before its click listener runs, so isChecked() already
            // reports the new state.
            Log.e("ISChecked", "" + enableCheck.isChecked());
            // Unticking, or any toggle before Marshmallow, stores the new state at once without a
            // permission check.
            if (enableCheck.isChecked() && AppWhats.getInstance().isMarshmallowOrLater()) {
                if (!Settings.canDrawOverlays(getActivity())) {
                    // The package: URI opens the overlay permission page for this app
                    // specifically.
                    Intent overlaySettings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                    // The 66 passed here must match the request code tested in
                    // onActivityResult, where the choice is stored if permission was granted.
                    startActivityForResult(overlaySettings, 66);
                } else {
                    PreferenceHelper.getInstance().put(getString(R.string.prefIsEnable), enableCheck.isChecked());
                }
            } else {
                PreferenceHelper.getInstance().put(getString(R.string.prefIsEnable), enableCheck.isChecked());
            }
        } else if (view == notificationRemoveCheck) {
            // Unticking skips the access check and falls through to store false.
            if (notificationRemoveCheck.isChecked()) {
                String allowed = Settings.Secure.getString(getActivity().getContentResolver(),
                        "enabled_notification_listeners");
                // A null setting means no listener has been enabled. The settings screen is opened
                // and nothing is stored until onResume() sees access granted.
                if (allowed == null || !allowed.contains(getActivity().getPackageName())) {
                    // Started without a result request, so the box stays ticked on screen while
                    // the preference is unchanged until onResume resolves it.
                    Intent notificatinSettings = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(notificatinSettings);
                    return;
                } else {
                    Log.e("Notification", "Yes allow");
                }
            }
            // Reached when the box was unticked or listener access is already granted.
            PreferenceHelper.getInstance().put(getString(R.string.prefIsRemoveNotification), notificationRemoveCheck.isChecked());
        } else if (view == vibrateCheck) {
            // Each remaining branch stores the box's new state under the same key loadSettings
            // reads it from.
            PreferenceHelper.getInstance().put(getString(R.string.prefIsVibrateonRemove), vibrateCheck.isChecked());
        } else if (view == showPopupCheck) {
            PreferenceHelper.getInstance().put(getString(R.string.prefIsShowPopupAuto), showPopupCheck.isChecked());
        } else if (view == lockScreenCheck) {
            PreferenceHelper.getInstance().put(getString(R.string.prefIsShowOnLock), lockScreenCheck.isChecked());
        } else if (view == closeOnReplayCheck) {
            PreferenceHelper.getInstance().put(getString(R.string.prefIsCloseOnReplay), closeOnReplayCheck.isChecked());
        } else if (view == markAsReadCheck) {
            PreferenceHelper.getInstance().put(getString(R.string.prefIsMarkAsRead), markAsReadCheck.isChecked());
        } else if (view == whatsAppCheck) {
            PreferenceHelper.getInstance().put(getString(R.string.prefIsEnableForWhatsApp), whatsAppCheck.isChecked());
        } else if (view == businessCheck) {
            PreferenceHelper.getInstance().put(getString(R.string.prefIsEnableForWABusiness), businessCheck.isChecked());
        } else if (view == instagramCheck) {
            PreferenceHelper.getInstance().put(getString(R.string.prefIsEnableForInstagram), instagramCheck.isChecked());
        } else if (view == tryLayout) {
            // Post a sample message so the user can preview the bubble
            MessageEntry messageEntry = new MessageEntry();
            // The title holds fixed sample text, while the text and subtext are current time
            // strings from DateUtil.
            messageEntry.setCleared(true);
            messageEntry.setTitle("Hello dude! \nPlease give me some feedback for Whats Chat Bubble aap.");
            messageEntry.setPackageName("Demo Sender");
            messageEntry.setText(DateUtil.getCurrentTime());
            messageEntry.setSubText(DateUtil.getCurrentTimeWithSeconds());
            // The service is created with new here, and addMessageToBubble is called directly on
            // that instance.
            NotificationService notificationService = new NotificationService();

            NotificationInfo notificationInfo = new NotificationInfo();
            notificationInfo.getItems().add(messageEntry);
            // The info's text is set to this app's own package name, and the entry is both added
            // to its items and passed alongside it.
            notificationInfo.setText(AppWhats.getInstance().getPackageName());
            notificationService.addMessageToBubble(notificationInfo, messageEntry);
        }
    }
}
