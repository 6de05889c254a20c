package com.ralvavan.storekit.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralvavan.storekit.controller.implement.SplashscreenStoreKitController;
import com.ralvavan.storekit.listener.StoreKitControllerInitializedListener;

/**
 * The splash: sets up the view factories and the services, then opens the app's main screen and
 * finishes. An app subclass supplies its controller, view initializer, view and main screen.
 */
public abstract class SplashscreenStoreKitActivity extends AppCompatActivity implements StoreKitControllerInitializedListener {

    protected SplashscreenStoreKitController _splashscreenStoreKitController;
    protected StoreKitViewInitializer _storeKitViewInitializer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defineNoticationActivityLauncher();

        View view = createView();
        if (view != null) {
            setContentView(view);
        }

        getStoreKitViewInitializer().initializeViewFactories();
        getSplashscreenStoreKitController().initialize();
    }

    @Override
    public void onStoreKitControllerInitialized() {
        intialized();
        startMainActivity();
        finish();
    }

    protected SplashscreenStoreKitController getSplashscreenStoreKitController() {
        if (_splashscreenStoreKitController == null) {
            _splashscreenStoreKitController = new SplashscreenStoreKitController(this, this);
        }
        return _splashscreenStoreKitController;
    }

    protected StoreKitViewInitializer getStoreKitViewInitializer() {
        if (_storeKitViewInitializer == null) {
            _storeKitViewInitializer = new StoreKitViewInitializer();
        }
        return _storeKitViewInitializer;
    }

    /** The splash view, or null when the subclass sets its content itself. */
    protected View createView() {
        return null;
    }

    protected abstract void startMainActivity();

    /**
     * Called once the services are ready, before the main screen opens. Push registration would
     * happen here with {@link #getNotificationGoogleCloudId()}; push is a stand-in in this build and an
     * empty id registers nothing.
     */
    protected void intialized() {
    }

    protected String getNotificationGoogleCloudId() {
        return "";
    }

    protected void defineNoticationActivityLauncher() {
    }

    protected int getSmallNotificationDrawableResourceId() {
        return 0;
    }

    protected int getNotificationDrawableResourceId() {
        return 0;
    }
}
