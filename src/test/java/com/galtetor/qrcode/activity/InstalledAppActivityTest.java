/*
 * Tests the installed-apps screen against Robolectric's package manager: which apps it lists, in
 * what order, and what tapping one does. The tap must store an app-launcher row and start
 * ResultActivity with that row. ResultActivity must then render a code that decodes to the same
 * launcher payload.
 */
package com.galtetor.qrcode.activity;

import static com.galtetor.qrcode.TestSupport.app;
import static com.galtetor.qrcode.TestSupport.await;
import static com.galtetor.qrcode.TestSupport.decode;
import static com.galtetor.qrcode.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.constants.IConstants;
import com.galtetor.qrcode.model.HistoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppActivityTest {

    /**
     * Registers a package with a fixed label and flags; FLAG_SYSTEM marks it as a system app.
     */
    private static void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void listsUserAppsByLabelAndMakesTheLauncherCodeOfTheTappedOne() {
        // The labels sort opposite to the package names, so the expected order shows the list is
        // sorted by label.
        install("org.zeta.notes", "Alpha Notes", 0);
        install("org.alpha.maps", "Beta Maps", 0);
        // The system app has the alphabetically first label, so it would head the list if it were
        // shown.
        install("android.system.ui", "Aardvark System", ApplicationInfo.FLAG_SYSTEM);

        InstalledAppActivity activity = Robolectric.buildActivity(InstalledAppActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewApp);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        // The app under test is also present in Robolectric's package manager, so its own entry is
        // dropped before comparing.
        names.remove(app().getString(R.string.app_name));
        assertEquals(Arrays.asList("Alpha Notes", "Beta Maps"), names);

        // Per the row checks below, the second row must be Beta Maps, package org.alpha.maps.
        list.getChildAt(1).performClick();
        HistoryModel row = rows(IConstants.TBL_GENERATEDHISTORY).get(0);
        assertEquals("org.alpha.maps", row.getName());
        assertEquals(app().getString(R.string.strAppLauncher), row.getType());
        assertEquals("com.galtetor.qrcode:drawable/ic_app_launcher", row.getImageName());
        // The payload is the package name behind an appLauncher: prefix.
        assertEquals("appLauncher:org.alpha.maps", row.getResult());

        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        HistoryModel shown = (HistoryModel) started.getSerializableExtra(IConstants.KEY_RESULT_SCANNED_GENERATED);
        // The intent carries the stored row itself, matched by id.
        assertEquals(row.getId(), shown.getId());
        // Switch position 0 and FLAG_ACTIVITY_NEW_TASK are both part of the expected launch.
        assertEquals(0, started.getIntExtra(IConstants.KEY_RESULT_SWITCHBTN_POSITION, -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, started).setup().get();
        ImageView code = result.findViewById(R.id.img);
        // The code image may arrive after setup returns, so the test polls until the view has a
        // drawable.
        await(() -> code.getDrawable() != null);
        assertEquals("appLauncher:org.alpha.maps", decode(((BitmapDrawable) code.getDrawable()).getBitmap()));
    }
}
