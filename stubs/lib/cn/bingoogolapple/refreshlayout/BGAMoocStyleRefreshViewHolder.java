// Stand-in for the BGARefreshLayout library (cn.bingoogolapple.refreshlayout), written for this project.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.graphics.Color;

/**
 * A header whose text takes the colour given to setUltimateColor.
 */
public class BGAMoocStyleRefreshViewHolder extends BGARefreshViewHolder {
    private int mUltimateColor = Color.GRAY;

    public BGAMoocStyleRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    /** @param resId a colour resource */
    public void setUltimateColor(int resId) {
        mUltimateColor = mContext.getResources().getColor(resId);
    }

    @Override
    protected int getTextColor() {
        return mUltimateColor;
    }
}
