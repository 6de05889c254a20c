/*
 * Creates the issue manager on first use and keeps it, using the application context so the
 * factory holds no activity.
 */
package com.ralvavan.dp.kioskwidgets.manager;

import android.content.Context;

import com.ralvavan.dp.kioskwidgets.manager.issue.IssueManagerImpl;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;

/**
 * Hands out the kiosk managers, one shared instance each.
 */
public class KioskKitManagerFactory {

    private final Context _context;
    private IssueManagerInterface _issueManager;

    public KioskKitManagerFactory(Context context) {
        _context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads calling at once still share one IssueManagerImpl.
     */
    public synchronized IssueManagerInterface getIssueManager() {
        if (_issueManager == null) {
            _issueManager = new IssueManagerImpl(_context);
        }
        return _issueManager;
    }
}
