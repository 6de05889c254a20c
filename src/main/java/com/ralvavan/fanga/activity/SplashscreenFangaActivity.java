/*
 * Adapts the shared splash screen base class to this app by supplying its own controller, view
 * initializer, layout, next screen and notification settings. The controller and view initializer
 * are created lazily and stored in inherited fields, so repeated calls return the same object. The
 * intialized hook runs the base setup first and then registers placeholder drawables on the
 * application singleton. startMainActivity moves on to FangaHomeActivity.
 */
package com.ralvavan.fanga.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvavan.dp.kioskwidgets.push.PushReceiver;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.FangaViewInitializer;
import com.ralvavan.fanga.controller.implement.SplashscreenFangaControllerImpl;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.activity.SplashscreenStoreKitActivity;
import com.ralvavan.storekit.activity.StoreKitViewInitializer;
import com.ralvavan.storekit.controller.implement.SplashscreenStoreKitController;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class SplashscreenFangaActivity extends SplashscreenStoreKitActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected SplashscreenStoreKitController getSplashscreenStoreKitController() {
        // Creates the controller only on the first call; later calls return the cached one. The
        // activity is passed twice, as both constructor arguments.
        if (_splashscreenStoreKitController == null) {
            _splashscreenStoreKitController = new SplashscreenFangaControllerImpl(this, this);
        }
        return _splashscreenStoreKitController;
    }

    @Override
    protected StoreKitViewInitializer getStoreKitViewInitializer() {
        // Created on first use and then reused, in the same way as the controller above.
        if (_storeKitViewInitializer == null) {
            _storeKitViewInitializer = new FangaViewInitializer();
        }
        return _storeKitViewInitializer;
    }

    @Override
    protected View createView() {
        // Inflates the layout and loads the bundled splash drawable into the Fresco view through a
        // URI built by StoreKitViewUtil. The method returns null rather than a view.
        setContentView(R.layout.activity_splashscreen);

        final SimpleDraweeView draweeView = findViewById(R.id.splashscreen_asyncimage);
        draweeView.setImageURI(StoreKitViewUtil.getUriForResource(getResources(), R.drawable.splashscreen));
        return null;
    }

    @Override
    protected void startMainActivity(){
        // The splash always leads to FangaHomeActivity, not OldFangaHomeActivity.
        Intent i = new Intent(SplashscreenFangaActivity.this, FangaHomeActivity.class);
        startActivity(i);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void intialized() {
        // Base initialization runs first; after that, each of the four placeholder types (cover,
        // round, banner, square) gets its own drawable on the application singleton.
        super.intialized();
        StoreKitApplication.getInstance().setItemPlaceHolderView(getResources().getDrawable(R.drawable.wait_cover));
        StoreKitApplication.getInstance().setRoundItemPlaceHolderView(getResources().getDrawable(R.drawable.wait_circle));
        StoreKitApplication.getInstance().setBannerPlaceHolderView(getResources().getDrawable(R.drawable.banner_wait));
        StoreKitApplication.getInstance().setSquareItemPlaceHolderView(getResources().getDrawable(R.drawable.wait_square));
    }

    @Override
    protected String getNotificationGoogleCloudId() {
        return "";
    }

    @Override
    protected void defineNoticationActivityLauncher() {
        // Sets a static field read by PushReceiver, so notifications open this splash screen as
        // their launcher.
        PushReceiver.NOTIFICATION_ACTIVITY_LAUNCHER_CLASS = SplashscreenFangaActivity.class;
    }

    @Override
    protected int getSmallNotificationDrawableResourceId() {
        // Small icon used in notifications, separate from the full-size icon returned below.
        return R.drawable.ic_notification_small;
    }

    @Override
    protected int getNotificationDrawableResourceId() {
        return R.drawable.ic_notification;
    }
}
