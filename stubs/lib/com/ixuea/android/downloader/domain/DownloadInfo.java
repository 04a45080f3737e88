// Stand-in for com.ixuea.android.downloader.domain.DownloadInfo of the downloader library
// (not served by any registry): one download (url -> path), its status, progress and size.
package com.ixuea.android.downloader.domain;

import com.ixuea.android.downloader.callback.DownloadListener;

public class DownloadInfo {
    public static final int STATUS_PREPARE_DOWNLOAD = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_ERROR = 6;
    public static final int STATUS_REMOVED = 7;

    private final String url;
    private final String path;
    private volatile int status;
    private volatile long progress;
    private volatile long size;
    private volatile DownloadListener downloadListener;

    private DownloadInfo(String url, String path) {
        this.url = url;
        this.path = path;
    }

    /** The id of a download: its url. */
    public String getUri() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public long getProgress() {
        return progress;
    }

    public long getSize() {
        return size;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    // Set by the DownloadManager while it works on this download.
    public void setStatus(int status) {
        this.status = status;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public static class Builder {
        private String url;
        private String path;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public DownloadInfo build() {
            return new DownloadInfo(url, path);
        }
    }
}
