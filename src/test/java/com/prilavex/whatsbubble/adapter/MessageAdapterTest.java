/*
 * Tests MessageAdapter rows through a real RecyclerView. They cover text and colours taken from
 * stored preferences, the different background and tail triangle of a run's first row and its
 * repeated rows, copying on long press, and triangle visibility after a view holder is rebound.
 * Each test fills a fresh adapter through list(). Colour preferences must be written before the
 * list is laid out.
 */
package com.prilavex.whatsbubble.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilavex.whatsbubble.R;
import com.prilavex.whatsbubble.notification2.MessageEntry;
import com.prilavex.whatsbubble.prefs.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MessageAdapter adapter = new MessageAdapter(app);

    private void add(boolean incoming, String text) {
        MessageEntry m = new MessageEntry();
        // setCleared picks the side: true makes the row incoming. The assertions read the title as
        // the message, the text as the time and the package name as the sender name.
        m.setCleared(incoming);
        m.setTitle(text);
        // The time uses the row's index, so the rows read 10:00 AM to 10:03 AM.
        m.setText("10:0" + adapter.getItemCount() + " AM");
        m.setPackageName("Ann");
        adapter.addMessage(m);
    }

    /** Two incoming rows, then two outgoing ones, in the list the popup uses. */
    private RecyclerView list() {
        // The markup is expected to show as plain "hi there".
        add(true, "<b>hi</b> there");
        add(true, "again");
        // The spaces stay in the outgoing row's text, so the check there trims it, while the
        // copied text arrives already trimmed.
        add(false, " ok ");
        add(false, "sure");
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    /** The row's background resource and its triangle's visibility (0 visible, 4 invisible). */
    private static String shape(View row, int background, int triangle) {
        // getCreatedFromResId tells which drawable resource the background was loaded from.
        return shadowOf(row.findViewById(background).getBackground()).getCreatedFromResId() + "/" + row.findViewById(triangle).getVisibility();
    }

    @Test
    public void rowsShowEachSideInTheStoredColoursAndGroupRuns() {
        PreferenceHelper.getInstance().put(app.getString(R.string.prefIncomingMessageTextColor), Color.RED);
        PreferenceHelper.getInstance().put(app.getString(R.string.prefOutgoingMessageBgColor), Color.BLUE);
        RecyclerView list = list();
        // Measuring and laying out at 480×2000 makes the list bind all four rows and attach them
        // as children 0 to 3.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        View in = list.getChildAt(0), inAgain = list.getChildAt(1), out = list.getChildAt(2), outAgain = list.getChildAt(3);

        // tv_userlater is expected to hold the first letter of the sender name.
        assertEquals("Ann|A|10:00 AM|hi there", text(in, R.id.tv_username) + "|" + text(in, R.id.tv_userlater) + "|"
                + text(in, R.id.tv_messagetime) + "|" + text(in, R.id.tv_message));
        // The stored incoming text colour paints both the message and its time.
        assertEquals(Color.RED, color(in, R.id.tv_message));
        assertEquals(Color.RED, color(in, R.id.tv_messagetime));
        assertEquals("ok|10:02 AM", text(out, R.id.tv_message).trim() + "|" + text(out, R.id.tv_messagetime));
        // No outgoing text colour was stored, so white is expected.
        assertEquals(Color.WHITE, color(out, R.id.tv_message));
        // The stored outgoing background colour is expected as an SRC_IN colour filter on the
        // bubble's background.
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN), out.findViewById(R.id.lloutgoing).getBackground().getColorFilter());

        // A run's first row gets the full background with a visible tail. A repeated row gets the
        // _repete background with its tail INVISIBLE (4), so the tail still keeps its space.
        assertEquals(asList(R.drawable.incoming_msg_bg + "/0", R.drawable.incoming_msg_bg_repete + "/4",
                R.drawable.outgoing_msg_bg + "/0", R.drawable.outgoing_msg_bg_repete + "/4"),
                asList(shape(in, R.id.llincoming, R.id.ta_incomingmsg), shape(inAgain, R.id.llincoming, R.id.ta_incomingmsg),
                        shape(out, R.id.lloutgoing, R.id.ta_outgoingmsg), shape(outAgain, R.id.lloutgoing, R.id.ta_outgoingmsg)));

        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // A long press copies the rendered text, with markup stripped and spaces trimmed, and
        // shows a toast each time, two toasts in all.
        in.findViewById(R.id.llincoming).performLongClick();
        assertEquals("hi there", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        out.findViewById(R.id.lloutgoing).performLongClick();
        assertEquals("ok", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.strcopied), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void recycledRowShowsItsTriangleAgainAtTheStartOfARun() {
        RecyclerView list = list();
        // As the list does on scrolling: a holder of a repeated row is reused for the first row of a run.
        for (int first = 0; first < 4; first += 2) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(first));
            // Binding the repeated row first hides the triangle; binding the run's first row to
            // the same holder must make it visible again.
            adapter.bindViewHolder(row, first + 1);
            adapter.bindViewHolder(row, first);
            assertEquals(View.VISIBLE, row.itemView.findViewById(first == 0 ? R.id.ta_incomingmsg : R.id.ta_outgoingmsg).getVisibility());
        }
    }
}
