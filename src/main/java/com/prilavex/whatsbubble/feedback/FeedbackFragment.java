/*
 * Collects a one-of-five experience rating and an optional note, then hands them to an email app
 * addressed to the contact address held in resources. BaseFragment.onViewCreated calls setupViews,
 * which binds the widgets, hides the banner ad for purchasers or loads it for everyone else, and
 * registers this fragment as the submit button's click listener. On submit, onClick rejects a
 * missing rating through validateRating, maps the checked radio id to a label string, trims the
 * note and passes both to sendFeedbackEmail. That method tries a mail-only ACTION_SENDTO intent
 * first and falls back to a plain-text share chooser.
 */
package com.prilavex.whatsbubble.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prilavex.whatsbubble.R;
import com.prilavex.whatsbubble.activity.MainActivity;
import com.prilavex.whatsbubble.prefs.PreferenceHelper;
import com.prilavex.whatsbubble.settings.BaseFragment;
import com.prilavex.whatsbubble.util.UiHelper;
import com.prilavex.whatsbubble.widget.CustomButton;
import com.prilavex.whatsbubble.widget.CustomEdittext;
import com.prilavex.whatsbubble.widget.CustomTextview;

public class FeedbackFragment extends BaseFragment {

    private RadioGroup ratingGroup;
    private CustomEdittext noteEdit;
    private CustomButton submitButton;

    /**
     * The body is the body label, a space, the rating, a space and the notes. For example, rating
     * "Good" with an empty note gives the label followed by " Good " with a trailing space. Any
     * exception thrown while building or starting either intent is printed and swallowed, so the
     * user gets no feedback on failure.
     */
    private void sendFeedbackEmail(String strRating, String strNotes) {
        try {
            Intent sendIntentEmail = new Intent(Intent.ACTION_SENDTO);
            // The mailto data limits ACTION_SENDTO to apps that handle that URI scheme, which is
            // why it is probed with resolveActivity before starting.
            sendIntentEmail.setData(Uri.parse(getString(R.string.mailto)));
            sendIntentEmail.putExtra(Intent.EXTRA_EMAIL, new String[]
                    {getString(R.string.contact_mail)});
            sendIntentEmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.label_feedback_subject));
            sendIntentEmail.putExtra(Intent.EXTRA_TEXT, getString(R.string.label_feedback_body) + " " + strRating +
                    " " + strNotes);
            // resolveActivity returns null when no installed activity matches; calling
            // startActivity anyway would throw ActivityNotFoundException.
            if (sendIntentEmail.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(sendIntentEmail);
            } else {
                // No mail client available: fall back to a plain-text share chooser
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The text/plain type matches any app that accepts shared text, so the chooser
                // appears even without a mail client. The extras repeat those of the first intent.
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_mail)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.label_feedback_subject));
                emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.label_feedback_body) + " " + strRating +
                        " " + strNotes);
                startActivity(Intent.createChooser(emailIntent, getString(R.string.send_feedback)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Returns true (and shows an alert) when no rating has been selected
    private boolean validateRating() {
        // -1 is the value RadioGroup reports when no button in the group is checked.
        if (ratingGroup.getCheckedRadioButtonId() == -1) {
            UiHelper.showAlert(getActivity(), "", getString(R.string.error_msg_feedback), getString(R.string.alert_ok), "", false, false);
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_feed_back, container, false);
    }

    @Override
    public void setupViews(View view) {
        ((MainActivity) getActivity()).setActionBarTitle(R.string.label_feedback, true);
        AdView bannerAdView = findView(R.id.bannerAdView, view);

        // The default of false means a missing purchase key counts as not purchased, so the ad is
        // shown.
        Boolean isPurchase = (PreferenceHelper.getInstance().get(getString(R.string.prefKeyPurchase), false));
        if (isPurchase) {
            bannerAdView.setVisibility(View.GONE);
        } else {
            bannerAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);
        }
        ratingGroup = findView(R.id.feedback_fragment_rg_experience, view);
        RadioButton rb_excellent = findView(R.id.feedback_fragment_rb_excellent, view);
        RadioButton rb_good = findView(R.id.feedback_fragment_rb_good, view);
        RadioButton rb_ok = findView(R.id.feedback_fragment_rb_ok, view);
        RadioButton rb_not_great = findView(R.id.feedback_fragment_rb_notgreat, view);
        RadioButton rb_bad = findView(R.id.feedback_fragment_rb_bed, view);
        noteEdit = findView(R.id.feedback_fragment_edt_note, view);
        CustomTextview subTitletext = findView(R.id.feedback_fragment_tv_question, view);
        submitButton = findView(R.id.feedback_fragment_btn_submit, view);
        // The fragment is the listener, and onClick below tells the submit button apart by
        // reference.
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // BaseFragment.onClick is empty, so this call has no effect on the flow.
        super.onClick(view);
        if (view == submitButton) {
            if (!validateRating()) {

                // ratingValue stays empty if the checked id matches none of the five ids below.
                String ratingValue = "";
                if (ratingGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_excellent) {
                    ratingValue = getString(R.string.label_excellent);
                } else if (ratingGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_good) {
                    ratingValue = getString(R.string.label_good);

                } else if (ratingGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_ok) {
                    ratingValue = getString(R.string.alert_ok);

                } else if (ratingGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_notgreat) {
                    ratingValue = getString(R.string.label_not_great);

                } else if (ratingGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_bed) {
                    ratingValue = getString(R.string.label_bad);
                }
                // trim strips leading and trailing whitespace, so a note of "  fine " is sent as
                // "fine".
                sendFeedbackEmail(ratingValue, noteEdit.getText().toString().trim());

            }
        }
    }
}
