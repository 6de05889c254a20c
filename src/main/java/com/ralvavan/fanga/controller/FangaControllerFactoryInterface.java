/*
 * Declares the controller getters this app adds on top of the store kit factory interface,
 * covering custom issues, the library and its favorite and purchased lists, issue and title
 * detail, reader bars, title lists, end of reading and the user profile. It declares 13 getters;
 * FangaControllerFactoryImpl implements all of them and also overrides base getters to narrow
 * their return types. Code that holds this interface can reach both the base getters and these
 * additions through one reference.
 */
package com.ralvavan.fanga.controller;

import com.ralvavan.fanga.controller.interfaces.CustomIssueFangaControllerInterface;
import com.ralvavan.fanga.controller.interfaces.FangaDetailTitleControllerInterface;
import com.ralvavan.fanga.controller.interfaces.FangaIssueDetailControllerInterface;
import com.ralvavan.fanga.controller.interfaces.FangaIssueDetailViewControllerInterface;
import com.ralvavan.fanga.controller.interfaces.LibraryTitleHeaderViewControllerInterface;
import com.ralvavan.fanga.controller.interfaces.UserProfileControllerInterface;
import com.ralvavan.fanga.controller.interfaces.library.LibraryDetailControllerInterface;
import com.ralvavan.fanga.controller.interfaces.library.LibraryFavoriteControllerInterface;
import com.ralvavan.fanga.controller.interfaces.library.LibraryPurchasedControllerInterface;
import com.ralvavan.fanga.controller.interfaces.listview.FangaTitleListViewControllerInterface;
import com.ralvavan.fanga.reader.controller.FangaAnnotationBarControllerInterface;
import com.ralvavan.fanga.reader.controller.FangaEndOfReadingControllerInterface;
import com.ralvavan.fanga.reader.controller.FangaToolbarBarControllerInterface;
import com.ralvavan.storekit.controller.StoreKitControllerFactoryInterface;

/**
 * Extends the base interface, so any implementation must also provide every store kit getter.
 */
public interface FangaControllerFactoryInterface extends StoreKitControllerFactoryInterface {

    CustomIssueFangaControllerInterface getCustomIssueFangaController();

    LibraryDetailControllerInterface getLibraryController();

    LibraryTitleHeaderViewControllerInterface getLibraryTitleHeaderViewController();

    LibraryFavoriteControllerInterface getLibraryFavoriteControllerInterface();

    LibraryPurchasedControllerInterface getLibraryPurchasedControllerInterface();

    /**
     * Returns the app's issue detail interface, even though the name follows the store kit
     * pattern.
     */
    FangaIssueDetailControllerInterface getStoreKitIssueDetailController();

    FangaDetailTitleControllerInterface getFangaDetailTitleControllerInterface();

    /**
     * The toolbar, annotation bar and end of reading getters all return controller types from the
     * reader package.
     */
    FangaToolbarBarControllerInterface getFangaToolbarBarController();

    FangaAnnotationBarControllerInterface getFangaAnnotationBarController();

    FangaTitleListViewControllerInterface getFangaTitleListViewControllerInterface();

    FangaIssueDetailViewControllerInterface getFangaIssueDetailViewControllerInterface();

    FangaEndOfReadingControllerInterface getFangaEndOfReadingController();

    UserProfileControllerInterface getUserProfileControllerInterface();

}
