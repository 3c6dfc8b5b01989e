/*
 * Lets the user pick eight colors for the chat popup and see them on a live preview. setupViews
 * binds the preview views and the clickable swatch cards, then applyColors paints everything from
 * PreferenceHelper, passing a fallback color resource for each key. A swatch click in onClick maps
 * the card to a dialog id from 0 to 7 and opens the color picker. The picker reports back through
 * onColorChanged with that same id, which stores the color under the matching preference key and
 * repaints only the views that use it. The reset button asks for confirmation, then resetColors
 * deletes all eight keys and repaints through applyColors.
 */
package com.prilavex.whatsbubble.settings;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavex.whatsbubble.R;
import com.prilavex.whatsbubble.activity.MainActivity;
import com.prilavex.whatsbubble.colorpicker.ColorPickerDialog;
import com.prilavex.whatsbubble.colorpicker.ColorPickerListener;
import com.prilavex.whatsbubble.prefs.PreferenceHelper;
import com.prilavex.whatsbubble.util.UiHelper;
import com.prilavex.whatsbubble.widget.CircularTextView;
import com.prilavex.whatsbubble.widget.CustomButton;
import com.prilavex.whatsbubble.widget.CustomTextview;
import com.prilavex.whatsbubble.widget.MessageTriangle;

/**
 * The fragment listens to both the swatch clicks and the picker, so the integer dialog id is the
 * only link between a clicked card and the preference it changes. The numbers chosen in onClick
 * must stay in step with the cases in onColorChanged.
 */
public class SettingsFragment extends BaseFragment implements ColorPickerListener, View.OnClickListener {
    /**
     * Preview circle that shows both bubble settings: its fill is the bubble background color and
     * its text is the bubble text color. Unlike the swatch circles, it has a white stroke.
     */
    private CircularTextView avatarView;
    /**
     * Preview card whose background is the popup background color. It is separate from
     * popupBgCardFrame, which is the clickable swatch for the same setting.
     */
    private CardView popupBgCard;
    private MessageTriangle incomingTriangle;
    private LinearLayout incomingBubble;
    private CustomTextview incomingMessageText;
    private CustomTextview incomingUsernameText;
    private CustomTextview incomingTimeText;
    private LinearLayout outgoingBubble;
    private CustomTextview outgoingMessageText;
    private ImageView outgoingDoneIcon;
    private CustomTextview outgoingTimeText;
    private MessageTriangle outgoingTriangle;
    private ImageView sendButtonView;
    private MessageTriangle sendTriangle;
    /**
     * From here on, each Card/Circle pair is one swatch: the card receives clicks, and the circle
     * inside it shows the color currently in use.
     */
    private CardView sendBtnCard;
    private CircularTextView sendBtnCircle;
    private EditText messageInput;
    private CardView bubbleBgCard;
    private CircularTextView bubbleBgCircle;
    private CardView bubbleTextCard;
    private CircularTextView bubbleTextCircle;
    private CardView popupBgCardFrame;
    private CircularTextView popupBgCircle;
    private CardView incomingMsgBgCard;
    private CircularTextView incomingMsgBgCircle;
    private CardView incomingTextCard;
    private CircularTextView incomingTextCircle;
    private CardView outgoingBgCard;
    private CircularTextView outgoingBgCircle;
    private CardView outgoingTextCard;
    private CircularTextView outgoingTextCircle;
    /**
     * Opens the confirmation dialog rather than a color picker.
     */
    private CustomButton resetButton;

    /**
     * Builds and shows the picker for one setting; onColorChanged later switches on dialogId to
     * know which key to write. The picker always opens at black, not at the color saved for that
     * setting. Because the alpha slider is on, the returned color can carry transparency.
     */
    private void openColorPicker(int dialogId) {
        ColorPickerDialog.ColorPickerDialogBuilder builder = ColorPickerDialog.newBuilder();
        builder.setDialogType(1);
        builder.setAllowPresets(false);
        builder.setDialogId(dialogId);
        builder.setColor(Color.BLACK);
        builder.setShowAlphaSlider(true);
        builder.show(this);
    }

