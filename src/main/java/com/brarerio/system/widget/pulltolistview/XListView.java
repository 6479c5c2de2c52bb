/*
 * Wraps a ListView with a tappable header and footer TextView, added in the constructor as
 * non-selectable rows. A refresh starts on a header tap or when a drag that began at the top ends
 * far enough down. A load-more starts on a footer tap. The refreshing and loading flags block a
 * second start until the caller calls stopRefresh or stopLoadMore. Each start also needs its
 * header or footer to be VISIBLE and a listener to be set. The footer starts hidden, so load-more
 * stays off until setPullLoadEnable(true).
 */
package com.brarerio.system.widget.pulltolistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的 ListView：在顶部下拉（或点击顶部提示）刷新，点击底部“加载更多”加载下一页
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Compared with getRawY differences, so it is in raw screen pixels. A press at y 300 released
     * at 430 moves 130 and refreshes; released at 420 it moves 120, which is not more than 120, so
     * nothing happens.
     */
    private static final int PULL_DISTANCE = 120;

    private final TextView header;
    private final TextView footer;
    private IXListViewListener listener;
    private boolean refreshing;
    private boolean loading;
    /**
     * A value of -1 means no press is recorded; it is reset on every ACTION_UP, so an UP without a
     * DOWN never triggers a refresh.
     */
    private float downY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = label(context, "下拉刷新");
        footer = label(context, "加载更多");
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Passing false for isSelectable keeps the header and footer from being picked as list
        // items; the list adapter is then wrapped with these extra rows.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        // Hidden from the start, so startLoadMore's visibility check fails until
        // setPullLoadEnable(true) is called.
        footer.setVisibility(GONE);
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        return view;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        header.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        header.setText("下拉刷新  " + time);
    }

    public void stopRefresh() {
        // Only clears the flag; the header text is left as it is, and setRefreshTime is the only
        // method that changes it.
        refreshing = false;
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("加载更多");
    }

    private void startRefresh() {
        // All three checks must pass; while refreshing is true, repeated taps or pulls are ignored
        // until stopRefresh.
        if (header.getVisibility() == VISIBLE && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (footer.getVisibility() == VISIBLE && !loading && listener != null) {
            loading = true;
            footer.setText("加载中...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A refresh needs a recorded press, the first row in view, and a downward drag of
                // more than PULL_DISTANCE.
                if (downY >= 0 && getFirstVisiblePosition() == 0 && ev.getRawY() - downY > PULL_DISTANCE) {
                    startRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        // Every event still goes to ListView, so normal scrolling and clicks keep working after
        // the pull check.
        return super.onTouchEvent(ev);
    }
}
