/*
 * setItemListSpannableString replaces the item list with a copy and notifies the spinner. getView
 * then fills the closed picker and getDropDownView the open rows, both reusing convertView when
 * one is given. Subclasses can change the closed text by overriding getTitlePicker and its layout
 * through setLayoutPickerId.
 */
package com.ralvavan.fanga.library.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter of display strings: the drop-down rows show each item's text (items with
 * unlockHelp false are disabled), the closed spinner shows getTitlePicker(position) in the picker
 * layout.
 */
public class FangaSpinnerAdapter extends BaseAdapter {

    /**
     * Protected for subclasses; replaced as a whole by setItemListSpannableString and never edited
     * in place in this class.
     */
    protected List<SpinnerItem> items = new ArrayList<SpinnerItem>();

    private final Context _context;
    /**
     * The layout must inflate to a TextView, since getView casts the inflated view.
     */
    private int _layoutPickerId = android.R.layout.simple_spinner_item;

    public FangaSpinnerAdapter(Context context) {
        _context = context;
    }

    public void setItemListSpannableString(List<SpinnerItem> itemList) {
        // The copy means later changes to the caller's list do not reach the adapter until the
        // list is set again.
        items = new ArrayList<SpinnerItem>(itemList);
        notifyDataSetChanged();
    }

    public void setLayoutPickerId(@LayoutRes int layoutPickerId) {
        _layoutPickerId = layoutPickerId;
    }

    protected CharSequence getTitlePicker(int position) {
        return items.get(position).getDisplayString();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SpinnerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list is replaced.
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled row by row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return items.get(position).isUnlockHelp();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView is reused as it is, so a layout set later with setLayoutPickerId only
        // applies to newly inflated views.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(_context).inflate(_layoutPickerId, parent, false));
        view.setText(getTitlePicker(position));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(_context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        view.setText(items.get(position).getDisplayString());
        // The row's view state follows isEnabled, so its drawable state matches whether the row
        // can be picked.
        view.setEnabled(isEnabled(position));
        return view;
    }

    public static class SpinnerItem {

        private final SpannableString _displayString;
        private final boolean _unlockHelp;

        public SpinnerItem(SpannableString displayString, boolean unlockHelp) {
            _displayString = displayString;
            _unlockHelp = unlockHelp;
        }

        public SpannableString getDisplayString() {
            return _displayString;
        }

        public boolean isUnlockHelp() {
            return _unlockHelp;
        }

        @Override
        public String toString() {
            return _displayString.toString();
        }
    }
}
