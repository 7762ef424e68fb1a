/*
 * Turns the text decoded from the camera into an action. The decode callback sorts the text by
 * prefix or content: mail, SMS, Skype, phone, geo, Wi-Fi, YouTube, calendar event, contact card,
 * web URL, app launcher, or plain text. Most branches save a history row directly; the others pass
 * the table name to a Utils helper. Each branch then hands off to another app or screen. onCreate
 * must run initVars before initViews, because the scanner and the ad setup use the contexts set
 * there, and it attaches the callback only once the scanner exists. The preview starts in onResume
 * and on taps, and its resources are released in onPause.
 */
package com.galtetor.qrcode.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.constants.IConstants;
import com.galtetor.qrcode.dbhelper.DataSQLDatabaseManager;
import com.galtetor.qrcode.model.HistoryModel;
import com.galtetor.qrcode.scanner.CodeScanner;
import com.galtetor.qrcode.scanner.CodeScannerView;
import com.galtetor.qrcode.scanner.DecodeCallback;
import com.galtetor.qrcode.utils.SessionManager;
import com.galtetor.qrcode.utils.Utils;
import com.google.zxing.Result;

import java.util.Date;

public class ScanActivity extends AppCompatActivity {

    /**
     * The activity itself. It is used for toasts, runOnUiThread, the ResultActivity intent and the
     * calls that take an Activity.
     */
    private Activity mActivity;
    /**
     * The application context, set from mActivity in initVars. It is given to the scanner, the
     * session and database helpers, and the Utils calls that open other apps.
     */
    private Context mContext;
    private CodeScannerView scannerView;
    private CodeScanner mCodeScanner;
    /**
     * Reads the user's sound and vibrate settings each time a code is decoded.
     */
    private SessionManager sessionManager;
    /**
     * The name of the table that every history save in this class writes to, whether the save is
     * done here or through a Utils helper.
     */
    private static String scanHistoryTable = "ScanHistory";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVars();
        initViews();
        // The whole handler runs inside runOnUiThread, whatever thread the scanner calls it on, so
        // toasts and startActivity run on the UI thread. Order matters: the first matching branch
        // wins. For example, a YouTube link is caught before the general web URL test, and any
        // text that matches nothing falls through to the plain text branch.
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(final Result result) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sound and vibration are given before the text is checked, so a scan with
                        // empty text still gets feedback before the invalid-text toast.
                        if (sessionManager.isSoundOn()) {
                            Utils.scanSound(mActivity);
                        }
                        if (sessionManager.isVibrateOn()) {
                            Utils.setVibrate(mActivity);
                        }
                        String strResult = result.getText();
                        if (TextUtils.isEmpty(strResult)) {
                            Toast.makeText(mActivity, R.string.msgInvalid, Toast.LENGTH_SHORT).show();
                        } else {
                            Utils.sout("Result : " + strResult);
                            HistoryModel historyModel;
                            if (strResult.toLowerCase().startsWith("mailto:")) {
                                try {
                                    StringBuilder historyDescription = new StringBuilder();
                                    String[] strings = strResult.replace("mailto:", "").split("\\?");
                                    // The length can be zero. Java drops trailing empty parts, so
                                    // "mailto:?" splits into no parts at all. Nothing is then
                                    // saved and no intent is started.
                                    if (strings.length > 0) {
                                        String mailTo = strings[0];
                                        if (!Utils.isEmpty(mailTo)) {
                                            historyDescription.append(getString(R.string.strTo) + ": " + mailTo + "\n");
                                        }
                                        if (strings.length > 1) {
                                            if (!Utils.isEmpty(strings[1])) {
                                                // Dummy host only used to parse the mailto query parameters
                                                Uri emailUri = Uri.parse("http://scan.example?" + strings[1]);
                                                if (emailUri.getQueryParameterNames().size() > 0) {
                                                    if (!Utils.isEmpty(emailUri.getQueryParameter("cc")))
                                                        historyDescription.append("\n" + getString(R.string.strCC) + ": " + emailUri.getQueryParameter("cc"));

                                                    if (!Utils.isEmpty(emailUri.getQueryParameter("bcc")))
                                                        historyDescription.append("\n" + getString(R.string.strBCC) + ": " + emailUri.getQueryParameter("bcc"));

                                                    if (!Utils.isEmpty(emailUri.getQueryParameter("subject")))
                                                        historyDescription.append("\n" + getString(R.string.strSubject) + ": " + emailUri.getQueryParameter("subject"));

                                                    if (!Utils.isEmpty(emailUri.getQueryParameter("body")))
                                                        historyDescription.append("\n" + getString(R.string.strBody) + ": " + emailUri.getQueryParameter("body"));

                                                }
                                            }
                                        }
                                        // The save has its own try, so a failed save is only
                                        // logged and the mail app still opens. The full decoded
                                        // text is stored as the row's raw value.
                                        try {
                                            DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).addHistory(new HistoryModel(historyDescription.toString(), getString(R.string.strEmail), getResources().getResourceName(R.drawable.ic_email), strResult), scanHistoryTable);
                                        } catch (Exception e) {
                                            Utils.getErrors(e);
                                        }
                                        // The untouched decoded URI is handed to the mail app. If
                                        // no app handles it, startActivity throws and the outer
                                        // catch shows the not-found toast.
                                        Intent emailSendIntent = new Intent(Intent.ACTION_SENDTO);
                                        Uri data = Uri.parse(strResult);
                                        emailSendIntent.setData(data);
                                        startActivity(emailSendIntent);
                                    }

                                } catch (Exception e) {
                                    Utils.getErrors(e);
                                    Toast.makeText(mActivity, R.string.strErrorNotFound, Toast.LENGTH_SHORT).show();
                                }
                            } else if (strResult.startsWith("MATMSG:")) {
                                try {
                                    StringBuilder historyDescription = new StringBuilder();
                                    StringBuilder uriString = new StringBuilder("mailto:");
                                    String to = Utils.getParam(strResult, "TO:", ";");
                                    String subject = Utils.getParam(strResult, "SUB:", ";");
                                    String body = Utils.getParam(strResult, "BODY:", ";");

                                    if (!Utils.isEmpty(to)) {
                                        // The URI is assembled piece by piece from "mailto:", with
                                        // each value percent-encoded. The body follows "?" when
                                        // there is no subject, "&" otherwise.
                                        uriString.append(to);
                                        historyDescription.append(getString(R.string.strTo) + ": " + to + "\n");
                                    }
                                    if (!Utils.isEmpty(subject)) {
                                        uriString.append("?subject=" + Uri.encode(subject));
                                        historyDescription.append(getString(R.string.strSubject) + ": " + subject + "\n");
                                    }
                                    if (!Utils.isEmpty(body)) {
                                        uriString.append((Utils.isEmpty(subject) ? "?" : "&") + "body=" + Uri.encode(body));
                                        historyDescription.append(getString(R.string.strBody) + ": " + body + "\n");
                                    }

                                    // As in the mailto branch, a failed save is only logged and
                                    // the mail app is still launched.
                                    try {
                                        DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).addHistory(new HistoryModel(historyDescription.toString(), getString(R.string.strEmail), getResources().getResourceName(R.drawable.ic_email), strResult), scanHistoryTable);
                                    } catch (Exception e) {
                                        Utils.getErrors(e);
                                    }

                                    // If every field is empty, the bare "mailto:" URI is still
                                    // sent.
                                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                    emailIntent.setData(Uri.parse(uriString.toString()));
                                    startActivity(emailIntent);

                                } catch (Exception e) {
                                    Utils.getErrors(e);
                                    Toast.makeText(mActivity, R.string.strErrorNotFound, Toast.LENGTH_SHORT).show();
                                }
                            } else if (strResult.toLowerCase().startsWith("smsto:")) {
                                try {
                                    // Only the first two colons divide scheme, number and
                                    // message. For example, "SMSTO:123:Hi" gives phone "123" and
                                    // message "Hi", and "SMSTO:123:a:b" gives message "a:b".
                                    String[] strings = strResult.split(":", 3);
                                    String phoneNumber = "";
                                    String message = "";
                                    StringBuilder historyDescription = new StringBuilder();
                                    if (strings.length > 1) {
                                        phoneNumber = strings[1];
                                        historyDescription.append(getString(R.string.strPhoneNumber) + ": " + phoneNumber + "\n");
                                    }
                                    if (strings.length > 2) {
                                        message = strings[2];
                                        historyDescription.append(getString(R.string.strMessage) + ": " + message);
                                    }

                                    try {
                                        DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).addHistory(new HistoryModel(historyDescription.toString(), getString(R.string.strSMS), getResources().getResourceName(R.drawable.ic_sms), strResult), scanHistoryTable);
                                    } catch (Exception e) {
                                        Utils.getErrors(e);
                                    }


                                    if (strings.length > 1) {
                                        // The scheme is rebuilt in lowercase, whatever case the
                                        // scanned prefix used.
                                        Uri smsUri = Uri.parse(String.format("smsto:%s", phoneNumber));
                                        Intent intentSMS = new Intent(Intent.ACTION_SENDTO, smsUri);

                                        intentSMS.putExtra("sms_body", message);
                                        startActivity(intentSMS);

                                    } else {
                                        Toast.makeText(mActivity, R.string.strErrorNotFound, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Utils.getErrors(e);
                                    // As in the mail branches, any failure is also shown to the
                                    // user as a not-found toast.
                                    Toast.makeText(mActivity, R.string.strErrorNotFound, Toast.LENGTH_SHORT).show();
                                }

                            } else if (strResult.toLowerCase().startsWith("skype:")) {
                                // The raw text goes to the helper as the target. Only the
                                // description has the lowercase "skype:" removed, so
                                // "skype:bob?call" is described as "Skype: bob?call".
                                Utils.openWebWithNewTask(mContext, strResult, getString(R.string.strSkype) + ": " + strResult.replace("skype:", ""), R.drawable.ic_skype, getString(R.string.strSkype), scanHistoryTable);
                            } else if (strResult.toLowerCase().startsWith("tel:")) {
                                // This works like the Skype branch. "tel:12345" opens with the
                                // full URI and is described by the phone number label and "12345".
                                Utils.openWebWithNewTask(mContext, strResult, getString(R.string.strPhoneNumber) + ": " + strResult.replace("tel:", ""), R.drawable.ic_phone, getString(R.string.strPhoneNumber), scanHistoryTable);
                            } else if (strResult.toLowerCase().startsWith("geo:")) {
                                // replace removes every "geo:" in the text, not just the leading
                                // one.
                                String loc_lat_lng = strResult.replace("geo:", "");
                                // The text before the first comma is taken as the latitude, and
                                // the rest holds the longitude followed by a "q=" place query.
                                // For example, "geo:12.3,45.6?q=Cafe" gives lat "12.3", lng
                                // "45.6" and place "Cafe"; without "q=" the place is empty, and
                                // without a comma the longitude is empty too.
                                String[] loc_lat_lng_array = loc_lat_lng.split(",", 2);
                                String lng_query = loc_lat_lng_array.length > 1 ? loc_lat_lng_array[1] : "";
                                String loc_lat = getString(R.string.strLocationLAT) + ": " + loc_lat_lng_array[0] + "\n";
                                // When the longitude part is empty, split still returns [""], so
                                // index 0 is always valid.
                                String loc_lng = getString(R.string.strLocationLng) + ": " + lng_query.split("\\?")[0] + "\n";
                                // Split with limit 2 keeps a trailing empty part, so after the
                                // contains check, index 1 always exists. For example, "1,2?q="
                                // gives an empty place.
                                String loc_place = getString(R.string.strLocation) + ": " + (lng_query.contains("q=") ? lng_query.split("q=", 2)[1] : "");
                                String historyDescription = loc_lat + loc_lng + loc_place;
                                Utils.openWebWithNewTask(mContext, strResult, historyDescription, R.drawable.ic_location, getString(R.string.strLocation), scanHistoryTable);
                            } else if (strResult.startsWith("WIFI:")) {
                                String name = Utils.getParam(strResult, "S:", ";");
                                String password = Utils.getParam(strResult, "P:", ";");
                                String type = Utils.getParam(strResult, "T:", ";");
                                boolean isHidden = Boolean.parseBoolean(Utils.getParam(strResult, "H:", ";"));
                                // The description uses fixed English labels, not string resources,
                                // and holds the password in plain text.
                                StringBuilder historyDescription = new StringBuilder().append("SSID : " + name + "\n").append("Pass : " + password + "\n").append("Type : " + type);

                                try {
                                    DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).addHistory(new HistoryModel(historyDescription.toString(), getString(R.string.strWiFi), getResources().getResourceName(R.drawable.ic_wifi), strResult), scanHistoryTable);
                                } catch (Exception e) {
                                    Utils.getErrors(e);
                                }

                                // The connection is attempted after the save, whether or not the
                                // save succeeded.
                                Utils.connectToWifi(mContext, type, name, password, isHidden);

                            } else if (strResult.contains("https://www.youtube.com/")) {
                                Utils.openWebWithNewTask(mContext, strResult, strResult, R.drawable.ic_youtube, getString(R.string.strYouTube), scanHistoryTable);
                            } else if (strResult.contains("BEGIN:VEVENT")) {
                                try {
                                    String summary = Utils.getParam(strResult, "SUMMARY:", "\n");
                                    String dateFrom = Utils.getParam(strResult, "DTSTART:", "\n");
                                    String dateTo = Utils.getParam(strResult, "DTEND:", "\n");

                                    Date beginTime = null;
                                    Date endTime = null;
                                    if (!Utils.isEmpty(dateFrom))
                                        beginTime = Utils.stringToDate(dateFrom, IConstants.EVENT_DATE_FORMAT);

                                    if (!Utils.isEmpty(dateTo))
                                        endTime = Utils.stringToDate(dateTo, IConstants.EVENT_DATE_FORMAT);

                                    String location = Utils.getParam(strResult, "LOCATION:", "\n");
                                    String description = Utils.getParam(strResult, "DESCRIPTION:", "\n");

                                    // The start and end are read again here and formatted through
                                    // dateToString for the history text. The Date objects above go
                                    // only to the calendar intent.
                                    String startDate = Utils.dateToString(Utils.getParam(strResult, "DTSTART:", "\n"), IConstants.EVENT_DATE_FORMAT);
                                    String endDate = Utils.dateToString(Utils.getParam(strResult, "DTEND:", "\n"), IConstants.EVENT_DATE_FORMAT);
                                    StringBuilder historyDescription = new StringBuilder().append("Title : " + summary + "\n").append("Start DateTime : " + startDate + "\n").append("End DateTime : " + endDate + "\n").append("Location : " + location + "\n").append("Description : " + description + "\n");

                                    try {
                                        DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).addHistory(new HistoryModel(historyDescription.toString(), getString(R.string.strCalendar), getResources().getResourceName(R.drawable.ic_calendar), strResult), scanHistoryTable);
                                    } catch (Exception e) {
                                        Utils.getErrors(e);
                                    }

                                    Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
                                    if (beginTime != null) intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTime());
                                    if (endTime != null) intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTime());
                                    intent.putExtra(CalendarContract.Events.TITLE, summary);
                                    intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
                                    intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
                                    startActivity(intent);

                                } catch (Exception e) {
                                    Utils.getErrors(e);
                                }
                            } else if (strResult.contains("BEGIN:VCARD")) {
                                try {
                                    // "VERSION:3.0" contains the text "N:", the key the name is
                                    // read by. Removing it first keeps the version line out of the
                                    // name lookup. Only that exact version string is removed.
                                    String contactData = strResult.replace("BEGIN:VCARD", "");
                                    contactData = contactData.replace("VERSION:3.0", "");

                                    String fullName = Utils.getParam(contactData, "N:", "\n");
                                    String orgName = Utils.getParam(contactData, "ORG:", "\n");
                                    String orgTitle = Utils.getParam(contactData, "TITLE:", "\n");
                                    String phone = Utils.getParam(contactData, "TEL:", "\n");
                                    String url = Utils.getParam(contactData, "URL:", "\n");
                                    String emailID = Utils.getParam(contactData, "EMAIL:", "\n");
                                    String address = Utils.getParam(contactData, "ADR:", "\n");
                                    String description = Utils.getParam(contactData, "NOTE:", "\n");

                                    // Only fields that are not empty are added to the description,
                                    // each on its own line with a fixed English label.
                                    StringBuilder historyDescription = new StringBuilder();
                                    if (!Utils.isEmpty(fullName))
                                        historyDescription.append("Name : " + fullName + "\n");
                                    if (!Utils.isEmpty(orgName))
                                        historyDescription.append("Org : " + orgName + "\n");
                                    if (!Utils.isEmpty(orgTitle))
                                        historyDescription.append("Title : " + orgTitle + "\n");
                                    if (!Utils.isEmpty(phone))
                                        historyDescription.append("Phone : " + phone + "\n");
                                    if (!Utils.isEmpty(url))
                                        historyDescription.append("Url : " + url + "\n");
                                    if (!Utils.isEmpty(emailID))
                                        historyDescription.append("Email : " + emailID + "\n");
                                    if (!Utils.isEmpty(address))
                                        historyDescription.append("Address : " + address + "\n");
                                    if (!Utils.isEmpty(description))
                                        historyDescription.append("Note : " + description + "\n");
                                    try {
                                        DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).addHistory(new HistoryModel(historyDescription.toString(), getString(R.string.strContact), getResources().getResourceName(R.drawable.ic_contact), strResult), scanHistoryTable);
                                    } catch (Exception e) {
                                        Utils.getErrors(e);
                                    }

                                    // Each extra is sent as "" rather than left out when the field
                                    // is empty.
                                    Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                                    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                                    intent.putExtra(ContactsContract.Intents.Insert.NAME, Utils.isEmpty(fullName) ? "" : fullName);
                                    intent.putExtra(ContactsContract.Intents.Insert.COMPANY, Utils.isEmpty(orgName) ? "" : orgName);
                                    intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, Utils.isEmpty(orgTitle) ? "" : orgTitle);
                                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, Utils.isEmpty(phone) ? "" : phone);
                                    intent.putExtra(ContactsContract.Intents.Insert.NOTES, Utils.isEmpty(description) ? "" : description);
                                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, Utils.isEmpty(emailID) ? "" : emailID);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Utils.getErrors(e);
                                }
                            } else if (Patterns.WEB_URL.matcher(strResult).matches()) {
                                Utils.openWebWithNewTask(mContext, strResult, strResult, R.drawable.ic_link, getString(R.string.strUrl), scanHistoryTable);
                            } else if (strResult.contains("appLauncher:")) {
                                String packageName = strResult.substring(12);
                                try {
                                    DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).addHistory(new HistoryModel(packageName, getString(R.string.strAppLauncher), getResources().getResourceName(R.drawable.ic_app_launcher), strResult), scanHistoryTable);
                                    Utils.isAppInstalled(mActivity, packageName);
                                } catch (Exception e) {
                                    Utils.getErrors(e);
                                }
                            } else {
                                // This branch catches all other text. Unlike the other branches,
                                // it uses addHistoryWithModel, whose returned model is what
                                // ResultActivity receives. If that model is null, nothing opens.
                                historyModel = new HistoryModel(strResult, getString(R.string.strText), getResources().getResourceName(R.drawable.ic_text), strResult);
                                try {
                                    historyModel = DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).addHistoryWithModel(historyModel, scanHistoryTable);
                                    if (historyModel != null) {
                                        Intent intent = new Intent(mActivity, ResultActivity.class);
                                        intent.putExtra("item_click_data", historyModel);
                                        // The values 1 and "item_click_data" are the extras read
                                        // by ResultActivity.
                                        intent.putExtra("switchbtn_position", 1);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    Utils.getErrors(e);
                                }
                            }
                        }
                    }
                });
            }
        });

        // Tapping the scanner view calls startPreview again, the same call that onResume makes.
        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCodeScanner.startPreview();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mCodeScanner.startPreview();
    }

    @Override
    public void onPause() {
        // The camera resources are released before super.onPause. onResume starts the preview
        // again when the activity returns.
        mCodeScanner.releaseResources();
        super.onPause();
    }

    /**
     * This must run before initViews, because initViews builds the scanner from mContext and sets
     * up the ad with mActivity.
     */
    private void initVars() {
        mActivity = ScanActivity.this;
        mContext = mActivity.getApplicationContext();
        sessionManager = new SessionManager(mContext);
    }

    /**
     * The layout must be set before findViewById. The scanner is created here, and onCreate
     * attaches the decode callback after this returns.
     */
    private void initViews() {
        setContentView(R.layout.activity_scan);
        scannerView = findViewById(R.id.scanner_view);
        mCodeScanner = new CodeScanner(mContext, scannerView);
        Utils.loadBannerAd(mActivity); // setup banner ad
    }
}
