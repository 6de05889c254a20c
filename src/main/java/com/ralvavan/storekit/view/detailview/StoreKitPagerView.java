package com.ralvavan.storekit.view.detailview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;

import com.ralvavan.storekit.data.PagerDTO;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemView;

/**
 * Tab row of a detail list: one tab per DTO tab; the DTO's listener hears the selections,
 * including the initial selection of the first tab (told on the main thread once the tabs are set).
 * Binding the same DTO again keeps the current tab.
 */
public class StoreKitPagerView extends StoreKitGenericItemView<PagerDTO> {

    private final TabLayout _tabLayout;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private PagerDTO _dto;

    public StoreKitPagerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.storekit_pager_view, this, true);
        _tabLayout = findViewById(R.id.storekit_tablayout_view);
    }

    @Override
    public void updateView(PagerDTO data) {
        if (data == null || data == _dto) {
            return;
        }
        _dto = data;
        _handler.removeCallbacksAndMessages(null);
        _tabLayout.clearOnTabSelectedListeners();
        _tabLayout.removeAllTabs();
        for (String tab : data.getTabs()) {
            _tabLayout.addTab(_tabLayout.newTab().setText(tab));
        }

        final TabLayout.OnTabSelectedListener listener = data.getListener();
        if (listener != null) {
            _tabLayout.addOnTabSelectedListener(listener);
            // Told after the bind, so the listener may change the list this row belongs to.
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    TabLayout.Tab selected = _tabLayout.getTabAt(_tabLayout.getSelectedTabPosition());
                    if (selected != null) {
                        listener.onTabSelected(selected);
                    }
                }
            });
        }
    }
}
