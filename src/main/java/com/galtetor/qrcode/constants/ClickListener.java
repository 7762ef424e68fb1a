/*
 * Callbacks a list uses to report tap, delete and copy actions by position.
 */
package com.galtetor.qrcode.constants;

import com.galtetor.qrcode.model.HistoryModel;

public interface ClickListener {

    void onItemClick(int pos);

    void onDeleteClick(int pos, HistoryModel histListItem);

    void onCopyClick(int pos);
}
