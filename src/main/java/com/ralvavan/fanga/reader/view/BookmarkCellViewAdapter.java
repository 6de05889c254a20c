/*
 * RecyclerView adapter over an in-memory list of bookmarks. It inflates a BookmarkCellView for
 * each row and binds positions through updateView. The list is replaced by loadDatas or changed
 * one item at a time by addOrUpdateItem and removeItem. Each change is followed by the matching
 * notify call so the RecyclerView stays in sync. Items are matched with indexOf, so BookmarkDTO
 * equality decides whether a bookmark is new or an update.
 */
package com.ralvavan.fanga.reader.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.fanga.reader.R;
import com.ralvavan.fanga.reader.dto.BookmarkDTO;

import java.util.ArrayList;
import java.util.List;

public class BookmarkCellViewAdapter extends RecyclerView.Adapter<BookmarkCellViewAdapter.BookmarkCellViewHolder> {

    private Context _context;
    private List<BookmarkDTO> _bookmarks;

    public BookmarkCellViewAdapter(Context context) {
        _context = context;
        _bookmarks = new ArrayList<>();
    }

    @Override
    public BookmarkCellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the root of bookmark_cellview to be a BookmarkCellView.
        BookmarkCellView bookmarkCellView = (BookmarkCellView) LayoutInflater.from(_context).inflate(R.layout.bookmark_cellview, parent, false);
        return new BookmarkCellViewHolder(bookmarkCellView);
    }

    @Override
    public void onBindViewHolder(BookmarkCellViewHolder holder, int position) {
        ((BookmarkCellView) holder.itemView).updateView(_bookmarks.get(position));
    }

    @Override
    public int getItemCount() {
        return _bookmarks.size();
    }

    public void addOrUpdateItem(BookmarkDTO bookmark) {
        int index = _bookmarks.indexOf(bookmark);

        if (index == -1) {
            _bookmarks.add(bookmark);
            notifyItemInserted(_bookmarks.size() - 1);
        } else {
            // Removing and re-inserting at the same index swaps in the new object while keeping
            // its position, so only that row is refreshed.
            _bookmarks.remove(index);
            _bookmarks.add(index, bookmark);
            notifyItemChanged(index);
        }

    }

    public void loadDatas(final List<BookmarkDTO> bookmarks) {
        // Copies into the adapter's own list, so later changes to the caller's list do not show up
        // until loadDatas is called again.
        _bookmarks.clear();
        _bookmarks.addAll(bookmarks);
        notifyDataSetChanged();
    }

    public void removeItem(BookmarkDTO bookmark) {
        // A bookmark not in the list is ignored and no notification is sent.
        int index = _bookmarks.indexOf(bookmark);
        if (index != -1) {
            _bookmarks.remove(index);
            notifyItemRemoved(index);
        }
    }

    public static class BookmarkCellViewHolder extends RecyclerView.ViewHolder {

        public BookmarkCellViewHolder(View itemView) {
            super(itemView);
        }
    }
}
