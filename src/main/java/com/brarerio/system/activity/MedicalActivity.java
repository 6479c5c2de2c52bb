/*
 * Shows a paged article list for one of three categories chosen with a radio group. Pages are
 * loaded from the article endpoint into mDataList, which backs an adapter that is created on the
 * first load. The tag field records the selected tab and maps to category id 36 + tag.
 * getContentData drops any reply whose category no longer matches tag, so a late reply for a
 * previous tab cannot mix into the list. Pull-to-refresh, tab changes and onResume load page 1;
 * load-more asks for page + 1 while page is below totlaPage. Tapping a row opens WebActivity with
 * that article's url, image, title and id.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.MedicalListAdapter;
import com.brarerio.system.adapter.MedicalListAdapterTevins;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.HeadListInfo;
import com.brarerio.system.infos.MedicalInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.widget.pulltolistview.XListView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class MedicalActivity extends BaseLingActivity {
    private RadioGroup radioGroup;
    XListView xListView;
    private MedicalListAdapter adapter;
    /**
     * Total page count from the last applied reply. It starts at 0, so load-more requests nothing
     * until a first page arrives.
     */
    private int totlaPage;
    private ArrayList<HeadListInfo> headListInfoArrayList = new ArrayList<>();
    private ArrayList<HeadListInfo> headListInfoArrayList2 = new ArrayList<>();
    /**
     * Last page actually applied to mDataList. Refresh, tab changes and onResume reset it to 1,
     * and each applied reply sets it.
     */
    private int page = 1;
    /**
     * Selected tab, 0 to 2; category id is 36 + tag.
     */
    private int tag = 0;
    private boolean isChange = false;
    private MedicalListAdapterTevins mMedicalListAdapterTevins;
    /**
     * Backing list handed to the adapter itself, so it is only cleared and appended in place,
     * never replaced.
     */
    private ArrayList<MedicalInfo.DataBean.ListBean> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical);
        radioGroup = (RadioGroup) findViewById(R.id.radioMedic);
        xListView = (XListView) findViewById(R.id.medicListView);
        xListView.setRefreshTime("2000");
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedicalActivity.this.finish();
            }
        });
        setOnClickListener();
    }

    // tag 与 categoryId：0 少儿版块 36，1 做女人挺像理 37，2 产科 38
    private void getContentData(final int categoryId, final int page) {
        // page is final so the callback can record it as the current page once its data has been
        // applied.
        OkHttpUtils
                .post()
                .url(Constant.ARTICLE_DEATIL)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("categoryId", categoryId + "")
                .addParams("pageNo", page + "")
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        // The reply is parsed with Gson and its code is compared as a string. A
                        // 403 shows the conflict dialog only while isShow() returns false.
                        MedicalInfo medicalInfo = gson.fromJson(response, MedicalInfo.class);
                        String code =medicalInfo.getCode() + "";
                        if (code.equals("403")) {
                            if (!HealthyApplication.getInstance().isShow()) {
                                ShowConfictDialog.showConflictDialog(MedicalActivity.this);
                            }

                        } else if (code.equals("0")) {
                            // Example: the user switched to tab 1 (category 37) and a reply for
                            // category 36 arrives; 36 != 37, so the reply is discarded.
                            if (categoryId != 36 + tag) {
                                return;
                            }
                            totlaPage = medicalInfo.getData().getTotalPage();
                            // Page 1 replaces the list; later pages are appended after the
                            // existing rows.
                            if (page == 1) {
                                mDataList.clear();
                            }
                            ArrayList<MedicalInfo.DataBean.ListBean> listBean = (ArrayList) medicalInfo.getData().getList();
                            mDataList.addAll(mDataList.size(), listBean);
                            // page is updated only after the rows are added, so the next load-more
                            // asks for the page after the one shown.
                            MedicalActivity.this.page = page;

                            if (mDataList != null) {
                                // The adapter is created on the first applied reply around
                                // mDataList; later replies only notify it.
                                if (mMedicalListAdapterTevins == null) {
                                    mMedicalListAdapterTevins = new MedicalListAdapterTevins(MedicalActivity.this, mDataList);
                                    xListView.setAdapter(mMedicalListAdapterTevins);
                                } else {
                                    mMedicalListAdapterTevins.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }

    private void setOnClickListener() {
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // page is reset at once, but the request is sent 1500 ms later; stopRefresh runs
                // as soon as the request is issued, not when the reply arrives.
                page = 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tag == 0) {
                            getContentData(36, 1);
                        } else if (tag == 1) {
                            getContentData(37, 1);
                        } else if (tag == 2) {
                            getContentData(38, 1);
                        }
                        xListView.stopRefresh();

                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page 2 with totlaPage 3 requests page 3; after that page equals
                        // totlaPage, so nothing is requested and only the footer is stopped.
                        if (page < totlaPage) {
                            if (tag == 0) {
                                getContentData(36, page + 1);
                            } else if (tag == 1) {
                                getContentData(37, page + 1);
                            } else if (tag == 2) {
                                getContentData(38, page + 1);
                            }

                        }
                        xListView.stopLoadMore();
                    }
                }, 1500);

            }
        });
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent();
                    // Adapter positions are offset by one, so position 1 maps to mDataList index
                    // 0. An out-of-range position throws IndexOutOfBoundsException, which is
                    // caught below.
                    String url =  mDataList.get(position - 1).getUrl();

                    String title = mDataList.get(position - 1).getTitle();
                    String imageUrl =  mDataList.get(position - 1).getImgurl()+"";
                    // A row with an empty url opens nothing.
                    if (!TextUtils.isEmpty(url)) {

                        intent.putExtra("url", url);
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("articalId", mDataList.get(position - 1).getId());
                        intent.setClass(MedicalActivity.this, WebActivity.class);
                        startActivity(intent);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab resets page, sets tag to the tab's index and loads page 1 of its
                // category at once, with no delay.
                int id = group.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.child:
                        page = 1;
                        tag = 0;
                        isChange = true;
                        getContentData(36, 1);
                        break;
                    case R.id.woman:
                        page = 1;
                        tag = 1;
                        isChange = true;
                        getContentData(37, 1);
                        break;
                    case R.id.chanke:
                        page = 1;
                        tag = 2;
                        isChange = true;
                        getContentData(38, 1);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load comes from here with tag 0
        // (category 36).
        page = 1;
        if (tag == 0) {
            getContentData(36, 1);
        } else if (tag == 1) {
            getContentData(37, 1);
        } else if (tag == 2) {
            getContentData(38, 1);
        }
    }
}
