// Stand-in for the andview XRefreshView library: a container around the app's list that calls its refresh and load-more listener on a pull or on startRefresh()/startLoadMore().
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class XRefreshView extends FrameLayout {

    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public XRefreshView(Context context) {
        super(context);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** With true, a refresh starts once the view is laid out. */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            post(this::startRefresh);
        }
    }

    /** Loading more starts on a pull-up only; every caller turns loading at the bottom off. */
    public void setAutoLoadMore(boolean autoLoadMore) {
    }

    /** This stand-in draws no header, so there is nothing to keep pinned. */
    public void setPinnedTime(int pinnedTime) {
    }

    /** A pull-down refresh: onRefresh() and onRefresh(true), unless one is still running. */
    public void startRefresh() {
        if (!pullRefreshEnable || refreshing || listener == null) {
            return;
        }
        refreshing = true;
        listener.onRefresh();
        listener.onRefresh(true);
    }

    /** A pull-up load: onLoadMore(false), when loading is enabled and none is still running. */
    public void startLoadMore() {
        if (!pullLoadEnable || loadingMore || listener == null) {
            return;
        }
        loadingMore = true;
        listener.onLoadMore(false);
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    /** A drag down from the top of the list refreshes; a drag up at its end loads more. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float distance = event.getY() - downY;
            float minimum = 4 * ViewConfiguration.get(getContext()).getScaledTouchSlop();
            View list = getChildCount() > 0 ? getChildAt(0) : null;
            if (distance > minimum && (list == null || !list.canScrollVertically(-1))) {
                startRefresh();
            } else if (distance < -minimum && (list == null || !list.canScrollVertically(1))) {
                startLoadMore();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onRelease(float direction) {
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }
}
