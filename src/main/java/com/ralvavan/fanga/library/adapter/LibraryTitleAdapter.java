/*
 * Shows the library's titles as grid or list cells grouped under section anchors. sortDataItemList
 * orders the titles with the given comparator and turns them into pairs, where a pair with a null
 * title starts a section and its key is the section label. The same method sets the inherited
 * anchor text size and left offset. onCreateViewHolder and onBindViewHolder then build and fill
 * the cell or spacer for each pair by view type.
 */
package com.ralvavan.fanga.library.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.util.comparator.BaseComparator;
import com.ralvavan.framework.utils.view.Pixels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Description : LibraryTitleAdapter is used to display Title list in the library screen.
 * </p>
 */
public class LibraryTitleAdapter extends BaseLibraryAdapter<Title, LibraryTitleAdapter.TitleViewHolder> {

    public static class TitleViewHolder extends BaseViewHolder {
        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    public LibraryTitleAdapter(Context context) {
        super(context);
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // 0: grid cell, 1: list cell, otherwise a section separator
        if (viewType == 0) {
            view = LayoutInflater.from(_context).inflate(R.layout.library_cellview_title_grid, parent, false);
        } else if (viewType == 1) {
            view = LayoutInflater.from(_context).inflate(R.layout.library_cellview_title_list, parent, false);
        } else {
            view = new View(_context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _context.getResources().getDimensionPixelOffset(R.dimen.fanga_library_section_height)));
        }

        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {
        if (holder.getItemViewType() == 0 || holder.getItemViewType() == 1) {
            int cellWidth = _context.getResources().getDimensionPixelSize(R.dimen.fanga_library_cellview_title_height);

            if (holder.getItemViewType() == 0) {
                // Grid cells take an equal share of the RecyclerView width, e.g. 900 px over 3
                // spans is a 300 px square; list cells use the title height dimension for both
                // sides.
                cellWidth = _recyclerWidth / _recyclerSpan;
            }

            Point cellSize = new Point(cellWidth, cellWidth);

            BaseListAdapterListener itemInterface = holder.getItemInterface();
            // Holders with no item interface are skipped instead of bound.
            if (itemInterface != null) {
                itemInterface.updateView(_dataItemList.get(position).second, cellSize);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    protected ArrayList<Pair<String, Title>> sortDataItemList(@NonNull List<Title> dataItemList, BaseComparator<Title> comparator) {
        ArrayList<Pair<String, Title>> dataList = new ArrayList<>();
        ArrayList<Pair<String, Title>> dataListOther = new ArrayList<>();
        Collections.sort(dataItemList, comparator.getComparator(_context));
        for (int i = 0; i < dataItemList.size(); i++) {
            Title element = dataItemList.get(i);
            // Text size and offset are set on every pass, so an empty list leaves their earlier
            // values; the offset is 5 dp for the last-read, newest, last-purchased and author
            // modes and 0 otherwise.
            _anchorTextSizePx = comparator.getSectionDelimiterTextSize(_context);
            _anchorLeftOffset = 0;
            int mode = comparator.getMode();
            if (mode == BaseComparator.SORTMODE_LAST_READ || mode == BaseComparator.SORTMODE_NEWEST || mode == BaseComparator.SORTMODE_LAST_PURCHASED || mode == BaseComparator.SORTMODE_AUTHOR) {
                _anchorLeftOffset = Pixels.convertDipsToPixels(5);
            }
            String key = comparator.getSectionDelimiter(_context, element);

            // An empty delimiter ends grouping, so that title and every later one in sorted order
            // are left out of the result.
            if ("".equalsIgnoreCase(key)) {
                break;
            }

            if (!comparator.getDefaultLetter(_context).equalsIgnoreCase(key)) {
                //First letter item
                if (dataList.size() == 0 || !dataList.get(dataList.size() - 1).first.equalsIgnoreCase(key)) {
                    // A new anchor starts only when the key differs, ignoring case, from the last
                    // pair's key; e.g. keys A, a, B give anchor A, two titles, anchor B, one
                    // title.
                    Pair<String, Title> anchorPair = new Pair<>(key, null);
                    dataList.add(anchorPair);
                }
                //Add field into DataList

                Pair<String, Title> linkPair = new Pair<>(key, element);
                dataList.add(linkPair);
            } else {
                //Other field
                if (dataListOther.size() == 0) {
                    //Add anchor field into Other DataList
                    Pair<String, Title> anchorOtherPair = new Pair<>(key, null);
                    // Titles with the default letter share one anchor, however many there are.
                    dataListOther.add(anchorOtherPair);
                }
                //Add field into Other DataList
                Pair<String, Title> linkPair = new Pair<>(key, element);
                dataListOther.add(linkPair);
            }
        }
        if (dataListOther.size() > 0) {
            // The default-letter group always goes after every other section, whatever the sort
            // order.
            dataList.addAll(dataListOther);
        }

        return dataList;
    }
}
