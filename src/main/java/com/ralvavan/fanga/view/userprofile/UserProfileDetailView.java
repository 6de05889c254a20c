/*
 * Shows a user profile as a single-column list whose first item is a tab pager. Choosing a tab
 * asks the controller for either the about-me text or the activity list. Each load callback
 * rebuilds the dataset as the pager item followed by the loaded items. updateView has to run
 * before any tab triggers a load, because it stores the user id and creates the pager item that
 * both callbacks put at the top. The controller comes from the application's controller factory in
 * buildUI, and this view passes itself as the listener for both loads.
 */
package com.ralvavan.fanga.view.userprofile;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralvavan.dp.reader.model.json.userprofile.UserActivity;
import com.ralvavan.dp.reader.model.json.userprofile.UserProfile;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.interfaces.UserProfileControllerInterface;
import com.ralvavan.fanga.controller.listener.UserProfileControllerListener;
import com.ralvavan.fanga.data.FangaItem;
import com.ralvavan.fanga.view.userprofile.cellview.UserProfileCellViewAboutMe;
import com.ralvavan.fanga.view.userprofile.cellview.UserProfileCellViewActivity;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.data.PagerDTO;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.view.detailview.StoreKitPagerView;
import com.ralvavan.storekit.view.generic.StoreKitGenericListView;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewAdapterUtils;

import java.util.ArrayList;
import java.util.List;

public class UserProfileDetailView extends StoreKitGenericListView<Integer> implements UserProfileControllerListener, TabLayout.OnTabSelectedListener
{
    /**
     * This is set once in buildUI from the application factory. Any later buildUI call keeps it.
     */
    private UserProfileControllerInterface _controller;
    /**
     * This is created in updateView and placed first in every list the load callbacks build, so
     * the pager stays at the top.
     */
    private FangaItem _sectionItem;
    TabLayout _tabLayout;
    /**
     * Stored by updateView and passed to both controller loads.
     */
    private int _userId;

    private UserProfile _profile;
    //Used to avoid reloading the tab that is already selected
    TabLayout.Tab _selectedTab;

    public UserProfileDetailView(Context context)
    {
        super(context);
        // Every constructor calls buildUI after super, so the controller exists before any tab
        // selection.
        buildUI();
    }

