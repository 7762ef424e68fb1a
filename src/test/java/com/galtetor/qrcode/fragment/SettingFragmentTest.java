/*
 * Robolectric tests drive one page of the main screen: before each test a fresh MainActivity is
 * launched with permissions granted and its ViewPager moved to the page at index 2. The tests then
 * click rows by view id and check either the switches and the values SessionManager stores, or the
 * intents the activity starts. click pops the next started intent from the shadow's queue, so each
 * call sees only the starts that follow the previous one. handle registers a viewer activity for a
 * URI scheme, so the rate row can be checked with and without a market handler.
 */
package com.galtetor.qrcode.fragment;

import static com.galtetor.qrcode.TestSupport.app;
import static com.galtetor.qrcode.TestSupport.grantPermissions;
import static com.galtetor.qrcode.TestSupport.launchMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.activity.MainActivity;
import com.galtetor.qrcode.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private MainActivity activity;

    @Before
    public void openSettingsPage() {
        grantPermissions();
        activity = launchMain().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Robolectric's main looper is paused, so this runs the work posted by the page switch;
        // without it the page's views may not exist yet and findViewById would return null.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when the click started nothing straight away. getNextStartedActivity also
     * removes the intent it returns, so a later call sees only newer starts.
     */
    private Intent click(int row) {
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The component name ends with the scheme, so each scheme gets its own viewer and a second
     * call adds a separate resolver instead of hitting addActivityIfNotPresent's existing entry.
     */
    private static void handle(String scheme) {
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer." + scheme);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void switchesStartOnAndPersistWhenFlippedByRowOrSwitch() {
        SessionManager session = new SessionManager(app());
        SwitchCompat sound = activity.findViewById(R.id.soundOnOff);
        SwitchCompat vibrate = activity.findViewById(R.id.vibrateOnOff);
        // With fresh stored settings, both switches start checked.
        assertTrue(sound.isChecked());
        assertTrue(vibrate.isChecked());

        // A tap on the row toggles its switch and writes the session. A tap on the switch itself
        // toggles it back, so both paths must persist.
        activity.findViewById(R.id.layoutSound).performClick();
        assertFalse(sound.isChecked());
        assertFalse(session.isSoundOn());
        sound.performClick();
        assertTrue(session.isSoundOn());

        activity.findViewById(R.id.layoutVibrate).performClick();
        assertFalse(session.isVibrateOn());
        // Flipping vibrate must not touch the sound setting.
        assertTrue(session.isSoundOn());
        vibrate.performClick();
        assertTrue(session.isVibrateOn());
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheStorePage() {
        // With checking on, starting an intent that nothing resolves throws. With only https
        // handled, the web page link is opened; once market is handled too, the market link is
        // preferred.
        shadowOf(app()).checkActivities(true);
        handle("https");
        assertEquals("https://play.google.com/store/apps/details?id=com.galtetor.qrcode", click(R.id.layoutRateApp).getDataString());
        handle("market");
        assertEquals("market://details?id=com.galtetor.qrcode", click(R.id.layoutRateApp).getDataString());
    }

    @Test
    public void shareSendsTheStoreLinkAndAboutAndMoreAppsOpenAfterTheDelay() {
        Intent chooser = click(R.id.layoutShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.galtetor.qrcode", send.getStringExtra(Intent.EXTRA_TEXT));

        // About opens nothing at once. Advancing the looper clock by 250 ms runs the delayed
        // start, so its delay must be at most 250 ms.
        assertNull(click(R.id.layoutAbout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("http://privacy.example/privacy-policy/", shadowOf(activity).getNextStartedActivity().getDataString());

        assertNull(click(R.id.layoutMoreApp));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }
}
