// Stand-in for Google Mobile Ads: a banner view that never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignores the id, unlike the real view, which throws if it is set twice.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /** Loads nothing: there is no ad service behind this stand-in. */
    public void loadAd(AdRequest adRequest) {
    }

    /** Releases nothing: this stand-in holds no ad. */
    public void destroy() {
    }

    /** Takes no room, as no ad ever shows. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
