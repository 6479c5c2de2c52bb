/*
 * Shows three tabs over a ViewPager, each paired with a fragment from a getInstance factory. Tab
 * labels, icons and fragments sit in three lists that line up by index. The adapter serves the
 * fragments and titles by position. setupWithViewPager builds the tabs from the adapter, and
 * setUpItem then swaps each tab's content for a custom view holding its icon and label. Because
 * the tabs only exist after setupWithViewPager, setUpItem must run after it.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.fragment.DriverFragment;
import com.brarerio.system.fragment.WuLiuZhuCeFragment;
import com.brarerio.system.fragment.XianLuFragment;

import java.util.ArrayList;

/**
 * @Description:我的发布
 */
public class MyPublishedActivity extends BaseLingActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * tabList, imgList and fragmentArrayList are read by the same index, so entry n of each
     * belongs to tab n.
     */
    private ArrayList<String> tabList = new ArrayList<>();
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    private ArrayList<Integer> imgList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_published);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setDrawingCacheEnabled(false);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabList.add("已通过");
        tabList.add("审核中");
        tabList.add("未通过");
        imgList.add(R.mipmap.approved_ok);
        imgList.add(R.mipmap.approved);
        imgList.add(R.mipmap.approved_fail);

        //物流注册结果
        fragmentArrayList.add(WuLiuZhuCeFragment.getInstance());
        //司机接单情况
        fragmentArrayList.add(DriverFragment.getInstance());
        //线路派发情况
        fragmentArrayList.add(XianLuFragment.getInstance());
        // The adapter keeps references to these lists, not copies made here, so its count and
        // titles follow their contents.
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentArrayList, tabList);
        viewPager.setAdapter(adapter);
        // This creates one tab per adapter page using getPageTitle; the custom views set next
        // replace that default content.
        tabLayout.setupWithViewPager(viewPager);
        setUpItem();
    }

    //设置Tablayout的图标和文字
    public void setUpItem() {
        // Indices 0 to 2 are hard-coded to match the three entries added in onCreate, so a new tab
        // needs a line here as well.
        tabLayout.getTabAt(0).setCustomView(getTabView(0));
        tabLayout.getTabAt(1).setCustomView(getTabView(1));
        tabLayout.getTabAt(2).setCustomView(getTabView(2));
    }

    //将Tablayout的图标和文字放在布局里方便替换
    public View getTabView(int position) {
        // Each call inflates a new view, so every tab gets its own TextView and ImageView.
        View v = LayoutInflater.from(this).inflate(R.layout.item_view, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_appv);
        tv.setText(tabList.get(position));
        ImageView img = (ImageView) v.findViewById(R.id.img_appv);
        img.setImageResource(imgList.get(position));
        return v;
    }

    /**
     * Only the return button is handled; it closes the activity, and any other view id does
     * nothing.
     */
    public void onClickofPublish(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
        }
    }

//     Fragment加载器

    class MyFragmentAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragmentArrayList;
        ArrayList<String> tabList;

        public MyFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragmentArrayList, ArrayList<String> tabList) {
            super(fm);
            this.fragmentArrayList = fragmentArrayList;

            this.tabList = tabList;
        }

        @Override
        public Fragment getItem(int position) {
            // The same instance from the list is returned each time; FragmentPagerAdapter asks for
            // it only when the fragment is not already in the manager.
            Fragment fragment = fragmentArrayList.get(position);
            return fragment;

        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list, which must stay as long as tabList and
            // imgList for getTabView to find entries.
            return fragmentArrayList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabList.get(position);
        }
    }
}
