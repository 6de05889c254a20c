package com.ralvavan.storekit.data;

import android.support.design.widget.TabLayout;

import java.util.Arrays;

/**
 * The tabs of a pager row and the listener told when one is selected.
 */
public class PagerDTO {

    private final String[] _tabs;
    private TabLayout.OnTabSelectedListener _listener;

    public PagerDTO(String[] tabs) {
        _tabs = tabs;
    }

    public String getId() {
        return "pager:" + Arrays.toString(_tabs);
    }

    public String[] getTabs() {
        return _tabs;
    }

    public TabLayout.OnTabSelectedListener getListener() {
        return _listener;
    }

    public void setListener(TabLayout.OnTabSelectedListener listener) {
        _listener = listener;
    }
}
