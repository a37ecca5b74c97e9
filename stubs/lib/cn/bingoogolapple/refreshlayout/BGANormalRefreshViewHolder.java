// Stand-in for the BGARefreshLayout library (cn.bingoogolapple.refreshlayout), written for this project.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.graphics.Color;

/**
 * The plain header: grey text.
 */
public class BGANormalRefreshViewHolder extends BGARefreshViewHolder {

    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    @Override
    protected int getTextColor() {
        return Color.GRAY;
    }
}
