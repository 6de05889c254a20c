/*
 * Provides the app's factories to the store kit view setup by overriding four hooks that each
 * return a new instance: fragments, intents, push task info and store elements. The nested intent
 * factory sends the detail and store model screens to this app's activities, so base code that
 * opens them through the factory reaches FangaDetailActivity and FangaStoreModelActivity.
 */
package com.ralvavan.fanga.controller;

import android.content.Context;
import android.content.Intent;

import com.ralvavan.fanga.activity.FangaDetailActivity;
import com.ralvavan.fanga.activity.FangaStoreModelActivity;
import com.ralvavan.fanga.fragment.FangaFragmentFactoryImpl;
import com.ralvavan.fanga.util.FangaTaskInfoFactory;
import com.ralvavan.fanga.view.factory.FangaStoreElementFactoryImpl;
import com.ralvavan.storekit.activity.StoreKitViewInitializer;
import com.ralvavan.storekit.controller.interfaces.detailview.StoreKitFragmentFactoryInterface;
import com.ralvavan.storekit.factory.interfaces.StoreKitStoreElementFactoryInterface;
import com.ralvavan.storekit.util.factory.StoreKitIntentFactory;
import com.ralvavan.storekit.util.factory.TaskInfoFactory;

public class FangaViewInitializer extends StoreKitViewInitializer {

    @Override
    protected StoreKitFragmentFactoryInterface getStoreKitFragmentFactory() {
        return new FangaFragmentFactoryImpl();
    }

    @Override
    protected StoreKitIntentFactory getStoreKitIntentFactory() {
        return new FangaIntentFactory();
    }

    /**
     * Task info for push notifications comes from the app's own factory.
     */
    @Override
    protected TaskInfoFactory getTaskInfoPushFactory() {
        return new FangaTaskInfoFactory();
    }

    @Override
    protected StoreKitStoreElementFactoryInterface getStoreKitStoreElementFactoryInterface() {
        return new FangaStoreElementFactoryImpl();
    }


    /**
     * Public and static, so it can be created without an initializer instance.
     */
    public static class FangaIntentFactory extends StoreKitIntentFactory {

        @Override
        public Intent getDetailActivityIntent(Context context) {
            // Returns a bare intent with no extras; callers add whatever the detail screen needs.
            return new Intent(context, FangaDetailActivity.class);
        }

        @Override
        public Intent getStoreModelActivityIntent(Context context) {
            // Opens the same activity that OldFangaHomeActivity starts, but the key extra is not
            // added here.
            return new Intent(context, FangaStoreModelActivity.class);
        }
    }
}
