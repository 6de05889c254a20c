/*
 * Builds this app's controllers on top of the shared store kit factory, replacing some base
 * getters with app-specific implementations and adding getters the base lacks. The context handed
 * to the constructor is kept in a field and passed into each controller that takes one. Every
 * getter returns a new instance, so callers that need the same controller across calls must keep
 * their own reference. Four controllers are built without a context.
 */
package com.ralvavan.fanga.controller;

import android.content.Context;

import com.ralvavan.fanga.controller.implement.CustomIssueFangaControllerImpl;
import com.ralvavan.fanga.controller.implement.FangaIssueDetailControllerImpl;
import com.ralvavan.fanga.controller.implement.FangaIssueDetailViewControllerImpl;
import com.ralvavan.fanga.controller.implement.FangaTitleDetailControllerImpl;
import com.ralvavan.fanga.controller.implement.LibraryTitleHeaderViewControllerImpl;
import com.ralvavan.fanga.controller.implement.UserProfileControllerImp;
import com.ralvavan.fanga.controller.implement.fragment.FangaCategoryGenericDetailControllerImpl;
import com.ralvavan.fanga.controller.implement.fragment.FangaIssueGenericDetailControllerImpl;
import com.ralvavan.fanga.controller.implement.fragment.FangaTitleGenericDetailControllerImpl;
import com.ralvavan.fanga.controller.implement.library.LibraryDetailControllerImpl;
import com.ralvavan.fanga.controller.implement.library.LibraryFavoriteControllerImpl;
import com.ralvavan.fanga.controller.implement.library.LibraryPurchasedControllerImpl;
import com.ralvavan.fanga.controller.implement.listview.FangaTitleListViewControllerImpl;
import com.ralvavan.fanga.controller.interfaces.CustomIssueFangaControllerInterface;
import com.ralvavan.fanga.controller.interfaces.FangaDetailTitleControllerInterface;
import com.ralvavan.fanga.controller.interfaces.FangaIssueDetailControllerInterface;
import com.ralvavan.fanga.controller.interfaces.FangaIssueDetailViewControllerInterface;
import com.ralvavan.fanga.controller.interfaces.LibraryTitleHeaderViewControllerInterface;
import com.ralvavan.fanga.controller.interfaces.UserProfileControllerInterface;
import com.ralvavan.fanga.controller.interfaces.fragment.FangaIssueGenericDetailControllerInterface;
import com.ralvavan.fanga.controller.interfaces.fragment.FangaTitleGenericDetailControllerInterface;
import com.ralvavan.fanga.controller.interfaces.library.LibraryDetailControllerInterface;
import com.ralvavan.fanga.controller.interfaces.library.LibraryFavoriteControllerInterface;
import com.ralvavan.fanga.controller.interfaces.library.LibraryPurchasedControllerInterface;
import com.ralvavan.fanga.controller.interfaces.listview.FangaTitleListViewControllerInterface;
import com.ralvavan.fanga.reader.controller.FangaAnnotationBarControllerImpl;
import com.ralvavan.fanga.reader.controller.FangaAnnotationBarControllerInterface;
import com.ralvavan.fanga.reader.controller.FangaEndOfReadingControllerImpl;
import com.ralvavan.fanga.reader.controller.FangaEndOfReadingControllerInterface;
import com.ralvavan.fanga.reader.controller.FangaToolbarBarControllerImpl;
import com.ralvavan.fanga.reader.controller.FangaToolbarBarControllerInterface;
import com.ralvavan.storekit.controller.StoreKitControllerFactoryImpl;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryGenericDetailControllerInterface;

/**
 * Implements the app interface by extending the base implementation, so any getter not overridden
 * here falls back to the store kit version.
 */
public class FangaControllerFactoryImpl extends StoreKitControllerFactoryImpl implements FangaControllerFactoryInterface {

    /**
     * A separate copy of the constructor's context, kept for the controllers built in this class.
     */
    private Context _context;

    /**
     * The same context goes to the base factory and to the field, so base and app controllers
     * share one context.
     */
    public FangaControllerFactoryImpl(Context context) {
        super(context);
        _context = context;
    }

    /**
     * Overrides the base getter so that category detail screens get the app's implementation.
     */
    @Override
    public StoreKitCategoryGenericDetailControllerInterface getStoreKitCategoryGenericDetailController() {
        return new FangaCategoryGenericDetailControllerImpl(_context);
    }

    /**
     * The declared return is the app-specific interface, so callers holding this factory get it
     * without a cast.
     */
    @Override
    public FangaIssueGenericDetailControllerInterface getStoreKitIssueGenericDetailController() {
        return new FangaIssueGenericDetailControllerImpl(_context);
    }

    /**
     * Same pattern as the issue getter: the app implementation is returned under its narrower
     * interface type.
     */
    @Override
    public FangaTitleGenericDetailControllerInterface getStoreKitTitleGenericDetailController() {
        return new FangaTitleGenericDetailControllerImpl(_context);
    }

    @Override
    public CustomIssueFangaControllerInterface getCustomIssueFangaController() {
        return new CustomIssueFangaControllerImpl(_context);
    }

    /**
     * Returns the controller behind the library detail view.
     */
    @Override
    public LibraryDetailControllerInterface getLibraryController() {
        return new LibraryDetailControllerImpl(_context);
    }

    @Override
    public LibraryTitleHeaderViewControllerInterface getLibraryTitleHeaderViewController() {
        return new LibraryTitleHeaderViewControllerImpl(_context);
    }

    /**
     * Built without a context, unlike most controllers here.
     */
    @Override
    public LibraryFavoriteControllerInterface getLibraryFavoriteControllerInterface() {
        return new LibraryFavoriteControllerImpl();
    }

    /**
     * Also built without a context.
     */
    @Override
    public LibraryPurchasedControllerInterface getLibraryPurchasedControllerInterface() {
        return new LibraryPurchasedControllerImpl();
    }

    /**
     * Implements the issue detail getter declared in the app interface, under the store kit style
     * name.
     */
    @Override
    public FangaIssueDetailControllerInterface getStoreKitIssueDetailController() {
        return new FangaIssueDetailControllerImpl(_context);
    }

    @Override
    public FangaDetailTitleControllerInterface getFangaDetailTitleControllerInterface() {
        return new FangaTitleDetailControllerImpl(_context);
    }

    /**
     * The three reader getters (toolbar, annotation bar, end of reading) return controllers from
     * the reader package.
     */
    @Override
    public FangaToolbarBarControllerInterface getFangaToolbarBarController() {
        return new FangaToolbarBarControllerImpl(_context);
    }

    @Override
    public FangaAnnotationBarControllerInterface getFangaAnnotationBarController() {
        return new FangaAnnotationBarControllerImpl(_context);
    }

    @Override
    public FangaTitleListViewControllerInterface getFangaTitleListViewControllerInterface() {
        return new FangaTitleListViewControllerImpl(_context);
    }

    /**
     * Built without a context.
     */
    @Override
    public FangaIssueDetailViewControllerInterface getFangaIssueDetailViewControllerInterface() {
        return new FangaIssueDetailViewControllerImpl();
    }

    @Override
    public FangaEndOfReadingControllerInterface getFangaEndOfReadingController() {
        return new FangaEndOfReadingControllerImpl(_context);
    }

    @Override
    public UserProfileControllerInterface getUserProfileControllerInterface() {
        // Built without a context.
        return new UserProfileControllerImp();
    }

}
