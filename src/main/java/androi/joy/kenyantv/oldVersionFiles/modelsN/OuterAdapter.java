/*
 * Shows one row per category, each with a label and a horizontal RecyclerView driven by its own
 * InnerAdapter, and opens DActivity for the category when its details area is tapped. addOuter
 * replaces the whole list and rebinds every row. All inner lists take item views from one shared
 * RecycledViewPool. Because getItemViewType returns the position, every row has its own view type.
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

import androi.joy.kenyantv.R;
import androi.joy.kenyantv.oldVersionFiles.DActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OuterAdapter extends RecyclerView.Adapter<OuterAdapter.ViewHolder> {
    private Context context;
    private List<Outer> outerList;
    Activity activity;
    private final RecyclerView.RecycledViewPool recycledViewPool;

    public OuterAdapter(Activity context) {
        this.activity = context;
        this.outerList = new ArrayList<>();
        recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    public void addOuter(List<Outer> outer) {
        this.outerList.clear();
        this.outerList.addAll(outer);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The assignment inside the call runs before the ViewHolder constructor, so setupRv
        // already has a context for its LinearLayoutManager.
        View itemView = LayoutInflater.from(context = parent.getContext()).inflate(R.layout.item_outer_rv, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        // Sharing the pool lets an inner item view that scrolled out of one row be reused by
        // another row's inner list.
        viewHolder.rvOuter.setRecycledViewPool(recycledViewPool);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return outerList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct type per position means a holder, together with its inner list, is only
        // rebound to the position it was made for.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategory;
        RecyclerView rvOuter;
        RelativeLayout prime, free;

        private InnerAdapter innerAdapter;
         RelativeLayout goToDetails;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCategory = itemView.findViewById(R.id.tv_outer_category);
            rvOuter = itemView.findViewById(R.id.rv_outer);
            goToDetails = itemView.findViewById(R.id.details);

            setupRv();
        }

        private void setupRv() {
            rvOuter.setHasFixedSize(true);
            rvOuter.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            // Each holder creates its InnerAdapter once here; bind only hands it items.
            innerAdapter = new InnerAdapter(activity);
            rvOuter.setAdapter(innerAdapter);
        }

        public void bind(int position) {
            Outer outer = outerList.get(position);
            if (outer != null) {
                // "Free" is tested first, so a name containing both "Free" and "Local channels"
                // shows "Free movies".
                if (outer.getName().contains("Free")) {
                    tvCategory.setText("Free movies");
                } else if (outer.getName().contains("Local channels")) {
                    tvCategory.setText("TV channels");
                } else {
                    tvCategory.setText(outer.getName());
                }
                innerAdapter.addInner(outer.getItems());


                goToDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         Intent intent = new Intent(context, DActivity.class);
                         // The raw category name is passed as "catTitle", not the label shown on
                         // screen.
                         intent.putExtra("catTitle", outer.getName());
                         view.getContext().startActivity(intent);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    }
                });
            }
        }
    }
}
