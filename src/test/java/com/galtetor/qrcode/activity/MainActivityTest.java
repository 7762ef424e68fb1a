/*
 * Tests MainActivity's startup and navigation: the three pages and their order, and the two-way
 * link between the bottom navigation and the pager. It also covers the scan button, the permission
 * request with its grant and denial outcomes, and the back press that exits only on a second press
 * from the first page.
 */
package com.galtetor.qrcode.activity;

import static com.galtetor.qrcode.TestSupport.grantPermissions;
import static com.galtetor.qrcode.TestSupport.launchMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.fragment.GenerateFragment;
import com.galtetor.qrcode.fragment.HistoryFragment;
import com.galtetor.qrcode.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startBuildsThreePagesWithNavigationAndScanButton() {
        grantPermissions();
        MainActivity activity = launchMain().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        MainActivity.ViewPageAdapter adapter = (MainActivity.ViewPageAdapter) pager.getAdapter();
        assertTrue(adapter.getItem(0) instanceof GenerateFragment);
        assertTrue(adapter.getItem(1) instanceof HistoryFragment);
        assertTrue(adapter.getItem(2) instanceof SettingFragment);
        // Page titles come from the adapter, and page 1 is titled History.
        assertEquals("History", adapter.getPageTitle(1));

        ViewGroup navigation = activity.findViewById(R.id.bottomNavigation);
        assertEquals(3, navigation.getChildCount());
        // The first navigation item starts selected, matching page 0.
        assertTrue(navigation.getChildAt(0).isSelected());
        // Tapping an item turns the pager, and turning the pager selects the matching item, so the
        // link runs both ways.
        navigation.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertTrue(navigation.getChildAt(1).isSelected());

        activity.findViewById(R.id.floatingbutton).performClick();
        assertEquals(ScanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPermissionsItAsksAndFinishesOnDenial() {
        // No grant is made here, so launch must request the permissions.
        MainActivity activity = launchMain().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Camera is asked for before storage.
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[1]);
        // One denied result among the grants is enough to show the message and finish; both
        // permission tests use the same request code.
        activity.onRequestPermissionsResult(445, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_not_granted), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedOnRequestBuildsPages() {
        MainActivity activity = launchMain().get();
        // With every result granted, the pages are built after the request instead of at launch.
        activity.onRequestPermissionsResult(445, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backGoesToFirstPageThenAsksAgainBeforeExit() {
        grantPermissions();
        MainActivity activity = launchMain().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        // Back from any page but the first returns to page 0 without finishing.
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());

        // On page 0, the first back only warns.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Idling lets the snackbar be laid out, so its text view exists for the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.press_again_to_exit),
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        // A second back right after the warning finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
