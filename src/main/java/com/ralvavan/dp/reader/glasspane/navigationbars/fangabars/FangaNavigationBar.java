/*
 * Uses the same comics tap overlay as a glasspane bar and guided navigation bar manager, but
 * inflates it hidden and hides or shows it as a feature is entered or left. initView creates the
 * ComicsView that every later call uses, so it must run first. Button codes 3 and 4 are forwarded
 * to that view as previous and next enable flags.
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
 * Navigation bar used in Comics mode
 */
public class FangaNavigationBar extends Glasspane.GlasspaneBar implements GuidedNavigationManager.IBarManager {

    private ComicsView _layoutBar;

    public FangaNavigationBar(@NonNull Glasspane parent) {
        super(parent, 11, 11,
                0);
    }

    @Override
    public View initView(@NonNull Context context, @Nullable String issueID, @NonNull AVEDocument doc,
                         @NonNull ReaderView readerView) {
        _layoutBar = (ComicsView) LayoutInflater.from(context).inflate(R.layout.afdpreader_comics_layout, readerView, false);
        // Passing false starts the overlay at alpha 0, so it stays invisible until onChangeFeature
        // reports leaving a feature.
        _layoutBar.initialize(context, doc.isRightToLeftMode(), false);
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
        // Hiding passes -1 rather than this bar's group code.
        getGlasspane().setDesiredGroup((visibility) ? _groupCode : -1);
    }

    @Override
    public void setButtonEnabled(int buttonCode, boolean enabled) {
        // Code 3 maps to previous and 4 to next; any other code is ignored, and the flags are only
        // stored on the ComicsView.
        switch (buttonCode) {
            case 3:
                _layoutBar.setEnabledPrevious(enabled);
                break;
            case 4:
                _layoutBar.setEnabledNext(enabled);
                break;
        }
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void onFadeIn(boolean start) {
        // Nothing to do
    }

    @Override
    public void onFadeOut(boolean start) {
        // Nothing to do
    }

    @Override
    public void onChangeFeature(boolean isEnteringFeature) {
        // Entering a feature sets alpha 0 and leaving sets it to 1, both at once with no fade.
        if (isEnteringFeature) {
            _layoutBar.displayButtons(false);
        } else {
            _layoutBar.displayButtons(true);
        }
    }
}
