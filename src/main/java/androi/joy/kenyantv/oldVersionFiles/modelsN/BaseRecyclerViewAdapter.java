/*
 * Base for adapters that keep their rows in a private list. Subclasses bind views and read rows
 * through getData, and setData swaps the whole list and redraws.
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final Context context;
    private final List<D> data = new ArrayList<>();
    protected OnItemClickListener onItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<D> data) {
        // The entries are copied in, so later changes to the caller's list do not show until
        // setData is called again.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public D getData(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
