/*
 * Carries out the actions on one issue for a detail screen: setCurrentIssueKiosk chooses the
 * IssueKiosk, then download, cancelDownload, delete, buy and read hand it to the shared issue
 * manager, and getTitle fetches its title. Title and purchase results are broadcast to every
 * registered listener. The controller is itself the purchase listener passed to buy, so the
 * manager's answer comes back through onPurchaseCompleted or onPurchaseFailed.
 */
package com.ralvavan.storekit.controller.implement;

import android.app.Activity;
import android.content.Context;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.listener.KioskKitPurchaseListener;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;
import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueDetailControllerInterface;
import com.ralvavan.storekit.controller.listener.StoreKitIssueDetailControllerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The actions on the current issue, through the issue manager; purchases answer the listeners.
 */
public class StoreKitIssueDetailControllerImpl implements StoreKitIssueDetailControllerInterface, KioskKitPurchaseListener {

    protected Context _context;
    /**
     * Taken from the kiosk manager factory stored in StoreKitApplication, so it is shared with the
     * other controllers that use the issue manager.
     */
    protected IssueManagerInterface _issueManager;
    protected IssueKiosk _issueKiosk;
    /**
     * Holds each listener once; broadcasts walk a copy, so a listener may add or remove listeners
     * while it is being told.
     */
    private final List<StoreKitIssueDetailControllerListener> _listeners = new ArrayList<>();

    public StoreKitIssueDetailControllerImpl(Context context) {
        _context = context;
        _issueManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
    }

    @Override
    public void addIssueDetailListener(StoreKitIssueDetailControllerListener listener) {
        // contains compares with equals, so adding a listener already present does nothing.
        if (!_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    @Override
    public void removeIssueDetailListener(StoreKitIssueDetailControllerListener listener) {
        _listeners.remove(listener);
    }

    @Override
    public void setCurrentIssueKiosk(IssueKiosk issueKiosk) {
        // Each action below except acquiredFromSubscription reads this field, so it must be set
        // first; a later call switches those actions to the new issue.
        _issueKiosk = issueKiosk;
    }

    /** The cached title when there is one, else the server's. */
    @Override
    public void getTitle() {
        final String titleId = _issueKiosk.getTitleBundleId();
        final TitleServiceInterface titleService = StoreKitApplication.getInstance().getKioskKitServiceFactory().getTitleService();
        titleService.getTitleWithId(titleId, new TitleServiceListener() {
            @Override
            public void onRequestTitleGot(Title title, ConnectionError error) {
                // A title or an error ends the lookup; a null title with no error is a cache miss,
                // so this same listener is handed to the server request and receives its answer
                // here.
                if (title != null || error != null) {
                    for (StoreKitIssueDetailControllerListener listener : new ArrayList<>(_listeners)) {
                        listener.onTitleGot(title, error);
                    }
                }
                else {
                    titleService.requestTitleWithId(titleId, this);
                }
            }

            @Override
            public void onRequestTitlesGot(List<Title> titles, ConnectionError error) {
                // Only one title is asked for.
            }
        });
    }

    @Override
    public void download(String sourceId) {
        // Downloads the current issue from the chosen source through the issue manager; this
        // controller's listeners are not told.
        _issueManager.download(null, _issueKiosk, sourceId);
    }

    @Override
    public void cancelDownload(String sourceId) {
        _issueManager.cancelDownload(_issueKiosk, sourceId);
    }

    @Override
    public void delete() {
        _issueManager.deleteZaves(_issueKiosk);
    }

    @Override
    public void buy(Activity activity, SourceInfo.SourceType sourceType, String formatType) {
        _issueManager.buy(activity, _issueKiosk, sourceType, formatType, this);
    }

    @Override
    public void read(Activity activity, String sourceId, Map<String, Object> readerExtras, String issueId, KioskDialogListener dialogListener) {
        // Set before read so the issue manager already holds the dialog listener when the reader
        // opens.
        _issueManager.setReadDialogListener(dialogListener);
        _issueManager.read(activity, _issueKiosk, sourceId, readerExtras);
    }

    /** Told by the subscription screen once a subscription covers the issue. */
    @Override
    public void acquiredFromSubscription(IssueKiosk issueKiosk) {
        // Works on the issue passed in, not the current one: it is marked acquired and its
        // observers are notified so views showing it can refresh.
        issueKiosk.setAcquired(true);
        issueKiosk.notifyObservers();
    }

    @Override
    public void onPurchaseCompleted(String requestId, String productId) {
        // Reached through the manager's buy, since buy passes this controller as its purchase
        // listener; each listener gets the bought product id.
        for (StoreKitIssueDetailControllerListener listener : new ArrayList<>(_listeners)) {
            listener.onIssueBoughtSucceed(productId);
        }
    }

    @Override
    public void onPurchaseFailed(String requestId, ConnectionError error, boolean errorMessageAlreadyShown) {
        for (StoreKitIssueDetailControllerListener listener : new ArrayList<>(_listeners)) {
            listener.onIssueBoughtFailed(error);
        }
    }
}