    public UserProfileDetailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        buildUI();
    }

    public UserProfileDetailView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        buildUI();
    }

    @Override
    public void updateView(Integer userId)
    {
        // save the id
        _userId = userId;
        // The tab titles come from a string array resource. onTabSelected matches the selected
        // tab's text against two single strings.
        PagerDTO pagerDTO = new PagerDTO(getResources().getStringArray(R.array.fanga_pager_tabs_userprofile));
        pagerDTO.setListener(this);
        // Type 1 matches the case that creates a StoreKitPagerView in buildAdapter.
        _sectionItem = new FangaItem(pagerDTO.getId(), pagerDTO, 1);
        _tmpDataset.add(_sectionItem);
        // This replaces the whole current range, from 0 to the dataset size, with _tmpDataset's
        // contents.
        RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, _tmpDataset, 0, _dataset.size());
    }

    @Override
    protected void buildUI()
    {
        super.buildUI();
        _tabLayout = findViewById(R.id.storekit_tablayout_view);

        // The null check stops a repeated buildUI from replacing a controller that is already set.
        if (_controller == null) _controller = FangaApplication.getInstance().getFangaControllerFactory().getUserProfileControllerInterface();
    }

    @Override
    protected RecyclerView.LayoutManager buildLayoutManager()
    {
        // A span count of 1 gives one column. setSpanSizeLookup reads this count.
        _layoutManager = new GridLayoutManager(getContext(), 1);
        return _layoutManager;
    }

    @Override
    protected StoreKitGenericAdapter buildAdapter()
    {
        return new StoreKitGenericAdapter(_dataset, new StoreKitGenericAdapter.GenericAdapterFactory()
        {
            @Override
            public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup viewGroup, int viewType)
            {
                StoreKitGenericAdapter.GenericViewHolder vh = null;
                switch (viewType)
                {
                    case 1:
                    {
                        vh = new StoreKitGenericAdapter.GenericViewHolder<>(new StoreKitPagerView(getContext()));
                        break;
                    }
                    case FangaItem.USER_PROFILE_ABOUTME:
                    {
                        vh = new StoreKitGenericAdapter.GenericViewHolder<>(new UserProfileCellViewAboutMe(getContext()));
                        break;
                    }
                    case FangaItem.USER_PROFILE_ACTIVITY:
                    {
                        vh = new StoreKitGenericAdapter.GenericViewHolder<>(new UserProfileCellViewActivity(getContext()));
                        break;
                    }
                }

                return vh;
            }
        });
    }

    private void updateAboutMeTabAndUpdate()
    {
        // Only starts the load; the result arrives in onUserProfileLoaded or onUserProfileFailed.
        _controller.loadUserProfile(_userId, this);
    }

    private void updateActivityTabAndUpdate()
    {
        // The result arrives in onUserActivityListLoaded or onUserActivityListFailed.
        _controller.loadUserActivity(_userId, this);
    }

    @Override
    public void onUserProfileLoaded(UserProfile userProfile)
    {
        List<StoreKitItem> list = new ArrayList<>();
        list.add(_sectionItem);
        // Exactly one about-me item follows the pager. Its id is the user id as a string, and its
        // content is the about-me text.
        list.add(new FangaItem(String.valueOf(userProfile.getUserId()), userProfile.getAbout_me(), FangaItem.USER_PROFILE_ABOUTME));
        RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, list, 0, _dataset.size());
    }

    @Override
    public void onUserActivityListLoaded(List<UserActivity> userActivityList)
    {
        List<StoreKitItem> list = new ArrayList<>();
        list.add(_sectionItem);
        // The list must be non-null; an empty list leaves only the pager item.
        for (UserActivity userActivity : userActivityList)
        {
            // Each activity becomes one item, keyed by its uuid as a string.
            list.add(new FangaItem(String.valueOf(userActivity.getActivity_uuid()), userActivity, FangaItem.USER_PROFILE_ACTIVITY));
        }

        RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, list, 0, _dataset.size());
    }

    @Override
    public void onUserProfileFailed(@Nullable String error)
    {
        //TODO: Handle error
    }

    @Override
    public void onUserActivityListFailed(@Nullable String error)
    {
        //TODO: Handle error
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        // The check compares titles, not tab objects. The first selection passes because
        // _selectedTab is null, and a tab whose title matches the previous one loads nothing.
        if (tab != null && tab.getText() != null
                && (_selectedTab == null || !tab.getText().equals(_selectedTab.getText())))
        {
            // The titles are matched against localized strings, so a tab whose title matches
            // neither string triggers no load.
            if (tab.getText().equals(getResources().getString(R.string.fanga_aboutme)))
            {
               updateAboutMeTabAndUpdate();
            }
            else if (tab.getText().equals(getResources().getString(R.string.fanga_activity)))
            {
                updateActivityTabAndUpdate();
            }
        }
        // This is recorded even when nothing was loaded, so selecting a null tab clears the guard.
        _selectedTab = tab;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {
        // nothing
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {
        // nothing
    }

    @Override
    protected void setSpanSizeLookup()
    {
        ((GridLayoutManager) _layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // This starts from the grid's span count, which is 1 from buildLayoutManager, so
                // every item is full width. If the count were 3, activity items would take 1
                // column each and every other item would take 3.
                int span = ((GridLayoutManager) _layoutManager).getSpanCount();
                if (FangaItem.USER_PROFILE_ACTIVITY == _genericAdapter.getItemViewType(position))
                    span = 1;
                return span;
            }
        });

    }
}
