package com.galtetor.qrcode.model;

import java.io.Serializable;

/**
 * One history row: readable summary (name), type label, drawable resource name and raw code text.
 * Serializable so it can travel as an intent extra.
 */
public class HistoryModel implements Serializable {

    private int id;
    private String name;
    private String type;
    private String imageName;
    private String result;

    public HistoryModel() {
    }

    public HistoryModel(String name, String type, String imageName, String result) {
        this.name = name;
        this.type = type;
        this.imageName = imageName;
        this.result = result;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
