/*
 * Builds a Wi-Fi QR code live from a network name, password, security type and hidden flag, then
 * saves or shares the image and records saved codes in history. Edits in the two text fields, the
 * radio group or the check box lead to generateCode, or to clearData when a text field is emptied.
 * generateCode rewrites the shared myResult buffer after its "WIFI:" prefix and hands the string
 * to a CodeGenerator whose callback shows the bitmap. The save and share menu items stay null
 * until onCreateOptionsMenu runs, so code that toggles them checks for null first. Saving passes
 * the current string and last bitmap to SaveImage, whose callback turns the fields into a readable
 * summary for the history database.
 */
package com.galtetor.qrcode.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.dbhelper.DataSQLDatabaseManager;
import com.galtetor.qrcode.model.HistoryModel;
import com.galtetor.qrcode.utils.CodeGenerator;
import com.galtetor.qrcode.utils.SaveImage;
import com.galtetor.qrcode.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;

public class WifiActivity extends AppCompatActivity
{

    private Activity mActivity;
    private Context mContext;

    /**
     * Copies of the two text fields, updated by the watchers; they stay null until a field is
     * first edited.
     */
    private String strName, strPassword;
    private RadioGroup rdEncrytion;
    private TextInputEditText txtName, txtPassword;
    private CheckBox chkHidden;

    private ImageView outputBitmap;
    /**
     * Last bitmap delivered by the generator; save and share hand it to SaveImage together with
     * myResult.
     */
    private Bitmap output;

    /**
     * myResult keeps its five-character "WIFI:" prefix for the whole activity life, and each
     * generation truncates back to it. wifiResultSave is reused for every history summary and is
     * reset before each use.
     */
    private StringBuffer myResult = new StringBuffer("WIFI:"),
            wifiResultSave = new StringBuffer();

