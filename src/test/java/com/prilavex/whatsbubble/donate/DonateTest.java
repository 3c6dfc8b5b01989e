/*
 * Checks the donate purchase path of MainActivity under Robolectric against the stub billing
 * store. With nothing owned, pressing the donate button shows the refusal text and leaves the
 * purchase preference false. With an owned item seeded before startup, the preference is stored
 * true and the main menu loses a row.
 */
package com.prilavex.whatsbubble.donate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.prilavex.whatsbubble.Host;
import com.prilavex.whatsbubble.R;
import com.prilavex.whatsbubble.activity.MainActivity;
import com.prilavex.whatsbubble.activity.MainActivityTest;
import com.prilavex.whatsbubble.prefs.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DonateTest {

    @Test
    public void unpaidKeepsDonateAndItsButtonReportsTheRefusal() {
        MainActivity main = MainActivityTest.launch();
        MainActivityTest.clickMenu(main, "Donate");
        main.findViewById(R.id.donate_fragment_btn_donate).performClick();
        // The stub store answers every purchase request with a billing-unavailable code, so the
        // status text must be the refusal string.
        assertEquals(main.getString(R.string.donate_refused),
                ((TextView) main.findViewById(R.id.donate_fragment_tv_status)).getText().toString());
        assertFalse(PreferenceHelper.getInstance().get(main.getString(R.string.prefKeyPurchase), false));
    }

    @Test
    public void ownedItemIsStoredAndDonateLeavesTheMenu() {
        // The item is seeded before the activity is built, because the owned list is read during
        // startup rather than on the Donate screen.
        Host.installStore().addOwnedItem("donate", "{\"productId\":\"donate\",\"purchaseState\":0}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.idle(1); // the billing bind, the menu's layout
        assertTrue(PreferenceHelper.getInstance().get(main.getString(R.string.prefKeyPurchase), false));
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.main_activity_rv_menu)).getChildCount()); // header and five rows
    }
}
