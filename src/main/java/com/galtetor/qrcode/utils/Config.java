/*
 * Holds compile-time constants shared across the app: a preferences name prefix, a save directory
 * name, store and info page locations, a default delay value, ad settings, and the scan database
 * name and version.
 */
package com.galtetor.qrcode.utils;

@SuppressWarnings("WeakerAccess")
public class Config {

    /**
     * Shared preferences name prefix
     */
    public static final String PREF_NAME = "GalteTor_";

    /**
     * Directory
     */
    public static final String SAVE_TO = "QRCodes";

    /**
     * App / Package Information
     */
    public static final String DEFAULT_MARKET_URL = "market://details?id=";
    /**
     * Both store prefixes end with an id query key, so callers complete them by appending a
     * package name.
     */
    public static final String DEFAULT_PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";
    public static final String PATH_ABOUT_US = "http://privacy.example/privacy-policy/";
    public static final String PATH_PORTFOLIO = "https://play.google.com/store/apps/developer?id=Example+Developer";

    /**
     * Stored default values
     */
    public static final int DEFAULT_DELAY = 2000;

    /**
     * Admob
     */
    public static final boolean ADS_SHOWN = true;
    public static final String BANNER_ADS_ID = "YOUR_BANNER_ADS_ID";
    public static final String INTERSTITIAL_ADS_ID = "YOUR_INTERSTITIAL_ADS_ID";

    /**
     * Scan database
     */
    public static final String DB_SCAN = "scandb";

    /**
     * Database Version
     */
    public static final int DB_VERSION = 1;
}
