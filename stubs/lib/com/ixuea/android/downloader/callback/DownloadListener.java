// Stand-in for the listener type of the downloader library com.ixuea.android.downloader
// (not served by any registry): told of every status or progress change, on the main looper.
package com.ixuea.android.downloader.callback;

import com.ixuea.android.downloader.domain.DownloadInfo;

public interface DownloadListener {
    /** Called on the main looper after the status, progress or size of the download changed. */
    void onDownloadChanged(DownloadInfo downloadInfo);
}
