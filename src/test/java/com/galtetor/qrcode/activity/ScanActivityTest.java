/*
 * Runs ScanActivity against Robolectric's fake camera and feeds it synthetic preview frames that
 * contain a QR code. Each test checks what a payload becomes: a history row with a formatted name,
 * type and icon, and the intent started when the scanner view is then clicked. startScanner grants
 * permissions, records every media player created, registers one back-facing camera and fires
 * surfaceCreated so the scanner opens its camera, which is then read by reflection. scan depends
 * on that camera still previewing and on each decode adding exactly one row to ScanHistory.
 */
package com.galtetor.qrcode.activity;

import static com.galtetor.qrcode.TestSupport.app;
import static com.galtetor.qrcode.TestSupport.await;
import static com.galtetor.qrcode.TestSupport.grantPermissions;
import static com.galtetor.qrcode.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.model.HistoryModel;
import com.galtetor.qrcode.utils.SessionManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * Preview frame size in pixels; frame fills an NV21 buffer of this size, 640 by 480.
     */
    private static final int W = 640, H = 480;
    private ScanActivity activity;
    private Camera camera;
    private HistoryModel row;
    /**
     * Filled by the create listener, so the count shows whether a scan played a sound.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void startScanner() {
        grantPermissions();
        // Any data source gets an empty MediaInfo, so the shadow player accepts whatever sound the
        // activity loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The scanner view's first child is its SurfaceView; calling every registered
        // surfaceCreated callback stands in for a real surface appearing, after which scan expects
        // the preview to be running.
        SurfaceView surface = (SurfaceView) ((ViewGroup) activity.findViewById(R.id.scanner_view)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The camera is the private camera field of the activity's mCodeScanner, read by
        // reflection so its shadow can be driven directly.
        camera = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mCodeScanner"), "camera");
    }

    /** Shows the code to the camera, waits for its history row and returns the started intent. */
    private Intent scan(String text) throws Exception {
        assertTrue(shadowOf(camera).isPreviewing());
        // Rows are counted first so the new row is found at index before; each decode is expected
        // to append exactly one.
        int before = rows("ScanHistory").size();
        shadowOf(camera).invokePreviewCallback(frame(text));
        await(() -> rows("ScanHistory").size() > before);
        row = rows("ScanHistory").get(before);
        assertEquals(text, row.getResult());
        // A successful decode stops the preview; clicking the scanner view is what starts the
        // handler intent, taken from the application shadow, and it is null when nothing was
        // started.
        assertFalse(shadowOf(camera).isPreviewing());
        activity.findViewById(R.id.scanner_view).performClick();
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Encodes the text as a 400 by 400 QR matrix and paints it into an NV21 frame of 640*480*3/2 =
     * 460800 bytes. The first W*H bytes are the luma plane, set to 255 for white, and the rest are
     * chroma at 128 for neutral. Dark modules get luma 16 at offset x 120, y 40, so the code spans
     * x 120 to 519 and y 40 to 439, inside the frame with a white margin.
     */
    private static byte[] frame(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        byte[] nv21 = new byte[W * H * 3 / 2];
        for (int i = 0; i < nv21.length; i++) nv21[i] = (byte) (i < W * H ? 255 : 128);
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.get(x, y)) nv21[(y + 40) * W + x + 120] = 16;
        return nv21;
    }

    /**
     * Compares against the row stored by the last scan; icon names are stored as full resource
     * names, so "ic_email" must read "com.galtetor.qrcode:drawable/ic_email".
     */
    private void assertRow(String name, String type, String icon) {
        assertEquals(name, row.getName());
        assertEquals(type, row.getType());
        assertEquals("com.galtetor.qrcode:drawable/" + icon, row.getImageName());
    }

    @Test
    public void mailAndSmsCodesOpenCompose() throws Exception {
        // A mailto payload passes unchanged into the SENDTO data, while the row name lays out
        // recipient, subject and body on separate lines.
        Intent mail = scan("mailto:ann@example.com?subject=Hi&body=Hello");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:ann@example.com?subject=Hi&body=Hello", mail.getDataString());
        assertRow("To: ann@example.com\n\nSubject: Hi\nBody: Hello", "Email", "ic_email");

        // A MATMSG payload is rebuilt as a mailto URI with the body's space encoded as %20; with
        // no TO field, the address part is left empty.
        Intent matmsg = scan("MATMSG:TO:bob@example.com;SUB:Lunch;BODY:At noon;;");
        assertEquals(Intent.ACTION_SENDTO, matmsg.getAction());
        assertEquals("mailto:bob@example.com?subject=Lunch&body=At%20noon", matmsg.getDataString());
        assertRow("To: bob@example.com\nSubject: Lunch\nBody: At noon\n", "Email", "ic_email");
        assertEquals("mailto:?body=At%20noon", scan("MATMSG:BODY:At noon;;").getDataString());

        // The number goes into an smsto URI, and everything after the second colon, more colons
        // and commas included, becomes sms_body.
        Intent sms = scan("SMSTO:+3312345678:Meet at 10:30, gate 2");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+3312345678", sms.getDataString());
        assertEquals("Meet at 10:30, gate 2", sms.getStringExtra("sms_body"));
        assertRow("Phone Number: +3312345678\nMessage: Meet at 10:30, gate 2", "SMS", "ic_sms");
    }

    @Test
    public void skypeTelGeoYouTubeAndWebLinksOpenInNewTask() throws Exception {
        // Each case is {payload, row name, type, icon}. The geo cases show that a missing query or
        // longitude gives blank fields instead of a failure: "geo:12.5" yields latitude 12.5 with
        // an empty longitude and location.
        String[][] cases = {
                {"skype:echo123?call", "Skype: echo123?call", "Skype", "ic_skype"},
                {"tel:+15550100", "Phone Number: +15550100", "Phone Number", "ic_phone"},
                {"geo:52.5,13.4?q=Berlin", "Latitude: 52.5\nLongitude: 13.4\nLocation: Berlin", "Location", "ic_location"},
                {"geo:12.5,7?q=", "Latitude: 12.5\nLongitude: 7\nLocation: ", "Location", "ic_location"},
                {"geo:12.5,7", "Latitude: 12.5\nLongitude: 7\nLocation: ", "Location", "ic_location"},
                {"geo:12.5", "Latitude: 12.5\nLongitude: \nLocation: ", "Location", "ic_location"},
                {"https://www.youtube.com/watch?v=abc", "https://www.youtube.com/watch?v=abc", "YouTube", "ic_youtube"},
                {"https://example.com/page", "https://example.com/page", "URL", "ic_link"}};
        for (String[] c : cases) {
            Intent view = scan(c[0]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Every payload must come back unchanged as VIEW data, with FLAG_ACTIVITY_NEW_TASK
            // set.
            assertEquals(c[0], view.getDataString());
            assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertRow(c[1], c[2], c[3]);
        }
    }

    @Test
    public void wifiCodeJoinsTheNetwork() throws Exception {
        // A Wi-Fi payload starts no activity, so scan returns null and a network is configured
        // instead. The escaped "\;" in the password is stored as a plain ";".
        assertNull(scan("WIFI:S:HomeNet;T:WPA;P:secret\\;123;;"));
        assertRow("SSID : HomeNet\nPass : secret;123\nType : WPA", "Wi-Fi", "ic_wifi");
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration network = wifi.getConfiguredNetworks().get(0);
        // SSID and key are stored in double quotes, the form WifiConfiguration uses for text
        // values, and the added network must also be the last one enabled.
        assertEquals("\"HomeNet\"", network.SSID);
        assertEquals("\"secret;123\"", network.preSharedKey);
        assertFalse(network.hiddenSSID);
        assertEquals(network.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        assertTrue(shadowOf(wifi).isNetworkEnabled(network.networkId));
    }

    @Test
    public void eventAndContactOpenInsertScreens() throws Exception {
        Intent event = scan("BEGIN:VEVENT\nSUMMARY:Team meeting\nDTSTART:20250301T100000Z\nDTEND:20250301T113000Z\n"
                + "LOCATION:Room 1\nDESCRIPTION:Weekly sync\nEND:VEVENT");
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        // Expected times are built with GregorianCalendar in the default time zone, whose month
        // argument is zero-based, so 2 means the third month.
        assertEquals(new GregorianCalendar(2025, 2, 1, 10, 0).getTimeInMillis(),
                event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(new GregorianCalendar(2025, 2, 1, 11, 30).getTimeInMillis(),
                event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Team meeting", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Room 1", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals("Weekly sync", event.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertRow("Title : Team meeting\nStart DateTime : 1 Mar 2025 10:00\nEnd DateTime : 1 Mar 2025 11:30\n"
                + "Location : Room 1\nDescription : Weekly sync\n", "Event", "ic_calendar");

        // vCard fields map one to one onto the ContactsContract insert extras; the N value is
        // passed through raw, with its semicolon kept.
        Intent contact = scan("BEGIN:VCARD\nVERSION:3.0\nN:Doe;Jane\nORG:Acme\nTITLE:Engineer\nTEL:+15550123\n"
                + "EMAIL:jane@example.com\nNOTE:Met at expo\nEND:VCARD");
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, contact.getType());
        assertEquals("Doe;Jane", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("Acme", contact.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        assertEquals("Engineer", contact.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE));
        assertEquals("+15550123", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("jane@example.com", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("Met at expo", contact.getStringExtra(ContactsContract.Intents.Insert.NOTES));
        assertRow("Name : Doe;Jane\nOrg : Acme\nTitle : Engineer\nPhone : +15550123\nEmail : jane@example.com\n"
                + "Note : Met at expo\n", "Contact", "ic_contact");
    }

    @Test
    public void appLauncherOpensInstalledAppOrItsStorePage() throws Exception {
        // Installs a package with a MAIN/LAUNCHER activity so the first payload resolves to a
        // launch intent for that component.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        shadowOf(app().getPackageManager()).installPackage(notes);
        ComponentName main = new ComponentName("com.example.notes", "com.example.notes.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);

        Intent launch = scan("appLauncher:com.example.notes");
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals(main, launch.getComponent());
        assertRow("com.example.notes", "App Launcher", "ic_app_launcher");

        // A package that is not installed falls back to a market details URI built from its name.
        Intent store = scan("appLauncher:com.example.absent");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.absent", store.getDataString());
        assertRow("com.example.absent", "App Launcher", "ic_app_launcher");
    }

    @Test
    public void textIsStoredAsScannedAndShownWhileBeepAndVibrationFollowSettings() throws Exception {
        SessionManager settings = new SessionManager(app());
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration is off and sound is left as stored, so this first scan must start exactly one
        // player and no vibration.
        settings.setOnOffVibrate(false);
        Intent result = scan("it's");
        assertRow("it's", "Text", "ic_text");
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // ResultActivity receives the new row under "item_click_data" and tab 1 under
        // "switchbtn_position", the same keys ResultActivityTest uses through IConstants.
        HistoryModel shown = (HistoryModel) result.getSerializableExtra("item_click_data");
        assertEquals(row.getId(), shown.getId());
        assertEquals("it's", shown.getName());
        assertEquals("it's", shown.getResult());
        assertEquals(1, result.getIntExtra("switchbtn_position", 0));
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertFalse(shadowOf(vibrator).isVibrating());

        // With sound off and vibration on, no new player is created and the vibrator runs for 500
        // ms.
        settings.setOnOffSound(false);
        settings.setOnOffVibrate(true);
        scan("second note");
        assertEquals(1, players.size());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }
}
