package com.prilavex.whatsbubble.donate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.prilavex.whatsbubble.Host;
import com.prilavex.whatsbubble.R;
import com.prilavex.whatsbubble.activity.MainActivity;
import com.prilavex.whatsbubble.prefs.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DonateTest {

    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the billing bind, the menu's layout
        return main;
    }

    private static View donateRow(MainActivity main) {
        RecyclerView menu = main.findViewById(R.id.main_activity_rv_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.row_menu_item_tvDrawerItemName);
            if (name != null && main.getString(R.string.menu_donate).contentEquals(name.getText())) {
                return menu.getChildAt(i).findViewById(R.id.row_menu_item_llDrawerItem);
            }
        }
        return null;
    }

    @Test
    public void unpaidKeepsDonateAndItsButtonReportsTheRefusal() {
        InAppBillingService store = Host.installStore();
        MainActivity main = startMain();
        assertSame(store, main.getBillingService()); // the refusal below is the store's answer
        donateRow(main).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.donate_fragment_btn_donate).performClick();
        assertEquals(main.getString(R.string.donate_refused),
                ((TextView) main.findViewById(R.id.donate_fragment_tv_status)).getText().toString());
        assertFalse(PreferenceHelper.getInstance().get(main.getString(R.string.prefKeyPurchase), false));
    }

    @Test
    public void ownedItemIsStoredAndDonateLeavesTheMenu() {
        InAppBillingService store = Host.installStore();
        store.addOwnedItem("donate", "{\"productId\":\"donate\",\"purchaseState\":0}");
        MainActivity main = startMain();
        assertTrue(PreferenceHelper.getInstance().get(main.getString(R.string.prefKeyPurchase), false));
        assertNull(donateRow(main));
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.main_activity_rv_menu)).getChildCount());
    }
}
