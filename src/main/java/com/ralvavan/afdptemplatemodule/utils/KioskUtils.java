package com.ralvavan.afdptemplatemodule.utils;

import android.app.Activity;
import android.content.Intent;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.ReaderActivity;

import java.io.Serializable;
import java.util.Map;

/** Kiosk helpers of the app template. */
public class KioskUtils
{
    /**
     * Opens the reader on a downloaded source: the zave path and the ids, then each reader extra under its key, by
     * type (String[], String, Boolean, other Serializable values).
     */
    public static void startReader(Activity activity, IssueKiosk issue, String sourceId, String uniqueId, String zavePath, Map<String, Object> readerExtras)
    {
        Intent intent = new Intent(activity, ReaderActivity.class);
        intent.putExtra(ReaderActivity.EXTRA_ZAVE_PATH, zavePath);
        intent.putExtra(ReaderActivity.EXTRA_ISSUE_ID, issue.getId());
        intent.putExtra(ReaderActivity.EXTRA_SOURCE_ID, sourceId);
        intent.putExtra(ReaderActivity.EXTRA_UNIQUE_ID, uniqueId);
        if (readerExtras != null)
        {
            for (Map.Entry<String, Object> extra : readerExtras.entrySet())
            {
                Object value = extra.getValue();
                if (value instanceof String[])
                    intent.putExtra(extra.getKey(), (String[]) value);
                else if (value instanceof String)
                    intent.putExtra(extra.getKey(), (String) value);
                else if (value instanceof Boolean)
                    intent.putExtra(extra.getKey(), (Boolean) value);
                else if (value instanceof Serializable)
                    intent.putExtra(extra.getKey(), (Serializable) value);
            }
        }
        activity.startActivity(intent);
    }
}
