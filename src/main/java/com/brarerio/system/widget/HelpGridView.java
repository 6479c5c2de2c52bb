/*
 * Like ExpandGridView, a near-unbounded AT_MOST height makes the grid as tall as all its rows and
 * leaves scrolling to the outer container.
 */
package com.brarerio.system.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部行的 GridView，放在可滚动的容器中使用
 */
public class HelpGridView extends GridView {

    public HelpGridView(Context context) {
        super(context);
    }

    public HelpGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
