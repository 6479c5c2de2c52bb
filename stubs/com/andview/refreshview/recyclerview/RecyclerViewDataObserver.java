// Stand-in for the andview XRefreshView library: the data observer an adapter registers once for its XRefreshView.
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;

public class RecyclerViewDataObserver extends RecyclerView.AdapterDataObserver {

    private boolean attached;

    /** The stand-in's XRefreshView draws no footer, so data changes need no handling here. */
    public void setData(BaseRecyclerAdapter adapter, XRefreshView refreshView) {
    }

    public void attach() {
        attached = true;
    }

    public boolean hasAttached() {
        return attached;
    }
}
