package com.etebarian.navigation;

/**
 * Stand-in for the bottom navigation library (served by no registry): one cell, its id and icon.
 */
public class Model {

    private final int id;
    private final int icon;

    public Model(int id, int icon) {
        this.id = id;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }
}
