/*
 * Immutable holder of the name, icon and package name that AppListAdapter shows. A tap on the row
 * turns the package name into an app-launcher code.
 */
package com.galtetor.qrcode.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the app-launcher list shows it.
 */
public class AppListModel {

    private final String appName;
    private final Drawable icon;
    private final String packageName;

    public AppListModel(String appName, Drawable icon, String packageName) {
        this.appName = appName;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
}
