/*
 * Measures with an AT_MOST height of Integer.MAX_VALUE >> 2, so the list is as tall as all its
 * rows and never scrolls by itself.
 */
package com.brarerio.system.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开全部行的 ListView，放在可滚动的容器（如 XRefreshView）中使用
 */
public class HelpListView extends ListView {

    public HelpListView(Context context) {
        super(context);
    }

    public HelpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
