/*
 * Hosts a two-page registration screen: a ViewPager holds a company-registration fragment and a
 * driver fragment, and a RadioGroup above it mirrors which page is shown. Choosing a radio button
 * moves the pager, and swiping the pager re-checks the matching button, so both listeners must map
 * the same indices to the same buttons. The fragment list and the title list are filled in the
 * same order and handed to the inner adapter, which serves page i from index i of each.
 */
package com.brarerio.system.back;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.fragment.DriverFragment;
import com.brarerio.system.fragment.WuLiuZhuCeFragment;

import java.util.ArrayList;

public class RegisterActivity extends BaseLingActivity {

    private ArrayList<String> tabList = new ArrayList<>();
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    private ViewPager viewPager;
    private RadioGroup radiolayout;
    private RadioButton radioCompany;
    private RadioButton radioDriver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        radioCompany = (RadioButton) findViewById(R.id.tv_company);
        radiolayout = (RadioGroup) findViewById(R.id.radiolayout);
        radioDriver = (RadioButton) findViewById(R.id.tv_driver);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Page titles, index-aligned with fragmentArrayList below; the adapter reads both lists by
        // the same position, so adding a page means adding to both in the same order.
        tabList.add("物流公司");
        tabList.add("司机");

        fragmentArrayList.add(WuLiuZhuCeFragment.getInstance());
        fragmentArrayList.add(DriverFragment.getInstance());

        // Checked before the change listener is attached, so no callback fires here; the pager
        // starts on page 0 anyway, which matches this button.
        radioCompany.setChecked(true);


        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentArrayList, tabList);
        viewPager.setAdapter(adapter);
        radiolayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.i("ID:  ", checkedId + "");
                // Maps each button id to a page index; any other id falls through and changes
                // nothing.
                switch (checkedId) {
                    case R.id.tv_company:
                        viewPager.setCurrentItem(0);//0是第一个界面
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
                // Any position other than 0 is treated as the driver page, which holds while the
                // adapter has exactly two entries.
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

    /**
     * Hands out the fragment instances built in onCreate instead of creating them in getItem, so
     * page i is always the object at fragmentArrayList.get(i).
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {

        ArrayList<Fragment> fragmentArrayList;
        ArrayList<String> tabList;

        public MyFragmentAdapter(FragmentManager fm, ArrayList<Fragment> list, ArrayList<String> listStr) {
            super(fm);
            fragmentArrayList = list;
            this.tabList = listStr;
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = fragmentArrayList.get(i);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentArrayList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // getCount comes from the fragment list, so this throws IndexOutOfBoundsException if
            // tabList is shorter.
            return tabList.get(position);
        }
    }

    /**
     * matches() must cover the whole string and the class has no quantifier, so this is true only
     * for a single character in the range; a single ideograph such as 司 gives true, while a
     * two-character string or an empty string gives false. A null argument throws
     * NullPointerException.
     */
    public boolean checkStr(String str) {
        String regex = "[\\u4e00-\\u9fa5]";
        return str.matches(regex);
    }

}
