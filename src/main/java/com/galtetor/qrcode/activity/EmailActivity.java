/*
 * Builds a mailto URI from five text fields and shows it as a QR code image that can be saved or
 * shared. Each field's text watcher stores its text in a string field, then either calls
 * generateCode, which rebuilds myResult after the fixed "mailto:" prefix and hands it to
 * CodeGenerator, or calls clearData. The save and share menu items stay null until
 * onCreateOptionsMenu runs, so clearData and the generator's result listener check save before
 * touching them. Saving writes the image through SaveImage, and on a plain save the URI is turned
 * back into labelled lines and stored as a history record.
 */
package com.galtetor.qrcode.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.dbhelper.DataSQLDatabaseManager;
import com.galtetor.qrcode.model.HistoryModel;
import com.galtetor.qrcode.utils.CodeGenerator;
import com.galtetor.qrcode.utils.SaveImage;
import com.galtetor.qrcode.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Set;

public class EmailActivity extends AppCompatActivity {
    private Activity mActivity;
    private Context mContext;
    /**
     * Always starts with the seven-character "mailto:" prefix, which generateCode keeps by
     * deleting from index 7, so the prefix must not change length; save and share read this buffer
     * as it stands.
     */
    private StringBuffer myResult = new StringBuffer("mailto:");
    private TextInputEditText txtEmail;
    private TextInputEditText txtCC;
    private TextInputEditText txtBCC;
    private TextInputEditText txtSubject;
    private TextInputEditText txtBody;

    /**
     * These mirror the text fields and stay null until a field is first edited.
     */
    private String strEmail;
    private String strCC;
    private String strBCC;
    private String strSubject;
    private String strBody;

