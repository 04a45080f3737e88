/*
 * Lists downloads, each row with an icon, name, progress bar and one action button, driven by the
 * DownloadManager from DownloadService. Each ViewHolder keeps the DownloadInfo it shows: bindData
 * finds it by the item URL, or a tap creates it, and a listener calls refresh on every change.
 * refresh turns the status into button text, labels and progress. A completed
 * MyChannelsTV/<name>.mp4 is encrypted on a background thread to MyChannelsTV/dec/<name>_mctv.mp4
 * and the plain file deleted. DBController records started downloads, the Paper "downloads" list
 * backs deletion, and AdapterCallback tells the host.
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

import androi.joy.kenyantv.R;
import androi.joy.kenyantv.oldVersionFiles.BatchCrypter;
import androi.joy.kenyantv.oldVersionFiles.DownloadActivity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixuea.android.downloader.DownloadService;
import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.domain.DownloadInfo;
import com.squareup.picasso.Picasso;

import io.paperdb.Paper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.sql.SQLException;
import java.util.ArrayList;

public class DownloadListAdapter extends BaseRecyclerViewAdapter<MyBusinessInfo, DownloadListAdapter.ViewHolder> {
    private static final String TAG = "DownloadListAdapter";
    private final Context context;
    private final DownloadManager downloadManager;
    private AdapterCallback adapterCallback;
    private DBController dbController;
    public DownloadListAdapter(Context context) {
        super(context);
        this.context = context;
        this.downloadManager = DownloadService.getDownloadManager(context.getApplicationContext());
        // If the database can't be opened, the exception is only printed and dbController stays
        // null.
        try {
            dbController = DBController.getInstance(context.getApplicationContext());

        }catch (SQLException oe){
            oe.printStackTrace();
        }
        // A context that doesn't implement AdapterCallback is only logged, and adapterCallback
        // stays null.
        try {
            adapterCallback = ((AdapterCallback) context);
        } catch (ClassCastException e) {
            Log.d(TAG, "DownloadListAdapter: "+e);
        }
        // Paper must be initialised before deleteItem reads and writes through Paper.book().
        Paper.init(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_download_info, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            holder.bindData(getData(position), position, context);
        }catch (Exception oEx){
            oEx.printStackTrace();
            // The row must not keep the content and handlers of the item it showed before
            holder.tv_name.setText(getData(position).getName());
            holder.defaultStatusUI();
            holder.bt_action.setOnClickListener(null);
            holder.delete.setOnClickListener(null);
        }
        // getLayoutPosition is read at click time, so the reported index follows any moves made
        // after binding.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getLayoutPosition());
            }
        });
    }
    public interface AdapterCallback {
        void onMethodCallback();
    }
    /**
     * An inner class, so each holder reaches the adapter's downloadManager, dbController and
     * notify methods directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_icon;
        private final TextView tv_size;
        private final TextView tv_status;
        private final ProgressBar pb;
        private final TextView tv_name;
        private final TextView bt_action;

        /**
         * The download this row shows, or null when none exists yet or it was removed; refresh and
         * the button handler both branch on it.
         */
        private DownloadInfo downloadInfo;

        private ImageView delete;

        public ViewHolder(View view) {
            super(view);
            itemView.setClickable(true);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_size = view.findViewById(R.id.tv_size);
            tv_status = view.findViewById(R.id.tv_status);
            pb = view.findViewById(R.id.pb);
            tv_name = view.findViewById(R.id.tv_name);
            bt_action = view.findViewById(R.id.bt_action);
            delete = view.findViewById(R.id.delete);
        }

        public void bindData(final MyBusinessInfo data, int position, final Context context) throws Exception {
            // getExternalFilesDir returns null when external storage is unavailable, and the
            // exception that follows sends onBindViewHolder to its fallback.
            File dir = new File(context.getExternalFilesDir("MyChannelsTV").getAbsolutePath());
            if (!dir.exists()) {
                dir.mkdirs();
                Toast.makeText(context, "Directory Created", Toast.LENGTH_LONG).show();
            }
            File decDir = new File(context.getExternalFilesDir("MyChannelsTV/dec").getAbsolutePath());
            if (!decDir.exists()) {
                decDir.mkdirs();
                Toast.makeText(context, "Directory Created", Toast.LENGTH_LONG).show();
            }

            // For a name "Clip" this gives MyChannelsTV/Clip.mp4 for the download and
            // MyChannelsTV/dec/Clip_mctv.mp4 for the encrypted copy.
            final File file = new File(dir, data.getName() + ".mp4");
            final File dec_file = new File(decDir, data.getName() + "_mctv.mp4");

            Picasso.get().load(data.getIcon()).into(iv_icon);
            tv_name.setText(data.getName());

            // The item URL is the lookup key, the same URL a new download is built with below, so
            // rebinding the row finds the download started from it.
            downloadInfo = downloadManager.getDownloadById(data.getUrl());
            if (downloadInfo != null) {
                // The listener reaches the holder only through a SoftReference, so it does not
                // keep the holder alive; once the reference is cleared, its callbacks do nothing.
                downloadInfo.setDownloadListener(new MyDownloadListener(new SoftReference<Object>(this)) {
                    @Override
                    public void onRefresh() throws Exception {
                        if (getUserTag()==null || getUserTag().get()==null){

                        }else {
                  ((ViewHolder)getUserTag().get()).refresh(file, dec_file.getAbsolutePath());
                        }
                    }
                });
            }
            // Called at once so the row shows the current status before any callback arrives.
            refresh(file, dec_file.getAbsolutePath());
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The download is paused and removed before the stored entry goes; a row with
                    // no download skips straight to removing the entry.
                    if (downloadInfo != null) {
                        downloadManager.pause(downloadInfo);
                        downloadManager.remove(downloadInfo);
                        downloadInfo = null;
                    }
                    // position is the index captured when the row was bound.
                    deleteItem(position);
                    notifyItemRemoved(position);
                    notifyDataSetChanged();
                    adapterCallback.onMethodCallback();

                }
            });
            bt_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (downloadInfo != null) {
                        // Each branch matches the label refresh gave the button: "Download" and
                        // "Continue" resume, "Pause" pauses, and "Delete" removes the download
                        // record without touching the file at dec_path.
                        switch (downloadInfo.getStatus()) {
                            case 0:
                            case DownloadInfo.STATUS_PAUSED:
                            case DownloadInfo.STATUS_ERROR:
                                downloadManager.resume(downloadInfo);
                                break;
                            case DownloadInfo.STATUS_PREPARE_DOWNLOAD:
                            case DownloadInfo.STATUS_DOWNLOADING:
                            case 3:
                                downloadManager.pause(downloadInfo);
                                break;
                            case DownloadInfo.STATUS_COMPLETED:
                                downloadManager.remove(downloadInfo);
                                downloadInfo = null;
                                break;
                        }
                    } else {
                        // Directories and paths are rebuilt at click time by the same rules as in
                        // bindData, so the download lands where refresh looks for it.
                        File dir = new File(context.getExternalFilesDir("MyChannelsTV").getAbsolutePath());
                        if (!dir.exists()) {
                            dir.mkdirs();
                            Toast.makeText(context, "Directory Created", Toast.LENGTH_LONG).show();
                        }
                        File decDir = new File(context.getExternalFilesDir("MyChannelsTV/dec").getAbsolutePath());
                        if (!decDir.exists()) {
                            decDir.mkdirs();
                            Toast.makeText(context, "Directory Created", Toast.LENGTH_LONG).show();
                        }

                        final File file = new File(dir, data.getName() + ".mp4");
                        final File dec_file = new File(decDir, data.getName() + "_mctv.mp4");
                        downloadInfo = new DownloadInfo.Builder().setUrl(data.getUrl())
                                .setPath(file.getAbsolutePath())
                                .build();

                        // Unlike the listener attached in bindData, this one also runs
                        // notifyDownloadStatus, so a removed download loses its database record.
                        downloadInfo.setDownloadListener(new MyDownloadListener(new SoftReference<Object>(ViewHolder.this)) {
                            @Override
                            public void onRefresh() throws Exception {
                                ViewHolder.this.notifyDownloadStatus();
                                if (getUserTag()==null || getUserTag().get()==null){

                                }else {
                                    ((ViewHolder)getUserTag().get()).refresh(file, dec_file.getAbsolutePath());
                                }
                            }
                        });

                        // The record is written after the download starts; a database failure is
                        // only printed and the download keeps running.
                        downloadManager.download(downloadInfo);
                        MyBusinessInfLocal local = new MyBusinessInfLocal(data.getUrl(), data.getName(),
                                data.getIcon(), data.getUrl());
                        try {
                            dbController.createOrUpdateMyDownloadInfo(local);
                        }catch (SQLException oe){
                            oe.printStackTrace();
                        }
                    }
                }
            });
        }

        /**
         * Only a removed download changes anything: its record, keyed by the download URI, is
         * deleted from the database, and a failure is only printed.
         */
        private void notifyDownloadStatus() {
            if (downloadInfo == null) {
                return;
            }
            if (downloadInfo.getStatus() == DownloadInfo.STATUS_REMOVED) {
                try {
                    dbController.deleteMyDownloadInfo(downloadInfo.getUri());
                }catch (SQLException oSq){
                    oSq.printStackTrace();
                }
            }
        }

        /**
         * Runs on bind and on every listener callback, so each case sets the views it shows, and
         * the COMPLETED case can start a new encryption thread on each call for the same file.
         */
        private void refresh(File path, String dec_path) throws Exception {
            if (downloadInfo == null) {
                defaultStatusUI();
            } else {
                switch (downloadInfo.getStatus()) {
                    case 0:
                        bt_action.setText("Download");
                        tv_status.setText("No download info");
                        break;
                    case DownloadInfo.STATUS_PREPARE_DOWNLOAD:
                    case DownloadInfo.STATUS_DOWNLOADING:
                        bt_action.setText("Pause");
                        try {
                            // Double division never throws: 25 MB of 100 MB gives 25, while a size
                            // of 0 gives Infinity or NaN, which the cast turns into
                            // Integer.MAX_VALUE or 0.
                            pb.setProgress((int)((downloadInfo.getProgress() * 100.0) / downloadInfo.getSize()));
                        }catch (Exception oEx){
                            oEx.printStackTrace();
                        }
                        tv_size.setText(FileUtil.formatFileSize(downloadInfo.getProgress()) + " / " + FileUtil.formatFileSize(downloadInfo.getSize()));
                        tv_status.setText("downloading");
                        break;
                    case 3:
                        tv_size.setText("");
                        pb.setProgress(0);
                        bt_action.setText("Pause");
                        tv_status.setText("Waiting");
                        break;
                    case DownloadInfo.STATUS_PAUSED:
                    case DownloadInfo.STATUS_ERROR:
                        bt_action.setText("Continue");
                        tv_status.setText("paused");
                        try {
                        pb.setProgress((int) (downloadInfo.getProgress() * 100.0 / downloadInfo.getSize()));
                    }catch (Exception oEx){
                        oEx.printStackTrace();
                    }
                    tv_size.setText(FileUtil.formatFileSize(downloadInfo.getProgress()) + " / " + FileUtil.formatFileSize(downloadInfo.getSize()));
                    break;
                    case DownloadInfo.STATUS_COMPLETED:
                        // Encrypting a whole video takes long: it runs off the main thread, one file at a
                        // time, and a file encrypted before (gone from path, kept at dec_path) shows as done
                        DownloadInfo info = downloadInfo;
                        new Thread(() -> {
                            boolean encrypted;
                            synchronized (BatchCrypter.class) {
                                // Once the plain file is gone, a later thread for the same
                                // download counts it as done only if the encrypted copy exists, so
                                // repeated callbacks don't encrypt it twice.
                                encrypted = path.exists() ? BatchCrypter.encrypt(path.getAbsolutePath(), dec_path) : new File(dec_path).exists();
                                if (encrypted) {
                                    // The plain copy is deleted only when encryption reports
                                    // success; on failure it stays, and the next refresh tries
                                    // again.
                                    path.delete();
                                }
                            }
                            itemView.post(() -> {
                        // Runs on the main thread through itemView.post, and is skipped when
                        // encryption failed or the holder now shows another download or none.
                        if (encrypted && downloadInfo == info) {
                            bt_action.setText("Delete");
                            try {
                            pb.setProgress((int) ((downloadInfo.getProgress() * 100.0) / downloadInfo.getSize()));
                        }catch (Exception oEx){
                            oEx.printStackTrace();
                        }
                        tv_size.setText(FileUtil.formatFileSize(downloadInfo.getProgress()) + "/" + FileUtil.formatFileSize(downloadInfo.getSize()));
                            tv_status.setText("success");
                        DownloadActivity.getmInstanceActivity().checkSub();
                        }
                            });
                        }).start();
                        break;
                    case DownloadInfo.STATUS_REMOVED:
                        defaultStatusUI();
                        break;
                }
            }
        }

        /**
         * Removes the entry at the row's bind-time index from the Paper "downloads" list and
         * writes the list back, so that list's order must match the adapter positions.
         */
        private void deleteItem(int position) {
            ArrayList<MyBusinessInfo> downloads = Paper.book().read("downloads");
            downloads.remove(position);
            Paper.book().write("downloads", downloads);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, downloads.size());
        }

        /**
         * Also used by the fallback in onBindViewHolder and for removed downloads, so a row never
         * keeps another item's progress.
         */
        private void defaultStatusUI() {
            tv_size.setText("");
            pb.setProgress(0);
            bt_action.setText("Download");
            tv_status.setText("No download info");
        }
    }
}
