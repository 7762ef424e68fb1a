/*
 * Holds shared constants as implicit public static final fields: SQL fragments for the two history
 * tables, exception messages for scanner and camera setup, prefixes and field keys for phone,
 * email, SMS, Wi-Fi, location, contact and event payloads, display labels, result and preference
 * keys, ad error messages and timing values. The SQL and label strings carry their own spaces,
 * commas and colons, so callers can build statements and text by plain concatenation without
 * adding separators. The two date formatters are single instances, created once when the interface
 * initializes and shared by every user.
 */
package com.galtetor.qrcode.constants;

import java.text.SimpleDateFormat;

public interface IConstants {

    String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";
    String S_QUOTATION = "'";
    /**
     * Both derived constants below concatenate at compile time: "'" plus a space gives "' ", and
     * "," plus a space gives ", ".
     */
    String S_QUOTATION_SPACE = S_QUOTATION + " ";
    String COMMA = ",";
    String COMMA_SPACE = COMMA + " ";
    /**
     * Starts with a space and ends with a comma so it sits between a column name and the next
     * column; for example CREATE_STATEMENT + TBL_SCANNEDHISTORY + "(" + ID + this + RESULT +
     * DATA_TYPE_TEXT + ")" yields "create table if not exists ScanHistory(id INTEGER PRIMARY KEY
     * AUTOINCREMENT,result TEXT )".
     */
    String INT_PK_AUTO_INCREMENT = " INTEGER PRIMARY KEY AUTOINCREMENT,";
    String TBL_SCANNEDHISTORY = "ScanHistory";
    String TBL_GENERATEDHISTORY = "GenerateHistory";
    String RESULT = "result";
    String URL_GALTETOR = "http://sparrowsoft.example?";
    String ID = "id";
    /**
     * Statement prefixes end with a space so a table name can be appended directly, e.g. "DELETE
     * FROM " + TBL_GENERATEDHISTORY gives "DELETE FROM GenerateHistory"; WHERE_STATEMENT is padded
     * on both sides.
     */
    String CREATE_STATEMENT = "create table if not exists ";
    String DATA_TYPE_TEXT = " TEXT ";
    String DELETE_STATEMENT_1 = "DELETE FROM ";
    String INSERT_STATEMENT_1 = "INSERT INTO ";
    String SELECT_STATEMENT = "SELECT * FROM ";
    String DROP_STATEMENT = "DROP TABLE IF EXISTS ";
    String WHERE_STATEMENT = " WHERE ";
    int LAUNCH_ACTIVITY_CODE = 1;
    /**
     * Exception message texts; each limit a message states, such as 0.1 to 1 inclusive for max
     * frame size or rotations 0, 90, 180 and 270, is only text here and nothing in this interface
     * enforces it.
     */
    String CODE_SCANNER_ALREADY_SET = "Code scanner has already been set";
    String CS_DECODER = "cs-decoder";
    String ILLEGAL_DECODER = "Illegal decoder state";
    String UNABLE_CONFIGURE_CAMERA = "Unable to configure camera";
    String UNABLE_CONFIGURE_CAMERA_SIZE = "Unable to configure camera preview size";
    String UNABLE_ACCESS_CAMERA = "Unable to access camera";
    String UNABLE_ACCESS_WINDOW = "Unable to access window manager";
    String FRAME_RATIO_GT_ZERO = "Frame aspect ratio values should be greater than zero";
    String FRAME_CORNERS_SIZE_NO_NEGATIVE = "Frame corners size can't be negative";
    String FRAME_CORNERS_RADIUS_NO_NEGATIVE = "Frame corners radius can't be negative";
    String FRAME_THICKNESS_NO_NEGATIVE = "Frame thickness can't be negative";
    String MAX_FRAME_SIZE_BETWEEN = "Max frame size value should be between 0.1 and 1, inclusive";
    String INVALID_ROTATION = "Invalid rotation (valid: 0, 90, 180, 270)";
    String INVALID_DISPLAY_ROTATION = "Invalid display rotation";
    String EQUAL = "=";
    String QUESTION_MARK = "?";
    String NEW_LINE = "\n";
    String OPEN_ROUND_BRACKET = "(";
    String CLOSE_ROUND_BRACKET = ")";
    /**
     * Pattern text only: full month name then a two-digit day, so day 5 prints as 05.
     */
    String SIMPLE_DATE_FORMAT_PATTERN = "MMMM dd";
    long EXIT_TIME = 0;
    /**
     * Read as milliseconds, as the name says, this is two seconds.
     */
    long DELAY_MILLIS = 2000;
    /**
     * Scheme prefixes keep their trailing colon, so a value appended directly forms the URI, e.g.
     * PHONE_PREFIX plus a number gives "tel:" followed by that number; the MATMSG form uses its
     * own TO:, SUB: and BODY: field keys.
     */
    String PHONE_PREFIX = "tel:";
    String EMAIL_PREFIX_1 = "MATMSG:";
    String EMAIL_MATMSG_TO = "TO:";
    String EMAIL_MATMSG_SUBJECT = "SUB:";
    String EMAIL_MATMSG_BODY = "BODY:";
    String EMAIL_PREFIX = "mailto:";
    String SMS_PREFIX = "smsto:";
    String SET_INTENT_TYPE_IMG = "image/*";
    String SET_INTENT_TYPE_PLAIN = "text/plain";
    /**
     * Keys of the common Wi-Fi QR payload: the WIFI: prefix, then T: with one of nopass, WEP or
     * WPA, S: for the network name, P: for the password and H: for hidden; SEMICOLON is the usual
     * field separator in that format.
     */
    String WIFI_TYPE = "T:";
    String WIFI_NOPASS = "nopass";
    String WIFI_WEP = "WEP";
    String WIFI_WPA = "WPA";
    String WIFI_SSID = "S:";
    String WIFI_PASS = "P:";
    String WIFI_HIDDEN = "H:";
    String WIFI_PREFIX = "WIFI:";
    /**
     * Labels for showing parsed fields as "Key : value" lines.
     */
    String APPEND_WIFI_TYPE = "Type : ";
    String APPEND_WIFI_SSID = "SSID : ";
    String APPEND_WIFI_PASS = "Pass : ";
    String LOCATION_PREFIX = "geo:";
    /**
     * Video-site prefixes cover both schemes, with and without www; the last is a bare keyword
     * with no scheme or host.
     */
    String YOUTUBE_PREFIX = "https://www.youtube.com/";
    String YOUTUBE_PREFIX_1 = "http://www.youtube.com/";
    String YOUTUBE_PREFIX_2 = "http://youtube.com";
    String YOUTUBE_PREFIX_3 = "https://youtube.com";
    String YOUTUBE_ONLY_PREFIX = "youtube";
    String COLON = ":";
    String SEMICOLON = ";";
    String COLON_SPACE = COLON + " ";
    String Q_EQUAL = "q=";
    /**
     * Evaluates to "?q=", the query marker followed by the q parameter name.
     */
    String QESTIONMARK_Q_EQUAL = QUESTION_MARK + Q_EQUAL;
    String EMAIL_SUBJECT = "subject";
    String EMAIL_CC = "cc";
    String EMAIL_BCC = "bcc";
    String EMAIL_BODY = "body";
    /**
     * Email query fragments keep a space after the equals sign; subject comes in an & form and a ?
     * form, for use after an earlier parameter or as the first one.
     */
    String APPEND_EMAIL_SUBJECT_AMR_MARK = "&subject= ";
    String APPEND_EMAIL_SUBJECT_QUE_MARK = "?subject= ";
    String APPEND_EMAIL_CC = "cc= ";
    String APPEND_EMAIL_BCC = "&bcc= ";
    String APPEND_EMAIL_BODY = "&body= ";
    int SPAN_COUNT = 3;
    int QUALITY = 100;
    int LEFTMARGIN = 250;
    int LEFTMARGIN_350 = 350;
    String EXT_PNG = ".png";
    String EXT_DB = ".db";
    String SKYPE_PREFIX = "skype:";
    String IMAGE_NAME = "imageName";
    String APP_LAUNCHER_PREFIX = "appLauncher:";
    /**
     * vCard 3.0 framing and property keys; each key keeps its trailing colon so the value follows
     * directly.
     */
    String CONTACT_START_PREFIX = "BEGIN:VCARD";
    String CONTACT_END_PREFIX = "END:VCARD";
    String CONTACT_VERSION = "VERSION:3.0";
    String CONTACT_NAME = "N:";
    String CONTACT_TEL = "TEL:";
    String CONTACT_EMAIL = "EMAIL:";
    String CONTACT_TITLE = "TITLE:";
    String CONTACT_ORG = "ORG:";
    String CONTACT_ADR = "ADR:";
    String CONTACT_URL = "URL:";
    String CONTACT_NOTE = "NOTE:";
    String APPEND_CONTACT_NAME = "Name : ";
    String APPEND_CONTACT_PHONE = "Phone : ";
    String APPEND_CONTACT_EMAIL = "Email : ";
    String APPEND_CONTACT_ORG = "Org : ";
    String APPEND_CONTACT_ADDRESS = "Address : ";
    String APPEND_CONTACT_URL = "Url : ";
    String APPEND_CONTACT_NOTE = "Note : ";
    /**
     * iCalendar event framing; the SUMMARY, LOCATION, DESCRIPTION, DTSTART and DTEND keys below
     * likewise end in a colon.
     */
    String EVENT_START_PREFIX = "BEGIN:VEVENT";
    String EVENT_END_PREFIX = "END:VEVENT";
    int TWO = 2;
    int ONE = 1;
    int ZERO = 0;
    String DEFTYPE = "drawable";
    String EVENT_SUMMARY = "SUMMARY:";
    String EVENT_LOCATION = "LOCATION:";
    String EVENT_DESCRIPTION = "DESCRIPTION:";
    String EVENT_DTSTART = "DTSTART:";
    String EVENT_DTEND = "DTEND:";
    String APPEND_TITLE = "Title : ";
    String APPEND_EVENT_LOCATION = "Location : ";
    String APPEND_EVENT_DESCRIPTION = "Description : ";
    String APPEND_EVENT_DTSTART = "Start DateTime : ";
    String APPEND_EVENT_DTEND = "End DateTime : ";
    String TOAST_MSG_TEXT = "Result : ";
    String CLIP_TEXT = "label";
    /**
     * Preference keys for the sound and vibrate on/off settings.
     */
    String SESSION_KEY_ON_OFF_SOUND = "onOffSound";
    String SESSION_KEY_ON_OFF_VIBRATE = "onOffVibrate";
    String STRERROR_MSG_PREFIX = "Sparrowsoft ::";
    String MSG = "None";
    String SHARE_VIA = "Share via";
    int MDEFAULT_VIBRATE = 500;
    String TYPE = "type";
    String NAME = "name";
    String MTXTVERSION_V = "v ";
    /**
     * The quoted T and Z are emitted and matched as literal letters, not pattern symbols, so a
     * formatted value is 8 date digits, T, 6 time digits and Z, 16 characters in all.
     */
    SimpleDateFormat EVENT_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
    /**
     * Day without padding, abbreviated month name in the default locale, four-digit year and
     * 24-hour time.
     */
    SimpleDateFormat DISPLAY_FORMAT = new SimpleDateFormat("d MMM yyyy HH:mm");
    String FORMAT_STRING = "%s";
    /**
     * Keys under which results are stored and read back; "sms_body" is the extra name SMS apps
     * commonly read for a message body.
     */
    String KEY_RESULT_GET_TYPE = "item_click_type";
    String KEY_RESULT_SCANNED_GENERATED = "item_click_data";
    String KEY_RESULT_SMS_BODY = "sms_body";
    String KEY_RESULT_GET_PACKAGENAME = "PackageName";
    String KEY_RESULT_SWITCHBTN_POSITION = "switchbtn_position";
    String MSG_AD_LOAD = "onAdLoaded";
    String MSG_ADFAILED_LOAD = "onAdFailedToLoad:: ";
    /**
     * Texts for the four ad load failure cases, one per error code.
     */
    String MSG_ERROR_CODE_INTERNAL_ERROR = "Something happened internally; for instance, an invalid response was received from the ad server.";
    String MSG_ERROR_CODE_INVALID_REQUEST = "The ad request was invalid; for instance, the ad unit ID was incorrect.";
    String MSG_ERROR_CODE_NETWORK_ERROR = "The ad request was unsuccessful due to network connectivity.";
    String MSG_ERROR_CODE_NO_FILL = "The ad request was successful, but no ad was returned due to lack of ad inventory";
    long CLICK_DELAY_TIME = 250;
    String SOUND_FILENAME = "beep.mp3";
    String HTTP_PATTERN_ONLY = "http";
    String HTTP_PATTERN = "http://";
    int PERMISSION_REQ = 445;
    int DELAY_TIME = 100;
    String COLLAPASEHINT = "collapseHint";
}
