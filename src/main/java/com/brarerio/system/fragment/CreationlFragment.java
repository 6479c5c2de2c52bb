/*
 * Shows a paged, pull-to-refresh list of category-9 articles and opens a tapped article in
 * WebActivity. getData(pageNo) posts the page request and parses the JSON by hand into
 * CreationInfo objects. It then replaces dataList for page 1 or appends to it for later pages,
 * recording page and totalPage, which onLoadMore uses to decide whether to ask for more. Page 1 is
 * requested from onViewCreated, onResume and pull-down refresh. mHandler delays the end of the
 * refresh and load-more animations, and onDestroyView removes its callbacks and nulls the views,
 * so late responses and runnables return early.
 */
package com.brarerio.system.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.WebActivity;
import com.brarerio.system.adapter.CreationAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.CreationInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.widget.HelpListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//
//创作
//
public class CreationlFragment extends Fragment {
    /**
     * Set only by getInstance; nothing in this class clears it.
     */
    private static CreationlFragment instance;
    private HelpListView recyclerView;
    private CreationAdapter adapter;
    /**
     * Shared by the adapter, the click listener and every successful response.
     */
    private ArrayList<CreationInfo> dataList = new ArrayList<>();
    /**
     * Scratch list refilled by each successful response. It is merged only after the whole array
     * parses, so a parse failure leaves dataList unchanged.
     */
    private ArrayList<CreationInfo> dataList2 = new ArrayList<>();
    private XRefreshView refreshView;
    /**
     * Last page that loaded successfully; it starts at 1 before any response arrives.
     */
    private int page = 1;
    private final Handler mHandler = new Handler();
    private View rootView;
    /**
     * Page count from the last successful response. It is 0 until one arrives, so load-more sends
     * no request before then.
     */
    public int totalPage;
    private View parentView;
    private TextView tv_empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create, null);
        // initView runs here and again in onViewCreated with the same view, so the second call
        // attaches a fresh adapter over the same dataList.
        initView(rootView);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        if (view != null) {
            // onResume also requests page 1 right after this. Each page-1 response clears dataList
            // before adding its rows, so the list ends with a single copy.
            getData(page);
        }
        setOnCliclkListener();

    }

    private void setOnCliclkListener() {
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                // Assumes list positions map one to one onto dataList indexes.
                String url = dataList.get(position).getDeatilUrl();
                String title = dataList.get(position).getLargeTitle();
                String imageUrl = dataList.get(position).getImageUrl();
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", imageUrl);
                    intent.putExtra("title", title);
                    intent.putExtra("articalId", dataList.get(position).getArticalId());
                    intent.setClass(getActivity(), WebActivity.class);
                    startActivity(intent);
                }
            }
        });
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onRefresh() {
                // Empties the screen at once; the page-1 response then refills it.
                dataList.clear();
                adapter.notifyDataSetChanged();
                getData(1);
                // Stops the refresh animation after one second, whether or not the response has
                // arrived by then.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshView != null) {
                            refreshView.stopRefresh();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // After two seconds, fetches the next page only while within totalPage; page
                // advances when that response succeeds. Pulls beyond the end send no request and
                // only stopLoadMore runs. page drops back to 1 only when a page-1 response succeeds.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshView == null) {
                            return;
                        }
                        // Example: with page 2 and totalPage 3, page 3 is requested; once page is
                        // 3, nothing is requested.
                        if (page + 1 <= totalPage) {
                            getData(page + 1);
                        }
                        // Runs right after the request is sent, before its response arrives, and
                        // also when no request was sent.
                        refreshView.stopLoadMore();
                    }
                }, 2000);

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double offset, int offsetY) {

            }
        });
    }


    /**
     * 访问网络
     *
     * @param pageNo
     */
    private void getData(final int pageNo) {
        // Unlike ContentFragment, this request sends no token. It asks for category 9 in pages of
        // 10 rows.
        OkHttpUtils.post().url(Constant.ARTICLE_DEATIL)
                .addParams("categoryId", "9")
                .addParams("pageSize", "10")
                .addParams("pageNo", pageNo + "")
                .build()
                .execute(new MyStringCallback((AppCompatActivity) getActivity()) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // rootView is null after onDestroyView, so responses that arrive once the
                        // view is gone are dropped.
                        if (rootView == null) {
                            return;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // getString yields the code as text, so it is compared as a string;
                            // codes other than "403" and "0" change nothing.
                            String code = jsonObject.getString("code");
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog((AppCompatActivity) getActivity());
                                }
                            } else if (code.equals("0")) {
                                dataList2.clear();
                                JSONObject jsObject = jsonObject.getJSONObject("data");
                                // totalPage arrives as a string and is parsed. A non-numeric value
                                // throws NumberFormatException, which the JSONException handler
                                // below does not catch.
                                totalPage = Integer.parseInt(jsObject.getString("totalPage"));
                                JSONArray jsonArray = jsObject.getJSONArray("list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // If any listed field is missing, getString throws
                                    // JSONException and the rest of the response is abandoned.
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    CreationInfo creatInfo = new CreationInfo();
                                    String title = object.getString("title");
                                    String content = object.getString("desc");
                                    String coment = object.getString("commentCounts");
                                    String favorite = object.getString("favorites");
                                    String seeNum = object.getString("pageviews");
                                    String time = object.getString("time");
                                    // Appends the saved phone number as the mobile parameter of
                                    // the detail URL, using the literal default when none is
                                    // stored.
                                    String deatilUrl =object.getString("url")+"&mobile="+ HealthyApplication.getInstance().mShared.getString("phone","88888888888");
                                    String author_company = object.getString("author_company");
                                    String author_department = object.getString("author_department");
                                    String author_name = object.getString("author_name");

                                    creatInfo.setSeeNum(seeNum);

                                    creatInfo.setCommentNum(coment);
                                    creatInfo.setTv_content(content);
                                    creatInfo.setHeadTime(time);
                                    creatInfo.setLargeTitle(title);
                                    creatInfo.setZanNum(favorite);
                                    creatInfo.setDeatilUrl(deatilUrl);
                                    creatInfo.setName(author_name);
                                    creatInfo.setHospital(author_company);
                                    creatInfo.setDoctype(author_department);
                                    creatInfo.setArticalId(object.getString("id"));
                                    dataList2.add(creatInfo);
                                }
                                // Page 1 replaces the list and later pages append to it; for
                                // example, pages 1 then 2 give 20 rows when both are full.
                                if (pageNo == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(dataList.size(), dataList2);
                                // page moves only on success, so a failed load-more asks for the
                                // same next page again on the next pull.
                                page = pageNo;
                                // The empty text shows only when the merged list has no rows.
                                if (dataList.size() != 0) {
                                    tv_empty.setVisibility(View.GONE);
                                } else {
                                    tv_empty.setVisibility(View.VISIBLE);
                                }
                                // Creates and attaches an adapter if none exists; otherwise it
                                // redraws the existing one, which already holds dataList.
                                if (adapter == null) {
                                    adapter = new CreationAdapter(dataList, getActivity());
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public static CreationlFragment getInstance() {
        if (instance == null) {
            instance = new CreationlFragment();
        }
        return instance;
    }

    private void initView(View view) {
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        refreshView = (XRefreshView) view.findViewById(R.id.refershView);
        //如果没有数据了，则没有脚部布局
        refreshView.setPullLoadEnable(true);
        //自动加载
        refreshView.setAutoLoadMore(false);
        refreshView.setPullRefreshEnable(true);
        //打开页面的时候刷新
        refreshView.setAutoRefresh(false);
        refreshView.setPinnedTime(1100);
        refreshView.setDrawingCacheBackgroundColor(Color.rgb(49, 195, 124));

        recyclerView = (HelpListView) view.findViewById(R.id.creat_recylview);
        // The adapter is given dataList itself, so later changes to the list appear after
        // notifyDataSetChanged.
        adapter = new CreationAdapter(dataList, getActivity());
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onDestroyView() {
        // Removing pending runnables first keeps delayed stop calls and next-page fetches from
        // running once the view is torn down.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        // With rootView null, network callbacks still in flight return at their first check.
        rootView = null;
        recyclerView = null;
        refreshView = null;
        tv_empty = null;
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1; when it arrives, it replaces any later pages that had been
        // loaded, and page returns to 1.
        getData(1);
    }

}
