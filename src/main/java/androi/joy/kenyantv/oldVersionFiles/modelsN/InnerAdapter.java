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

public class InnerAdapter extends RecyclerView.Adapter<InnerAdapter.ViewHolder> {
    private final List<Inner> innerList;
    Activity activity;

    public InnerAdapter(Activity context) {
        this.activity = context;
        this.innerList = new ArrayList<>();
    }

    public void addInner(List<Inner> inner) {
        this.innerList.clear();
        this.innerList.addAll(inner);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inner, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Inner inner = innerList.get(position);
        holder.title.setText(inner.getName());
        Picasso.get().load(inner.getImageUrl()).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), BaseActivity.class);
                intent.putExtra("content", inner);
                intent.putExtra("code", "0");
                view.getContext().startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return innerList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_inner_content);
            title = itemView.findViewById(R.id.title);
        }
    }
}
