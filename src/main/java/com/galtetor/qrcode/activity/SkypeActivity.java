/*
 * Turns a typed Skype name into a QR code for a skype: link and lets the user save or share the
 * image. Each change in the input field builds the link and runs a CodeGenerator. Its result
 * listener stores the bitmap and the link in output and inputStr, then reveals the save and share
 * menu items. Those items pass the stored pair to saveAndShare, which writes the image through
 * SaveImage and then either shares the file path or records the link in the history database. The
 * menu item fields stay null until onCreateOptionsMenu runs, and clearData checks for that before
 * touching them.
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

public class SkypeActivity extends AppCompatActivity {

    /**
     * Application context, used for toasts and the history database; mActivity is the screen
     * itself, used for the banner ad and for sharing.
     */
    private Context mContext;
    private Activity mActivity;
    private EditText txtSkype;
    private ImageView outputBitmap;
    /**
     * Last generated bitmap; together with inputStr it forms the pair the save and share items act
     * on, and onResult updates both at once.
     */
    private Bitmap output;
    /**
     * Set in onCreateOptionsMenu, so both are null until the menu has been built.
     */
    MenuItem save , share;
    private String inputStr;
    private String skypeResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: initViews needs mActivity from initVars, and initFunctionality needs
        // the toolbar that initViews installs as the action bar.
        initVars();

        initViews();

        initFunctionality();

        initListeners();

    }


    private void initVars(){
        mActivity = SkypeActivity.this;
        mContext = mActivity.getApplicationContext();
    }


    private void initViews(){
        setContentView(R.layout.activity_skype);
        setSupportActionBar(findViewById(R.id.toolbar));
        txtSkype = findViewById(R.id.txtSkype);
        outputBitmap = findViewById(R.id.outputBitmap);

        Utils.loadBannerAd(mActivity);
    }


    private void initFunctionality(){
        getSupportActionBar().setTitle(getString(R.string.strSkype));
        // Shows the up arrow; pressing it arrives as android.R.id.home in onOptionsItemSelected,
        // which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    private void initListeners(){
        txtSkype.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field resets the preview instead of generating; otherwise the text is
                // wrapped as a link, so typing abc encodes skype:abc.
                if (s.length() != 0){
                    String skypeName = s.toString();
                    // When Utils.isEmpty rejects the text, nothing is generated and the previous
                    // code stays on screen.
                    if (!Utils.isEmpty(skypeName)) {
                        String name = "skype:" + skypeName;
                        generateCode(name);
                    }
                } else clearData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }




    private void clearData(){
        // save is null before onCreateOptionsMenu, so the reset is skipped until the menu exists.
        if (save != null)
            Utils.clearAllQRData(outputBitmap,save,share);
    }



    /**
     * A new CodeGenerator is made for every keystroke, and each listener captures the input it was
     * made for.
     */
    private void generateCode(final String input){
        CodeGenerator codeGenerator = new CodeGenerator();
        codeGenerator.generateQRFor(input);
        // The listener is set before execute() so that it is in place when the result is
        // delivered.
        codeGenerator.setResultListener(new CodeGenerator.ResultListener() {
            @Override
            public void onResult(Bitmap outputResult) {
                // A result that arrives after the field was emptied is dropped.
                if (txtSkype.length() == 0) return;

                // These two fields are what the save and share items read next.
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

        // Both listeners return false, so the click is not consumed and Android also passes it to
        // onOptionsItemSelected, which hands these ids to the superclass.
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
     * isShare picks the outcome: true shares the saved file, false shows a saving toast first and,
     * once the file is written, records the link in history.
     */
    private void saveAndShare(final boolean isShare, final String name, final Bitmap bitmap){
        if(!isShare)
            Utils.showToast(mContext,getString(R.string.saving));

        // The link text and bitmap go to SaveImage, and the written file's path comes back in
        // onSaved.
        SaveImage saveImage = new SaveImage(name,bitmap);
        saveImage.setSaveListener(new SaveImage.SaveListener() {
            @Override
            public void onSaved(String path) {
                if (isShare)
                    Utils.share(mActivity,path);
                else {
                    try {
                        Utils.showToastSaveSDCard(mContext);
                        skypeResult = name;
                        // inputStr is only set from generateCode input, which always starts with
                        // skype:, so this test passes for codes made on this screen.
                        if(skypeResult.contains("skype:")){
                            // The entry holds the link, the Skype label, the icon's full resource
                            // name in package:drawable/ic_bgskype form, and the link again, filed
                            // under the GenerateHistory tag.
                            DataSQLDatabaseManager
                                    .get(mContext, Utils.getScanDB())
                                    .addHistory(
                                            new HistoryModel(
                                                    skypeResult,
                                                    getString(R.string.strSkype),
                                                    getResources().getResourceName(R.drawable.ic_bgskype),
                                                    skypeResult
                                            ),
                                            "GenerateHistory"
                                    );
                        }
                    }
                    catch (Exception e){
                        // Any exception from the toast or the database write is handed to
                        // Utils.getErrors instead of ending the activity.
                        Utils.getErrors(e);
                    }
                }
            }
        });
        saveImage.execute();
    }
}
