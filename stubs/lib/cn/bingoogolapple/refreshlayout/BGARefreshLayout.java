// Stand-in for the BGARefreshLayout library (cn.bingoogolapple.refreshlayout), written for this project.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps exactly one scrolling child (a RecyclerView). A pull down while the child is at its top, or
 * beginRefreshing(), asks the delegate to refresh until endRefreshing(); a RecyclerView scrolled to
 * its last item asks the delegate to load more until endLoadingMore(). A text line above the child
 * shows the pull and the refresh.
 */
public class BGARefreshLayout extends LinearLayout {
    private BGARefreshLayoutDelegate mDelegate;
    private BGARefreshViewHolder mRefreshViewHolder;
    private TextView mHeaderView;
    private View mContentView;
    private boolean mIsRefreshing;
    private boolean mIsLoadingMore;
    private boolean mIsPulling;
    private float mDownY;
    private int mTouchSlop;
    private int mRefreshDistance;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 1) {
            throw new IllegalStateException(BGARefreshLayout.class.getSimpleName() + "必须有且只有一个子控件");
        }
        mContentView = getChildAt(0);

        mHeaderView = new TextView(getContext());
        mHeaderView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mHeaderView.setPadding(0, padding, 0, padding);
        mHeaderView.setVisibility(GONE);
        addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (mContentView instanceof RecyclerView) {
            ((RecyclerView) mContentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if ((newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING)
                            && isAtLastItem(recyclerView)) {
                        beginLoadingMore();
                    }
                }
            });
        }
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        mRefreshViewHolder = refreshViewHolder;
    }

    /**
     * Calls the delegate's onBGARefreshLayoutBeginRefreshing at once, unless a refresh is running or
     * there is no delegate.
     */
    public void beginRefreshing() {
        if (mIsRefreshing || mDelegate == null) {
            return;
        }
        mIsRefreshing = true;
        showHeader(BGARefreshViewHolder.STATE_REFRESHING);
        mDelegate.onBGARefreshLayoutBeginRefreshing(this);
    }

    public void endRefreshing() {
        if (!mIsRefreshing) {
            return;
        }
        mIsRefreshing = false;
        if (mHeaderView != null) {
            mHeaderView.setVisibility(GONE);
        }
    }

    /**
     * Asks the delegate to load more, unless loading more is running, a refresh is running, there is
     * no delegate or the view holder does not allow it. The delegate answers true while it loads.
     */
    public void beginLoadingMore() {
        if (mIsLoadingMore || mIsRefreshing || mDelegate == null || mRefreshViewHolder == null
                || !mRefreshViewHolder.isLoadingMoreEnabled()) {
            return;
        }
        mIsLoadingMore = true;
        // The delegate may end it before it returns (endLoadingMore), which leaves it ended.
        if (!mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            mIsLoadingMore = false;
        }
    }

    public void endLoadingMore() {
        mIsLoadingMore = false;
    }

    private boolean isAtLastItem(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
            return true;
        }
        return !recyclerView.canScrollVertically(1);
    }

    private boolean canPull(float dy) {
        return !mIsRefreshing && mDelegate != null && dy > mTouchSlop
                && mContentView != null && !mContentView.canScrollVertically(-1);
    }

    private void showHeader(int state) {
        if (mHeaderView == null) {
            return;
        }
        if (mRefreshViewHolder != null) {
            mRefreshViewHolder.updateHeader(mHeaderView, state);
        }
        mHeaderView.setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canPull(ev.getY() - mDownY)) {
                    mIsPulling = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsPulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsPulling && canPull(dy)) {
                    mIsPulling = true;
                }
                if (mIsPulling) {
                    showHeader(dy >= mRefreshDistance ? BGARefreshViewHolder.STATE_RELEASE_REFRESH
                            : BGARefreshViewHolder.STATE_PULL_DOWN);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsPulling) {
                    mIsPulling = false;
                    mHeaderView.setVisibility(GONE);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy >= mRefreshDistance) {
                        beginRefreshing();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface BGARefreshLayoutDelegate {
        /** Starts a refresh; the delegate calls endRefreshing() when it is done. */
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** Starts loading more; true while it loads (the delegate then calls endLoadingMore()). */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }
}
