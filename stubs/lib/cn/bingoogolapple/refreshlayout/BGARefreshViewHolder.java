// Stand-in for the BGARefreshLayout library (cn.bingoogolapple.refreshlayout), written for this project.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.widget.TextView;

/**
 * Says whether its layout may load more, and fills the layout's header line for a state.
 */
public abstract class BGARefreshViewHolder {
    static final int STATE_PULL_DOWN = 1;
    static final int STATE_RELEASE_REFRESH = 2;
    static final int STATE_REFRESHING = 3;

    protected Context mContext;
    private boolean mIsLoadingMoreEnabled;

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    public boolean isLoadingMoreEnabled() {
        return mIsLoadingMoreEnabled;
    }

    /** The colour of the header text. */
    protected abstract int getTextColor();

    void updateHeader(TextView headerView, int state) {
        if (state == STATE_PULL_DOWN) {
            headerView.setText("下拉刷新");
        } else if (state == STATE_RELEASE_REFRESH) {
            headerView.setText("释放更新");
        } else {
            headerView.setText("加载中...");
        }
        headerView.setTextColor(getTextColor());
    }
}
