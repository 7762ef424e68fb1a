package com.galtetor.qrcode.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.dbhelper.DataSQLDatabaseManager;
import com.galtetor.qrcode.model.HistoryModel;
import com.galtetor.qrcode.utils.CodeGenerator;
import com.galtetor.qrcode.utils.SaveImage;
import com.galtetor.qrcode.utils.Utils;

public class URLActivity extends AppCompatActivity {

    /**
     * Application context for toasts and the database; mActivity is used for the banner ad and
     * sharing.
     */
    private Context mContext;
    private Activity mActivity;
    private EditText mUrl;
    private ImageView outputBitmap;
    /**
     * Assigned in onCreateOptionsMenu; both are null until the menu is built, which is why the
     * text listener and clearData check save first.
     */
    MenuItem save , share;
    /**
     * Last generated bitmap; inputStr is the address it encodes, and the save and share items read
     * the pair.
     */
    private Bitmap output;
    private String inputStr;
    private String urlResult;
    /**
     * Reused across saves, so each use first empties it with setLength(0).
     */
    private StringBuffer urlResultSave = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews needs mActivity from initVars, and initFunctionality needs the toolbar set in
        // initViews.
        initVars();

        initViews();

        initFunctionality();

        initListeners();

    }


    private void initVars(){
        mActivity = URLActivity.this;
        mContext = mActivity.getApplicationContext();
    }


    private void initViews(){
        setContentView(R.layout.activity_url);
        setSupportActionBar(findViewById(R.id.toolbar));
        mUrl = findViewById(R.id.input_text_Result);
        outputBitmap = findViewById(R.id.outputBitmap);

        Utils.loadBannerAd(mActivity);
    }


    private void initFunctionality(){
        getSupportActionBar().setTitle(getString(R.string.strUrl));
        // Enables the up arrow, handled in onOptionsItemSelected by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    private void initListeners(){
        mUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // There are three cases. Empty text clears everything. Text that WEB_URL accepts
                // is encoded exactly as typed, including a bare domain such as example.com with no
                // scheme. Anything else falls through to the placeholder.
                if (s.length() != 0) {

                    if (Patterns.WEB_URL.matcher(s.toString()).matches()) {
                        generateCode(s.toString());
                    } else if (save !=null){
                        outputBitmap.setImageResource(R.drawable.ic_qr_placeholder);
                        save.setVisible(false);
                        share.setVisible(false);
                    }
                } else clearData();
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void clearData(){
        // Skipped while save is still null, before the menu is created.
        if (save !=null)
            Utils.clearAllQRData(outputBitmap,save,share);
    }


    /**
     * Each accepted keystroke gets its own CodeGenerator, whose listener keeps the input it was
     * made for.
     */
    private void generateCode(final String input){
        CodeGenerator codeGenerator = new CodeGenerator();
        codeGenerator.generateQRFor(input);
        // The listener is attached before execute() so it is ready when the result is delivered.
        codeGenerator.setResultListener(new CodeGenerator.ResultListener() {
            @Override
            public void onResult(Bitmap outputResult) {
                // A result that arrives after the field was emptied is dropped.
                if (mUrl.length() == 0) return;

                // These are the values the save and share items act on.
                output = outputResult;
                inputStr = input;
                outputBitmap.setImageBitmap(outputResult);
                save.setVisible(true);
                share.setVisible(true);
            }
        });
        codeGenerator.execute();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nav_items,menu);
        save = menu.findItem(R.id.nav_save);
        share = menu.findItem(R.id.nav_share);

        // Returning false does not consume the click, so Android also calls onOptionsItemSelected,
        // which passes these ids to the superclass.
        save.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                saveAndShare(false,inputStr,output);
                return false;
            }
        });
        share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                saveAndShare(true,inputStr,output);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id==android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }



    /**
     * isShare true shares the saved file; false shows a saving toast and, after the write, stores
     * the address in history.
     */
    private void saveAndShare(final boolean isShare, final String name, final Bitmap bitmap){
        if(!isShare)
            Utils.showToast(mContext,getString(R.string.saving));

        // SaveImage gets the address and bitmap and hands the written file's path to onSaved.
        SaveImage saveImage = new SaveImage(name,bitmap);
        saveImage.setSaveListener(new SaveImage.SaveListener() {
            @Override
            public void onSaved(String path) {
                if (isShare)
                    Utils.share(mActivity, path);
                else {
                    try {
                        Utils.showToastSaveSDCard(mContext);
                        urlResult = name;
                        if(Patterns.WEB_URL.matcher(urlResult).matches()) {
                            if (urlResult.matches("(?i)(https?|rtsp)://.*")) {
                                try {
                                    // Stored as typed: the address, the URL label, the full
                                    // resource name of the link icon and the address again, under
                                    // the GenerateHistory tag.
                                    DataSQLDatabaseManager
                                            .get(mContext, Utils.getScanDB())
                                            .addHistory(
                                                    new HistoryModel(
                                                            urlResult,
                                                            getString(R.string.strUrl),
                                                            getResources().getResourceName(R.drawable.ic_bglink),
                                                            name
                                                    ),
                                                    "GenerateHistory"
                                            );
                                }
                                catch (Exception e){
                                    // A failed insert is reported through Utils.getErrors; the
                                    // save toast has already been shown by then.
                                    Utils.getErrors(e);
                                }
                            }
                            else {
                                try {
                                    urlResultSave.setLength(0);
                                    urlResultSave.append("http://").append(urlResult);
                                    // Both address fields of the entry get the prefixed form, one
                                    // from the buffer and one built by concatenation.
                                    DataSQLDatabaseManager
                                            .get(mContext, Utils.getScanDB())
                                            .addHistory(
                                                    new HistoryModel(
                                                            urlResultSave.toString(),
                                                            getString(R.string.strUrl),
                                                            getResources().getResourceName(R.drawable.ic_bglink),
                                                            "http://"+name
                                                    ),
                                                    "GenerateHistory"
                                            );
                                } catch (Exception e) {
                                    // Failures of the prefixed insert are reported the same way.
                                    Utils.getErrors(e);
                                }
                            }
                        }
                        else {
                            try {
                                // Same reset and prefix as the no-scheme branch, for text that
                                // WEB_URL does not accept.
                                urlResultSave.setLength(0);
                                urlResultSave.append("http://").append(urlResult);
                                DataSQLDatabaseManager
                                        .get(mContext, Utils.getScanDB())
                                        .addHistory(
                                                new HistoryModel(
                                                        urlResultSave.toString(),
                                                        getString(R.string.strUrl),
                                                        getResources().getResourceName(R.drawable.ic_bglink),
                                                        "http://"+name
                                                ),
                                                "GenerateHistory"
                                        );
                            } catch (Exception e) {
                                // Reported through Utils.getErrors like the other inserts.
                                Utils.getErrors(e);
                            }
                        }
                    }
                    catch (Exception e){
                        // Covers exceptions from the toast and the scheme tests that the inner
                        // handlers do not reach.
                        Utils.getErrors(e);
                    }
                }
            }
        });
        saveImage.execute();
    }
}
