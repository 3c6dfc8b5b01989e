package com.prilavex.whatsbubble.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.widget.CheckBox;

import com.prilavex.whatsbubble.R;
import com.prilavex.whatsbubble.activity.MainActivity;
import com.prilavex.whatsbubble.util.DateUtil;
import com.prilavex.whatsbubble.util.UiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Test
    public void switchAndColourAreStoredInTheAppsPreferencesAndReadBackByANewScreen() {
        Application app = RuntimeEnvironment.getApplication();
        String vibrate = app.getString(R.string.prefIsVibrateonRemove), popup = app.getString(R.string.prefPopupBgColor);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.fragment_home_ch_vibrate).performClick(); // on by default: now off
        PreferenceHelper.getInstance().put(popup, 0x80112233);

        // A separate view of the stored settings sees both, as the next start of the app would.
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(app);
        assertFalse(stored.getBoolean(vibrate, true));
        assertEquals(0x80112233, stored.getInt(popup, 0));
        stored.edit().putInt(popup, 7).commit();
        assertEquals(7, PreferenceHelper.getInstance().get(popup, 0));

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((CheckBox) next.findViewById(R.id.fragment_home_ch_vibrate)).isChecked());
    }

    @Test
    public void colouredDrawableAndClockStrings() {
        Application app = RuntimeEnvironment.getApplication();
        Drawable painted = UiHelper.createColoredDrawable(app, R.drawable.outgoing_msg_bg, 0xFF123456);
        assertEquals(new PorterDuffColorFilter(0xFF123456, PorterDuff.Mode.SRC_IN), painted.getColorFilter());
        assertNull(ContextCompat.getDrawable(app, R.drawable.outgoing_msg_bg).getColorFilter());

        String time = DateUtil.getCurrentTime(), withSeconds = DateUtil.getCurrentTimeWithSeconds();
        String later = DateUtil.getCurrentTime();
        assertTrue(time, time.matches("(0[1-9]|1[0-2]):[0-5]\\d \\S+"));
        assertTrue(withSeconds, withSeconds.matches("(0[1-9]|1[0-2]):[0-5]\\d:[0-5]\\d \\S+"));
        String hhmm = withSeconds.substring(0, 5);
        assertTrue(withSeconds, time.startsWith(hhmm) || later.startsWith(hhmm));
    }
}
