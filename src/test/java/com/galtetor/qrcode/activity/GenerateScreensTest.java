/*
 * Robolectric tests for the code-generating screens and for the Generate page that opens them.
 * Each screen test opens the activity with permissions granted, types into its fields, and waits
 * for the shown code to decode to the expected payload. Through checkCode it then saves, checks
 * the one history row and the one PNG written under Config.SAVE_TO, shares, and reads the shared
 * image back through the content resolver. Several tests type a value and then clear it, so the
 * expected payload also checks that a later edit replaces an earlier one.
 */
package com.galtetor.qrcode.activity;

import static com.galtetor.qrcode.TestSupport.app;
import static com.galtetor.qrcode.TestSupport.await;
import static com.galtetor.qrcode.TestSupport.decode;
import static com.galtetor.qrcode.TestSupport.decodeFile;
import static com.galtetor.qrcode.TestSupport.grantPermissions;
import static com.galtetor.qrcode.TestSupport.launchMain;
import static com.galtetor.qrcode.TestSupport.resetFileProvider;
import static com.galtetor.qrcode.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.constants.IConstants;
import com.galtetor.qrcode.model.HistoryModel;
import com.galtetor.qrcode.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GenerateScreensTest {

    @Before
    public void setUp() throws Exception {
        // This runs before every test, so share URIs in each test are built from that test's own
        // storage folder.
        resetFileProvider();
    }

    private static <T extends AppCompatActivity> T open(Class<T> screen) {
        // Permissions are granted before the activity is built, so the screen is created with them
        // already in place.
        grantPermissions();
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void type(AppCompatActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static MenuItem item(AppCompatActivity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static String shown(AppCompatActivity activity) {
        // This works only while the view holds a bitmap drawable that contains a readable code.
        return decode(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.outputBitmap)).getDrawable()).getBitmap());
    }

    /** Waits until Save is offered with the code shown; before the first result the placeholder shows. */
    private static void awaitShown(AppCompatActivity activity, String code) {
        // The && means decoding is tried only once Save is visible; an older code decodes to other
        // text, and polling simply continues.
        await(() -> item(activity, R.id.nav_save).isVisible() && code.equals(shown(activity)));
    }

    private static void checkCode(AppCompatActivity activity, String code, String name, int type, String icon) throws Exception {
        // For most screens the stored result is the encoded text itself.
        checkCode(activity, code, name, type, icon, code);
    }

    /**
     * The shown code holds the text; save leaves its PNG and the history row; share hands the
     * image to a chooser.
     */
    private static void checkCode(AppCompatActivity activity, String code, String name, int type, String icon, String result) throws Exception {
        awaitShown(activity, code);

        // The row count is polled because the save may finish after the click returns.
        activity.findViewById(R.id.nav_save).performClick();
        await(() -> rows(IConstants.TBL_GENERATEDHISTORY).size() == 1);
        HistoryModel row = rows(IConstants.TBL_GENERATEDHISTORY).get(0);
        assertEquals(name, row.getName());
        assertEquals(activity.getString(type), row.getType());
        assertEquals("com.galtetor.qrcode:drawable/" + icon, row.getImageName());
        assertEquals(result, row.getResult());
        // Exactly one file and one row are expected, so each test may save only once.
        File[] saved = new File(Environment.getExternalStorageDirectory(), Config.SAVE_TO).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(IConstants.EXT_PNG));
        // The PNG on disk must decode to the same payload as the image on screen.
        assertEquals(code, decodeFile(saved[0].getPath()));

        // The started intent is polled for the same reason as the row.
        activity.findViewById(R.id.nav_share).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(IConstants.SET_INTENT_TYPE_IMG, send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening the stream through the content resolver proves the FileProvider URI leads to a
        // readable image holding the same code.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertEquals(code, decode(BitmapFactory.decodeStream(in)));
        }
    }

    @Test
    public void generatePageOpensEachKindOfCode() {
        grantPermissions();
        MainActivity main = launchMain().get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Page 0 of the pager is the Generate page, and its fragment's root view is the grid of
        // code kinds.
        RecyclerView grid = (RecyclerView) ((MainActivity.ViewPageAdapter) pager.getAdapter()).getItem(0).getView();
        // The grid must list exactly these screens in this order, one cell each.
        List<Class<?>> screens = Arrays.asList(TextActivity.class, URLActivity.class, PhoneActivity.class,
                EmailActivity.class, ContactActivity.class, EventActivity.class, LocationActivity.class,
                WifiActivity.class, SkypeActivity.class, YouTubeActivity.class, InstalledAppActivity.class);
        assertEquals(screens.size(), grid.getAdapter().getItemCount());
        for (int i = 0; i < screens.size(); i++) {
            // Scrolling and then idling lays out cell i, so findViewHolderForAdapterPosition does
            // not return null for a cell that was off screen.
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            // getNextStartedActivity also removes the intent it returns, so each tap is checked on
            // its own.
            assertEquals(screens.get(i).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void textCodeAndEmptiedInput() throws Exception {
        TextActivity activity = open(TextActivity.class);
        type(activity, R.id.input_text_Result, "hello it's me");
        checkCode(activity, "hello it's me", "hello it's me", R.string.strText, "ic_bgtext");
        // Emptying the input must hide Save and Share and bring the placeholder back.
        type(activity, R.id.input_text_Result, "");
        assertFalse(item(activity, R.id.nav_save).isVisible());
        assertFalse(item(activity, R.id.nav_share).isVisible());
        // getCreatedFromResId confirms the drawable came from the placeholder resource rather than
        // a rendered code.
        assertEquals(R.drawable.ic_qr_placeholder,
                shadowOf(((ImageView) activity.findViewById(R.id.outputBitmap)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void urlCodeIsStoredWithScheme() throws Exception {
        URLActivity activity = open(URLActivity.class);
        type(activity, R.id.input_text_Result, "example.com/a?b=c");
        checkCode(activity, "example.com/a?b=c", "http://example.com/a?b=c", R.string.strUrl, "ic_bglink",
                "http://example.com/a?b=c");
        type(activity, R.id.input_text_Result, "");
        assertFalse(item(activity, R.id.nav_save).isVisible());
    }

    @Test
    public void phoneCode() throws Exception {
        PhoneActivity activity = open(PhoneActivity.class);
        type(activity, R.id.txtPhone, "5551234");
        // The number is encoded with a tel: prefix and stored unchanged.
        checkCode(activity, "tel:5551234", "tel:5551234", R.string.strPhone, "ic_bgphone");
    }

    @Test
    public void emailCode() throws Exception {
        EmailActivity activity = open(EmailActivity.class);
        type(activity, R.id.txtEmail, "ann@example.com");
        type(activity, R.id.txtSubject, "Fish & chips");
        type(activity, R.id.txtBody, "Table 2");
        // The body is typed and then cleared, so the payload must carry no body part.
        type(activity, R.id.txtBody, "");
        // The spaces and & in the subject become %20 and %26 in the mailto payload, while the
        // history name shows the subject as typed.
        checkCode(activity, "mailto:ann@example.com?&subject=Fish%20%26%20chips", "To: ann@example.com\n\nSubject: Fish & chips",
                R.string.strEmail, "ic_bgmail");
    }

    @Test
    public void invalidEmailAddressIsNotSaved() {
        EmailActivity activity = open(EmailActivity.class);
        // A subject alone is enough for a code and a visible Save, even with the address "ann@",
        // which has no domain.
        type(activity, R.id.txtSubject, "Hi");
        type(activity, R.id.txtEmail, "ann@");
        await(() -> item(activity, R.id.nav_save).isVisible());
        activity.findViewById(R.id.nav_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Save is refused with the email message, and no row is written.
        assertEquals(activity.getString(R.string.msgEmail), ShadowToast.getTextOfLatestToast());
        assertTrue(rows(IConstants.TBL_GENERATEDHISTORY).isEmpty());
    }

    @Test
    public void contactCode() throws Exception {
        ContactActivity activity = open(ContactActivity.class);
        type(activity, R.id.txtName, "Ann");
        type(activity, R.id.txtPhone, "555");
        type(activity, R.id.txtOrg, "Acme");
        // The organization is typed and then cleared, so ORG stays empty. Every vCard field is
        // still written, empty ones included, while the history name lists only name and phone.
        type(activity, R.id.txtOrg, "");
        checkCode(activity, "BEGIN:VCARD\nVERSION:3.0\nN:Ann\nORG:\nTITLE:\nTEL:555\nURL:\nEMAIL:\nADR:\nNOTE:\nEND:VCARD",
                "Name : Ann\nPhone : 555\n", R.string.strContact, "ic_bgcontact");
    }

    @Test
    public void eventCodeWithPickedEnd() throws Exception {
        EventActivity activity = open(EventActivity.class);
        // The start field comes prefilled, and its text is reused for the expected values.
        String start = ((EditText) activity.findViewById(R.id.txtStart)).getText().toString();
        type(activity, R.id.txtTitle, "Party");
        type(activity, R.id.txtDesc, "Cake");
        activity.findViewById(R.id.txtEnd).performClick();
        // Idling shows the dialog opened by the end field; its positive button confirms the preset
        // value and fills the end field.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String end = ((EditText) activity.findViewById(R.id.txtEnd)).getText().toString();
        type(activity, R.id.txtDesc, "");
        // DTSTART and DTEND carry the shown dates converted by stamp, while the history name keeps
        // them in display format; the cleared description is empty in both.
        checkCode(activity, "BEGIN:VEVENT\nSUMMARY:Party\nDTSTART:" + stamp(start) + "\nDTEND:" + stamp(end)
                        + "\nLOCATION:\nDESCRIPTION:\nEND:VEVENT",
                "Title : Party\nStart DateTime : " + start + "\nEnd DateTime : " + end + "\nLocation : \nDescription : \n",
                R.string.strCalendar, "ic_bgcalender");
    }

    private static String stamp(String shown) throws Exception {
        // This parses the display format and writes the event format, the reverse of
        // Utils.dateToString.
        return IConstants.EVENT_DATE_FORMAT.format(IConstants.DISPLAY_FORMAT.parse(shown));
    }

    @Test
    public void locationCode() throws Exception {
        LocationActivity activity = open(LocationActivity.class);
        type(activity, R.id.txtLocation, "Park");
        type(activity, R.id.txtLng, "7");
        type(activity, R.id.txtLat, "99");
        // Latitude is typed and then cleared, which leaves an empty slot before the comma:
        // geo:,7?q=Park.
        type(activity, R.id.txtLat, "");
        awaitShown(activity, "geo:,7?q=Park");
        // Filling latitude afterwards must update the code to geo:12.5,7?q=Park.
        type(activity, R.id.txtLat, "12.5");
        checkCode(activity, "geo:12.5,7?q=Park", "Latitude: 12.5\nLongitude: 7\nLocation: Park",
                R.string.strLocation, "ic_bglocation");
    }

    @Test
    public void wifiCode() throws Exception {
        WifiActivity activity = open(WifiActivity.class);
        type(activity, R.id.txtPassword, "abc");
        type(activity, R.id.txtName, "old");
        // With no name, the S: field is left out entirely, and WPA with H:false are the defaults.
        type(activity, R.id.txtName, "");
        awaitShown(activity, "WIFI:;T:WPA;P:abc;H:false;");
        // The ';' in the name appears escaped with a backslash in the code, the form
        // Utils.getParam undoes, and plain in the history name.
        type(activity, R.id.txtName, "home;1");
        activity.findViewById(R.id.rdWEP).performClick();
        // Picking WEP and ticking hidden change the T: and H: parts of the payload.
        activity.findViewById(R.id.chkHidden).performClick();
        checkCode(activity, "WIFI:S:home\\;1;T:WEP;P:abc;H:true;", "SSID : home;1\nPass : abc\nType : WEP",
                R.string.strWiFi, "ic_bgwifi");
    }

    @Test
    public void skypeCode() throws Exception {
        SkypeActivity activity = open(SkypeActivity.class);
        type(activity, R.id.txtSkype, "alice");
        checkCode(activity, "skype:alice", "skype:alice", R.string.strSkype, "ic_bgskype");
    }

    @Test
    public void youTubeCode() throws Exception {
        YouTubeActivity activity = open(YouTubeActivity.class);
        // The typed path is appended to the YouTube base address, for both the code and the stored
        // row.
        type(activity, R.id.input_text_Result, "watch?v=abc");
        checkCode(activity, "https://www.youtube.com/watch?v=abc", "https://www.youtube.com/watch?v=abc",
                R.string.strYouTube, "ic_bgyoutube");
    }
}
