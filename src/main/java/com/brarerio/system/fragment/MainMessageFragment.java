/*
 * Shows three child pages under a TabLayout of three custom tabs, and each tab carries its own
 * red-dot TextView. onCreateView builds the tabs in order, so tab positions 0, 1 and 2 match the
 * pages array built in onViewCreated. onViewCreated adds all three pages to message_container once
 * and shows only the first. Each tab selection hides the current page, shows the chosen one and
 * hides that tab's dot. The handler sets the third tab's dot from the unread notice count kept by
 * HealthyMainActivity, and the static instance is shared between getInstance and onCreateView.
 */
package com.brarerio.system.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.HealthyMainActivity;

/**
 * 「消息」页：服务中的工单（MessageFragment）、会话（ContactFragment）、通知（NoticeFragment）三个标签，
 * 各带一个未读红点。切换标签时显示/隐藏对应的页（页在 onHiddenChanged 里刷新），选中的标签不显示红点。
 * handler 的 what 2 按未读通知数更新通知红点。
 */
public class MainMessageFragment extends Fragment {

    /**
     * Overwritten in onCreateView, so after the view is re-created it points at the fragment whose
     * views are live, not necessarily the one getInstance first made.
     */
    public static MainMessageFragment instance;

    public TabLayout tabLayout;
    public TextView tv_message_msg;
    public TextView tv_contact_msg;
    public TextView tv_notice_msg;
    /**
     * The page now showing; onViewCreated starts it at pages[0], and each tab switch hides it
     * before showing the next.
     */
    private Fragment current;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // tv_notice_msg and tabLayout are both null until onCreateView runs, so messages that
            // arrive earlier are ignored. Example: with 3 unread notices and tab 0 selected the
            // dot shows; with the same count and tab 2 selected it stays hidden.
            if (msg.what == 2 && tv_notice_msg != null) {
                tv_notice_msg.setVisibility(HealthyMainActivity.getNotice_ms_unread_num() > 0
                        && tabLayout.getSelectedTabPosition() != 2 ? View.VISIBLE : View.GONE);
            }
        }
    };

    /**
     * Returns the shared fragment, creating it on the first call while instance is still null.
     */
    public static MainMessageFragment getInstance() {
        if (instance == null) {
            instance = new MainMessageFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        View view = inflater.inflate(R.layout.fragment_main_message, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // The order of these three calls fixes positions 0, 1 and 2, which onTabSelected uses as
        // indexes into pages, so any reordering must be matched there.
        tv_message_msg = addTab(inflater, "服务中");
        tv_contact_msg = addTab(inflater, "会话");
        tv_notice_msg = addTab(inflater, "通知");
        return view;
    }

    /**
     * Inflates one custom tab with the given title, appends it to tabLayout and returns its dot
     * view so the caller can toggle it. tabLayout must already be assigned.
     */
    private TextView addTab(LayoutInflater inflater, String title) {
        View tab = inflater.inflate(R.layout.item_message_tab, tabLayout, false);
        ((TextView) tab.findViewById(R.id.tv_tab_title)).setText(title);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tab));
        return (TextView) tab.findViewById(R.id.tv_tab_dot);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Fragment[] pages = {MessageFragment.getInstance(), ContactFragment.getInstance(), NoticeFragment.getInstance()};
        FragmentManager manager = getChildFragmentManager();
        // Pages are added only when the child manager holds none, so pages that the manager
        // restores when the fragment is re-created are not added a second time.
        if (manager.getFragments().isEmpty()) {
            manager.beginTransaction()
                    .add(R.id.message_container, pages[0])
                    .add(R.id.message_container, pages[1]).hide(pages[1])
                    .add(R.id.message_container, pages[2]).hide(pages[2])
                    .commit();
        }
        // Matches the fresh transaction above, which leaves only the first page visible.
        current = pages[0];
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab_dot)).setVisibility(View.GONE);
                // Hiding current before showing the new page keeps one page visible at a time.
                getChildFragmentManager().beginTransaction().hide(current).show(pages[position]).commit();
                current = pages[position];
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
