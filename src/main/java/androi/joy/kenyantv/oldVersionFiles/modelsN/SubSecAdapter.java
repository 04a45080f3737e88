/*
 * Holds an item's subsections as they arrive page by page: addSubSecList appends each page and
 * announces only the range it added.
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

import androi.joy.kenyantv.R;

import android.app.Activity;

import java.util.List;

/** The subsections of an item: each page is appended. */
public class SubSecAdapter extends ContentAdapter<SubSecList> {

    public SubSecAdapter(Activity context) {
        super(context, R.layout.details_recview_item, "3");
    }

    public void addSubSecList(List<SubSecList> subSec) {
        // The old size is read before addAll so that it marks where the new rows begin; for
        // example, 16 rows plus a page of 2 notifies two rows starting at position 16.
        int size = this.items.size();
        this.items.addAll(subSec);
        this.notifyItemRangeInserted(size, subSec.size());
    }
}
