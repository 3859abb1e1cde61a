// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a FrameLayout around its
// content. A downward drag while the content is at its top calls onRefresh; an upward drag while it
// is at its end, or scrolling its RecyclerView to the end, calls onLoadMore. The enable flags and
// no-more-data are honoured; finishRefresh/finishLoadMore (and no-more-data) end the running job.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener listener;
    private boolean enableRefresh = true, enableLoadMore = true, noMoreData, refreshing, loading;
    private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private final float trigger = 48 * getResources().getDisplayMetrics().density;
    private float downY;
    private int dragging; // 1 pulling down, -1 pulling up, 0 none
    private RecyclerView watched;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener l) {
        listener = l;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener l) {
        listener = l;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        if (noMore) loading = false; // a load that finds no more data is over
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    private void refresh() {
        if (enableRefresh && !refreshing && !loading && listener != null) {
            refreshing = true;
            listener.onRefresh(this);
        }
    }

    private void loadMore() {
        if (enableLoadMore && !noMoreData && !refreshing && !loading
                && listener instanceof OnRefreshLoadMoreListener) {
            loading = true;
            ((OnRefreshLoadMoreListener) listener).onLoadMore(this);
        }
    }

    /** The scrolling part of the content: its first RecyclerView, else the content itself. */
    private View scrollable() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        View list = findList(content);
        if (list instanceof RecyclerView && list != watched) {
            watched = (RecyclerView) list;
            watched.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && !rv.canScrollVertically(1)) loadMore();
                }
            });
        }
        return list;
    }

    private static View findList(View v) {
        if (v instanceof RecyclerView || !(v instanceof ViewGroup)) return v;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findList(((ViewGroup) v).getChildAt(i));
            if (found instanceof RecyclerView) return found;
        }
        return v;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scrollable();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Follows one gesture; true once it has become a pull. */
    private boolean track(MotionEvent ev) {
        View content = scrollable();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragging == 0 && content != null) {
                    if (dy > slop && enableRefresh && !content.canScrollVertically(-1)) dragging = 1;
                    else if (dy < -slop && enableLoadMore && !noMoreData && !content.canScrollVertically(1)) dragging = -1;
                }
                // Only the content moves, by half the finger's travel, and no header or footer
                // view is drawn in this stub, unlike SmartRefreshLayout, which shows its refresh
                // header or load-more footer during a pull.
                if (dragging != 0 && content != null) content.setTranslationY(dy / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moved = ev.getY() - downY;
                if (content != null) content.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dragging == 1 && moved >= trigger) refresh();
                    else if (dragging == -1 && -moved >= trigger) loadMore();
                }
                boolean was = dragging != 0;
                dragging = 0;
                return was;
        }
        return dragging != 0;
    }
}