    /**
     * Null until onCreateOptionsMenu runs, which is why clearData and the generator callback test
     * save before touching either item.
     */
    MenuItem save, share;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initVars();
        initViews();
        initFunctionality();
        initListeners();
    }

    private void initVars()
    {
        mActivity = this;
        // The application context outlives this activity and is used for toasts and the database.
        mContext = mActivity.getApplicationContext();
    }

    private void initViews()
    {
        setContentView(R.layout.activity_wifi);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txtName = findViewById(R.id.txtName);
        txtPassword = findViewById(R.id.txtPassword);
        chkHidden = findViewById(R.id.chkHidden);
        rdEncrytion = findViewById(R.id.rdEncrytion);
        outputBitmap = findViewById(R.id.outputBitmap);

        Utils.loadBannerAd(mActivity);
    }

    private void initFunctionality()
    {
        getSupportActionBar().setTitle(getString(R.string.strWiFi));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void initListeners()
    {

        txtName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                strName = s.toString();
                if (s.length() != 0)
                {
                    // Any non-empty name rebuilds the whole string, including the current
                    // password, security type and hidden state.
                    generateCode();
                }
                else
                {
                    clearData();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        txtPassword.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                strPassword = s.toString();
                if (s.length() != 0)
                {
                    generateCode();
                }
                else
                {
                    clearData();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        // The security type and the hidden box remake the code under the text watchers' condition.
        rdEncrytion.setOnCheckedChangeListener((group, checkedId) -> generateCodeIfFilled());
        chkHidden.setOnCheckedChangeListener((buttonView, isChecked) -> generateCodeIfFilled());
    }

    private void generateCodeIfFilled()
    {
        // One non-empty field is enough. For example, a password alone still gives
        // "WIFI:;T:...;P:...;H:...;".
        if (!Utils.isEmpty(strName) || !Utils.isEmpty(strPassword))
            generateCode();
    }

    /** A "\", ";", ",", ":" or '"' gets a backslash, so it cannot end the field. */
    private static String escape(String value)
    {
        // The regex captures one special character and puts a backslash before it, so "my;net"
        // becomes "my\;net" and "a\b" becomes "a\\b".
        return value.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }

    private void clearData()
    {
        // The image is cleared only when both the name and the password are empty. Emptying just
        // one field rebuilds the code from the other.
        if (save != null && Utils.isEmpty(strName) && Utils.isEmpty(strPassword))
            Utils.clearAllQRData(outputBitmap, save, share);
        else if (save != null)
            generateCode();
    }

    private void generateCode()
    {
        /* clear previous data thru index check */
        myResult.delete(5, myResult.length());

        // When the name is empty, only ";" is written and no S: tag appears. A later getParam for
        // "S:" therefore finds nothing. The name and the password are escaped.
        if (!Utils.isEmpty(strName))
            myResult.append("S:".concat(escape(strName)).concat(";"));
        else
            myResult.append(";");

        // The T: value is the visible label of the checked radio button, not its id.
        RadioButton myRadioButton = findViewById(rdEncrytion.getCheckedRadioButtonId());

        myResult.append("T:".concat(myRadioButton.getText().toString()).concat(";"));

        if (!Utils.isEmpty(strPassword))
            myResult.append("P:".concat(escape(strPassword)).concat(";"));
        else
            myResult.append("P:;");

        myResult.append("H:".concat(String.valueOf(chkHidden.isChecked())).concat(";"));

        CodeGenerator generator = new CodeGenerator();
        generator.generateQRFor(myResult.toString());
        // execute runs last, after the input string and the listener are in place.
        generator.setResultListener(new CodeGenerator.ResultListener()
        {
            @Override
            public void onResult(Bitmap bitmap)
            {
                output = bitmap;
                outputBitmap.setImageBitmap(bitmap);
                // If the menu is not inflated yet, the image is still shown, but the items cannot
                // be revealed.
                if (save != null && !Utils.isEmpty(myResult.toString()))
                {
                    save.setVisible(true);
                    share.setVisible(true);
                }
            }
        });
        generator.execute();
    }

    /*
     * Create Menu Option
     * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.nav_items, menu);

        save = menu.findItem(R.id.nav_save);
        share = menu.findItem(R.id.nav_share);

        save.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // Returning false does not consume the click, so the normal onOptionsItemSelected
                // handling also runs and falls through to super.
                saveAndShare(false, myResult.toString(), output);
                return false;
            }
        });

        share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                saveAndShare(true, myResult.toString(), output);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /*
     * Menu Option Clicks
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * name is the full encoded string. It names the saved image and is stored as the raw history
     * value. shouldShare picks between opening a share with the saved path and recording a history
     * entry.
     */
    private void saveAndShare(boolean shouldShare, final String name, Bitmap output)
    {
        // Only saving gets the progress toast; sharing goes straight to the share sheet once the
        // file exists.
        if (!shouldShare) Utils.showToast(mContext, getString(R.string.saving));

        final SaveImage saveImage = new SaveImage(name, output);
        saveImage.setSaveListener(new SaveImage.SaveListener()
        {
            @Override
            public void onSaved(String path)
            {
                if (shouldShare)
                {
                    Utils.share(mActivity, path);
                }
                else
                {
                    try
                    {
                        Utils.showToastSaveSDCard(mContext);
                        // Each field is read back as the text between its tag and the next
                        // unescaped ";", without its escapes.
                        String ssid = Utils.getParam(name, "S:", ";");
                        String password = Utils.getParam(name, "P:", ";");
                        String type = Utils.getParam(name, "T:", ";");
                        Boolean.parseBoolean(Utils.getParam(name, "H:", ";"));

                        // Clearing first stops earlier saves from piling up, so the summary reads
                        // like "SSID : Home\nPass : a;b\nType : WPA".
                        wifiResultSave.setLength(0);
                        wifiResultSave.append("SSID : " + ssid + "\n");
                        wifiResultSave.append("Pass : " + password + "\n");
                        wifiResultSave.append("Type : " + type);

                        try
                        {
                            // The history row gets the summary, the Wi-Fi title, the drawable's
                            // resource name as its icon reference, and the encoded string.
                            HistoryModel input = new HistoryModel(wifiResultSave.toString(), getString(R.string.strWiFi),
                                    getResources().getResourceName(R.drawable.ic_bgwifi), name);

                            DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).addHistory(input, "GenerateHistory");

                        }
                        catch (Exception e)
                        {
                            // A database failure is reported here, after the saved-to-storage
                            // toast has already been shown.
                            Utils.getErrors(e);
                        }

                    }
                    catch (Exception e)
                    {
                        Utils.getErrors(e);
                    }

                }
            }
        });
        saveImage.execute();
    }
}
