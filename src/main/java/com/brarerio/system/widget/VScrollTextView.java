/*
 * Cycles through a list of strings: startPlay shows the first and schedules a runnable that shows
 * the next every 3 s, wrapping around, and slides each one up from below.
 */
package com.brarerio.system.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 首页公告栏：每 3 秒向上滚出下一条；mCurrentItemIndex 是正在显示的那条
 */
public class VScrollTextView extends TextView {

    private static final long PERIOD = 3000;

    public int mCurrentItemIndex;
    private ArrayList<String> dataSource = new ArrayList<>();

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Modulo wraps the index: with 3 items, index 2 goes back to 0.
            show((mCurrentItemIndex + 1) % dataSource.size());
            postDelayed(this, PERIOD);
        }
    };

    public VScrollTextView(Context context) {
        super(context);
    }

    public VScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataSource(ArrayList<String> dataSource) {
        // Does not restart the cycle; call startPlay afterwards.
        this.dataSource = dataSource;
    }

    public void startPlay() {
        // Clears any pending tick, so repeated calls never run two timers; an empty list shows
        // nothing.
        removeCallbacks(next);
        if (!dataSource.isEmpty()) {
            show(0);
            postDelayed(next, PERIOD);
        }
    }

    private void show(int index) {
        mCurrentItemIndex = index;
        setText(dataSource.get(index));
        // Starts one view height below and slides into place in 300 ms.
        TranslateAnimation in = new TranslateAnimation(0, 0, getHeight(), 0);
        in.setDuration(300);
        startAnimation(in);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop, so nothing is reposted after the view leaves the window.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