    /**
     * Repaints every preview view and swatch from stored preferences. The fallbacks are
     * colorPrimary for the bubble background, both message backgrounds and the send button;
     * colorWhite for the three text colors; and colorpopupbackground for the popup background.
     * Every field is dereferenced here, so this must run only after setupViews has assigned them
     * all. The views painted for each key match the views set in the corresponding onColorChanged
     * case, so a change to one should be mirrored in the other.
     */
    private void applyColors() {
        avatarView.setSolidColor(PreferenceHelper.getInstance().get(getString(R.string.prefBubbleBgColor), ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
        // The dimension is cast to int, which truncates fractional pixels: for example, 5.75 px
        // becomes a 5 px stroke.
        avatarView.setStrokeWidth((int) getResources().getDimension(R.dimen._2sdp));
        avatarView.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
        bubbleBgCircle.setSolidColor(PreferenceHelper.getInstance().get(getString(R.string.prefBubbleBgColor), ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
        bubbleBgCircle.setStrokeWidth((int) getResources().getDimension(R.dimen._2sdp));
        bubbleBgCircle.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        // The avatar's text takes the bubble text color, while its fill above takes the bubble
        // background.
        avatarView.setTextColor(PreferenceHelper.getInstance().get(getString(R.string.prefBubbleTextColor), ContextCompat.getColor(getActivity(), R.color.colorWhite)));
        bubbleTextCircle.setSolidColor(PreferenceHelper.getInstance().get(getString(R.string.prefBubbleTextColor), ContextCompat.getColor(getActivity(), R.color.colorWhite)));
        bubbleTextCircle.setStrokeWidth((int) getResources().getDimension(R.dimen._2sdp));
        bubbleTextCircle.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        popupBgCircle.setSolidColor(PreferenceHelper.getInstance().get(getString(R.string.prefPopupBgColor), ContextCompat.getColor(getActivity(), R.color.colorpopupbackground)));
        popupBgCircle.setStrokeWidth((int) getResources().getDimension(R.dimen._2sdp));
        popupBgCircle.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        popupBgCard.setCardBackgroundColor(PreferenceHelper.getInstance().get(getString(R.string.prefPopupBgColor), ContextCompat.getColor(getActivity(), R.color.colorpopupbackground)));
        incomingMsgBgCircle.setSolidColor(PreferenceHelper.getInstance().get(getString(R.string.prefIncomingMessageBgColor), ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
        incomingMsgBgCircle.setStrokeWidth((int) getResources().getDimension(R.dimen._2sdp));
        incomingMsgBgCircle.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        // The bubble background comes from UiHelper.createColoredDrawable with the incoming_msg_bg
        // resource and the chosen color. The triangle on the next line gets the same color so the
        // bubble and its tail match.
        incomingBubble.setBackground(UiHelper.createColoredDrawable(getActivity(), R.drawable.incoming_msg_bg, PreferenceHelper.getInstance().get(getString(R.string.prefIncomingMessageBgColor), ContextCompat.getColor(getActivity(), R.color.colorPrimary))));
        incomingTriangle.setCustomeBackgroundColor(PreferenceHelper.getInstance().get(getString(R.string.prefIncomingMessageBgColor), ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
        incomingTextCircle.setSolidColor(PreferenceHelper.getInstance().get(getString(R.string.prefIncomingMessageTextColor), ContextCompat.getColor(getActivity(), R.color.colorWhite)));
        incomingTextCircle.setStrokeWidth((int) getResources().getDimension(R.dimen._2sdp));
        incomingTextCircle.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        // One incoming text color drives the message, username and time texts.
        incomingMessageText.setTextColor(PreferenceHelper.getInstance().get(getString(R.string.prefIncomingMessageTextColor), ContextCompat.getColor(getActivity(), R.color.colorWhite)));
        incomingUsernameText.setTextColor(PreferenceHelper.getInstance().get(getString(R.string.prefIncomingMessageTextColor), ContextCompat.getColor(getActivity(), R.color.colorWhite)));
        incomingTimeText.setTextColor(PreferenceHelper.getInstance().get(getString(R.string.prefIncomingMessageTextColor), ContextCompat.getColor(getActivity(), R.color.colorWhite)));
        outgoingBgCircle.setSolidColor(PreferenceHelper.getInstance().get(getString(R.string.prefOutgoingMessageBgColor), ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
        outgoingBgCircle.setStrokeWidth((int) getResources().getDimension(R.dimen._2sdp));
        outgoingBgCircle.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        outgoingBubble.setBackground(UiHelper.createColoredDrawable(getActivity(), R.drawable.outgoing_msg_bg, PreferenceHelper.getInstance().get(getString(R.string.prefOutgoingMessageBgColor), ContextCompat.getColor(getActivity(), R.color.colorPrimary))));
        outgoingTriangle.setCustomeBackgroundColor(PreferenceHelper.getInstance().get(getString(R.string.prefOutgoingMessageBgColor), ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
        outgoingTextCircle.setSolidColor(PreferenceHelper.getInstance().get(getString(R.string.prefOutgoingMessageTextColor), ContextCompat.getColor(getActivity(), R.color.colorWhite)));
        outgoingTextCircle.setStrokeWidth((int) getResources().getDimension(R.dimen._2sdp));
        outgoingTextCircle.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        outgoingMessageText.setTextColor(PreferenceHelper.getInstance().get(getString(R.string.prefOutgoingMessageTextColor), ContextCompat.getColor(getActivity(), R.color.colorWhite)));
        // The outgoing text color also tints the done icon, through a color filter rather than a
        // text color.
        outgoingDoneIcon.setColorFilter(PreferenceHelper.getInstance().get(getString(R.string.prefOutgoingMessageTextColor), ContextCompat.getColor(getActivity(), R.color.colorWhite)));
        outgoingTimeText.setTextColor(PreferenceHelper.getInstance().get(getString(R.string.prefOutgoingMessageTextColor), ContextCompat.getColor(getActivity(), R.color.colorWhite)));
        // The send button preview is built from the buttong_bg resource in the same way the
        // bubbles are.
        sendButtonView.setBackground(UiHelper.createColoredDrawable(getActivity(), R.drawable.buttong_bg, PreferenceHelper.getInstance().get(getString(R.string.prefSentbuttonBgColor), ContextCompat.getColor(getActivity(), R.color.colorPrimary))));
        sendBtnCircle.setSolidColor(PreferenceHelper.getInstance().get(getString(R.string.prefSentbuttonBgColor), ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
        sendBtnCircle.setStrokeWidth((int) getResources().getDimension(R.dimen._2sdp));
        sendBtnCircle.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
    }

    /**
     * Removes all eight color keys, then repaints. The preview therefore shows the fallback colors
     * passed in applyColors right away instead of waiting for the next setupViews. It is reached
     * only from the Yes button of showResetDialog.
     */
    private void resetColors() {
        PreferenceHelper.getInstance().remove(getString(R.string.prefBubbleBgColor));
        PreferenceHelper.getInstance().remove(getString(R.string.prefBubbleTextColor));
        PreferenceHelper.getInstance().remove(getString(R.string.prefPopupBgColor));
        PreferenceHelper.getInstance().remove(getString(R.string.prefIncomingMessageBgColor));
        PreferenceHelper.getInstance().remove(getString(R.string.prefIncomingMessageTextColor));
        PreferenceHelper.getInstance().remove(getString(R.string.prefOutgoingMessageBgColor));
        PreferenceHelper.getInstance().remove(getString(R.string.prefOutgoingMessageTextColor));
        PreferenceHelper.getInstance().remove(getString(R.string.prefSentbuttonBgColor));
        applyColors();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onColorChanged(int dialogId, int colorCode) {
        switch (dialogId) {
            case 0:
                // Id 0 recolors both the preview card and its swatch circle.
                PreferenceHelper.getInstance().put(getString(R.string.prefPopupBgColor), colorCode);
                popupBgCard.setCardBackgroundColor(colorCode);
                popupBgCircle.setSolidColor(colorCode);
                popupBgCircle.setStrokeWidth((int) getResources().getDimension(R.dimen._2sdp));
                popupBgCircle.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                break;
            case 1:
                PreferenceHelper.getInstance().put(getString(R.string.prefIncomingMessageBgColor), colorCode);
                incomingMsgBgCircle.setSolidColor(colorCode);
                incomingMsgBgCircle.setStrokeWidth((int) getResources().getDimension(R.dimen._2sdp));
                incomingMsgBgCircle.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                // The bubble and its triangle are recolored together so the tail stays the same
                // color as the body.
                incomingBubble.setBackground(UiHelper.createColoredDrawable(getActivity(), R.drawable.incoming_msg_bg, colorCode));
                incomingTriangle.setCustomeBackgroundColor(colorCode);
                break;
            case 2:
                PreferenceHelper.getInstance().put(getString(R.string.prefIncomingMessageTextColor), colorCode);
                incomingTextCircle.setSolidColor(colorCode);
                incomingTextCircle.setStrokeWidth((int) getResources().getDimension(R.dimen._2sdp));
                incomingTextCircle.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                incomingMessageText.setTextColor(colorCode);
                incomingUsernameText.setTextColor(colorCode);
                incomingTimeText.setTextColor(colorCode);
                break;
            case 3:
                PreferenceHelper.getInstance().put(getString(R.string.prefOutgoingMessageBgColor), colorCode);
                outgoingBgCircle.setSolidColor(colorCode);
                outgoingBgCircle.setStrokeWidth((int) getResources().getDimension(R.dimen._2sdp));
                outgoingBgCircle.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                outgoingBubble.setBackground(UiHelper.createColoredDrawable(getActivity(), R.drawable.outgoing_msg_bg, colorCode));
                outgoingTriangle.setCustomeBackgroundColor(colorCode);
                break;
            case 4:
                PreferenceHelper.getInstance().put(getString(R.string.prefOutgoingMessageTextColor), colorCode);
                outgoingTextCircle.setSolidColor(colorCode);
                outgoingTextCircle.setStrokeWidth((int) getResources().getDimension(R.dimen._2sdp));
                outgoingTextCircle.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                outgoingMessageText.setTextColor(colorCode);
                // The done icon follows the outgoing text color, as it does in applyColors.
                outgoingDoneIcon.setColorFilter(colorCode);
                outgoingTimeText.setTextColor(colorCode);
                break;
            case 5:
                PreferenceHelper.getInstance().put(getString(R.string.prefBubbleBgColor), colorCode);
                // The avatar keeps its white stroke, as in applyColors, while the swatch below
                // uses colorPrimary.
                avatarView.setSolidColor(colorCode);
                avatarView.setStrokeWidth((int) getResources().getDimension(R.dimen._2sdp));
                avatarView.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                bubbleBgCircle.setSolidColor(colorCode);
                bubbleBgCircle.setStrokeWidth((int) getResources().getDimension(R.dimen._2sdp));
                bubbleBgCircle.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                break;
            case 6:
                PreferenceHelper.getInstance().put(getString(R.string.prefBubbleTextColor), colorCode);
                bubbleTextCircle.setSolidColor(colorCode);
                bubbleTextCircle.setStrokeWidth((int) getResources().getDimension(R.dimen._2sdp));
                bubbleTextCircle.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                // Id 6 changes only the avatar's text color, not its fill.
                avatarView.setTextColor(colorCode);
                break;
            case 7:
                PreferenceHelper.getInstance().put(getString(R.string.prefSentbuttonBgColor), colorCode);
                sendButtonView.setBackground(UiHelper.createColoredDrawable(getActivity(), R.drawable.buttong_bg, colorCode));
                sendBtnCircle.setSolidColor(colorCode);
                sendBtnCircle.setStrokeWidth((int) getResources().getDimension(R.dimen._2sdp));
                sendBtnCircle.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                break;
        }

    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    @Override
    public void setupViews(View view) {
        ((MainActivity) getActivity()).setActionBarTitle(R.string.settings, true);
        avatarView = (CircularTextView) findView(R.id.fragment_setting_tv_namelatter, view);
        popupBgCard = (CardView) findView(R.id.fragment_setting_cv_background, view);
        incomingTriangle = (MessageTriangle) findView(R.id.fragment_setting_ta_incoming, view);
        incomingBubble = (LinearLayout) findView(R.id.fragment_setting_ll_incoming, view);
        incomingMessageText = (CustomTextview) findView(R.id.fragment_setting_tv_incomingmsg, view);
        incomingUsernameText = (CustomTextview) findView(R.id.fragment_setting_tv_incoming_username, view);
        incomingTimeText = (CustomTextview) findView(R.id.fragment_setting_tv_incoming_time, view);
        outgoingBubble = (LinearLayout) findView(R.id.fragment_setting_ll_outgoning, view);
        outgoingMessageText = (CustomTextview) findView(R.id.fragment_setting_tv_outgoning_msg, view);
        outgoingDoneIcon = (ImageView) findView(R.id.fragment_setting_iv_outgoning_done, view);
        outgoingTimeText = (CustomTextview) findView(R.id.fragment_setting_tv_outgoning_time, view);
        outgoingTriangle = (MessageTriangle) findView(R.id.fragment_setting_ta_outgoning, view);
        sendButtonView = (ImageView) findView(R.id.fragment_setting_iv_send, view);
        sendTriangle = (MessageTriangle) findView(R.id.fragment_setting_ta_send, view);
        messageInput = (EditText) findView(R.id.fragment_setting_edt_sendedtMessage, view);
        bubbleBgCard = (CardView) findView(R.id.fragment_setting_cv_bubble_bg, view);
        bubbleBgCircle = (CircularTextView) findView(R.id.fragment_setting_tv_bubblebackground, view);
        bubbleBgCard.setOnClickListener(this);
        bubbleTextCard = (CardView) findView(R.id.fragment_setting_cv_bubble_textcolor, view);
        bubbleTextCircle = (CircularTextView) findView(R.id.fragment_setting_tv_bubbletextcolor, view);
        bubbleTextCard.setOnClickListener(this);

        // popupBgCardFrame, not popupBgCard, is the clickable swatch for the popup background.
        // onClick compares against this field.
        popupBgCardFrame = (CardView) findView(R.id.fragment_setting_cv_incoming_popupbg, view);
        popupBgCircle = (CircularTextView) findView(R.id.fragment_setting_tv_incoming_popupbg, view);
        popupBgCardFrame.setOnClickListener(this);

        incomingMsgBgCard = (CardView) findView(R.id.fragment_setting_cv_incoming_msgbg, view);
        incomingMsgBgCircle = (CircularTextView) findView(R.id.fragment_setting_tv_incoming_msgbg, view);
        incomingMsgBgCard.setOnClickListener(this);

        incomingTextCard = (CardView) findView(R.id.fragment_setting_cv_incoming_msgtext, view);
        incomingTextCircle = (CircularTextView) findView(R.id.fragment_setting_tv_incoming_msgtext, view);
        incomingTextCard.setOnClickListener(this);

        outgoingBgCard = (CardView) findView(R.id.fragment_setting_cv_outgoing_msgbg, view);
        outgoingBgCircle = (CircularTextView) findView(R.id.fragment_setting_tv_outgoing_msgbg, view);
        outgoingBgCard.setOnClickListener(this);

        outgoingTextCard = (CardView) findView(R.id.fragment_setting_cv_outgoing_msgtext, view);
        outgoingTextCircle = (CircularTextView) findView(R.id.fragment_setting_tv_outgoing_msgtext, view);
        outgoingTextCard.setOnClickListener(this);

        sendBtnCard = (CardView) findView(R.id.fragment_setting_cv_sendbtnbg, view);
        sendBtnCircle = (CircularTextView) findView(R.id.fragment_setting_tv_sendbtnbg, view);
        sendBtnCard.setOnClickListener(this);
        resetButton = (CustomButton) findView(R.id.fragment_setting_btn_reset, view);
        resetButton.setOnClickListener(this);
        // applyColors comes last because it reads every field assigned above.
        applyColors();
    }

    /**
     * Shows a custom-layout confirmation dialog that fills the screen width. It is not cancelable,
     * so only the Yes and No texts close it; Yes triggers resetColors.
     */
    public void showResetDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // The layout is inflated with a null root because setView supplies the dialog as its
        // parent.
        View dialog = getActivity().getLayoutInflater().inflate(R.layout.dialog_are_you_sure, null);
        alertDialogBuilder.setView(dialog);
        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // The no-title feature is requested after create() but before show(), since a window
        // feature must be set before the dialog's content is installed.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The current window attributes are copied so that only width and height change. If the
        // window is null, the new params are built but never applied.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
        }
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (window != null) {
            window.setAttributes(lp);
        }
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);

        CustomTextview tvSure = (CustomTextview) dialog.findViewById(R.id.dialog_warning_tvMessage);
        tvSure.setText(getString(R.string.msw_reset));
        // The views are cast to CustomTextview but held as TextView, because only click listeners
        // are attached to them.
        TextView positiveButton = (CustomTextview) dialog.findViewById(R.id.dialog_warning_tvYes);
        TextView negativeButton = (CustomTextview) dialog.findViewById(R.id.dialog_warning_tvNo);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the reset, so the preview repaint happens with
                // the dialog already closing.
                alertDialog.dismiss();
                resetColors();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!canClick()) return;
        int dialogId = -1;
        if (v == bubbleBgCard) {
            dialogId = 5;
        } else if (v == bubbleTextCard) {
            dialogId = 6;
        } else if (v == popupBgCardFrame) {
            dialogId = 0;
        } else if (v == incomingMsgBgCard) {
            dialogId = 1;
        } else if (v == incomingTextCard) {
            dialogId = 2;
        } else if (v == outgoingBgCard) {
            dialogId = 3;
        } else if (v == outgoingTextCard) {
            dialogId = 4;
        } else if (v == sendBtnCard) {
            dialogId = 7;
        } else if (v == resetButton) {
            // The reset button returns here, so it never reaches the picker check below.
            showResetDialog();
            return;
        }

        if (dialogId != -1) {
            openColorPicker(dialogId);
        }
    }
}
