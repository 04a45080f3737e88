/*
 * Adapts DownloadListener so every change to a download calls one onRefresh, with any exception
 * printed instead of thrown. It also carries a caller's tag through a soft reference, which the
 * garbage collector may clear under memory pressure.
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

import com.ixuea.android.downloader.callback.DownloadListener;
import com.ixuea.android.downloader.domain.DownloadInfo;

import java.lang.ref.SoftReference;

public abstract class MyDownloadListener implements DownloadListener {
    private final SoftReference<Object> userTag;

    public MyDownloadListener(SoftReference<Object> userTag) {
        this.userTag = userTag;
    }

    public SoftReference<Object> getUserTag() {
        return userTag;
    }

    public abstract void onRefresh() throws Exception;

    @Override
    public void onDownloadChanged(DownloadInfo downloadInfo) {
        try {
            onRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
