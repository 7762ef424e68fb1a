package com.etebarian.navigation;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the bottom navigation library (served by no registry): a row of icon cells, one
 * per model; the shown cell is marked selected, the others are drawn grey, and the listener is
 * told of it.
 */
public class MeowBottomNavigation extends LinearLayout {

    private static final ColorMatrix GREY = new ColorMatrix();

    static {
        GREY.setSaturation(0);
    }

    private final List<Model> models = new ArrayList<>();
    private IBottomNavigationListener onShowListener;

    public MeowBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void add(final Model model) {
        ImageView cell = new ImageView(getContext());
        cell.setImageResource(model.getIcon());
        cell.setScaleType(ImageView.ScaleType.CENTER);
        cell.setOnClickListener(v -> show(model.getId(), true));
        addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        models.add(model);
    }

    public void show(int id, boolean animate) {
        for (int i = 0; i < models.size(); i++) {
            boolean shown = models.get(i).getId() == id;
            getChildAt(i).setSelected(shown);
            ((ImageView) getChildAt(i)).setColorFilter(shown ? null : new ColorMatrixColorFilter(GREY));
            if (shown && onShowListener != null) {
                onShowListener.onClicked(models.get(i));
            }
        }
    }

    public void setOnShowListener(IBottomNavigationListener listener) {
        this.onShowListener = listener;
    }
}
