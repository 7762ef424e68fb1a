/*
 * Builds a "tel:" QR code from a phone number typed into one field, regenerating on each edit that
 * passes Utils.isValidMobile and clearing the image otherwise. The CodeGenerator callback keeps
 * the bitmap in output and its text in inputStr, which the save and share menu items pass to
 * saveAndShare. Saving writes the image through SaveImage and adds a history row; sharing sends
 * the saved file.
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
import androidx.appcompat.widget.Toolbar;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.dbhelper.DataSQLDatabaseManager;
import com.galtetor.qrcode.model.HistoryModel;
import com.galtetor.qrcode.utils.CodeGenerator;
import com.galtetor.qrcode.utils.SaveImage;
import com.galtetor.qrcode.utils.Utils;

public class PhoneActivity extends AppCompatActivity {
    private Activity mActivity;
    private Context mContext;
    private EditText txtPhone;
    private ImageView outputBitmap;
    /**
     * Null until onCreateOptionsMenu runs; clearData checks save before using them.
     */
    MenuItem save,share;
    /**
     * inputStr holds the text of the last code shown; phoneResult is the text written to history
     * on save.
     */
    private String inputStr,phoneResult;
    private Bitmap output;
    /**
     * Starts as "tel:" and is used only when the saved text lacks that prefix.
     */
    private StringBuffer phoneResultSave = new StringBuffer("tel:");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVars();
        initViews();
        initFunctionality();
        initListeners();
    }

    private void initVars(){
        mActivity = this;
        mContext = mActivity.getApplicationContext();
    }
    private void initViews(){
        setContentView(R.layout.activity_phone);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txtPhone = findViewById(R.id.txtPhone);
        outputBitmap = findViewById(R.id.outputBitmap);

        Utils.loadBannerAd(mActivity);
    }
    private void initFunctionality(){
        getSupportActionBar().setTitle(getString(R.string.strPhoneNumber));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
    private void initListeners(){
        txtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty and invalid input both go to clearData; a number isValidMobile accepts,
                // such as "5551234", is encoded as "tel:5551234".
                if (s.length()!=0) {
                    if (Utils.isValidMobile(s.toString())) {
                        String phoneNumber = s.toString();
                        if (!Utils.isEmpty(phoneNumber)) {
                            String phoneResult = "tel:" + phoneNumber;
                            generateCode(phoneResult);
                        }
                    } else {
                        clearData();
                    }
                }else{
                    clearData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Nothing is cleared before the menu exists, because save is null until onCreateOptionsMenu.
     */
    private void clearData(){
        if (save!=null){
            Utils.clearAllQRData(outputBitmap, save, share);
        }
    }
    private void generateCode(final String input){
        CodeGenerator codeGenerator = new CodeGenerator();
        codeGenerator.generateQRFor(input);
        codeGenerator.setResultListener(new CodeGenerator.ResultListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                // A result that arrives after the field was emptied is dropped.
                if (txtPhone.length() == 0) return;
                // output and inputStr are set together, so save and share use the bitmap and text
                // of the same code.
                output = bitmap;
                inputStr = input;
                outputBitmap.setImageBitmap(bitmap);
                save.setVisible(true);
                share.setVisible(true);

            }
        });
        codeGenerator.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.nav_items, menu);
        save = menu.findItem(R.id.nav_save);
        share = menu.findItem(R.id.nav_share);
        save.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning false lets the click continue to onOptionsItemSelected, which handles
                // only the home button.
                saveAndShare(false, inputStr,output);
                return false;
            }
        });
        share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                saveAndShare(true, inputStr,output);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initFunctionality closes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * toShare picks sharing over saving; input is the tel string, used as the SaveImage name and
     * as the history entry's data.
     */
    private void saveAndShare(final boolean toShare, final String input, final Bitmap output) {
        if(!toShare) Utils.showToast(mContext,getString(R.string.saving));
        SaveImage saveImage = new SaveImage(input, output);
        saveImage.setSaveListener(new SaveImage.SaveListener() {
            @Override
            public void onSaved(String fileUri) {
                if (toShare) {
                    Utils.share(mActivity, fileUri);
                } else {
                    try {
                        Utils.showToastSaveSDCard(mContext);
                        phoneResult = input;
                        // Text from generateCode always starts with "tel:", so it is stored as is;
                        // other text goes through phoneResultSave to gain the prefix.
                        if(phoneResult.contains("tel:")){
                            try {
                                // Written to the "GenerateHistory" table with the phone label and
                                // the background drawable's resource name; database errors are
                                // caught here.
                                DataSQLDatabaseManager.get(mContext,Utils.getScanDB()).addHistory(new HistoryModel(phoneResult,getString(R.string.strPhone), getResources().getResourceName(R.drawable.ic_bgphone), input), "GenerateHistory");
                            }catch (Exception e){Utils.getErrors(e);}
                        }else{
                            try {
                                phoneResultSave.append(phoneResult);
                                DataSQLDatabaseManager.get(mContext,Utils.getScanDB()).addHistory(new HistoryModel(phoneResultSave.toString(),getString(R.string.strPhone), getResources().getResourceName(R.drawable.ic_bgphone), input), "GenerateHistory");
                            }catch (Exception e){Utils.getErrors(e);}

                        }
                    }catch (Exception e){Utils.getErrors(e);}
                }
            }
        });
        saveImage.execute();
    }
}
