/*
 * Drives ResultActivity under Robolectric with a history row passed in its launch intent. It
 * checks that the shown QR image decodes back to the row's result, and that the copy, save, share,
 * delete and up-arrow actions each do their part. Each test seeds rows with addRow, opens the
 * activity through open, then reads back tables, the clipboard, saved files or started intents.
 * setUp resets the file provider state held by TestSupport before every test.
 */
package com.galtetor.qrcode.activity;

import static com.galtetor.qrcode.TestSupport.addRow;
import static com.galtetor.qrcode.TestSupport.app;
import static com.galtetor.qrcode.TestSupport.await;
import static com.galtetor.qrcode.TestSupport.decode;
import static com.galtetor.qrcode.TestSupport.decodeFile;
import static com.galtetor.qrcode.TestSupport.resetFileProvider;
import static com.galtetor.qrcode.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.constants.IConstants;
import com.galtetor.qrcode.model.HistoryModel;
import com.galtetor.qrcode.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    @Before
    public void setUp() throws Exception {
        resetFileProvider();
    }

    /**
     * Builds an intent carrying the model and the tab position (the tests pass 0 for generated
     * rows and 1 for scanned rows), then runs the activity through its setup lifecycle. It returns
     * only once the main image has a drawable, because every caller decodes that image and the
     * wait polls for it instead of assuming it exists right after setup.
     */
    private static ResultActivity open(HistoryModel model, int tab) {
        Intent intent = new Intent(app(), ResultActivity.class)
                .putExtra(IConstants.KEY_RESULT_SCANNED_GENERATED, model)
                .putExtra(IConstants.KEY_RESULT_SWITCHBTN_POSITION, tab);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        await(() -> ((ImageView) activity.findViewById(R.id.img)).getDrawable() != null);
        return activity;
    }

    @Test
    public void showsCopiesSavesSharesAndDeletesAGeneratedCode() throws Exception {
        // A scanned row is added first so the end of the test can prove that deleting the
        // generated row leaves the other table alone.
        addRow(IConstants.TBL_SCANNEDHISTORY, "kept", "Text", "ic_text", "kept");
        HistoryModel model = addRow(IConstants.TBL_GENERATEDHISTORY, "SSID : home", "Wi-Fi", "ic_bgwifi", "WIFI:S:home;T:WPA;P:abc;H:false;");
        ResultActivity activity = open(model, 0);

        // Decoding the displayed bitmap proves the image encodes the row's result, the Wi-Fi
        // payload, not its display name.
        assertEquals(model.getResult(), decode(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img)).getDrawable()).getBitmap()));
        assertEquals("Wi-Fi", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // The type icon is checked by the resource it was created from, so the row's image name
        // "ic_bgwifi" must resolve to R.drawable.ic_bgwifi.
        assertEquals(R.drawable.ic_bgwifi, shadowOf(((ImageView) activity.findViewById(R.id.imgTypeRes)).getDrawable()).getCreatedFromResId());

        View copy = activity.findViewById(R.id.imgCopy);
        // The copy button starts hidden, and pressing the add button reveals it while hiding the
        // hand hint; every later click here depends on this toggle.
        assertEquals(View.GONE, copy.getVisibility());
        activity.findViewById(R.id.fabAdd).performClick();
        assertEquals(View.VISIBLE, copy.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgHand).getVisibility());

        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the row's name, not the encoded payload.
        assertEquals("SSID : home", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.imgSave).performClick();
        // The save folder is Config.SAVE_TO under external storage; the saved toast marks the
        // write as done, after which exactly one file must exist and decode to the result.
        File folder = new File(Environment.getExternalStorageDirectory(), Config.SAVE_TO);
        await(() -> activity.getString(R.string.strSaved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, folder.listFiles().length);
        assertEquals(model.getResult(), decodeFile(folder.listFiles()[0].getPath()));

        activity.findViewById(R.id.imgShare).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent wraps the send intent in EXTRA_INTENT, and that intent's EXTRA_STREAM
        // content URI is read through the content resolver to confirm the shared image also
        // decodes to the result.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        try (InputStream in = activity.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(model.getResult(), decode(BitmapFactory.decodeStream(in)));
        }

        activity.findViewById(R.id.imgDelete).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(rows(IConstants.TBL_GENERATEDHISTORY).isEmpty());
        assertEquals(1, rows(IConstants.TBL_SCANNEDHISTORY).size());
    }

    @Test
    public void deletesAScannedCodeFromItsTableEvenWhenGoneAlready() {
        HistoryModel kept = addRow(IConstants.TBL_GENERATEDHISTORY, "kept", "Text", "ic_bgtext", "kept");
        // The name and result contain a single quote, which both the image and the delete of this
        // row must handle.
        HistoryModel scanned = addRow(IConstants.TBL_SCANNEDHISTORY, "it's", "Text", "ic_text", "it's");
        ResultActivity activity = open(scanned, 1);
        assertEquals("it's", decode(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img)).getDrawable()).getBitmap()));
        activity.findViewById(R.id.fabAdd).performClick();
        activity.findViewById(R.id.imgDelete).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(rows(IConstants.TBL_SCANNEDHISTORY).isEmpty());
        // The generated row survives with its id unchanged, so the delete touched only the scanned
        // table.
        assertEquals(kept.getId(), rows(IConstants.TBL_GENERATEDHISTORY).get(0).getId());

        // The same model is reopened after its row is already gone; delete must still finish the
        // activity.
        ResultActivity again = open(scanned, 1);
        again.findViewById(R.id.imgDelete).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void upArrowCloses() {
        ResultActivity activity = open(addRow(IConstants.TBL_SCANNEDHISTORY, "x", "Text", "ic_text", "x"), 1);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // The up arrow only closes the screen: the row is still in the table.
        assertFalse(rows(IConstants.TBL_SCANNEDHISTORY).isEmpty());
    }
}
