/*
 * Exercises the feedback screen reached from the main menu. The submit button refuses with an
 * alert until a rating is picked; after that it starts a mailto SENDTO intent whose text joins the
 * rating label and the trimmed note. The banner ad view is hidden once the purchase flag is set.
 * Each test starts a fresh activity through openFeedback, and the mail test registers a fake mail
 * app first so the send has somewhere to resolve.
 */
package com.prilavex.whatsbubble.feedback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.prilavex.whatsbubble.R;
import com.prilavex.whatsbubble.activity.MainActivity;
import com.prilavex.whatsbubble.activity.MainActivityTest;
import com.prilavex.whatsbubble.prefs.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    private static MainActivity openFeedback() {
        MainActivity a = MainActivityTest.launch();
        MainActivityTest.clickMenu(a, "Feedback");
        return a;
    }

    @Test
    public void submitNeedsRatingThenMailsRatingAndNote() {
        MainActivity a = openFeedback();
        assertEquals(View.VISIBLE, a.findViewById(R.id.bannerAdView).getVisibility());
        // Robolectric's package manager knows no apps, so an activity answering mailto: SENDTO is
        // registered before submit is pressed.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);

        View submit = a.findViewById(R.id.feedback_fragment_btn_submit);
        assertTrue(((View) submit.getParent().getParent()).getHeight() > 0); // the empty banner leaves the form its room
        submit.performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Please pick a rating first.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Nothing may be started while no rating is chosen; the alert is the only response.
        assertNull(shadowOf(a).getNextStartedActivity());

        ((EditText) a.findViewById(R.id.feedback_fragment_edt_note)).setText("  works well \n");
        RadioGroup ratings = a.findViewById(R.id.feedback_fragment_rg_experience);
        for (int i = 0; i < ratings.getChildCount(); i++) {
            RadioButton rating = (RadioButton) ratings.getChildAt(i);
            rating.performClick();
            // Each radio button is pressed and submitted in turn, so every rating label must show
            // up in a mail of its own.
            submit.performClick();
            Intent mail = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("My experience: " + rating.getText() + " works well", mail.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void bannerHiddenOncePurchased() {
        // The flag is written before the activity is opened, so it is already stored when the
        // feedback screen is shown.
        PreferenceHelper.getInstance().put("prefKeyPurchase", true);
        assertEquals(View.GONE, openFeedback().findViewById(R.id.bannerAdView).getVisibility());
    }
}
