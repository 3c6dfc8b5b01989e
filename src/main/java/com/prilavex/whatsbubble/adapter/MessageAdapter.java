/*
 * Shows a chat-style list of MessageEntry objects kept in memory and appended one at a time
 * through addMessage. Each entry's cleared flag picks its layout: cleared entries use the incoming
 * row with a sender name and initial, the rest use the outgoing row with a tick icon. Text and
 * bubble colors are read from PreferenceHelper on every bind, falling back to white text and the
 * primary color. Consecutive entries with the same cleared flag are drawn as a group: later ones
 * get the repeat background and hide the bubble's triangle. A long press on a bubble copies its
 * shown message text to the clipboard and shows a toast.
 */
package com.prilavex.whatsbubble.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prilavex.whatsbubble.AppWhats;
import com.prilavex.whatsbubble.R;
import com.prilavex.whatsbubble.notification2.MessageEntry;
import com.prilavex.whatsbubble.prefs.PreferenceHelper;
import com.prilavex.whatsbubble.util.UiHelper;
import com.prilavex.whatsbubble.widget.CustomTextview;
import com.prilavex.whatsbubble.widget.MessageTriangle;
import com.prilavex.whatsbubble.widget.RoundedImageView;

import java.util.ArrayList;

/**
 * Adapter to display the messages
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<MessageEntry> messages;
    /**
     * Fetched once in the constructor and reused by every long-click handler.
     */
    private ClipboardManager clipboardManager;


    public MessageAdapter(Context context) {
        this.context = context;
        messages = new ArrayList<>();
        clipboardManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * add new messageEntry in array list and update UI
     *
     * @param messageEntry object to be add into the collection
     */
    public void addMessage(MessageEntry messageEntry) {
        messages.add(messageEntry);
        // A full refresh rather than an insert notification makes every row rebind, so grouping
        // via isSameSenderAsPrevious is recomputed against the new neighbours.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A cleared entry maps to the incoming type and any other entry to the outgoing type;
        // onCreateViewHolder and the instanceof check in onBindViewHolder both depend on this
        // mapping.
        if (messages.get(position).isCleared()) {
            return VIEW_TYPE_MESSAGE_RECEIVED;
        } else {
            return VIEW_TYPE_MESSAGE_SENT;
        }
    }

    /**
     * Only these two values are returned by getItemViewType, so any viewType other than 0 in
     * onCreateViewHolder yields the incoming layout.
     */
    private static final int VIEW_TYPE_MESSAGE_SENT = 0;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_outgoing_messages, parent, false);
            return new OutgoingViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_incoming_message, parent, false);
            return new IncomingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        // The time field shows getText and the message field shows getTitle parsed as HTML, while
        // usernameText shows the package name.
        final MessageEntry messageEntry = messages.get(i);

        // The holder's class, not the view type, chooses the branch; the two always agree because
        // onCreateViewHolder builds an IncomingViewHolder for every non-outgoing type.
        if (holder instanceof IncomingViewHolder) {

            ((IncomingViewHolder) holder).timeText.setText(messageEntry.getText());
            ((IncomingViewHolder) holder).messageText.setText(Html.fromHtml(messageEntry.getTitle()));
            ((IncomingViewHolder) holder).usernameText.setText(messageEntry.getPackageName());

            ((IncomingViewHolder) holder).laterText.setText(messageEntry.getPackageName().length() > 0 ? messageEntry.getPackageName().substring(0, 1) : "");

            ((IncomingViewHolder) holder).timeText.setTextColor(PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefIncomingMessageTextColor),
                    ContextCompat.getColor(AppWhats.getInstance(), R.color.colorWhite)));
            ((IncomingViewHolder) holder).messageText.setTextColor(PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefIncomingMessageTextColor),
                    ContextCompat.getColor(AppWhats.getInstance(), R.color.colorWhite)));
            ((IncomingViewHolder) holder).usernameText.setTextColor(PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefIncomingMessageTextColor),
                    ContextCompat.getColor(AppWhats.getInstance(), R.color.colorWhite)));


            // With cleared flags [true, true, false], position 1 matches position 0 and gets the
            // repeat background with a hidden triangle, while position 2 starts a new group with
            // the full bubble and visible triangle.
            if (isSameSenderAsPrevious(i)) {
                ((IncomingViewHolder) holder).container
                        .setBackground(UiHelper.createColoredDrawable(AppWhats.getInstance(), R.drawable.incoming_msg_bg_repete,
                                PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefIncomingMessageBgColor),
                                        ContextCompat.getColor(AppWhats.getInstance(), R.color.colorPrimary))));
                ((IncomingViewHolder) holder).triangle.setVisibility(View.INVISIBLE);
            } else {
                ((IncomingViewHolder) holder).container
                        .setBackground(UiHelper.createColoredDrawable(AppWhats.getInstance(), R.drawable.incoming_msg_bg,
                                PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefIncomingMessageBgColor),
                                        ContextCompat.getColor(AppWhats.getInstance(), R.color.colorPrimary))));
                ((IncomingViewHolder) holder).triangle.setVisibility(View.VISIBLE);
                ((IncomingViewHolder) holder).triangle.setCustomeBackgroundColor(PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefIncomingMessageBgColor),
                        ContextCompat.getColor(AppWhats.getInstance(), R.color.colorPrimary)));
            }

            ((IncomingViewHolder) holder).container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        // Copies the text as it is displayed, after HTML markup has been rendered
                        // away, and trims surrounding whitespace.
                        ClipData clip = ClipData.newPlainText(context.getString(R.string.strmessage), ((IncomingViewHolder) holder).messageText.getText().toString().trim());
                        clipboardManager.setPrimaryClip(clip);
                        Toast.makeText(context, context.getString(R.string.strcopied), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        // Any failure while copying or showing the toast is only logged, so a long
                        // press never crashes the list.
                        e.printStackTrace();
                    }
                    // Returning false leaves the long click unconsumed, so the framework keeps
                    // processing the event.
                    return false;

                }
            });


        } else {
            ((OutgoingViewHolder) holder).timeText.setText(messageEntry.getText());
            ((OutgoingViewHolder) holder).messageText.setText(Html.fromHtml(messageEntry.getTitle()));

            ((OutgoingViewHolder) holder).timeText.setTextColor(PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefOutgoingMessageTextColor),
                    ContextCompat.getColor(AppWhats.getInstance(), R.color.colorWhite)));
            ((OutgoingViewHolder) holder).messageText.setTextColor(PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefOutgoingMessageTextColor),
                    ContextCompat.getColor(AppWhats.getInstance(), R.color.colorWhite)));
            ((OutgoingViewHolder) holder).doneIcon.setColorFilter(PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefOutgoingMessageTextColor),
                    ContextCompat.getColor(AppWhats.getInstance(), R.color.colorWhite)));

            if (isSameSenderAsPrevious(i)) {
                ((OutgoingViewHolder) holder).container
                        .setBackground(UiHelper.createColoredDrawable(AppWhats.getInstance(), R.drawable.outgoing_msg_bg_repete,
                                PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefOutgoingMessageBgColor),
                                        ContextCompat.getColor(AppWhats.getInstance(), R.color.colorPrimary))));
                ((OutgoingViewHolder) holder).triangle.setVisibility(View.INVISIBLE);
            } else {

                ((OutgoingViewHolder) holder).container
                        .setBackground(UiHelper.createColoredDrawable(AppWhats.getInstance(), R.drawable.outgoing_msg_bg,
                                PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefOutgoingMessageBgColor),
                                        ContextCompat.getColor(AppWhats.getInstance(), R.color.colorPrimary))));
                ((OutgoingViewHolder) holder).triangle.setVisibility(View.VISIBLE);
                ((OutgoingViewHolder) holder).triangle.setCustomeBackgroundColor(PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefOutgoingMessageBgColor),
                        ContextCompat.getColor(AppWhats.getInstance(), R.color.colorPrimary)));
            }

            ((OutgoingViewHolder) holder).container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        ClipData clip = ClipData.newPlainText(context.getString(R.string.strmessage), ((OutgoingViewHolder) holder).messageText.getText().toString().trim());
                        clipboardManager.setPrimaryClip(clip);
                        Toast.makeText(context, context.getString(R.string.strcopied), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });


        }

    }

    /**
     * Holds the incoming row's views; laterText shows the first character of the package name, or
     * an empty string when that name is empty.
     */
    private class IncomingViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView userPic;
        CustomTextview laterText, messageText, timeText, usernameText;
        MessageTriangle triangle;
        LinearLayout container;

        IncomingViewHolder(View itemView) {
            super(itemView);
            this.userPic = (RoundedImageView) itemView.findViewById(R.id.iv_userpic);
            this.laterText = (CustomTextview) itemView.findViewById(R.id.tv_userlater);
            this.messageText = (CustomTextview) itemView.findViewById(R.id.tv_message);
            this.timeText = (CustomTextview) itemView.findViewById(R.id.tv_messagetime);
            this.usernameText = (CustomTextview) itemView.findViewById(R.id.tv_username);
            this.triangle = (MessageTriangle) itemView.findViewById(R.id.ta_incomingmsg);
            this.container = (LinearLayout) itemView.findViewById(R.id.llincoming);
        }
    }


    /**
     * The outgoing row has no sender name or initial, only the message, time, tick icon, triangle
     * and bubble container.
     */
    private class OutgoingViewHolder extends RecyclerView.ViewHolder {

        CustomTextview messageText, timeText;
        ImageView doneIcon;
        MessageTriangle triangle;
        LinearLayout container;

        /**
         * Uses the same tv_message and tv_messagetime ids as the incoming row, so both branches
         * bind text the same way.
         */
        OutgoingViewHolder(View itemView) {
            super(itemView);
            this.messageText = (CustomTextview) itemView.findViewById(R.id.tv_message);
            this.doneIcon = (ImageView) itemView.findViewById(R.id.iv_done);
            this.timeText = (CustomTextview) itemView.findViewById(R.id.tv_messagetime);
            this.triangle = (MessageTriangle) itemView.findViewById(R.id.ta_outgoingmsg);
            this.container = (LinearLayout) itemView.findViewById(R.id.lloutgoing);
        }
    }

    /**
     * Position 0 is never grouped, and neither is any row while the list holds a single entry;
     * otherwise the row is grouped when its cleared flag equals the previous entry's.
     */
    public boolean isSameSenderAsPrevious(int position) {
        return getItemCount() > 1 && position != 0 && messages.get(position - 1).isCleared() == messages.get(position).isCleared();
    }

    /**
     * Reads the most recently added entry; with an empty list the get call throws
     * IndexOutOfBoundsException, so callers must add a message first.
     */
    public MessageEntry getLastMessage() {
        return messages.get(messages.size() - 1);
    }
}
