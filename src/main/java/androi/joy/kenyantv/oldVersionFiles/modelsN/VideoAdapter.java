/*
 * Lists local video files by name in item_video cards, and each card can delete its file or open
 * PlayerActivity. The adapter keeps the caller's own list rather than a copy, so removals made
 * here also change that list. The positions it passes on are indexes into that list.
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

import androi.joy.kenyantv.R;
import androi.joy.kenyantv.oldVersionFiles.PlayerActivity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {
    private final Context context;
    private final ArrayList<File> videoList;

    public VideoAdapter(Context context, ArrayList<File> videoList) {
        this.context = context;
        this.videoList = videoList;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoHolder(itemView);
    }

    /**
     * Listeners are set on every bind, which replaces those of the holder's previous item, and
     * they read the position only when clicked.
     */
    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        holder.txtFileName.setText(videoList.get(position).getName());

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBindingAdapterPosition gives the row's current index, which shifts after
                // earlier removals, while the position passed to onBindViewHolder may be stale by
                // then.
                int pos = holder.getBindingAdapterPosition();
                // remove returns the File, which is then deleted from storage, so the list and the
                // disk drop the video together.
                videoList.remove(pos).delete();
                notifyItemRemoved(pos);
            }
        });

        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerActivity.class);
                // Only the row index travels in the intent, under the key position; the File
                // itself is not passed.
                intent.putExtra("position", holder.getBindingAdapterPosition());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }
}
