package com.galtetor.qrcode.model;

/**
 * One cell of the generate grid: its label, its icon and the screen it opens.
 */
public class FeatureModel {

    private final String title;
    private final int icon;
    private final Class<?> activity;

    public FeatureModel(String title, int icon, Class<?> activity) {
        this.title = title;
        this.icon = icon;
        this.activity = activity;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public Class<?> getActivity() {
        return activity;
    }
}
