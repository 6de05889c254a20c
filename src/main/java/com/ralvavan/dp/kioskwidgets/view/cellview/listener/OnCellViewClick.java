package com.ralvavan.dp.kioskwidgets.view.cellview.listener;

import com.ralvavan.dp.kioskwidgets.data.cellview.CellViewItem;

/**
 * Told when a slide is tapped.
 */
public interface OnCellViewClick {

    void onCellViewClick(CellViewItem cellViewItem);
}
