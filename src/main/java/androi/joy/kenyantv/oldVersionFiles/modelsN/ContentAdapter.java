/*
 * Binds ContentItem subclasses to cards using the layout each subclass passes in, and subclasses
 * fill the protected items list. On a click the whole item goes as the Serializable extra
 * "content" along with the adapter's code. BaseActivity can therefore tell which kind of list
 * opened it, and the launch uses a fade transition.
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

import androi.joy.kenyantv.R;
import androi.joy.kenyantv.oldVersionFiles.BaseActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/** A card per item (name and image); a click opens BaseActivity with the item and the adapter's code. */
public class ContentAdapter<T extends ContentItem> extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
    /**
     * This is protected so subclasses such as InnerAdapter can replace the contents, and they must
     * notify after doing so.
     */
    protected final List<T> items = new ArrayList<>();
    private final Activity activity;
    private final int layout;
    private final String code;

    /**
     * The constructor is package-private, so only subclasses here build one, each fixing its
     * layout and code, e.g. InnerAdapter passes item_inner and "0".
     */
    ContentAdapter(Activity activity, int layout, String code) {
        this.activity = activity;
        this.layout = layout;
        this.code = code;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        T item = items.get(position);
        holder.title.setText(item.getName());
        // Picasso loads asynchronously and cancels an earlier load into a recycled ImageView, so
        // an old image does not land on a reused row.
        Picasso.get().load(item.getImageUrl()).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), BaseActivity.class);
                // This works because ContentItem is Serializable and all its fields are Strings or
                // an int.
                intent.putExtra("content", item);
                intent.putExtra("code", code);
                view.getContext().startActivity(intent);
                // This is called right after startActivity, which is when
                // overridePendingTransition takes effect.
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Every layout passed to the constructor must contain views with these two ids, or
            // binding fails.
            imageView = itemView.findViewById(R.id.img_inner_content);
            title = itemView.findViewById(R.id.title);
        }
    }
}
