/*
 * Shows an HTML "about me" text in a WebView with JavaScript and zoom turned off. Every
 * constructor builds the view hierarchy first, so the WebView exists before updateView loads
 * content into it. A null or empty text is replaced by a localized placeholder.
 */
package com.ralvavan.fanga.view.userprofile.cellview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralvavan.fanga.R;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemView;

public class UserProfileCellViewAboutMe extends StoreKitGenericItemView<String>
{

    private WebView _webview;

    public UserProfileCellViewAboutMe(final Context context)
    {
        super(context);
        buildUI();
    }

    public UserProfileCellViewAboutMe(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        buildUI();
    }

    public UserProfileCellViewAboutMe(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        buildUI();
    }

    public UserProfileCellViewAboutMe(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildUI();
    }

    /**
     * The layout is inflated into this view (attachToRoot true), so findViewById can find the
     * WebView. updateView needs _webview to be set here first.
     */
    private void buildUI()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.userprofileview_page_aboutme, this, true);
        _webview = findViewById(R.id.fanga_userprofile_view_aboutme);
        WebSettings webSettings = _webview.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(false);
    }

    @Override
    public void updateView(String contentText)
    {
        if (!TextUtils.isEmpty(contentText))
        {
            // The text is rendered as HTML in UTF-8, so any markup it holds is laid out rather
            // than shown as plain text.
            _webview.loadDataWithBaseURL("", contentText, "text/html", "UTF-8", "");
        }
        else
        {
            // The placeholder goes through the same HTML path as real content, so both render
            // alike.
            _webview.loadDataWithBaseURL("", getContext().getResources().getString(R.string.fanga_not_specified), "text/html", "UTF-8", "");
        }
    }
}
