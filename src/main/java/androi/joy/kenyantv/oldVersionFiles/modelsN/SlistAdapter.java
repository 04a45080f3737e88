/*
 * Holds the search results shown with the details_recview_item layout, and each search swaps the
 * whole list so that earlier results never linger.
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

import androi.joy.kenyantv.R;

import android.app.Activity;

import java.util.List;

/** The search results: each search replaces them. */
public class SlistAdapter extends ContentAdapter<Slist> {

    public SlistAdapter(Activity context) {
        super(context, R.layout.details_recview_item, "2");
    }

    /**
     * Clearing before adding means an empty result list leaves the screen empty, and
     * notifyDataSetChanged redraws every row because any position may have changed.
     */
    public void addSlist(List<Slist> slist) {
        this.items.clear();
        this.items.addAll(slist);
        this.notifyDataSetChanged();
    }
}
