/*
 * Turns a latitude, a longitude and a place text typed into three fields into a "geo:" string and
 * renders it as a QR code image. Each edit stores the field's text in its string field and calls
 * generateCode (or clearData when the field is emptied). generateCode rewrites the shared myResult
 * buffer and hands it to CodeGenerator, whose callback shows the bitmap and keeps it in output.
 * The save and share menu items from onCreateOptionsMenu pass myResult and output to saveAndShare.
 * saveAndShare writes the image through SaveImage, then either shares the file or records a
 * readable history entry.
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

public class LocationActivity extends AppCompatActivity {
    private Activity mActivity;
    private Context mContext;
    private ImageView outputBitmap;
    private TextInputEditText txtLat,txtLng,txtLocation;
    /**
     * Null until onCreateOptionsMenu runs; clearData and the result callback both check save
     * before touching these items.
     */
    MenuItem save,share;
    /**
     * Latest text of each field, written by its watcher before generateCode reads it; null until
     * that field is first edited.
     */
    private String strLat,strLng,strLocation;
    private Bitmap output;
    /**
     * Reused for every code: generateCode keeps its first four characters, "geo:", and rewrites
     * the rest, and the save and share items read it at click time.
     */
    private StringBuffer myResult = new StringBuffer("geo:");
    /**
     * Readable text stored in history; emptied at the start of each save so earlier saves don't
     * carry over.
     */
    private StringBuffer locationResultSave = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initViews must set the layout and find the fields before
        // initListeners attaches watchers to them.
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
        setContentView(R.layout.activity_location);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txtLat = findViewById(R.id.txtLat);
        txtLng = findViewById(R.id.txtLng);
        txtLocation = findViewById(R.id.txtLocation);
        outputBitmap = findViewById(R.id.outputBitmap);

        Utils.loadBannerAd(mActivity);
    }
    private void initFunctionality(){
        // getSupportActionBar is non-null here only because initViews has already installed the
        // toolbar as the action bar.
        getSupportActionBar().setTitle(getString(R.string.strLocation));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
    private void initListeners(){
       txtLat.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               // The field is stored before regenerating so generateCode sees the latest value. An
               // emptied field goes to clearData, which clears only when all three are empty and
               // regenerates otherwise.
               strLat = s.toString();
               if (s.length()!=0) {
                   generateCode();
               }else{
                   clearData();
               }
           }

           @Override
           public void afterTextChanged(Editable s) {

           }
       });
        // Same pattern as the latitude watcher, writing strLng.
        txtLng.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                strLng = s.toString();
                if (s.length()!=0) {
                    generateCode();
                }else{
                    clearData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same pattern again, writing strLocation, the text placed after "?q=".
        txtLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                strLocation = s.toString();
                if (s.length()!=0) {
                    generateCode();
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
     * save is null until onCreateOptionsMenu runs, so nothing is cleared before the menu exists.
     * Clearing one field while others still hold text rebuilds the code without it.
     */
    private void clearData(){
        if (save!=null){
            if (Utils.isEmpty(strLat) && Utils.isEmpty(strLng) && Utils.isEmpty(strLocation)) {
                Utils.clearAllQRData(outputBitmap, save, share);
            } else {
                generateCode();
            }
        }
    }
    /**
     * Empty parts still leave their separators, so lat "12.5", no longitude and place "Park" give
     * "geo:12.5,?q=Park", and only a latitude gives "geo:12.5,?q=".
     */
    private void generateCode(){
        // keep the "geo:" prefix, rebuild the rest
        myResult.delete(4, myResult.length());
        if(!Utils.isEmpty(strLat))
            myResult.append(strLat + ",");
        else {
            myResult.append(",");
        }
        if(!Utils.isEmpty(strLng))
            myResult.append(strLng + "?q=");
        else {
            myResult.append("?q=");
        }
        if(!Utils.isEmpty(strLocation))
            myResult.append(strLocation);

        // A new CodeGenerator is made on every call; the bitmap comes back through the listener,
        // not as a return value.
        CodeGenerator codeGenerator = new CodeGenerator();
        codeGenerator.generateQRFor(myResult.toString());
        codeGenerator.setResultListener(new CodeGenerator.ResultListener() {
            @Override
            public void onResult(Bitmap bitmap) {

                // output is the bitmap that save and share later pass to SaveImage.
                output = bitmap;
                outputBitmap.setImageBitmap(bitmap);
                // The items are made visible only once the menu exists; before that the image is
                // still shown.
                if(save!=null && !Utils.isEmpty(myResult)){
                    save.setVisible(true);
                    share.setVisible(true);
                }
            }
        });
        codeGenerator.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.nav_items, menu);
        // Kept in fields so clearData and the result callback can change their visibility.
        save = menu.findItem(R.id.nav_save);
        share = menu.findItem(R.id.nav_share);
        save.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                saveAndShare(false, myResult.toString(),output);
                // Returning false lets the click continue to onOptionsItemSelected, which handles
                // only the home button and passes the rest to super.
                return false;
            }
        });
        share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                saveAndShare(true, myResult.toString(),output);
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
     * shouldShare picks sharing over saving; name is the geo string, used by SaveImage and stored
     * as the history entry's last field.
     */
    private void saveAndShare(final boolean shouldShare, final String name, final Bitmap bitmap) {
        // Only saving announces itself with a toast; sharing shows none.
        if(!shouldShare) Utils.showToast(mContext,getString(R.string.saving));
        SaveImage saveImage = new SaveImage(name, bitmap);
        saveImage.setSaveListener(new SaveImage.SaveListener() {
            @Override
            public void onSaved(String path) {
                if (shouldShare) {
                    // Sharing records no history entry.
                    Utils.share(mActivity, path);
                } else {
                    try {
                        Utils.showToastSaveSDCard(mContext);
                        locationResultSave.setLength(0);
                        // The "geo:" prefix is dropped and the text is split at the first comma.
                        // "geo:12.5,7?q=Park" gives ["12.5", "7?q=Park"]; the longitude is the
                        // second part up to "?q=" and the location is the text after "q=". Index
                        // errors land in the outer catch.
                        String[] splitResult = name.replace("geo:","").split(",", 2);
                        locationResultSave.append(getString(R.string.strLocationLAT)+": "+splitResult[0]+"\n");
                        locationResultSave.append(getString(R.string.strLocationLng)+": "+splitResult[1].split("\\?")[0]+"\n");
                         // The location line depends on the current strLocation, not on name; with
                         // "geo:12.5,7?q=Park" the entry reads latitude 12.5, longitude 7,
                         // location Park under the string resource labels.
                         if(!Utils.isEmpty(strLocation)) {
                             locationResultSave.append(getString(R.string.strLocation) + ": " + (splitResult[1].split("q="))[1]);
                         }
                        try {
                            // Written to the "GenerateHistory" table with the location label and
                            // the background drawable's resource name; a database error is caught
                            // here, after the saved toast has already been shown.
                            DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).addHistory(new HistoryModel(locationResultSave.toString(),getString(R.string.strLocation), mContext.getResources().getResourceName(R.drawable.ic_bglocation),name), "GenerateHistory");
                        }catch (Exception e){Utils.getErrors(e);}

                    }catch (Exception e){Utils.getErrors(e);}

                }
            }
        });
        saveImage.execute();
    }
}
