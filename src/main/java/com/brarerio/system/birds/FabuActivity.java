/*
 * A two-page publish screen: page 0 holds HuoYuanFragment and page 1 holds XianLuFragment, with a
 * radio group kept in step with the pager in both directions. When a FabuListInfo arrives under
 * "faBuInfo", the screen is in edit mode. It sets the title, disables both radios, calls
 * setNoScroll(true), and opens page 1 for type "circuit" and page 0 for any other type. Without
 * the extra, the first radio is checked and the pager stays on page 0. fabuListInfo is a public
 * field of the activity.
 */
package com.brarerio.system.birds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.fragment.HuoYuanFragment;
import com.brarerio.system.fragment.XianLuFragment;
import com.brarerio.system.infos.FabuListInfo;
import com.brarerio.system.widget.NoScrollViewPager;

import java.util.ArrayList;

public class FabuActivity extends BaseLingActivity {
    private ArrayList<String> tabList = new ArrayList<>();
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();

    private RadioGroup radioLayout;
    private RadioButton radioCompany, radioDriver;
    private NoScrollViewPager viewPager;
    public FabuListInfo fabuListInfo;
    private TextView titleHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabu);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FabuActivity.this.finish();
            }
        });
        radioLayout = (RadioGroup) findViewById(R.id.radioLayout);
        radioCompany = (RadioButton) findViewById(R.id.tv_company);
        radioDriver = (RadioButton) findViewById(R.id.tv_driver);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        titleHead = (TextView) findViewById(R.id.titleHead);
        // The order sets the positions: 0 for HuoYuan and 1 for XianLu. The radio handlers, the
        // page listener and the type check all rely on these indices.
        fragmentArrayList.add(HuoYuanFragment.getInstance());
        fragmentArrayList.add(XianLuFragment.getInstance());
        Intent intent = getIntent();
        // The adapter is set before the setCurrentItem calls below, so the pager has pages to move
        // to.
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentArrayList, tabList);
        viewPager.setAdapter(adapter);
        fabuListInfo = (FabuListInfo) intent.getSerializableExtra("faBuInfo");
        //如果是修改，进来显示货源或线路的信息
        if (fabuListInfo != null) {
            viewPager.setNoScroll(true);
            radioCompany.setEnabled(false);
            radioDriver.setEnabled(false);
            titleHead.setText("修改");
            Log.i("type",fabuListInfo.getType());
            // The type is compared with equals, so it must be non-null. "circuit" selects the
            // route page; every other value selects page 0.
            if (fabuListInfo.getType().equals("circuit")) {
                radioDriver.setChecked(true);
                viewPager.setCurrentItem(1);
            } else {
                radioCompany.setChecked(true);
                viewPager.setCurrentItem(0);
            }
        } else {
            radioCompany.setChecked(true);
        }
        // Both listeners are registered after the initial setChecked and setCurrentItem calls, so
        // that setup does not reach these handlers.
        radioLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch moves the pager and also sets both buttons explicitly; other ids are
                // ignored.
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
        // Mirrors page changes back onto the radios. Position 0 checks the first button, and every
        // other position checks the second.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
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
     * Serves pages from the list it was given, so getCount is that list's size, which is two here.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragmentArrayList;
        ArrayList<String> tabList;

        public MyFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragmentArrayList, ArrayList<String> tabList) {
            super(fm);
            this.fragmentArrayList = fragmentArrayList;
            this.tabList = tabList;
        }

        /**
         * FragmentPagerAdapter calls getItem only when it holds no fragment for a position, and it
         * gets back the instances added in onCreate.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragmentArrayList.get(position);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentArrayList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabList.get(position);
        }
    }
}
