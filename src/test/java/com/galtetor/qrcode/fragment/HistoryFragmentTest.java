/*
 * Tests HistoryFragment as the second page of MainActivity's ViewPager, where a switch button
 * group flips the list between the generated and scanned tables. open launches the app with real
 * draw traversals, selects the page and its RecyclerView, and each helper that changes the UI then
 * idles the main looper through settle. Touches are sent as raw MotionEvents held for chosen
 * times, which tells taps from long presses, and answer checks and closes the confirm dialog.
 * Assertions compare what the list shows, newest first, with rows read straight from the tables.
 */
package com.galtetor.qrcode.fragment;

import static com.galtetor.qrcode.TestSupport.addRow;
import static com.galtetor.qrcode.TestSupport.app;
import static com.galtetor.qrcode.TestSupport.grantPermissions;
import static com.galtetor.qrcode.TestSupport.launchMain;
import static com.galtetor.qrcode.TestSupport.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.activity.MainActivity;
import com.galtetor.qrcode.activity.ResultActivity;
import com.galtetor.qrcode.dbhelper.DataSQLDatabaseManager;
import com.galtetor.qrcode.model.HistoryModel;
import com.galtetor.qrcode.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    /**
     * Table names passed to addRow and rows; they match the literal "ScanHistory" that
     * ScanActivityTest reads.
     */
    private static final String GEN = "GenerateHistory", SCAN = "ScanHistory";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private HistoryFragment page;
    private RecyclerView list;

    /**
     * Starts the app and moves to its second page. Frames are really drawn, because the refresh
     * spinner only reports the end of its (legacy view) animation from a drawn frame.
     */
    private void open() {
        grantPermissions();
        ShadowView.setUseRealDrawTraversals(true);
        controller = launchMain();
        activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The pager is moved before the page's view is looked up, and settle lets the page load
        // its rows.
        pager.setCurrentItem(1);
        page = (HistoryFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        list = page.requireView().findViewById(R.id.recyclerView);
        settle();
    }

    @After
    public void drawTraversalsOff() {
        // Draw traversals are a global Robolectric switch, so they are turned off again to keep
        // later tests unaffected.
        ShadowView.setUseRealDrawTraversals(false);
    }

    private void settle() {
        // Fifty milliseconds of main-looper time runs posted work such as list layout after data
        // changes and dialog dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private List<String> shown() {
        settle();
        List<String> names = new ArrayList<>();
        // A hidden list counts as showing nothing, so the empty state reads as an empty list.
        if (list.getVisibility() != View.VISIBLE) return names;
        // Only attached children are read, that is the rows laid out on screen, which covers the
        // short lists used here.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return names;
    }

    private List<String> names(String table) {
        List<String> names = new ArrayList<>();
        for (HistoryModel m : rows(table)) names.add(m.getName());
        return names;
    }

    private String message() {
        View empty = page.requireView().findViewById(R.id.noFoundLayout);
        // Returns the empty-state text only while noFoundLayout is visible, otherwise null.
        return empty.getVisibility() == View.VISIBLE
                ? ((TextView) page.requireView().findViewById(R.id.txtMsg)).getText().toString() : null;
    }

    private void tab(int index) {
        ((ViewGroup) page.requireView().findViewById(R.id.switchmultibutton2)).getChildAt(index).performClick();
        settle();
    }

    private View row(int position) {
        return list.getChildAt(position);
    }

    private void touch(int position, long holdMillis) {
        View row = row(position);
        // The touch lands a quarter of the way across the row and halfway down.
        float x = row.getLeft() + row.getWidth() / 4f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling between DOWN and UP lets gesture timers such as the long-press check fire while
        // the finger is down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** A quick tap, then a pause longer than the double-tap timeout before the next touch. */
    private void tap(int position) {
        touch(position, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    private void longPress(int position) {
        // Holding 100 ms past the long-press timeout makes the long press fire before the UP
        // arrives.
        touch(position, ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** Checks the latest dialog's texts, then presses button1 (positive) or button2 (negative). */
    private void answer(int message, int positive, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        // The collected texts are the failure message; the title and message are found by walking
        // every TextView in the dialog.
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.strConfirm)));
        assertTrue(texts.toString(), texts.contains(activity.getString(message)));
        assertEquals(activity.getString(positive), ((TextView) dialog.findViewById(android.R.id.button1)).getText().toString());
        assertEquals(activity.getString(R.string.strCancel), ((TextView) dialog.findViewById(android.R.id.button2)).getText().toString());
        dialog.findViewById(button).performClick();
        settle();
        assertFalse(dialog.isShowing());
    }

    private static void collectTexts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private void clickMenu(int id) {
        View item = activity.getWindow().getDecorView().findViewById(id);
        // The item must be shown as an action button on the bar, so it is looked up in the decor
        // view and must be an ActionMenuItemView.
        assertTrue(item instanceof ActionMenuItemView);
        item.performClick();
        settle();
    }

    /** Drags the page down well past the refresh distance; the drawn frames finish the spinner. */
    private void pull() {
        SwipeRefreshLayout ref = page.requireView().findViewById(R.id.ref);
        float x = ref.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        // The drag starts at y 10 and moves in steps of 30 up to 400, all with the same down time.
        ref.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 400; y += 30) {
            ref.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        ref.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, 400, 0));
        // One second of looper time lets the drawn frames end the spinner, after which refreshing
        // must be false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ref.isRefreshing());
    }

    @Test
    public void tabsShowRowsNewestFirstAndRowsOpenOrCopy() {
        HistoryModel g3 = null;
        // Rows are added g1 to g3 and must appear reversed; g3 keeps the last row returned, the
        // one at the top.
        for (int i = 1; i <= 3; i++) g3 = addRow(GEN, "g" + i, "Text", "ic_text", "text " + i);
        HistoryModel s1 = addRow(SCAN, "s1", "URL", "ic_link", "http://one.example");
        addRow(SCAN, "s2", "URL", "ic_link", "http://two.example");
        open();

        assertEquals(asList("g3", "g2", "g1"), shown());
        assertNull(message());
        assertEquals("Text", ((TextView) row(0).findViewById(R.id.txtType)).getText().toString());
        tap(0);
        assertOpened(g3, 0);

        tab(1);
        assertEquals(asList("s2", "s1"), shown());
        // On the scanned tab, row 1 is s1, because s2 is newer.
        tap(1);
        assertOpened(s1, 1);

        // Copy puts the row's name, not its result, on the clipboard and opens nothing.
        row(0).findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("s2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void assertOpened(HistoryModel model, int tab) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        HistoryModel sent = (HistoryModel) started.getSerializableExtra("item_click_data");
        assertEquals(model.getId(), sent.getId());
        assertEquals(model.getResult(), sent.getResult());
        // The -1 default makes a missing tab extra fail instead of reading as tab 0.
        assertEquals(tab, started.getIntExtra("switchbtn_position", -1));
    }

    @Test
    public void rowDeleteAsksAndRemovesOnlyOnYes() {
        addRow(GEN, "g1", "Text", "ic_text", "text");
        addRow(SCAN, "s1", "URL", "ic_link", "http://one.example");
        addRow(SCAN, "s2", "URL", "ic_link", "http://two.example");
        open();
        tab(1);

        row(0).findViewById(R.id.btnDelete).performClick();
        // Cancel keeps both rows. The list shows newest first while names reads table order, so
        // the same two rows appear reversed.
        answer(R.string.strConfirmMsg, R.string.strYes, android.R.id.button2);
        assertEquals(asList("s2", "s1"), shown());
        assertEquals(asList("s1", "s2"), names(SCAN));

        row(0).findViewById(R.id.btnDelete).performClick();
        // Confirming removes row 0, which is s2; the generated table is untouched.
        answer(R.string.strConfirmMsg, R.string.strYes, android.R.id.button1);
        assertEquals(asList("s1"), shown());
        assertEquals(asList("s1"), names(SCAN));

        assertEquals(asList("g1"), names(GEN));
    }

    @Test
    public void longPressSelectsRowsForDeleteAndDeleteAllEmptiesTheTab() {
        for (int i = 1; i <= 4; i++) addRow(GEN, "g" + i, "Text", "ic_text", "text " + i);
        addRow(SCAN, "s1", "URL", "ic_link", "http://one.example");
        open();

        // A long press starts action mode with one row selected, and tapping the same row clears
        // it to zero.
        longPress(0);
        assertEquals(activity.getString(R.string.strSelected, 1), page.mActionMode.getTitle().toString());
        tap(0);
        assertEquals(activity.getString(R.string.strSelected, 0), page.mActionMode.getTitle().toString());
        // Deleting with nothing selected still asks and ends the mode but removes no row; the four
        // rows are still there below.
        clickMenu(R.id.action_delete);
        answer(R.string.strConfirmMsg, R.string.strYes, android.R.id.button1);
        assertNull(page.mActionMode);
        // The list is g4, g3, g2, g1: rows 0 and 2 (g4, g2) get selected, and row 3 is tapped
        // twice so g1 ends unselected, giving two.
        longPress(0);
        tap(2);
        tap(3);
        tap(3);
        assertEquals(activity.getString(R.string.strSelected, 2), page.mActionMode.getTitle().toString());
        // Taps in action mode only toggle selection and never open ResultActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        clickMenu(R.id.action_delete);
        answer(R.string.strConfirmMsg, R.string.strYes, android.R.id.button1);
        assertNull(page.mActionMode);
        assertEquals(asList("g3", "g1"), shown());
        assertEquals(asList("g1", "g3"), names(GEN));

        longPress(1);
        // Select all switches the dialog to the delete-all message and button, and it empties only
        // the generated table.
        page.mActionMode.getMenu().performIdentifierAction(R.id.action_select_all, 0);
        answer(R.string.strConfirmMsgDeleteAll, R.string.strDelAll, android.R.id.button1);
        assertNull(page.mActionMode);
        assertEquals(asList(), shown());
        assertEquals(asList(), names(GEN));
        assertEquals(activity.getString(R.string.no_history_generated), message());
        assertEquals(asList("s1"), names(SCAN));
    }

    @Test
    public void pullingDownOrComingBackReloadsTheTab() {
        addRow(GEN, "g1", "Text", "ic_text", "text 1");
        open();
        tab(1);
        // An empty scanned tab shows its own empty message.
        assertEquals(activity.getString(R.string.no_history_scanned), message());

        // A row added straight to the table appears only after a pull.
        addRow(SCAN, "s1", "URL", "ic_link", "http://one.example");
        pull();
        assertEquals(asList("s1"), shown());
        assertNull(message());

        tab(0);
        addRow(GEN, "g2", "Text", "ic_text", "text 2");
        // The new g2 is not shown until the pause and resume, which reload the tab.
        assertEquals(asList("g1"), shown());
        controller.pause().resume();
        assertEquals(asList("g2", "g1"), shown());
    }

    @Test
    public void selectionEndsOnPageChangeAfterRecreation() {
        addRow(GEN, "g1", "Text", "ic_text", "text 1");
        open();
        controller.recreate();
        activity = controller.get();
        // After recreation the old references are stale, so the restored HistoryFragment is found
        // among the manager's fragments and its list is looked up again.
        for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            if (shown instanceof HistoryFragment) page = (HistoryFragment) shown;
        }
        list = page.requireView().findViewById(R.id.recyclerView);
        assertEquals(asList("g1"), shown());
        longPress(0);
        assertNotNull(page.mActionMode);
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(0);
        assertNull(page.mActionMode);
    }

    @Test
    public void historyTablesAreMadeWhicheverDatabaseWasAskedForLast() {
        // A manager for the scan database is taken first, then another database name is requested;
        // writing through the first manager must still create and fill the generated table.
        DataSQLDatabaseManager history = DataSQLDatabaseManager.get(app(), Utils.getScanDB());
        DataSQLDatabaseManager.get(app(), "other.db");
        history.addHistory(new HistoryModel("g1", "Text", "ic_text", "text 1"), GEN);
        assertEquals(asList("g1"), names(GEN));
    }
}
