/*
 * Builds the issue rows of one title's library page for a RecyclerView. sortDataItemList sorts the
 * issues and pairs each with a volume key. onListCreated then puts a placeholder pair at index 0,
 * and getItemViewType reports that position as the title header. The header draws the title set
 * through setTitleHeader together with the issue kept from the last sort, while each issue row
 * draws its own IssueKiosk at a square size.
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
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.metadata.FangaMetadataIssue;
import com.ralvavan.fanga.library.view.CellView.LibraryCellViewListener;
import com.ralvavan.fanga.library.view.CellView.LibraryIssueView;
import com.ralvavan.fanga.library.view.CellView.LibraryTitleHeaderView;
import com.ralvavan.fanga.util.comparator.BaseComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Description : LibraryIssueAdapter is used to display Issue list in the library screen.
 * </p>
 */
public class LibraryIssueAdapter extends BaseLibraryAdapter<IssueKiosk, LibraryIssueAdapter.IssueViewHolder> {
    /**
     * Reported for position 0 by getItemViewType; the fragment's span lookup also tests for 3 to
     * give this row a full grid row.
     */
    private static final int LIST_SECTION_TYPE_TITLE_HEADER = 3;

    private LibraryCellViewListener _cellViewListener;

    private String _firstChapterId;
    /**
     * Holds the last issue after sorting, not the first, and is handed to the header both when it
     * is created and on every bind.
     */
    private IssueKiosk _firstChapterIssue;

    /**
     * Read only when position 0 is bound, so a new title shows once that row is rebound.
     */
    private Title _titleHeader;

    public static class IssueViewHolder extends BaseViewHolder {
        public IssueViewHolder(View itemView) {
            super(itemView);
        }
    }

    public LibraryIssueAdapter(Context context, LibraryCellViewListener cellViewListener) {
        super(context);
        _cellViewListener = cellViewListener;
    }


    @Override
    public IssueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = null;
        IssueViewHolder holder;
        // 1: list cell, 2: section separator
        if (viewType == 1) {
            // The constructor's listener is set once, when the list cell is created, so recycled
            // holders keep it.
            inflate = LayoutInflater.from(_context).inflate(R.layout.library_cellview_issue_list, parent, false);
            LibraryIssueView view = inflate.findViewById(R.id.library_cellview_issue_base);
            view.setCellViewListener(_cellViewListener);
            holder = new IssueViewHolder(inflate);
        } else if (viewType == LIST_SECTION_TYPE_TITLE_HEADER) {
            LibraryTitleHeaderView headerView = (LibraryTitleHeaderView) LayoutInflater.from(_context).inflate(R.layout.library_cellview_title_header, parent, false);
            // The header receives _firstChapterIssue when its holder is created. Binding
            // passes it again with _titleHeader, so a later sort reaches an existing header holder.
            headerView.setFirstChapterIssue(_firstChapterIssue);
            holder = new IssueViewHolder(headerView);
        } else if (viewType == 2) {
            View view = new View(_context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _context.getResources().getDimensionPixelOffset(R.dimen.fanga_library_section_height)));
            holder = new IssueViewHolder(view);
        } else {
            holder = new IssueViewHolder(inflate);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(IssueViewHolder holder, int position) {
        // 0: grid cell, 1: list cell
        if (holder.getItemViewType() == 0 || holder.getItemViewType() == 1) {
            int size = _context.getResources().getDimensionPixelSize(R.dimen.fanga_library_cellview_issue_height);
            if (holder.getItemViewType() == 0) {
                // Grid cells split the RecyclerView width by span, e.g. 1080 px over 3 columns
                // gives a 360 by 360 cell; list cells use the issue height for both sides.
                size = _recyclerWidth / _recyclerSpan;
            }
            Point cellSize = new Point(size, size);
            BaseListAdapterListener itemInterface = holder.getItemInterface();
            // _dataItemList holds the header placeholder at index 0, so position indexes it with
            // no offset.
            itemInterface.updateView(_dataItemList.get(position).second, cellSize);
        } else if (holder.getItemViewType() == LIST_SECTION_TYPE_TITLE_HEADER) {
            // The header is a square from its own dimension and shows _titleHeader, not the
            // placeholder pair.
            int size = _context.getResources().getDimensionPixelSize(R.dimen.fanga_library_issue_header);
            Point cellSize = new Point(size, size);
            LibraryTitleHeaderView titleHeaderView = (LibraryTitleHeaderView)holder.getItemInterface();
            titleHeaderView.setFirstChapterIssue(_firstChapterIssue);
            titleHeaderView.updateView(_titleHeader, cellSize);
        } else {
            super.onBindViewHolder(holder, position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        int type;

        // The first row is always the title header
        if (position == 0) {
            type = LIST_SECTION_TYPE_TITLE_HEADER;
        } else {
            type = super.getItemViewType(position);
        }

        return type;
    }

    @Override
    protected void onListCreated() {
        super.onListCreated();
        // Added after the base list is built, so the header takes position 0 and every issue
        // shifts down one; its null key and item are never bound, because position 0 always takes
        // the header branch.
        _dataItemList.add(0, new Pair<String, IssueKiosk>(null, null));
    }

    public void setTitleHeader(Title titleHeader) {
        _titleHeader = titleHeader;
    }

    @Override
    protected ArrayList<Pair<String, IssueKiosk>> sortDataItemList(@NonNull List<IssueKiosk> dataItemList, BaseComparator<IssueKiosk> comparator) {
        ArrayList<Pair<String, IssueKiosk>> dataList = new ArrayList<>();
        // Sorts the caller's list in place; the list must not be empty, since its first and last
        // elements are read next.
        Collections.sort(dataItemList, comparator.getComparator(_context));
        _anchorLeftOffset = 0;
        _firstChapterId = dataItemList.get(0).getId();
        _firstChapterIssue = dataItemList.get(dataItemList.size()-1);
        for (int i = 0; i < dataItemList.size(); i++) {
            IssueKiosk element = dataItemList.get(i);
            int volumeNumber = new FangaMetadataIssue(element.getMetaDatas()).getVolumeNumber();
            String key;
            // A volume of zero or more gives a key such as "Vol 3"; a negative volume falls back
            // to the comparator's default letter. No key-only anchor pairs are added, unlike in
            // the title list.
            if (volumeNumber >= 0) {
                key = "Vol " + String.valueOf(volumeNumber);
            } else {
                key = comparator.getDefaultLetter(_context);
            }
            Pair<String, IssueKiosk> linkPair = new Pair<>(key, element);
            dataList.add(linkPair);
        }
        return dataList;
    }
}
