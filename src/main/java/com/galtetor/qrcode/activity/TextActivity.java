/*
 * Turns free text into a QR code and lets the user save or share it. Every non-empty change in the
 * input field is passed unchanged to a CodeGenerator. Its result listener keeps the bitmap and its
 * text in output and inputStr and reveals the save and share menu items. Those items call
 * saveAndShare with that pair, which writes the image through SaveImage and then either shares the
 * file or adds the text to the history database.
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
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.dbhelper.DataSQLDatabaseManager;
import com.galtetor.qrcode.model.HistoryModel;
import com.galtetor.qrcode.utils.CodeGenerator;
import com.galtetor.qrcode.utils.SaveImage;
import com.galtetor.qrcode.utils.Utils;

public class TextActivity extends AppCompatActivity {

    /**
     * Application context for toasts and the database; mActivity is used for the banner ad and
     * sharing.
     */
    private Context mContext;
    private Activity mActivity;
    private EditText mText;
    private ImageView outputBitmap;
    /**
     * Filled in by onCreateOptionsMenu; both are null until the menu is built.
     */
    MenuItem save , share;
    /**
     * Last generated bitmap; inputStr holds the text it encodes, and the save and share items read
     * the pair.
     */
    private Bitmap output;
    private String inputStr;
    private String textResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews uses mActivity set here, and initFunctionality relies on the toolbar that
        // initViews installs.
        initVars();

        initViews();

        initFunctionality();

        initListeners();

    }


    private void initVars(){
        mActivity = TextActivity.this;
        mContext = mActivity.getApplicationContext();
    }


    private void initViews(){
        setContentView(R.layout.activity_text);
        setSupportActionBar(findViewById(R.id.toolbar));
        mText = findViewById(R.id.input_text_Result);
        outputBitmap = findViewById(R.id.outputBitmap);

        Utils.loadBannerAd(mActivity);
    }


    private void initFunctionality(){
        getSupportActionBar().setTitle(getString(R.string.strText));
        // Enables the up arrow, whose press onOptionsItemSelected handles by finishing the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    private void initListeners(){
        mText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even only spaces, is encoded exactly as typed; emptying the
                // field resets the preview and the menu items through Utils.clearAllQRData.
                if (s.length() != 0){
                    generateCode(s.toString());
                }
                else {
                    Utils.clearAllQRData(outputBitmap,save,share);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    /**
     * Each keystroke gets its own CodeGenerator, and its listener keeps the input that generator
     * was made for.
     */
    private void generateCode(final String input){
        CodeGenerator codeGenerator = new CodeGenerator();
        codeGenerator.generateQRFor(input);
        // The listener is registered before execute() so the result has somewhere to go.
        codeGenerator.setResultListener(new CodeGenerator.ResultListener() {
            @Override
            public void onResult(Bitmap outputResult) {
                // A result that arrives after the field was emptied is dropped.
                if (mText.length() == 0) return;

                // Stored for the save and share items.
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

        // Returning false leaves the click unconsumed, so it also reaches onOptionsItemSelected,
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
     * With isShare true the saved file is shared; with false a saving toast appears and, after the
     * write, the text is added to history.
     */
    private void saveAndShare(final boolean isShare, final String name, final Bitmap bitmap){
        if(!isShare)
            Utils.showToast(mContext,getString(R.string.saving));

        // SaveImage receives the text and bitmap and reports the written file path to onSaved.
        SaveImage saveImage = new SaveImage(name,bitmap);
        saveImage.setSaveListener(new SaveImage.SaveListener() {
            @Override
            public void onSaved(String path) {
                if (isShare)
                    Utils.share(mActivity, path);
                else {
                    try {
                        Utils.showToastSaveSDCard(mContext);
                        textResult = name;
                        // Every saved text is recorded, with no filter: the text, the Text label,
                        // the full resource name of the text icon and the text again, under the
                        // GenerateHistory tag.
                        DataSQLDatabaseManager
                                .get(mContext, Utils.getScanDB())
                                .addHistory(
                                        new HistoryModel(
                                                textResult,
                                                getString(R.string.strText),
                                                getResources().getResourceName(R.drawable.ic_bgtext),
                                                name
                                        ),
                                        "GenerateHistory"
                                );
                    }
                    catch (Exception e){
                        // Exceptions from the toast or the insert go to Utils.getErrors instead of
                        // ending the activity.
                        Utils.getErrors(e);
                    }
                }
            }
        });
        saveImage.execute();
    }
}
