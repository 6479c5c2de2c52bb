/*
 * Wraps every row of the caller's adapter in a horizontal scroller whose line holds the row
 * content at full list width, followed by the menu buttons, so dragging left reveals them. On
 * release the row snaps open or shut; a button click closes it and reports the row's current
 * position, its menu and the button index. The wrapper forwards data changes from the inner
 * adapter and recycles both the row and the inner content view.
 */
package com.brarerio.system.listviewlibary;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 可左滑出菜单的列表：每行是内容加上 SwipeMenuCreator 造的菜单项，左滑过半菜单宽度即展开，
 * 点菜单项回调 OnMenuItemClickListener(行位置, 菜单, 菜单项序号) 并收起。
 * 列表放在 ScrollView 里，所以按全部行的高度测量。
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Every adapter passed in is wrapped, so the list's own adapter is a MenuAdapter.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size it can carry; with AT_MOST the list measures all rows instead of one screenful.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /** 一行：横向滚动的 [内容 | 菜单项...] */
    private class MenuRow extends HorizontalScrollView {

        final LinearLayout line;
        /**
         * Each row owns its own SwipeMenu, filled by the creator once when the row is built, not
         * on each bind.
         */
        final SwipeMenu menu = new SwipeMenu(getContext());
        View content;
        int position;

        MenuRow() {
            super(SwipeMenuListView.this.getContext());
            setHorizontalScrollBarEnabled(false);
            line = new LinearLayout(getContext());
            addView(line);
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                line.addView(itemView(items.get(i), i),
                        new LinearLayout.LayoutParams(items.get(i).getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        private TextView itemView(SwipeMenuItem item, final int index) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setBackgroundDrawable(item.getBackground());
            view.setText(item.getTitle());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            view.setTextColor(item.getTitleColor());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the row first; position is read at click time, so a recycled row
                    // reports its latest binding.
                    smoothScrollTo(0, 0);
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                }
            });
            return view;
        }

        void setContent(View view, int width) {
            // When the inner adapter hands back the same recycled view, it stays in place and only
            // its layout params are refreshed.
            if (content != view) {
                if (content != null) {
                    line.removeView(content);
                }
                content = view;
                line.addView(view, 0);
            }
            view.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            boolean handled = super.onTouchEvent(ev);
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                // Menu width is what the line holds beyond the content: content 1080 px plus two
                // 180 px buttons gives 360, so release at scrollX 200 (over 180) opens to 360, and
                // at 150 it closes to 0.
                int menuWidth = line.getWidth() - content.getWidth();
                smoothScrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
            }
            return handled;
        }
    }

    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // The ListView watches only the wrapper, so without this observer changes to the
            // caller's adapter would not reach it.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow();
            row.position = position;
            // Resets a recycled row that was left open, so the new item appears closed.
            row.scrollTo(0, 0);
            // Before layout the parent width is 0, so the screen width gives the content a full
            // row width.
            int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
            // Passing the old content as convertView lets the inner adapter recycle it too.
            row.setContent(adapter.getView(position, row.content, row.line), width);
            return row;
        }
    }
}