    /**
     * Null until onCreateOptionsMenu runs.
     */
    MenuItem save;
    MenuItem share;
    private ImageView outputBitmap;
    /**
     * Last bitmap delivered by CodeGenerator, passed to SaveImage by the menu items; null until
     * the first result arrives.
     */
    private Bitmap output;
    /**
     * Reused for each history entry and reset with setLength(0) before it is filled.
     */
    private StringBuffer emailResultsave = new StringBuffer();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run first: initFunctionality needs the action bar it installs and
        // initListeners attaches to the views it finds.
        initVars();
        initViews();
        initFunctionality();
        initListeners();
    }

    private void initVars() {
        mActivity = this;
        // The application context is what the toasts and the database manager receive.
        mContext = mActivity.getApplicationContext();
    }

    private void initViews() {
        setContentView(R.layout.activity_email);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txtEmail = findViewById(R.id.txtEmail);
        txtCC = findViewById(R.id.txtCC);
        txtBCC = findViewById(R.id.txtBCC);
        txtSubject = findViewById(R.id.txtSubject);
        txtBody = findViewById(R.id.txtBody);
        outputBitmap = findViewById(R.id.outputBitmap);

        Utils.loadBannerAd(mActivity);
    }

    private void initFunctionality() {
        // The support action bar exists here because initViews called setSupportActionBar.
        getSupportActionBar().setTitle(getString(R.string.strEmail));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void initListeners() {
        txtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The text is stored before branching so generateCode and clearData read the
                // current value of this field.
                strEmail = charSequence.toString();
                // Only a valid address regenerates the code. An invalid or empty one goes to
                // clearData, which clears the image when every field is empty and otherwise
                // rebuilds it once no address is invalid, so an invalid one keeps the last code.
                if (charSequence.length() != 0) {
                    if (Utils.isValidEmail(charSequence.toString()))
                        generateCode();
                    else
                        clearData();
                } else {
                    clearData();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        txtCC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // CC follows the same rule as the address field: an invalid CC sends control to
                // clearData, which rebuilds only when none of the three addresses is invalid.
                strCC = charSequence.toString();
                if (charSequence.length() != 0) {
                    if (Utils.isValidEmail(charSequence.toString()))
                        generateCode();
                    else
                        clearData();
                } else {
                    clearData();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        txtBCC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                strBCC = charSequence.toString();
                if (charSequence.length() != 0) {
                    if (Utils.isValidEmail(charSequence.toString()))
                        generateCode();
                    else
                        clearData();
                } else {
                    clearData();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        txtSubject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Subject has no validity check, so any non-empty subject calls generateCode
                // directly, whatever the address fields hold.
                strSubject = charSequence.toString();
                if (charSequence.length() != 0) {
                    generateCode();
                } else {
                    clearData();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        txtBody.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Body is handled like the subject.
                strBody = charSequence.toString();
                if (charSequence.length() != 0) {
                    generateCode();
                } else {
                    clearData();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * With every field empty, the image and both menu items go to Utils.clearAllQRData; otherwise
     * the code is rebuilt only when isValidEmailNone holds for the address, CC and BCC strings.
     */
    private void clearData() {
        // Before the menu exists this method does nothing, so an edit made then leaves the image
        // as it was.
        if (save != null) {
            if (Utils.isEmpty(strEmail) && Utils.isEmpty(strCC) && Utils.isEmpty(strBCC) && Utils.isEmpty(strSubject) && Utils.isEmpty(strBody))
                Utils.clearAllQRData(outputBitmap, save, share);
            else if (Utils.isValidEmailNone(strEmail) && Utils.isValidEmailNone(strCC) && Utils.isValidEmailNone(strBCC))
                generateCode();
        }
    }

    private void generateCode() {
        // Keep the "mailto:" prefix (7 chars), rebuild the rest
        myResult.delete(7, myResult.length());
        // The address is appended unencoded; only the query values below go through Uri.encode.
        if (!Utils.isEmpty(strEmail)) {
            myResult.append(strEmail + "?");
        } else {
            myResult.append("?");
        }
        // Values are percent-encoded, so "&", "=" or "#" in them stay part of the value.
        if (!Utils.isEmpty(strCC)) {
            myResult.append("cc=" + Uri.encode(strCC));
        }
        if (!Utils.isEmpty(strBCC)) {
            myResult.append("&bcc=" + Uri.encode(strBCC));
        }
        if (!Utils.isEmpty(strSubject)) {
            myResult.append("&subject=" + Uri.encode(strSubject));
        }
        if (!Utils.isEmpty(strBody)) {
            myResult.append("&body=" + Uri.encode(strBody));
        }
        // A new generator is made for each rebuild, and its listener is attached before execute()
        // starts it.
        CodeGenerator codeGenerator = new CodeGenerator();
        codeGenerator.generateQRFor(myResult.toString());
        codeGenerator.setResultListener(new CodeGenerator.ResultListener() {
            @Override
            public void onResult(Bitmap outputBitmap) {
                // The bitmap is kept for save and share; the view is reached through
                // EmailActivity.this because the parameter name hides the field.
                output = outputBitmap;
                EmailActivity.this.outputBitmap.setImageBitmap(output);
                if (save != null) {
                    if (!Utils.isEmpty(myResult)) {
                        save.setVisible(true);
                        share.setVisible(true);
                    }
                }
            }
        });
        codeGenerator.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nav_items, menu);
        save = menu.findItem(R.id.nav_save);
        share = menu.findItem(R.id.nav_share);

        save.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning false leaves the click unconsumed, so onOptionsItemSelected also
                // receives it and passes it to the superclass.
                saveAndShare(false, myResult.toString(), output);
                return false;
            }
        });

        share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                saveAndShare(true, myResult.toString(), output);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow enabled in initFunctionality closes the activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Checks the address, CC and BCC in that order; the first non-empty one that fails
     * isValidEmailNone shows its own toast and stops, so no image is written.
     */
    private void saveAndShare(final boolean isShare, final String result, final Bitmap output) {

        if (!Utils.isEmpty(strEmail) && !Utils.isValidEmailNone(strEmail)) {
            Utils.showToast(mContext, getString(R.string.msgEmail));
            return;
        }

        if (!Utils.isEmpty(strCC) && !Utils.isValidEmailNone(strCC)) {
            Utils.showToast(mContext, getString(R.string.msgCCEmail));
            return;
        }

        if (!Utils.isEmpty(strBCC) && !Utils.isValidEmailNone(strBCC)) {
            Utils.showToast(mContext, getString(R.string.msgBCCEmail));
            return;
        }
        // Only a plain save shows the saving toast; sharing starts silently.
        if (!isShare)
            Utils.showToast(mContext, getString(R.string.saving));

        SaveImage image = new SaveImage(result, output);

        image.setSaveListener(new SaveImage.SaveListener() {
            @Override
            public void onSaved(String absolutePath) {
                // Sharing hands the written file's path to Utils.share and stores no history.
                if (isShare)
                    Utils.share(mActivity, absolutePath);
                else {
                    try {
                        // The toast comes before the history insert, so it appears even if parsing
                        // or the insert fails.
                        Utils.showToastSaveSDCard(mContext);
                        String strResult = result.replace("mailto:", "");
                        String[] strResults = strResult.split("\\?");


                        if (strResults.length > 0) {
                            emailResultsave.setLength(0);
                            String email = strResults[0];

                            // A URI with no address splits into an empty first part, so no To line
                            // is written.
                            if (!Utils.isEmpty(email)) {
                                emailResultsave.append(getString(R.string.strTo) + ": " + email + "\n");
                            }
                            if (strResults.length > 1) {
                                if (!Utils.isEmpty(strResults[1])) {
                                    // Dummy host, only used to parse the query part
                                    String s = "http://qrcode.example?" + strResults[1];
                                    Uri uri = Uri.parse(s);
                                    Set<String> params = uri.getQueryParameterNames();
                                    if (params.size() > 0) {

                                        String cc = uri.getQueryParameter("cc");
                                        if (!Utils.isEmpty(cc)) {
                                            emailResultsave.append("\n" + getString(R.string.strCC) + ": " + cc);
                                        }
                                        String bcc = uri.getQueryParameter("bcc");
                                        if (!Utils.isEmpty(bcc)) {
                                            emailResultsave.append("\n" + getString(R.string.strBCC) + ": " + bcc);
                                        }
                                        String subject = uri.getQueryParameter("subject");
                                        if (!Utils.isEmpty(subject)) {
                                            emailResultsave.append("\n" + getString(R.string.strSubject) + ": " + subject);
                                        }
                                        String body = uri.getQueryParameter("body");
                                        if (!Utils.isEmpty(body)) {
                                            emailResultsave.append("\n" + getString(R.string.strBody) + ": " + body);
                                        }
                                    }
                                }
                            }

                            //Insert Data
                            try {
                                // The row stores the readable text, the email label, the icon's
                                // resource name and the raw mailto URI under "GenerateHistory"; a
                                // failure here only reaches Utils.getErrors, so the saved image
                                // stays.
                                DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).addHistory(
                                        new HistoryModel(
                                                emailResultsave.toString(),
                                                getString(R.string.strEmail),
                                                getResources().getResourceName(
                                                        R.drawable.ic_bgmail),
                                                result), "GenerateHistory");
                            } catch (Exception e) {
                                Utils.getErrors(e);
                            }
                        }
                    } catch (Exception e) {
                        Utils.getErrors(e);
                    }
                }
            }
        });
        // The save listener is attached before execute() starts the write.
        image.execute();
    }
}
