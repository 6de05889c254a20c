package com.ralvavan.storekit.view.detailview.subscription;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ralvavan.storekit.view.R;

/**
 * Stand-in for the subscription screen (phones): subscriptions can't be had, so it only says so.
 * Extra: the title id under StoreKitHighlightIssueView.SUBSCRIPTION_TITLE_ID_KEY.
 */
public class StoreKitSubscriptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(R.string.storekit_subscription_unavailable);
        setContentView(textView);
    }
}
