/*
 * Shows CatDetails entries in a RecyclerView, one details_recview_item row each, and opens
 * BaseActivity with the entry that was tapped. Entries only arrive through addCatDetails, which
 * appends them and reports just the new range. Binding takes the label text, image layout and
 * prime or free badge from the entry's cat and view_status strings. Every branch sets both states
 * of each view, so a recycled row never keeps settings from an earlier entry.
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

import androi.joy.kenyantv.R;
import androi.joy.kenyantv.oldVersionFiles.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CatDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty and is only appended to, never cleared or reordered, so a row's position always
     * refers to the same entry.
     */
    private List<CatDetails> catDetails;
    private boolean adLoadedSuccessfully;
    Activity activity;
    SharedPreferences sharedPreferences;
    private final RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * The Activity is kept so the click handler can apply the fade transition after starting
     * BaseActivity.
     */
    public CatDetailsAdapter(Activity context) {
        this.activity = context;
        this.catDetails = new ArrayList<>();
        recycledViewPool = new RecyclerView.RecycledViewPool();
        sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.details_recview_item, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * With 10 rows present and 5 added, positions 10 to 14 are reported as inserted, so the
     * existing rows are not rebound.
     */
    public void addCatDetails(List<CatDetails> details) {
        int size = this.catDetails.size();
        this.catDetails.addAll(details);
        this.notifyItemRangeInserted(size, details.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = ((MyViewHolder) holder);
        viewHolder.detailsTitle.setText(catDetails.get(position).getName());
        Picasso.get().load(catDetails.get(position).getImageUrl()).into(viewHolder.imageView);

        // This is a substring match: any cat containing "Free" reads "Free movies", and a cat that
        // also contains "Local channels" is relabelled by the next check.
        if (catDetails.get(position).getCat().contains("Free")) {
            viewHolder.cat.setText("Free movies");
        } else {
            viewHolder.cat.setText(catDetails.get(position).getCat());
        }

        // Local channel rows hide the secondary image and the io view, and stretch the main image
        // with FIT_XY.
        if (catDetails.get(position).getCat().contains("Local channels")) {
            viewHolder.img.setVisibility(View.GONE);
            viewHolder.cat.setText("TV channels");
            viewHolder.view.setVisibility(View.GONE);
            viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // A recycled row may have shown a local channel: bring its views back
            viewHolder.img.setVisibility(View.VISIBLE);
            viewHolder.view.setVisibility(View.VISIBLE);
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.get().load(catDetails.get(position).getImageUrl()).into(viewHolder.img);
        }

        // The test is contains, not equals: "1" or any string holding a 1, such as "10", shows the
        // prime badge, and anything else shows the free badge.
        if (catDetails.get(position).getView_status().contains("1")) {
            viewHolder.prime.setVisibility(View.VISIBLE);
            viewHolder.free.setVisibility(View.GONE);
        } else {
            viewHolder.prime.setVisibility(View.GONE);
            viewHolder.free.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), BaseActivity.class);
                // The whole CatDetails travels as the "content" extra, which requires it to be
                // Serializable or Parcelable. The index used is the position captured when the row
                // was bound.
                intent.putExtra("content", catDetails.get(position));
                intent.putExtra("code", "1");
                view.getContext().startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return catDetails.size();
    }

    /**
     * Views are looked up once per inflated row and reused on every rebind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView detailsTitle, cat;
        ImageView imageView, img;
        View view;
        RelativeLayout prime, free;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.img_inner_content);
            detailsTitle = itemView.findViewById(R.id.title);
            cat = itemView.findViewById(R.id.cat);
            prime = itemView.findViewById(R.id.prime);
            free = itemView.findViewById(R.id.free);
            img = itemView.findViewById(R.id.img);
            view = itemView.findViewById(R.id.io);
        }
    }
}
