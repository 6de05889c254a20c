/*
 * Supplies a glasspane bar, which is also the guided navigation bar manager, whose view is the
 * comics tap overlay inflated over the reader view and visible from the start. initView must run
 * before setBarListener or onChangeFeature, because those calls use the ComicsView it creates.
 * Requests to enable buttons are ignored, and every feature change makes the overlay visible
 * again.
 */
package com.ralvavan.dp.reader.glasspane.navigationbars.fangabars;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.dp.reader.R;
import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.glasspane.Glasspane;
import com.ralvavan.dp.reader.glasspane.GlasspaneLayout;
import com.ralvavan.dp.reader.guidednavigation.GuidedNavigationManager;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.readingmotion.INavigationBarListener;

/**
 * This bar is used to detect when comics features are take into account
 */
public class FangaDetectorBar extends Glasspane.GlasspaneBar implements GuidedNavigationManager.IBarManager {

    private ComicsView _layoutBar;

    public FangaDetectorBar(@NonNull Glasspane parent) {
        super(parent, 10, 10,
                0);
    }

    @Override
    public View initView(@NonNull Context context, @Nullable String issueID, @NonNull AVEDocument doc,
                         @NonNull ReaderView readerView) {
        // The layout's root must be a ComicsView for the cast; readerView serves only as the
        // parent during inflation and is not attached to, and the GlasspaneLayout params set below
        // replace the inflated ones, filling the parent in the CONTENT position.
        _layoutBar = (ComicsView) LayoutInflater.from(context).inflate(R.layout.afdpreader_comics_layout, readerView, false);
        _layoutBar.initialize(context, doc.isRightToLeftMode(), true);
        _layoutBar.setLayoutParams(new GlasspaneLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, GlasspaneLayout.LayoutParams.Position.CONTENT));

        return _layoutBar;
    }

    @Override
    public View getView() {
        return _layoutBar;
    }

    @Override
    public void setBarListener(INavigationBarListener listener) {
        _layoutBar.setNavigationListener(listener);
    }

    @Override
    public View getBar() {
        return _layoutBar;
    }

    @Override
    public void setBarVisibility(boolean visibility) {
        // Showing asks the glasspane for this bar's group; hiding passes -1 instead.
        getGlasspane().setDesiredGroup((visibility) ? _groupCode : -1);
    }

    @Override
    public void setButtonEnabled(int buttonCode, boolean enabled) {
        // Nothing to do
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void onChangeFeature(boolean isEnteringFeature) {
        // The argument is ignored: the overlay is made fully visible on both entering and leaving
        // a feature.
        _layoutBar.displayButtons(true);
    }
}
