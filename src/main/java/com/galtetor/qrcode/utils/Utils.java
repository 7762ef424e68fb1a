/*
 * Static helpers the screens call: checks on typed text, pulling fields out of scanned payloads,
 * reformatting dates into the display format, logging, toasts, the clipboard, sharing a saved
 * image or the store link, opening scanned content after recording it, joining a Wi-Fi network,
 * launching or finding another app, and the scan beep, vibration and banner. No method keeps state
 * between calls. The only shared resource is the history database named by getScanDB, which
 * openWebWithNewTask writes and the test helpers read under the same name.
 */
package com.galtetor.qrcode.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.constants.IConstants;
import com.galtetor.qrcode.dbhelper.DataSQLDatabaseManager;
import com.galtetor.qrcode.model.HistoryModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers shared by the screens: text checks and parsing, toasts, sharing, history-backed intents,
 * scan feedback and the banner.
 */
public class Utils {

    /**
     * Null and zero-length text both count as empty; whitespace-only text does not, so "  "
     * returns false.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * The text after the first tag, up to the next end or the end of the text; "" without the tag.
     */
    public static String getParam(String text, String tag, String end) {
        // The first occurrence of tag, searched from the start of text, decides where the value
        // begins.
        int start = text.indexOf(tag);
        if (start < 0) {
            return "";
        }
        // start now points at the first character of the value itself.
        start += tag.length();
        // Fields that end at ";" (WIFI, MATMSG) escape a character with a backslash: "a\;b" is "a;b".
        if (";".equals(end)) {
            StringBuilder value = new StringBuilder();
            // Worked case: text "WIFI:S:home\;1;T:WEP;" with tag "S:" copies h, o, m and e, skips
            // the backslash, copies the ';' it escaped, copies 1, and stops at the next bare ';',
            // giving "home;1". Without a closing ';' the value runs to the end of text.
            for (int i = start; i < text.length() && text.charAt(i) != ';'; i++) {
                // A backslash that is the last character has nothing after it to escape, so it is
                // kept as is.
                if (text.charAt(i) == '\\' && i + 1 < text.length()) i++;
                value.append(text.charAt(i));
            }
            return value.toString();
        }
        // Other end markers are searched plainly with no escaping: tag "subject=" with end "&" in
        // "mailto:a?subject=x" gives "x", because no '&' follows.
        int stop = text.indexOf(end, start);
        return stop < 0 ? text.substring(start) : text.substring(start, stop);
    }

