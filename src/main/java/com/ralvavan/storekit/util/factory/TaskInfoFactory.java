package com.ralvavan.storekit.util.factory;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

/**
 * The intents a download notification opens, while the download runs and once it succeeded.
 */
public abstract class TaskInfoFactory {

    public abstract Intent getIntentSuccess(@NonNull IssueKiosk issueKiosk, @NonNull Context context);

    public abstract Intent getIntentProgressing(@NonNull IssueKiosk issueKiosk, @NonNull Context context);
}
