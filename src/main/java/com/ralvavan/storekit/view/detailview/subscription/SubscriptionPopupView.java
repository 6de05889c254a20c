package com.ralvavan.storekit.view.detailview.subscription;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.ralvavan.storekit.view.R;

/**
 * Stand-in for the subscription popup (tablets): subscriptions can't be had, so it only says so.
 */
public class SubscriptionPopupView {

    private final Context _context;
    private String _titleId;

    public SubscriptionPopupView(Context context) {
        _context = context;
    }

    public void setTitleId(String titleId) {
        _titleId = titleId;
    }

    public void showPopup() {
        new AlertDialog.Builder(_context)
                .setTitle(_titleId)
                .setMessage(R.string.storekit_subscription_unavailable)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