    public static boolean isValidEmail(String email) {
        // The address is trimmed before matching, so surrounding spaces do not reject it; "ann@"
        // fails because it has no domain.
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Like isValidEmail, but an address that is not given at all passes.
     */
    public static boolean isValidEmailNone(String email) {
        // Optional address fields pass when left blank, while a typed but malformed address is
        // still rejected.
        return isEmpty(email) || isValidEmail(email);
    }

    public static boolean isValidMobile(String phone) {
        // The whole string must match Android's phone pattern, so "5551234" passes and text with
        // letters does not.
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Null when the text does not fit the format.
     */
    public static Date stringToDate(String text, SimpleDateFormat format) {
        try {
            // SimpleDateFormat.parse reads from the start of text and need not consume all of it;
            // a ParseException becomes null, so callers test for null instead of catching.
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * An event date in the given format, as the screens show it; other text comes back unchanged.
     */
    public static String dateToString(String text, SimpleDateFormat format) {
        Date date = stringToDate(text, format);
        // A failed parse falls back to the original text, so a value in some other form is still
        // shown rather than lost.
        return date == null ? text : IConstants.DISPLAY_FORMAT.format(date);
    }

    public static String getScanDB() {
        // Every caller that opens the history database through this name works on the same file.
        return Config.DB_SCAN + IConstants.EXT_DB;
    }

    public static void getErrors(Exception e) {
        // String.valueOf turns a null message into the text "null", and the exception is passed as
        // well, so its stack trace is logged.
        Log.e(IConstants.STRERROR_MSG_PREFIX, String.valueOf(e.getMessage()), e);
    }

    public static void sout(String message) {
        Log.d(IConstants.STRERROR_MSG_PREFIX, message);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastSaveSDCard(Context context) {
        showToast(context, context.getString(R.string.strSaved));
    }

    /**
     * Puts the placeholder back and hides save and share.
     */
    public static void clearAllQRData(ImageView imageView, MenuItem save, MenuItem share) {
        // Leaves the screen with no code and no action offered on one.
        imageView.setImageResource(R.drawable.ic_qr_placeholder);
        save.setVisible(false);
        share.setVisible(false);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(IConstants.CLIP_TEXT, text));
        showToast(context, context.getString(R.string.strCopied));
    }

    /**
     * Hands a saved image to a chooser through the app's FileProvider.
     */
    public static void share(Activity activity, String path) {
        // The authority must match the FileProvider declared for this package, and the file must
        // lie under one of its configured roots; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        // FLAG_GRANT_READ_URI_PERMISSION lets the app picked in the chooser read the content URI.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(IConstants.SET_INTENT_TYPE_IMG)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, IConstants.SHARE_VIA));
    }

    public static void shareApp(Activity activity) {
        // The shared text is the store URL with this app's package name appended.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(IConstants.SET_INTENT_TYPE_PLAIN)
                .putExtra(Intent.EXTRA_TEXT, Config.DEFAULT_PLAY_STORE_URL + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, IConstants.SHARE_VIA));
    }

    /**
     * Stores the scanned code in the table, then opens it in whatever app handles it.
     */
    public static void openWebWithNewTask(Context context, String url, String description, int iconRes, String type, String table) {
        // The row is written before the launch, so the scan is recorded even when no app can open
        // the URL. getResourceName stores the icon as a full name of the form package:type/entry.
        DataSQLDatabaseManager.get(context, getScanDB()).addHistory(
                new HistoryModel(description, type, context.getResources().getResourceName(iconRes), url), table);
        try {
            // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity; a missing
            // handler is only logged, so the caller sees no error.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            getErrors(e);
        }
    }

    /**
     * Adds the network of a scanned WIFI: code and joins it.
     */
    public static void connectToWifi(Context context, String type, String ssid, String password, boolean hidden) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID and text keys wrapped in double quotes, so home;1
        // becomes "home;1".
        config.SSID = "\"" + ssid + "\"";
        config.hiddenSSID = hidden;
        // Matching ignores case, so "wpa" and "WPA" both take the pre-shared key branch. Any type
        // that is neither WPA nor WEP, an empty one included, is set up as an open network.
        if (IConstants.WIFI_WPA.equalsIgnoreCase(type)) {
            config.preSharedKey = "\"" + password + "\"";
        } else if (IConstants.WIFI_WEP.equalsIgnoreCase(type)) {
            // WEP uses key slot 0 as the transmit key, with no key management and the 40-bit WEP
            // group cipher.
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // addNetwork returns the new network's id, or -1 if the configuration is rejected.
        int networkId = wifiManager.addNetwork(config);
        wifiManager.disconnect();
        // Disconnecting first, then passing true to enableNetwork, which disables the other
        // configured networks, steers reconnect toward the new one.
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
    }

    /**
     * Launches the app when it is installed, else opens its store page.
     */
    public static void isAppInstalled(Activity activity, String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            activity.startActivity(launch);
            return;
        }
        try {
            // The market scheme targets a store app. When no app handles it, the web store URL is
            // tried instead, and a failure there is not caught.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.DEFAULT_MARKET_URL + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.DEFAULT_PLAY_STORE_URL + packageName)));
        }
    }

    /**
     * Plays the scan beep from the assets; a failure to play is logged.
     */
    public static void scanSound(Activity activity) {
        // openFd works only for assets stored uncompressed; an exception from it, setDataSource or
        // prepare is logged and no sound plays. Closing the descriptor when the block ends is
        // allowed once setDataSource has returned.
        try (AssetFileDescriptor sound = activity.getAssets().openFd(IConstants.SOUND_FILENAME)) {
            MediaPlayer player = new MediaPlayer();
            // The offset and length are needed because the asset lies inside the APK rather than
            // in a file of its own.
            player.setDataSource(sound.getFileDescriptor(), sound.getStartOffset(), sound.getLength());
            // The player releases itself when playback completes, since no reference to it
            // outlives this method.
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepare();
            player.start();
        } catch (Exception e) {
            getErrors(e);
        }
    }

    public static void setVibrate(Activity activity) {
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(IConstants.MDEFAULT_VIBRATE);
    }

    /**
     * Puts a banner into the screen's adsBottomView; its listener logs whether an ad came.
     */
    public static void loadBannerAd(Activity activity) {
        // With ads switched off in Config, nothing is added to the layout.
        if (!Config.ADS_SHOWN) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        // The next step needs a LinearLayout with id adsBottomView in the current layout;
        // findViewById returns null otherwise.
        adView.setAdUnitId(Config.BANNER_ADS_ID);
        ((LinearLayout) activity.findViewById(R.id.adsBottomView)).addView(adView);
        // The listener is attached before loadAd so that it receives the first result; it only
        // logs.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                sout(IConstants.MSG_AD_LOAD);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String message;
                // Internal, invalid-request and network errors get their own messages; every other
                // code, no fill included, is logged with the no-fill message.
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        message = IConstants.MSG_ERROR_CODE_INTERNAL_ERROR;
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        message = IConstants.MSG_ERROR_CODE_INVALID_REQUEST;
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        message = IConstants.MSG_ERROR_CODE_NETWORK_ERROR;
                        break;
                    default:
                        message = IConstants.MSG_ERROR_CODE_NO_FILL;
                }
                sout(IConstants.MSG_ADFAILED_LOAD + message);
            }
        });
        // Loading starts at once with a default request.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
