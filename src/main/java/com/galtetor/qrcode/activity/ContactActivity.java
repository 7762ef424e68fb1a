/*
 * Builds a vCard 3.0 text from eight input fields as the user types, turns it into a QR image and
 * lets the user save or share that image. Each field's watcher stores the field's text in a
 * matching string field and then either rebuilds the whole card through generateCode or, when the
 * field has just become empty, goes through clearData. generateCode rewrites the shared myResult
 * buffer each time and passes it to CodeGenerator, whose listener shows the bitmap and reveals the
 * save and share items once the menu exists. Saving parses the card text back into a readable
 * summary and stores it in the history database, while sharing passes the saved file's path on.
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

public class ContactActivity extends AppCompatActivity {

    private String strTitle;
    private String strName;
    private String strPhone;
    private String strAddress;
    private String strNote;
    private String strUrl;
    private String strEmail;

    private ImageView outputBitmap;

    private Bitmap output;
    private String strOrg;

    /**
     * "BEGIN:VCARD" is 11 characters long, and generateCode relies on that length: it truncates
     * the buffer back to index 11 before each rebuild, so the header is written once and never
     * repeated.
     */
    private StringBuffer myResult = new StringBuffer("BEGIN:VCARD");
    /**
     * Holds the labelled summary built for each history entry on save; the same buffer is reset
     * and reused across saves.
     */
    private StringBuffer contactResultSave = new StringBuffer();

    private TextInputEditText txtTitle;
    private TextInputEditText txtName;
    private TextInputEditText txtPhone;
    private TextInputEditText txtAddress;
    private TextInputEditText txtNote;
    private TextInputEditText txtUrl;
    private TextInputEditText txtEmail;
    private TextInputEditText txtOrg;

    /**
     * Both stay null until onCreateOptionsMenu runs. clearData and the QR result listener test
     * save for null before touching the menu, because typing can start before the menu is
     * inflated.
     */
    MenuItem save, share;
    /**
     * The application context is used for toasts and the database, and the activity reference is
     * used for the banner ad and for sharing.
     */
    private Context mContext;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews uses mActivity for the banner ad, so initVars must run first;
        // initFunctionality needs the toolbar that initViews installs as the action bar; and
        // initListeners attaches to fields that initViews looks up.
        initVars();
        initViews();
        initFunctionality();
        initListeners();
    }

    /**
     * INITIALIZES VARIABLES
     */
    private void initVars() {
        mActivity = this;
        mContext = mActivity.getApplicationContext();
    }

    /**
     * INFLATES THE VIEWS
     */
    private void initViews() {
        setContentView(R.layout.activity_contact);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        txtTitle = findViewById(R.id.txtTitle);
        txtName = findViewById(R.id.txtName);
        txtOrg = findViewById(R.id.txtOrg);
        txtPhone = findViewById(R.id.txtPhone);
        txtUrl = findViewById(R.id.txtUrl);
        txtEmail = findViewById(R.id.txtEmail);
        txtAddress = findViewById(R.id.txtAddress);
        txtNote = findViewById(R.id.txtNote);
        outputBitmap = findViewById(R.id.outputBitmap);

        // Passes the activity set in initVars, which is why that call has to come first.
        Utils.loadBannerAd(mActivity);
    }

    /**
     * INITIALIZES FUNCTIONALITY
     */
    private void initFunctionality() {
        // The action bar here is the toolbar installed by setSupportActionBar in initViews.
        getSupportActionBar().setTitle(getString(R.string.strContact));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * INITIALIZES LISTENERS
     */
    private void initListeners() {
        // All eight watchers follow one pattern: onTextChanged stores the field's full current
        // text and then rebuilds the card from every stored field. For example, if phone holds
        // "123" and the user deletes the last letter of the name, clearData sees phone is still
        // set and rebuilds with an empty N: line.
        txtName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                strName = s.toString();
                // A zero length means this field was just emptied. clearData then decides between
                // clearing the image and rebuilding without this value.
                if (s.length() != 0)
                    generateCode();
                else
                    clearData();
            }
        });
        txtOrg.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                strOrg = s.toString();
                if (s.length() != 0)
                    generateCode();
                else
                    clearData();
            }
        });
        txtTitle.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                strTitle = s.toString();
                if (s.length() != 0)
                    generateCode();
                else
                    clearData();
            }
        });
        txtPhone.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                strPhone = s.toString();
                if (s.length() != 0)
                    generateCode();
                else
                    clearData();
            }
        });
        txtUrl.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                strUrl = s.toString();
                if (s.length() != 0)
                    generateCode();
                else
                    clearData();
            }
        });
        txtEmail.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                strEmail = s.toString();
                if (s.length() != 0)
                    generateCode();
                else
                    clearData();
            }
        });
        txtAddress.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                strAddress = s.toString();
                if (s.length() != 0)
                    generateCode();
                else
                    clearData();
            }
        });
        txtNote.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                strNote = s.toString();
                if (s.length() != 0)
                    generateCode();
                else
                    clearData();
            }
        });
    }


    /**
     * CLEAR ALL VIEWS'S DATA
     */
    private void clearData() {
        // Clears the image and hides the menu items when the menu exists and every field is empty.
        // If any field still holds text, the code is rebuilt without the emptied one.
        if (save != null && Utils.isEmpty(strTitle)
                && Utils.isEmpty(strName) &&
                Utils.isEmpty(strPhone) && Utils.isEmpty(strAddress) &&
                Utils.isEmpty(strNote) && Utils.isEmpty(strUrl) &&
                Utils.isEmpty(strEmail) && Utils.isEmpty(strOrg)) {
            // Runs only once every stored field is empty and the menu exists, resetting the image
            // view and both menu items together.
            Utils.clearAllQRData(outputBitmap, save, share);
        } else if (save != null) {
            // Rebuilds so the card drops the emptied field's old value instead of keeping the last
            // generated one.
            generateCode();
        }
    }

    /**
     * GENERATES THE QR FOR THE SPECIFIED PARAMS ADDED BY THE USER
     */
    private void generateCode() {
        // Keeps exactly the "BEGIN:VCARD" header (indices 0 to 10) and discards the previous body.
        // For example, a buffer of length 120 is cut back to length 11.
        myResult.delete(11, myResult.length());
        // Starts with a newline because the header in the buffer has no trailing newline.
        myResult.append("\nVERSION:3.0\n");
        if (!Utils.isEmpty(strName)) {
            // Empty fields still write their label with no value, so every card has the same eight
            // lines in the same order. With only the name "Ann", the card is
            // "BEGIN:VCARD\nVERSION:3.0\nN:Ann\nORG:\nTITLE:\nTEL:\nURL:\nEMAIL:\nADR:\nNOTE:\nEND:VCARD".
            myResult.append("N:" + strName + "\n");
        } else {
            myResult.append("N:" + "\n");
        }
        if (!Utils.isEmpty(strOrg)) {
            myResult.append("ORG:" + strOrg + "\n");
        } else {
            myResult.append("ORG:" + "\n");
        }

        if (!Utils.isEmpty(strTitle)) {
            myResult.append("TITLE:" + strTitle + "\n");
        } else {
            myResult.append("TITLE:" + "\n");
        }
        if (!Utils.isEmpty(strPhone)) {
            myResult.append("TEL:" + strPhone + "\n");
        } else {
            myResult.append("TEL:" + "\n");
        }

        if (!Utils.isEmpty(strUrl)) {
            myResult.append("URL:" + strUrl + "\n");
        } else {
            myResult.append("URL:" + "\n");
        }

        if (!Utils.isEmpty(strEmail)) {
            myResult.append("EMAIL:" + strEmail + "\n");
        } else {
            myResult.append("EMAIL:" + "\n");
        }

        if (!Utils.isEmpty(strAddress)) {
            myResult.append("ADR:" + strAddress + "\n");
        } else {
            myResult.append("ADR:" + "\n");
        }
        if (!Utils.isEmpty(strNote)) {
            myResult.append("NOTE:" + strNote + "\n");
        } else {
            myResult.append("NOTE:" + "\n");
        }
        // The closing line also ensures the NOTE value is followed by a newline, which
        // saveAndShare's parsing uses as the end of each value.
        myResult.append("END:VCARD");
        CodeGenerator codeGenerator = new CodeGenerator();
        codeGenerator.generateQRFor(myResult.toString());
        // The listener is registered before execute() starts generation, so the result is
        // delivered to it.
        codeGenerator.setResultListener(new CodeGenerator.ResultListener() {
            @Override
            public void onResult(Bitmap resultBitmap) {
                // The latest bitmap is kept so the save and share menu actions can pass it to
                // SaveImage.
                output = resultBitmap;
                outputBitmap.setImageBitmap(resultBitmap);
                // The menu items are only changed after the menu has been inflated. share is not
                // checked separately because onCreateOptionsMenu assigns both items together.
                if (save != null && !Utils.isEmpty(myResult)) {
                    save.setVisible(true);
                    share.setVisible(true);
                }
            }
        });
        codeGenerator.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nav_items, menu);
        // Keeps references to both items so generateCode's listener and clearData can change their
        // visibility later.
        save = menu.findItem(R.id.nav_save);
        share = menu.findItem(R.id.nav_share);
        save.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Passes the full vCard text as the name; saveAndShare uses it both as the
                // SaveImage name and as the source for the history summary. Returning false leaves
                // the click unconsumed here.
                saveAndShare(false, myResult.toString(), output);
                return false;
            }
        });
        share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Same call as save but with share=true, so the saved file's path is handed to the
                // share flow and no history entry is written.
                saveAndShare(true, myResult.toString(), output);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in initFunctionality closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * SAVE THE QR IMAGE OR SHARE IT TO OTHER APPS OF USER CHOICE
     */
    private void saveAndShare(final boolean share, final String name, Bitmap output) {
        // The "saving" toast is shown only for a plain save; sharing goes straight to writing the
        // file.
        if (!share) {
            Utils.showToast(mContext, getString(R.string.saving));
        }
        // SaveImage receives the card text and the bitmap, and reports the written file's path
        // through the listener set below.
        SaveImage saveImage = new SaveImage(name, output);
        saveImage.setSaveListener(new SaveImage.SaveListener() {
            @Override
            public void onSaved(String path) {
                // A share only forwards the saved path; the history entry is written only for a
                // plain save.
                if (share) {
                    Utils.share(mActivity, path);
                } else {
                    try {
                        Utils.showToastSaveSDCard(mContext);
                        // "VERSION:3.0" itself contains "N:", so removing it keeps a search for
                        // the name label from landing inside the version line.
                        String data = name.replace("BEGIN:VCARD", "").replace("VERSION:3.0", "");
                        // Each value is read as the text between its label and the next newline,
                        // which depends on generateCode's fixed one-property-per-line layout. For
                        // example, "N:Ann\n" yields "Ann".
                        String contactName = Utils.getParam(data, "N:", "\n");
                        String org = Utils.getParam(data, "ORG:", "\n");
                        String title = Utils.getParam(data, "TITLE:", "\n");
                        String phone = Utils.getParam(data, "TEL:", "\n");
                        String url = Utils.getParam(data, "URL:", "\n");
                        String email = Utils.getParam(data, "EMAIL:", "\n");
                        String address = Utils.getParam(data, "ADR:", "\n");
                        String note = Utils.getParam(data, "NOTE:", "\n");
                        Utils.isValidEmail(email);
                        // Start each history entry from an empty summary
                        contactResultSave.setLength(0);
                        // Only non-empty values go into the summary. With name "Ann" and phone
                        // "123", it reads "Name : Ann\nPhone : 123\n".
                        if (!Utils.isEmpty(contactName)) {
                            contactResultSave.append("Name : " + contactName + "\n");
                        }
                        if (!Utils.isEmpty(org)) {
                            contactResultSave.append("Org : " + org + "\n");
                        }
                        if (!Utils.isEmpty(title)) {
                            contactResultSave.append("Title : " + title + "\n");
                        }
                        if (!Utils.isEmpty(phone)) {
                            contactResultSave.append("Phone : " + phone + "\n");
                        }
                        if (!Utils.isEmpty(url)) {
                            contactResultSave.append("Url : " + url + "\n");
                        }
                        if (!Utils.isEmpty(email)) {
                            contactResultSave.append("Email : " + email + "\n");
                        }
                        if (!Utils.isEmpty(address)) {
                            contactResultSave.append("Address : " + address + "\n");
                        }
                        if (!Utils.isEmpty(note)) {
                            contactResultSave.append("Note : " + note + "\n");
                        }
                        try {
                            // The database handle is obtained from DataSQLDatabaseManager.get with
                            // the scan database name from Utils.
                            DataSQLDatabaseManager sqLiteDatabaseHandler = DataSQLDatabaseManager.get(mContext, Utils.getScanDB());
                            // The entry stores the readable summary, the contact label, the
                            // resource name of the contact background drawable and the raw vCard
                            // text, under "GenerateHistory".
                            sqLiteDatabaseHandler.addHistory(
                                    new HistoryModel(
                                            contactResultSave.toString()
                                            , getString(R.string.strContact)
                                            , getResources().getResourceName(R.drawable.ic_bgcontact),
                                            name), "GenerateHistory");
                        } catch (Exception e) {
                            // The inner catch reports database failures through Utils.getErrors
                            // separately from parsing failures, which the outer catch below
                            // reports the same way.
                            Utils.getErrors(e);
                        }
                    } catch (Exception e) {
                        Utils.getErrors(e);
                    }
                }
            }
        });
        // Called after the save listener is registered, so onSaved receives the path once the
        // image is written.
        saveImage.execute();
    }
}
