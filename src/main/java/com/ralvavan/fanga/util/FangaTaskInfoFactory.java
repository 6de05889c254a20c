/*
 * Tells the storekit task machinery which screen to open when an issue task succeeds or is still
 * in progress. Both cases open SplashscreenFangaActivity and ignore the issue they are given.
 */
package com.ralvavan.fanga.util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.fanga.activity.SplashscreenFangaActivity;
import com.ralvavan.storekit.util.factory.TaskInfoFactory;

public class FangaTaskInfoFactory extends TaskInfoFactory {
    @Override
    public Intent getIntentSuccess(@NonNull IssueKiosk issueKiosk, @NonNull Context context) {
        return new Intent(context, SplashscreenFangaActivity.class);
    }

    @Override
    public Intent getIntentProgressing(@NonNull IssueKiosk issueKiosk, @NonNull Context context) {
        return new Intent(context, SplashscreenFangaActivity.class);
    }
}
