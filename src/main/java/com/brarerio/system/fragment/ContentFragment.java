/*
 * Shows a content page with a fixed three-cell grid that opens brand, notice and news screens, a
 * publish button, and a list filled from a network request. onViewCreated builds the grid, finds
 * the views, sets a header adapter over an empty list and then wires the click listeners. Each
 * onResume calls getData, which swaps in a recommend adapter over the returned rows when the
 * response code is 0. A 403 code shows a conflict dialog unless HealthyApplication.isShow()
 * returns true. List clicks read mListBean, so they open articles only after a response has filled
 * it.
 */
package com.brarerio.system.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BrandActivity;
import com.brarerio.system.activity.MedicalNewsActivity;
import com.brarerio.system.activity.OfficeNoticeActivity;
import com.brarerio.system.activity.PublishArticalActivity;
import com.brarerio.system.activity.WebActivity;
import com.brarerio.system.adapter.ContentRecommendAdapter;
import com.brarerio.system.adapter.HeaderListAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.UploadAnalysis;
import com.brarerio.system.infos.ContentRecommendInfo;
import com.brarerio.system.infos.HeadListInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.widget.HelpGridView;
import com.brarerio.system.widget.HelpListView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

//
//内容
//
public class ContentFragment extends Fragment {

    /**
     * Shared static handle: getInstance creates it lazily, onCreateView points it at the fragment
     * whose view was last created, and onDestroy clears it.
     */
    public static ContentFragment instance;
    private HeaderListAdapter adapter;
    private ImageView publish;
    private HelpListView headListView;
    private ArrayList<ContentRecommendInfo.DataBean.ListBean> mListBean;
    private ContentRecommendAdapter mContentRecommendAdapter;
    private HelpGridView gridView;
    /**
     * Nothing in this class adds to this list, so the header adapter starts with no rows.
     */
    private ArrayList<HeadListInfo> headListInfoArrayList = new ArrayList<>();

    public static ContentFragment getInstance() {
        if (instance == null) {
            instance = new ContentFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-points the static handle at this fragment, which also covers fragments the framework
        // recreates without going through getInstance.
        instance = this;
        return inflater.inflate(R.layout.fragment_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before setonClickListener, because it assigns gridView and the listener setup
        // calls a method on gridView.
        setGridAdapterInfo(view);
        headListView = (HelpListView) view.findViewById(R.id.helpList);
        publish = (ImageView) view.findViewById(R.id.publish);
        // Starts with the header adapter; each successful response in getData sets a recommend
        // adapter on the same list view.
        adapter = new HeaderListAdapter(headListInfoArrayList, getActivity());
        headListView.setAdapter(adapter);
        setonClickListener();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Posts category 0 and a page size of 3 with the saved token, sending an empty token when
        // none is stored.
        OkHttpUtils.post().url(Constant.NEWARTICAL)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("categoryId", "0")
                .addParams("pageSize", "3")
                .build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        ContentRecommendInfo contentRecommendInfo = gson.fromJson(response, ContentRecommendInfo.class);
                        // Turns the code into its string form so it can be compared with "403" and
                        // "0"; any other code leaves the list unchanged.
                        String code = contentRecommendInfo.getCode() + "";
                        if (code.equals("403")) {
                            if (!HealthyApplication.getInstance().isShow()) {
                                // The cast requires the host activity to be an AppCompatActivity.
                                ShowConfictDialog.showConflictDialog((AppCompatActivity) getActivity());
                            }
                        } else if (code.equals("0")) {
                            // Each response replaces mListBean and is shown through a new adapter,
                            // so the rows on screen are the rows a click reads.
                            mListBean = (ArrayList<ContentRecommendInfo.DataBean.ListBean>) contentRecommendInfo.getData().getList();
                            // When the response has no list, the adapter already on the list view
                            // stays in place.
                            if (mListBean != null) {
                                mContentRecommendAdapter = new ContentRecommendAdapter(getActivity(), mListBean);
                                headListView.setAdapter(mContentRecommendAdapter);
                            }
                        }
                    }
                });
    }

    private void setonClickListener() {
        headListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A position past the end of mListBean is logged and ignored rather than opening
                // anything.
                try {
                    Intent intent = new Intent();
                    String url = mListBean.get(i).getUrl();
                    String title = mListBean.get(i).getTitle();
                    // Appending "" turns a null image URL into the text "null" instead of passing
                    // null on.
                    String imageUrl = mListBean.get(i).getImgurl() + "";
                    // Rows without a URL do nothing when tapped.
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("url", url);
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("articalId", mListBean.get(i).getId());
                        intent.setClass(getActivity(), WebActivity.class);
                        startActivity(intent);
                    }
                }catch (IndexOutOfBoundsException e){
                    e.printStackTrace();
                }
            }
        });
        //发表
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PublishArticalActivity.class));
            }
        });
        //3个gridview
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions follow the order of the arrays in setGridAdapterInfo: 0 opens brand, 1
                // opens notices, 2 opens news. Each case first reports its analysis code. Any
                // other position does nothing.
                switch (i) {
                    case 0:
                        new UploadAnalysis().uploadAnalsysis(31, (AppCompatActivity) getActivity());
                        startActivity(new Intent(getActivity(), BrandActivity.class));
                        break;
                    case 1:
                        new UploadAnalysis().uploadAnalsysis(33, (AppCompatActivity) getActivity());
                        startActivity(new Intent(getActivity(), OfficeNoticeActivity.class));
                        break;
                    case 2:
                        new UploadAnalysis().uploadAnalsysis(34, (AppCompatActivity) getActivity());
                        startActivity(new Intent(getActivity(), MedicalNewsActivity.class));
                        break;
                }
            }
        });
    }

    //内容三个gridview
    private void setGridAdapterInfo(View view) {
        // Each map stores an image resource id under "img" and a label under "content".
        // SimpleAdapter binds those keys, in that order, to simpleImage and tv_content.
        ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
        int[] img = {R.mipmap.content_brand, R.mipmap.content_information, R.mipmap.content_artical};
        String[] title = {"品牌介绍", "官方公告", "新闻资讯"};
        HashMap<String, Object> map;
        // The loop is bounded by img, so title needs at least as many entries as img.
        for (int i = 0; i < img.length; i++) {
            map = new HashMap<String, Object>();
            map.put("img", img[i]);
            map.put("content", title[i]);
            dataList.add(map);
        }
        gridView = (HelpGridView) view.findViewById(R.id.gridHead);
        SimpleAdapter gadapter = new SimpleAdapter(getActivity(), dataList, R.layout.item_gridview_knowledge,
                new String[]{"img", "content"}, new int[]{R.id.simpleImage, R.id.tv_content});
        gridView.setAdapter(gadapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the list again on every resume, so returning to the page shows the newest rows.
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps a newer fragment registered when an older one is destroyed later.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports analysis code 26 whenever the fragment is shown again after being hidden.
        if (!hidden){
            new UploadAnalysis().uploadAnalsysis(26, (AppCompatActivity) getActivity());
        }
    }
}
