package com.ralvavan.storekit.view.itemdecoration.anchor;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose rows fall into sections and that draws a section's anchor (its label) beside
 * the rows of that section.
 */
public interface AnchorHeaderAdapterInterface<VH extends RecyclerView.ViewHolder> {

    /**
     * @return the section a row belongs to, or null for a row outside any section
     */
    String getSection(int position);

    VH onCreateAnchorViewHolder(ViewGroup parent, int position);

    void onBindAnchorViewHolder(VH viewHolder, int position);

    int getLeftAnchorPosition();

    int getTopAnchorPosition();
}
