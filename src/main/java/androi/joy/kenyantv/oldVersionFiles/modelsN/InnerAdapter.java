/*
 * Shows Inner items with the item_inner layout under code "0".
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

import androi.joy.kenyantv.R;

import android.app.Activity;

import java.util.List;

public class InnerAdapter extends ContentAdapter<Inner> {

    public InnerAdapter(Activity context) {
        super(context, R.layout.item_inner, "0");
    }

    /**
     * The list is cleared first, so each call replaces the rows instead of appending.
     */
    public void addInner(List<Inner> inner) {
        this.items.clear();
        this.items.addAll(inner);
        this.notifyDataSetChanged();
    }
}
