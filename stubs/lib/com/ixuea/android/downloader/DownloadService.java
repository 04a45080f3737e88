// Stand-in for com.ixuea.android.downloader.DownloadService of the downloader library
// (not served by any registry): hands out the one shared DownloadManager of the application.
package com.ixuea.android.downloader;

import android.content.Context;

import com.ixuea.android.downloader.callback.DownloadManager;

public class DownloadService {
    private static DownloadManager downloadManager;
    private static Context managerContext;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // One manager per application (a new application, as in a new test, gets a new one).
        if (downloadManager == null || managerContext != appContext) {
            downloadManager = new DownloadManager();
            managerContext = appContext;
        }
        return downloadManager;
    }
}
