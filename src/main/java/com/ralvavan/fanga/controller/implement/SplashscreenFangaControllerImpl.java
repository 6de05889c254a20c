/*
 * Extends the store kit splash screen's service setup with this app's own wiring. After the base
 * services are ready, it initializes the issue manager with a reader launcher and a dialog
 * listener. It then installs the app's controller, service, manager and presentation factories on
 * FangaApplication. Its factory override supplies a FangaControllerFactoryImpl, and the store kit
 * controller factory is cast to the app's controller factory interface during that setup.
 */
package com.ralvavan.fanga.controller.implement;

import android.app.Activity;
import android.content.Context;

import com.ralvavan.afdptemplatemodule.utils.KioskUtils;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.manager.issue.IssueManagerImpl;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.controller.FangaControllerFactoryImpl;
import com.ralvavan.fanga.controller.FangaControllerFactoryInterface;
import com.ralvavan.fanga.controller.interfaces.SplashscreenFangaControllerInterface;
import com.ralvavan.fanga.request.manager.FangaManagerFactoryImpl;
import com.ralvavan.fanga.request.presentation.FangaPresentationFactoryImpl;
import com.ralvavan.fanga.request.service.FangaServiceFactoryImpl;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.StoreKitControllerFactoryInterface;
import com.ralvavan.storekit.controller.implement.SplashscreenStoreKitController;
import com.ralvavan.storekit.listener.StoreKitControllerInitializedListener;
import com.ralvavan.utils.DialogUtils;

import java.util.Map;

public class SplashscreenFangaControllerImpl extends SplashscreenStoreKitController implements SplashscreenFangaControllerInterface
{
    /**
     * Initialize a new splashscreen controller.
     *
     * @param context             the context of the application.
     * @param initializedListener the listener notifying the end of initialization.
     */
    public SplashscreenFangaControllerImpl(Context context, StoreKitControllerInitializedListener initializedListener)
    {
        super(context, initializedListener);
    }

    @Override
    protected void initializeServices()
    {
        // The base services run first, because the issue manager and the store kit controller
        // factory used below are read from the applications after it.
        super.initializeServices();

        // Each request to open a chapter is passed unchanged to KioskUtils.startReader. The dialog
        // listener's method is empty, so info dialogs it is asked to show are not displayed.
        FangaApplication.getInstance().getKioskKitManagerFactory().getIssueManager().initialize(_context, new IssueManagerImpl.OnReaderCalledListener()
        {
            @Override
            public void onReaderCalled(Activity activity, IssueKiosk issue, String sourceId, String uniqueId, String zavePath, Map<String, Object> readerExtras)
            {
                KioskUtils.startReader(activity, issue, sourceId, uniqueId, zavePath, readerExtras);
            }
        }, new KioskDialogListener()
        {
            @Override
            public void showInfoDialog(int resourceIconID, String title, String content, DialogUtils.SimpleQuestionListener dialogListener)
            {
            }
        });

        // The cast succeeds only if the registered store kit controller factory also implements
        // FangaControllerFactoryInterface; the override below creates a
        // FangaControllerFactoryImpl.
        FangaApplication.getInstance().setFangaControllerFactory((FangaControllerFactoryInterface) StoreKitApplication.getInstance().getStoreKitControllerFactory());
        // The other controllers here read their managers and presentation from these factories in
        // their constructors, so they must be built after this method has run.
        FangaApplication.getInstance().setFangaServiceFactory(new FangaServiceFactoryImpl());
        FangaApplication.getInstance().setFangaManagerFactory(new FangaManagerFactoryImpl());
        FangaApplication.getInstance().setFangaPresentationFactory(new FangaPresentationFactoryImpl());
    }

    /**
     * Returns a new factory bound to the splash screen's context on every call.
     */
    @Override
    public StoreKitControllerFactoryInterface getStoreKitControllerFactoryInterface()
    {
        return new FangaControllerFactoryImpl(_context);
    }
}
