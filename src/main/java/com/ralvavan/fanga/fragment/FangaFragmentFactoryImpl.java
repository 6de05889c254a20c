/*
 * Supplies the detail fragments for chapters, issues, categories and titles, built either from a
 * model object or from a string. createDetailFragment sends chapter DTOs to the chapter variant
 * and leaves every other data type to the parent factory. Every fragment created in this class is
 * marked as retained before it is returned.
 */
package com.ralvavan.fanga.fragment;

import android.support.v4.app.Fragment;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.fanga.data.ChapterViewDTO;
import com.ralvavan.fanga.view.detailview.category.FangaCategoryDetailFragment;
import com.ralvavan.fanga.view.detailview.issue.FangaIssueDetailFragment;
import com.ralvavan.fanga.view.detailview.title.FangaTitleDetailFragment;
import com.ralvavan.storekit.util.factory.StoreKitFragmentFactoryImpl;

public class FangaFragmentFactoryImpl extends StoreKitFragmentFactoryImpl implements FangaFragmentFactoryInterface {

    @Override
    public Fragment createDetailFragment(Object data) {
        Fragment fragment = null;
        // Tested before delegating, so a chapter DTO gets the issue detail fragment built from the
        // DTO instead of going through the parent's handling.
        if (data instanceof ChapterViewDTO) {
            fragment = createDetailIssueFragment((ChapterViewDTO) data);
        } else {
            fragment = super.createDetailFragment(data);
        }

        return fragment;
    }

    @Override
    public Fragment createDetailIssueFragment(ChapterViewDTO chapterViewDTO) {
        Fragment fragment = FangaIssueDetailFragment.newInstance(chapterViewDTO);
        // Retaining the instance keeps this fragment object alive across activity recreation, such
        // as rotation, instead of destroying and rebuilding it.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public Fragment createDetailIssueFragment(Issue data) {
        Fragment fragment = FangaIssueDetailFragment.newInstance(data);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public Fragment createDetailIssueFragment(String data) {
        Fragment fragment = FangaIssueDetailFragment.newInstance(data);
        fragment.setRetainInstance(true);
        return fragment;
    }


    @Override
    public Fragment createDetailCategoryFragment(Category data) {
        Fragment fragment = FangaCategoryDetailFragment.newInstance(data);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public Fragment createDetailCategoryFragment(String data) {
        Fragment fragment = FangaCategoryDetailFragment.newInstance(data);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public Fragment createDetailTitleFragment(Title data) {
        Fragment fragment = FangaTitleDetailFragment.newInstance(data);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public Fragment createDetailTitleFragment(String data) {
        Fragment fragment = FangaTitleDetailFragment.newInstance(data);
        fragment.setRetainInstance(true);
        return fragment;
    }
}
