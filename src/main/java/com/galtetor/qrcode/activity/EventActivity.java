/*
 * Builds a calendar event QR code from a form with title, description and location fields plus
 * start and end date pickers. Each edit or picker choice calls generateCode, which rewrites a
 * shared VEVENT text buffer and hands it to CodeGenerator, whose listener shows the bitmap and
 * reveals the save and share menu items. Save and share pass the current buffer text and the last
 * bitmap to SaveImage. On a plain save, the event fields are read back out of that text and stored
 * as a history entry. The menu items exist only after onCreateOptionsMenu, so code that touches
 * them checks save for null first.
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
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.constants.IConstants;
import com.galtetor.qrcode.dbhelper.DataSQLDatabaseManager;
import com.galtetor.qrcode.model.HistoryModel;
import com.galtetor.qrcode.utils.CodeGenerator;
import com.galtetor.qrcode.utils.SaveImage;
import com.galtetor.qrcode.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EventActivity extends AppCompatActivity {
    private static final String TAG_DATE_TIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";
    private TextInputEditText txtTitle, txtDesc, txtLocation, txtStart, txtEnd;
    private String strTitle, strStart, strEnd, strDesc, strLocation;
    /**
     * Starts with the fixed 12-character prefix "BEGIN:VEVENT", which generateCode keeps while
     * replacing everything after it on each call.
     */
    private StringBuffer myResult = new StringBuffer("BEGIN:VEVENT");
    private Context mContext;
    private Activity mActivity;
    private ImageView outputBitmap;
    /**
     * Last bitmap delivered by CodeGenerator, used by save and share; it stays null until the
     * first result arrives.
     */
    private Bitmap output;
    /**
     * Null until onCreateOptionsMenu runs, which is why clearData and the generator listener test
     * save before using these items.
     */
    MenuItem save, share;
    private SwitchDateTimeDialogFragment dateTimeFragment;
    /**
     * Readable summary of the event, rebuilt from scratch on every save and stored in history.
     */
    private StringBuffer eventResultSave = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initViews finds the fields and sets the toolbar as action bar, which
        // initFunctionality and initListeners then use.
        initVars();
        initViews();
        initFunctionality();
        initListeners();
    }

    private void initVars() {
        mActivity = this;
        mContext = mActivity.getApplicationContext();
    }

    private void initViews() {
        setContentView(R.layout.activity_event);

        Toolbar toolbar = findViewById(R.id.toolbar);
        txtTitle = findViewById(R.id.txtTitle);
        txtDesc = findViewById(R.id.txtDesc);
        txtLocation = findViewById(R.id.txtLocation);
        txtStart = findViewById(R.id.txtStart);
        try {
            // Prefills the start field with the current time in DISPLAY_FORMAT, the same format
            // generateCode parses it back with.
            txtStart.setText(IConstants.DISPLAY_FORMAT.format(new Date()));
        }catch (Exception e){
            e.printStackTrace();
        }
        txtEnd = findViewById(R.id.txtEnd);

        outputBitmap = findViewById(R.id.outputBitmap);

        setSupportActionBar(toolbar);

        Utils.loadBannerAd(mActivity);
    }

    private void initFunctionality() {
        getSupportActionBar().setTitle(getString(R.string.strCalendar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void initListeners() {

        txtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                strTitle = charSequence.toString();
                // Non-empty text regenerates the code. Empty text clears the output when title,
                // description and location are all empty, and regenerates it otherwise (see
                // clearData).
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

        txtDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same rule as the title watcher: text regenerates the code, empty text goes
                // through clearData.
                strDesc = charSequence.toString();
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

        txtLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                strLocation = charSequence.toString();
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

        // Start and end are chosen through the date-time dialog rather than typed, so their text
        // is always written in DISPLAY_FORMAT.
        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateTime(txtStart);

            }
        });

        txtEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateTime(txtEnd);

            }
        });

    }

    /**
     * Does nothing before the menu is created; afterwards it clears the image and menu items only
     * when all three text fields are empty, otherwise regenerates so the remaining fields stay
     * encoded.
     */
    private void clearData() {
        if (save != null) {
            if (Utils.isEmpty(strTitle) && Utils.isEmpty(strDesc) && Utils.isEmpty(strLocation))
                Utils.clearAllQRData(outputBitmap, save, share);
            else
                generateCode();

        }
    }

    private void generateCode() {
        // Deleting from index 12 keeps exactly "BEGIN:VEVENT" and drops the previous body, so
        // repeated calls never accumulate old lines.
        myResult.delete(12, myResult.length());
        if (!Utils.isEmpty(strTitle)) {
            // Every property line is always written, with an empty value if unset; with only a
            // title "Team" the text becomes BEGIN:VEVENT, SUMMARY:Team, DTSTART:, DTEND:,
            // LOCATION:, DESCRIPTION:, END:VEVENT on separate lines.
            myResult.append("\nSUMMARY:" + strTitle + "\n");
        } else {
            myResult.append("\nSUMMARY:\n");
        }

        if (!Utils.isEmpty(txtStart.getText().toString())) {
            try {
                // Converts the shown date text into EVENT_DATE_FORMAT for the DTSTART value; an
                // empty field sets strStart to null so DTSTART is written empty.
                Date date = IConstants.DISPLAY_FORMAT.parse(txtStart.getText().toString());
                strStart = IConstants.EVENT_DATE_FORMAT.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            strStart = null;
        }

        if (!Utils.isEmpty(strStart)) {
            myResult.append("DTSTART:" + strStart + "\n");
        } else {
            myResult.append("DTSTART:\n");
        }

        if (!Utils.isEmpty(txtEnd.getText().toString())) {
            try {
                Date date = IConstants.DISPLAY_FORMAT.parse(txtEnd.getText().toString());
                // Same conversion as the start date, applied to the end field for DTEND.
                strEnd = IConstants.EVENT_DATE_FORMAT.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            strEnd = null;
        }
        if (!Utils.isEmpty(strEnd)) {
            myResult.append("DTEND:" + strEnd + "\n");
        } else {
            myResult.append("DTEND:\n");
        }

        if (!Utils.isEmpty(strLocation)) {
            myResult.append("LOCATION:" + strLocation + "\n");
        } else {
            myResult.append("LOCATION:\n");
        }

        if (!Utils.isEmpty(strDesc)) {
            myResult.append("DESCRIPTION:" + strDesc + "\n");
        } else {
            myResult.append("DESCRIPTION:\n");
        }

        myResult.append("END:VEVENT");

        // A new generator is made per call, and its listener is attached before execute starts the
        // work.
        final CodeGenerator codeGenerator = new CodeGenerator();
        codeGenerator.generateQRFor(myResult.toString());
        codeGenerator.setResultListener(new CodeGenerator.ResultListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                output = bitmap;
                outputBitmap.setImageBitmap(bitmap);

                // myResult always holds at least its prefix, so in practice the items become
                // visible whenever the menu exists.
                if (save != null && (!Utils.isEmpty(myResult))) {
                    save.setVisible(true);
                    share.setVisible(true);
                }
            }
        });
        codeGenerator.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.nav_items, menu);

        save = menu.findItem(R.id.nav_save);
        share = menu.findItem(R.id.nav_share);

        save.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Saves the text and bitmap as they are at click time, so a save reflects the
                // latest generated code.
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
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar up arrow closes the screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * SaveImage writes the image and reports the file name to onSaved; the share path passes that
     * name to Utils.share, while the save path shows toasts and records history.
     */
    private void saveAndShare(final boolean shouldShare, final String content, Bitmap output) {
        if (!shouldShare) {
            Utils.showToast(mContext, getString(R.string.saving));
        }

        SaveImage save = new SaveImage(content, output);
        save.setSaveListener(new SaveImage.SaveListener() {
            @Override
            public void onSaved(String fileName) {
                if (shouldShare)
                    Utils.share(mActivity, fileName);
                else {
                    try {
                        Utils.showToastSaveSDCard(mContext);
                        String myResult = content.toString();
                        // Each field is read back by its key and the newline that generateCode
                        // writes after every value.
                        String summary = Utils.getParam(myResult, "SUMMARY:", "\n");
                        String dtStart = Utils.getParam(myResult, "DTSTART:", "\n");
                        String dtEnd = Utils.getParam(myResult, "DTEND:", "\n");
                        Utils.stringToDate(dtStart, IConstants.EVENT_DATE_FORMAT);
                        Utils.stringToDate(dtEnd, IConstants.EVENT_DATE_FORMAT);
                        String location = Utils.getParam(myResult, "LOCATION:", "\n");
                        String description = Utils.getParam(myResult, "DESCRIPTION:", "\n");
                        // Reset before appending so one save's summary never carries text from an
                        // earlier save.
                        eventResultSave.setLength(0);
                        eventResultSave.append("Title : " + summary + "\n");
                        eventResultSave.append("Start DateTime : " + Utils.dateToString(dtStart, IConstants.EVENT_DATE_FORMAT) + "\n");
                        eventResultSave.append("End DateTime : " + Utils.dateToString(dtEnd, IConstants.EVENT_DATE_FORMAT) + "\n");
                        eventResultSave.append("Location : " + location + "\n");
                        eventResultSave.append("Description : " + description + "\n");
                        try {
                            // Stores the readable summary, the calendar label, the calendar icon's
                            // resource name and the raw VEVENT text under the "GenerateHistory"
                            // category.
                            DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).addHistory(new HistoryModel(eventResultSave.toString(), getString(R.string.strCalendar),
                                    getResources().getResourceName(R.drawable.ic_bgcalender), myResult), "GenerateHistory");
                        } catch (Exception e) {
                            Utils.getErrors(e);
                        }
                    } catch (Exception e) {
                        Utils.getErrors(e);
                    }
                }
            }
        });
        save.execute();
    }

    /**
     * Date Time picker
     */
    private void setDateTime(final TextInputEditText txtView) {

        // Construct SwitchDateTimePicker
        dateTimeFragment = (SwitchDateTimeDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_DATE_TIME_FRAGMENT);
        // Reuses a dialog already registered under the tag, such as one kept across recreation;
        // otherwise creates one whose neutral button is labelled strClean.
        if (dateTimeFragment == null) {
            dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
                    getString(R.string.label_datetime_dialog),
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel),
                    getString(R.string.strClean)
            );
        }

        // Optionally define a timezone
        dateTimeFragment.setTimeZone(TimeZone.getDefault());

        // Init format
        dateTimeFragment.set24HoursMode(false);
        dateTimeFragment.setHighlightAMPMSelection(false);

        // Define new day and month format
        try {
            dateTimeFragment.setSimpleDateMonthAndDayFormat(new SimpleDateFormat("MMMM dd", Locale.getDefault()));
        } catch (SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException e) {
        }

        // Set listener for date
        dateTimeFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonWithNeutralClickListener() {
            @Override
            public void onPositiveButtonClick(Date date) {
                // Writes the choice in DISPLAY_FORMAT so generateCode can parse it, then
                // regenerates the code right away.
                txtView.setText(IConstants.DISPLAY_FORMAT.format(date));
                generateCode();
            }

            @Override
            public void onNegativeButtonClick(Date date) {
            }

            @Override
            public void onNeutralButtonClick(Date date) {
                // The neutral button empties the field, so the next generateCode writes that
                // DTSTART or DTEND with no value.
                txtView.setText("");
                generateCode();
            }
        });

        // Set default date
        dateTimeFragment.startAtCalendarView();
        // An empty field opens the picker at the current time; otherwise it opens at the date
        // parsed from the field.
        if (txtView.getText().toString().equalsIgnoreCase("")) {
            dateTimeFragment.setDefaultDateTime(new Date());
        } else {
            Date date = null;
            try {
                date = IConstants.DISPLAY_FORMAT.parse(txtView.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dateTimeFragment.setDefaultDateTime(date);
        }

        // Shown under the same tag that findFragmentByTag looks up at the start of this method.
        dateTimeFragment.show(getSupportFragmentManager(), TAG_DATE_TIME_FRAGMENT);
    }

}
