package com.galtetor.qrcode.constants;

import com.galtetor.qrcode.model.FeatureModel;

/**
 * Callback for feature items in a recycler view, passing the item model instead of a position.
 */
public interface OnItemClickListener {
    /**
     * on item click listener for recycler view
     *
     * @param featureModel is item data
     */
    void onItemClick(FeatureModel featureModel);
}
