/*
 * Builds a QR code for a YouTube link as the user types, then saves or shares the image and
 * records saved links in history. The text watcher either uses the text as is or prefixes it with
 * the YouTube base URL, and generateCode hands that string to a CodeGenerator. The generator's
 * callback stores the bitmap and its input together in output and inputStr, then reveals the save
 * and share menu items found in onCreateOptionsMenu. Saving passes that pair to SaveImage, whose
 * callback files a history entry, normalising text that lacks a scheme into an http URL.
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
import com.galtetor.qrcode.scanner.CodeScanner;
import com.galtetor.qrcode.utils.CodeGenerator;
import com.galtetor.qrcode.utils.SaveImage;
import com.galtetor.qrcode.utils.Utils;

public class YouTubeActivity extends AppCompatActivity
{

    private Activity mActivity;
    private Context mContext;

    private ImageView outputBitmap;
    /**
     * output and inputStr are written together in the generator callback, so the menu actions
     * always get the bitmap and the string it encodes.
     */
    private Bitmap output;
    private EditText mText;
    private CodeScanner mCodeScanner;

    private StringBuffer youtubeResultSave = new StringBuffer();
    private String youtubeResult, inputStr;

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
        mContext = mActivity.getApplicationContext();
    }

    private void initViews()
    {
        setContentView(R.layout.activity_youtube);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mText = findViewById(R.id.input_text_Result);
        outputBitmap = findViewById(R.id.outputBitmap);

        Utils.loadBannerAd(mActivity);
    }

    private void initFunctionality()
    {
        getSupportActionBar().setTitle(getString(R.string.strYouTube));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void initListeners()
    {

        mText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.length() != 0)
                {
                    if (s.toString().toLowerCase().contains("youtube"))
                        generateCode(s.toString());
                    else
                        generateCode("https://www.youtube.com/" + s.toString());
                }
                else
                {
                    // Emptying the field resets the image to the placeholder and hides both menu
                    // items. It does not clear output or inputStr.
                    outputBitmap.setImageResource(R.drawable.ic_qr_placeholder);
                    save.setVisible(false);
                    share.setVisible(false);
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
    }

    private void generateCode(final String input)
    {
        CodeGenerator generator = new CodeGenerator();
        generator.generateQRFor(input);

        generator.setResultListener(new CodeGenerator.ResultListener()
        {
            @Override
            public void onResult(Bitmap bitmap)
            {
                // A result that arrives after the field was emptied is dropped.
                if (mText.length() == 0) return;
                // Only results for non-empty text reach here. These replace the shown image and
                // the pair used by save and share.
                output = bitmap;
                inputStr = input;
                outputBitmap.setImageBitmap(bitmap);
                save.setVisible(true);
                share.setVisible(true);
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
        // The listeners below read inputStr and output at click time, not when the menu is built.
        youtubeResult = mText.getText().toString();

        save.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // Returning false leaves the click unconsumed, so onOptionsItemSelected also runs
                // and reaches super.
                saveAndShare(false, inputStr, output);
                return false;
            }
        });

        share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                saveAndShare(true, inputStr, output);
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
     * name is the generated string. It names the image file and decides how the history entry is
     * built.
     */
    private void saveAndShare(boolean shouldShare, final String name, Bitmap output)
    {
        // Only saving shows the progress toast; sharing waits for the saved path and opens the
        // share sheet.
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
                        youtubeResult = name;
                        // The first two branches store identical records; together they cover any
                        // string containing a YouTube base URL or "http". Text typed as
                        // "youtube.com/abc" has neither and falls to the last branch.
                        if (youtubeResult.contains("https://www.youtube.com/") || youtubeResult.contains("http://www.youtube.com/")
                                || youtubeResult.contains("http://youtube.com") || youtubeResult.contains("https://youtube.com"))
                        {
                            HistoryModel input = new HistoryModel(youtubeResult, getString(R.string.strYouTube),
                                    getResources().getResourceName(R.drawable.ic_bgyoutube), name);

                            DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).addHistory(input, "GenerateHistory");
                        }
                        else if (youtubeResult.contains("http"))
                        {
                            HistoryModel input = new HistoryModel(youtubeResult, getString(R.string.strYouTube),
                                    getResources().getResourceName(R.drawable.ic_bgyoutube), name);

                            DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).addHistory(input, "GenerateHistory");
                        }
                        else
                        {
                            youtubeResultSave.setLength(0);
                            youtubeResultSave.append("http://" + youtubeResult.toLowerCase());

                            // In this branch the normalised URL is both the display text and the
                            // raw value, while the other branches store name unchanged.
                            HistoryModel input = new HistoryModel(youtubeResultSave.toString(), getString(R.string.strYouTube),
                                    getResources().getResourceName(R.drawable.ic_bgyoutube), youtubeResultSave.toString());

                            DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).addHistory(input, "GenerateHistory");
                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure while toasting or writing history is reported here instead
                        // of escaping the save callback.
                        Utils.getErrors(e);
                    }

                }
            }
        });
        // The listener is attached before execute starts the save.
        saveImage.execute();
    }
}
