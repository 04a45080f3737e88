// Stand-in for com.ixuea.android.downloader.callback.DownloadManager of the downloader library
// (not served by any registry): HTTP downloads on background threads, pause, resume (with a
// Range request) and remove; listeners are told of every change on the main looper.
package com.ixuea.android.downloader.callback;

import android.os.Handler;
import android.os.Looper;

import com.ixuea.android.downloader.domain.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
    // The downloads by id (the url), and the thread that owns each running transfer.
    private final Map<String, DownloadInfo> downloads = new HashMap<>();
    private final Map<DownloadInfo, Thread> transfers = new HashMap<>();

    public synchronized void download(DownloadInfo downloadInfo) {
        downloads.put(downloadInfo.getUri(), downloadInfo);
        resume(downloadInfo);
    }

    /** Starts or continues the transfer from what is already on disk. */
    public synchronized void resume(DownloadInfo downloadInfo) {
        if (!transfers.containsKey(downloadInfo)) {
            Thread thread = new Thread(() -> transfer(downloadInfo));
            transfers.put(downloadInfo, thread);
            changed(downloadInfo, DownloadInfo.STATUS_PREPARE_DOWNLOAD);
            thread.start();
        }
    }

    /** Stops the transfer; the part already fetched stays. */
    public synchronized void pause(DownloadInfo downloadInfo) {
        transfers.remove(downloadInfo);
        changed(downloadInfo, DownloadInfo.STATUS_PAUSED);
    }

    /** Stops the download, deletes its file and forgets it. */
    public synchronized void remove(DownloadInfo downloadInfo) {
        transfers.remove(downloadInfo);
        downloads.remove(downloadInfo.getUri());
        new File(downloadInfo.getPath()).delete();
        changed(downloadInfo, DownloadInfo.STATUS_REMOVED);
    }

    public synchronized DownloadInfo getDownloadById(String id) {
        return downloads.get(id);
    }

    private void changed(DownloadInfo downloadInfo, int status) {
        downloadInfo.setStatus(status);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (downloadInfo.getDownloadListener() != null) {
                downloadInfo.getDownloadListener().onDownloadChanged(downloadInfo);
            }
        });
    }

    // Runs on the transfer's own thread; it writes only while it still owns the download.
    private void transfer(DownloadInfo downloadInfo) {
        File file = new File(downloadInfo.getPath());
        try {
            long done;
            synchronized (this) {
                file.getParentFile().mkdirs();
                done = file.length();
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(downloadInfo.getUri()).openConnection();
            connection.setRequestProperty("Range", "bytes=" + done + "-");
            boolean partial = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            done = partial ? done : 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, partial)) {
                downloadInfo.setSize(done + connection.getContentLengthLong());
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    synchronized (this) {
                        if (transfers.get(downloadInfo) != Thread.currentThread()) {
                            return;
                        }
                        out.write(buffer, 0, read);
                        downloadInfo.setProgress(done += read);
                        changed(downloadInfo, DownloadInfo.STATUS_DOWNLOADING);
                    }
                }
            }
            finish(downloadInfo, DownloadInfo.STATUS_COMPLETED);
        } catch (IOException e) {
            finish(downloadInfo, DownloadInfo.STATUS_ERROR);
        }
    }

    private synchronized void finish(DownloadInfo downloadInfo, int status) {
        if (transfers.get(downloadInfo) == Thread.currentThread()) {
            transfers.remove(downloadInfo);
            changed(downloadInfo, status);
        }
    }
}
