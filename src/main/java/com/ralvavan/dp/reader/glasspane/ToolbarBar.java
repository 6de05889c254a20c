package com.ralvavan.dp.reader.glasspane;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.gui.MenuBarDescription;
import com.ralvavan.dp.reader.model.gui.MenuBarItemDescription;
import com.ralvavan.framework.utils.view.Pixels;

import java.lang.ref.WeakReference;

/**
 * The reader's action bar (feature 1, group 0): a toolbar at the menu bar's position holding one icon per wanted
 * menu item. An item toggles the glasspane feature of its type: 13 bookmarks (6), 2 settings (101), 3 help (100).
 */
public class ToolbarBar extends Glasspane.ToolbarController
{
    protected WeakReference<AVEDocument> _doc;
    protected WeakReference<ReaderView> _readerView;
    private Toolbar _toolbar;

    public ToolbarBar(@NonNull Glasspane parent)
    {
        super(parent);
    }

    /** The glasspane feature an item type toggles, 0 for none. */
    private static int getFeatureForItemType(int type)
    {
        switch (type)
        {
            case 13: return 6;
            case 2: return 101;
            case 3: return 100;
            default: return 0;
        }
    }

    @NonNull
    @Override
    public View initView(@NonNull Context context, @Nullable String issueID, @NonNull AVEDocument doc, @NonNull ReaderView readerView)
    {
        if (_toolbar == null)
        {
            _doc = new WeakReference<>(doc);
            _readerView = new WeakReference<>(readerView);
            MenuBarDescription menuBar = doc.getMenuBar();
            _toolbar = new Toolbar(context);
            _toolbar.setBackgroundColor(menuBar.getBackgroundColor());
            _toolbar.setTitleTextColor(menuBar.getColor());
            _toolbar.setLayoutParams(new GlasspaneLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Pixels.convertDipsToPixels(menuBar.getHeight()),
                    menuBar.getPosition() == 1 ? GlasspaneLayout.LayoutParams.Position.TOP : GlasspaneLayout.LayoutParams.Position.BOTTOM));
        }
        return _toolbar;
    }

    @NonNull
    @Override
    public View getView()
    {
        return _toolbar;
    }

    @Nullable
    @Override
    public Toolbar getToolbar()
    {
        return _toolbar;
    }

    /** The items the bar shows: the document's menu bar by default. */
    protected MenuBarDescription getMenuBarWanted()
    {
        return _doc.get().getMenuBar();
    }

    /** Rebuilds the menu: one item per wanted menu bar item, its id being its type. */
    @Override
    public boolean onActivityPrepareOptionsMenu(@NonNull Menu menu)
    {
        menu.clear();
        for (MenuBarItemDescription description : getMenuBarWanted().getItems())
        {
            MenuItem item = menu.add(0, description.getType(), 0, "");
            if (description.getMaterialResId() != 0)
                item.setIcon(description.getMaterialResId());
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onActivityOptionsItemSelected(@NonNull MenuItem item)
    {
        int feature = getFeatureForItemType(item.getItemId());
        if (feature == 0)
            return false;
        getGlasspane().requestToggleFeatureWithAnimation(feature, null);
        return true;
    }
}
