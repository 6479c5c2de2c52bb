/*
 * Shows two registration forms, logistics company and driver, as pages of a ViewPager, with a
 * two-button radio group kept in step with the page. Picking a button moves the pager, and swiping
 * the pager checks the matching button. Both paths set each button explicitly. The inner adapter
 * serves fragments and titles from two parallel lists that onCreate fills in the same order.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brarerio.system.R;
import com.brarerio.system.fragment.DriverFragment;
import com.brarerio.system.fragment.WuLiuZhuCeFragment;

import java.util.ArrayList;

public class RegisterActivity2 extends BaseLingActivity {
    private ViewPager viewPager;
    private RadioButton radioCompany;
    private RadioGroup radiolayout;
    private RadioButton radioDriver;
    /**
     * Page titles by index; they must stay aligned with fragmentArrayList, because getPageTitle
     * indexes this list with the pager's position.
     */
    private ArrayList<String> tabList = new ArrayList<>();
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        radioCompany = (RadioButton) findViewById(R.id.tv_company);
        radiolayout = (RadioGroup) findViewById(R.id.radiolayout);
        radioDriver = (RadioButton) findViewById(R.id.tv_driver);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabList.add("物流公司");
        tabList.add("司机");

        // Index 0 is the company form and index 1 is the driver form; both listeners below rely on
        // this order.
        fragmentArrayList.add(WuLiuZhuCeFragment.getInstance());
        fragmentArrayList.add(DriverFragment.getInstance());
        radioCompany.setChecked(true);
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentArrayList, tabList);
        viewPager.setAdapter(adapter);

        radiolayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.i("ID:  ",checkedId+"");

                switch (checkedId) {
                    case R.id.tv_company:
                        viewPager.setCurrentItem(0);
                        radioCompany.setChecked(true);
                        radioDriver.setChecked(false);
                        break;
                    case R.id.tv_driver:
                        viewPager.setCurrentItem(1);
                        radioCompany.setChecked(false);
                        radioDriver.setChecked(true);
                        break;
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 checks the driver button, which with two pages means
                // position 1.
                if (position == 0) {
                    radioCompany.setChecked(true);
                    radioDriver.setChecked(false);
                } else {
                    radioCompany.setChecked(false);
                    radioDriver.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //判断是否是中文
    public boolean checkStr(String str) {
        // matches needs the whole string to be one character from this range, so "中" gives true
        // while "中文" and "" give false.
        String regEx = "[\\u4e00-\\u9fa5]";
        return str.matches(regEx);
    }

    /**
     * FragmentPagerAdapter keeps each fragment in the FragmentManager once it is added. getItem
     * only hands over the preset instance for that position.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragmentArrayList;
        ArrayList<String> tabList;

        public MyFragmentAdapter(FragmentManager fm
                , ArrayList<Fragment> fragmentArrayList, ArrayList<String> tabList) {
            super(fm);
            this.fragmentArrayList = fragmentArrayList;
            this.tabList = tabList;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = fragmentArrayList.get(position);
            return f;
        }

        @Override
        public int getCount() {
            // The count follows the fragment list, so tabList must hold at least as many titles.
            return fragmentArrayList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabList.get(position);
        }
    }
}
