/*
 * Adds a header with a title and a see-all view above the generic list. inflateLayout puts the
 * header layout into this view. buildUI then runs the parent's setup and looks up the header views
 * for subclasses to fill.
 */
package com.ralvavan.storekit.view.listview.generic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.generic.StoreKitGenericListView;

/**
 * A list under a header: a title and a "see all" mark.
 */
public abstract class StoreKitGenericListHeaderView<T> extends StoreKitGenericListView<T> {

    protected TextView _titleTextView;
    protected View _headerLayout;
    protected View _seeAllView;
    /**
     * The last data shown, which subclasses compare against to skip repeated updates.
     */
    protected T _data;

    public StoreKitGenericListHeaderView(Context context) {
        super(context);
    }

    public StoreKitGenericListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreKitGenericListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StoreKitGenericListHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void inflateLayout() {
        // Attached to this view directly, so the layout's root becomes its child.
        LayoutInflater.from(getContext()).inflate(R.layout.storekit_list_header_view, this, true);
    }

    @Override
    protected void buildUI() {
        super.buildUI();
        _headerLayout = findViewById(R.id.storekit_list_header);
        _titleTextView = findViewById(R.id.storekit_list_header_title);
        _seeAllView = findViewById(R.id.storekit_list_header_see_all);
    }

    public void setSeeAllVisibility(boolean visible) {
        // Needs buildUI to have run. It uses GONE rather than INVISIBLE, so a hidden see-all takes
        // no space.
        _seeAllView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
