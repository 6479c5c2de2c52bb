/*
 * Shows a paged list of policy entries from the server, where pulling down reloads the first page
 * and pulling up loads the next one. getExRecord posts a request for one page. On an "ok" reply it
 * parses every list item into a PolicyInfo, replaces dataList for page 1 or appends to it for
 * later pages, and records the page number and the totalPage the reply reports. The adapter and
 * this activity share dataList, so the adapter is built on the first successful reply and later
 * replies only notify it. onResume reloads page 1 whenever the screen comes back, and tapping a
 * row opens a detail screen for that row's entry.
 */
package com.brarerio.system.birds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.adapter.PolicyListAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.PolicyInfo;
import com.brarerio.system.widget.HelpListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyActivity extends BaseLingActivity {
    private XRefreshView xRefreshView;
    private HelpListView listView;
    /**
     * Page count from the last successful reply. It starts at 0, so a load-more gesture before any
     * reply has arrived sends no request.
     */
    private int totalPage;
    private ImageView empty_image;
    /**
     * Last page number whose items were merged into dataList. Only the success path of getExRecord
     * sets it.
     */
    private int page = 1;

    /**
     * Rows the adapter displays, in server order across all loaded pages. The adapter holds this
     * same list, so it must be changed in place and not reassigned.
     */
    private ArrayList<PolicyInfo> dataList = new ArrayList<>();
    /**
     * Scratch buffer holding only the items of the most recent reply. It is cleared before each
     * parse.
     */
    private ArrayList<PolicyInfo> dataList2 = new ArrayList<>();
    private PolicyListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        // Finishing this screen after starting the publishing screen keeps it off the back stack
        // behind that screen.
        findViewById(R.id.add_chenyun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FabuActivity.class);
                finish();
            }
        });
        empty_image = (ImageView) findViewById(R.id.img_noexchange);
        xRefreshView = (XRefreshView) findViewById(R.id.refreshView_ex);
        // Both gestures are enabled but neither fires on its own; they run only when the user
        // pulls.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPinnedTime(1100);
        listView = (HelpListView) findViewById(R.id.listView_ex);

        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onRefresh() {
                // The reload runs 1500 ms later on mHandler. page is reset before the request, so
                // a later load-more counts from 1 even if this reply never arrives.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getExRecord(1);
                        xRefreshView.stopRefresh();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Example: with page 2 and totalPage 3 this requests page 3; with page 3 and
                // totalPage 3 it only closes the footer.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page counter advances only when the next page arrives. Past
                        // totalPage no request is sent, and only refresh or onResume set it back
                        // to 1.
                        if (page + 1 <= totalPage) {
                            getExRecord(page + 1);
                        }
                        xRefreshView.stopLoadMore();
                    }
                }, 1500);
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }
        });
        // Position i indexes dataList directly, so each list row must match the dataList entry at
        // the same index. The detail screen receives that entry as a Serializable under the
        // "policyInfo" key.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent mIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("policyInfo", (Serializable) dataList.get(i));
                mIntent.putExtras(bundle);
                mIntent.setClass(PolicyActivity.this, PoliceContentActivity.class);
                startActivity(mIntent);
            }
        });
    }

    /**
     * The parameter page hides the field of the same name. The field changes only after a reply
     * parses, so a failed or non-"ok" request leaves both page and dataList as they were.
     */
    public void getExRecord(final int page) {
        OkHttpUtils.post()
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("m", "policy.list")
                .addParams("page", page + "")
                .url(Constant.TASK_LIST).build()
                .execute(new MyStringCallback(PolicyActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any state other than "ok" is dropped silently: the list, the page
                            // counter and the empty image all stay as they were.
                            if (jsonObject.getString("state").equals("ok")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                totalPage = Integer.parseInt(jsonObject1.getString("totalPage"));
                                JSONArray array = jsonObject1.getJSONArray("list");
                                // Items are collected in dataList2 and merged only after the loop
                                // finishes, so a JSONException on any item leaves dataList
                                // untouched.
                                dataList2.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    String title = object.getString("title");
                                    String category_title = object.getString("category_title");
                                    String category_id = object.getString("category_id");
                                    String mid = object.getString("id");
                                    String create_time = object.getString("create_time");
                                    String content = object.getString("content");
                                    String area = object.getString("area");
                                    boolean isVip = object.getBoolean("is_vip");
                                    dataList2.add(new PolicyInfo(category_title, title, category_id, mid, create_time, content, area, isVip, 0));
                                }
                                // Page 1 replaces the list, which is how refresh and onResume
                                // discard old rows. Later pages append; for example, 10 items on
                                // page 1 and then 10 on page 2 give 20 rows.
                                if (page == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(dataList.size(), dataList2);
                                PolicyActivity.this.page = page;
                                // The empty image appears only when the merged list is empty, for
                                // example when page 1 returns zero items.
                                if (dataList.size() == 0) {
                                    empty_image.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    empty_image.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                                // The adapter is created on the first successful reply and bound
                                // to dataList. After that, a notify is enough because the list
                                // contents were changed in place.
                                if (adapter == null) {
                                    adapter = new PolicyListAdapter(dataList, PolicyActivity.this);
                                    listView.setAdapter(adapter);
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

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs after onCreate on first launch, and again on return from the detail or
        // other screens, so the list always restarts from page 1.
        page = 1;
        getExRecord(1);
    }
}
