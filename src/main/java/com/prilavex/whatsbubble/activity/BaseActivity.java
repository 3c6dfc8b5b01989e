package com.prilavex.whatsbubble.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prilavex.whatsbubble.R;
import com.prilavex.whatsbubble.prefs.PreferenceHelper;
import com.prilavex.whatsbubble.util.UiHelper;
import com.prilavex.whatsbubble.widget.CustomTextview;

/**
 * This is Base activity use all the <code>Activity</code> is be driven from this.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Time of the last accepted click from SystemClock.elapsedRealtime(); rejected clicks leave it
     * unchanged.
     */
    private long lastClickTime = 0;

    /**
     * Empty so subclasses override it only when they register this activity as a click listener.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Replace the fragment ie if we want to change the fragment
     * like we open new fragment and switch that time use this method for switch
     * the fragment
     *
     * @param frMain   is the newly open fragment
     * @param frScreen is the that fragment which is already active
     */
    public void switchFragment(Fragment frMain, Fragment frScreen) {
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        // The last two animations play when this transaction is popped from the back stack.
        fragmentManager.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        // Fragments are tagged with their simple class name, so two instances of one class share a
        // tag.
        fragmentManager.add(R.id.container_main, frMain, frMain.getClass().getSimpleName());
        fragmentManager.hide(frScreen);
        fragmentManager.addToBackStack(frScreen.getClass().getSimpleName());
        fragmentManager.commit();
    }

    /**
     * Add the new fragment in Activity
     *
     * @param frMain fragment to be add
     */
    public void addFragment(Fragment frMain) {
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.container_main, frMain, frMain.getClass().getSimpleName());
        fragmentManager.commit();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState, final PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Finds a view by id and returns it as the required view type.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // findViewById returns null for an unknown id; the cast is unchecked, so a wrong T fails
        // with ClassCastException where the result is assigned.
        View view = findViewById(id);
        return (T) view;
    }


    /**
     * Hides the keyboard and returns false if called again within one second.
     */
    public boolean isClickAllowed() {
        // The keyboard is hidden even when the click is then rejected.
        UiHelper.getInstance().hideKeyboard(this);

        // The window counts from the last accepted click: clicks at 5000, 5600 and 6200 ms give
        // true, false, true.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Rate dialog display required message
     */
    public void showRateDialog() {

        final AlertDialog dialog;
        TextView tvYes, tvNo;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customLayout = getLayoutInflater().inflate(R.layout.dialog_rate, null);
        builder.setView(customLayout);


        dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();

        if (window != null) {
            // Current attributes are copied first so that only width and height change.
            lp.copyFrom(window.getAttributes());
        }

        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (window != null) {
            window.setAttributes(lp);
        }
        // Transparent so that only the custom layout's own background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(true);
        tvYes = (CustomTextview) customLayout.findViewById(R.id.dialog_warning_tvYes);
        tvNo = (CustomTextview) customLayout.findViewById(R.id.dialog_warning_tvNo);


        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                String appPackageName = getPackageName(); // package name of the app
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.marketurl) + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    // Used only when no app can handle the market link.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateUrl) + getPackageName())));
                }
                // Stored so that the back-press check no longer shows this dialog.
                PreferenceHelper.getInstance().put(getString(R.string.prefKeyIsRated), true);
                finish();

            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both buttons finish the activity, because the dialog is shown in place of the
                // back press.
                finish();

            }
        });
        dialog.show();
    }

    /**
     * Back press handle
     */
    @Override
    public void onBackPressed() {
        // Back presses with fragments on the back stack never show the rate dialog.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // The default count of 0 also passes count % 3 == 0.
            int count = PreferenceHelper.getInstance().get(getString(R.string.prefKeyRate), 0);

            // ask for a rating on every third stored count until the app has been rated
            if (count % 3 == 0 && !PreferenceHelper.getInstance().get(getString(R.string.prefKeyIsRated), false)) {
                showRateDialog();
            } else {
                super.onBackPressed();
            }

        }
    }
}
