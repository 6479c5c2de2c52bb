/*
 * Shows the paged list of chat sessions, with pull-to-refresh, load-more and a polling timer.
 * getExRecord posts a page request. On an "ok" reply it turns each session into an Order, replaces
 * the list for page 1 or appends otherwise, and records that page number. Refresh, load-more,
 * onResume and each timer tick all call it; every caller except load-more asks for page 1.
 */
package com.brarerio.system.birds;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.adapter.BirdsMsgAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.Order;
import com.brarerio.system.widget.HelpListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgListActivity extends BaseLingActivity {
    /**
     * Highest page added so far. The reply handler sets it, and the refresh paths reset it to 1
     * before reloading.
     */
    private int page = 1;
    private XRefreshView xRefreshView;
    private HelpListView listView;
    /**
     * Page count from the latest reply. It is zero until the first reply, so load-more sends
     * nothing before then.
     */
    private int totalPage;
    private ImageView empty_image;
    private BirdsMsgAdapter adapter;

    private ArrayList<Order> dataList = new ArrayList<>();
    /**
     * Scratch list for the rows of one reply. It is cleared at the start of each parse and then
     * appended to dataList.
     */
    private ArrayList<Order> dataList2 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        empty_image = findViewById(R.id.img_noexchange);
        xRefreshView = (XRefreshView) findViewById(R.id.refreshView_ex);
        // Pull-down refresh and pull-up loading are both enabled but only start on a user gesture,
        // since automatic refresh and load-more are off.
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
                // After a 1.5 s delay, restarts at page 1. stopRefresh runs right after the
                // request is sent, not when its reply arrives, because getExRecord returns before
                // the response.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        page = 1;
                        getExRecord(1);
                        xRefreshView.stopRefresh();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        // page is raised only when the next page's "ok" reply has been added. For
                        // example, with totalPage 3 and page 3, one more pull sends nothing.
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
    }

    /**
     * The parameter hides the field of the same name, so the field only changes through
     * MsgListActivity.this.page below, after a successful parse. The request sends the stored
     * token, the method name "im.session.list" and the page number as text.
     */
    public void getExRecord(final int page) {
        OkHttpUtils
                .post()
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("m", "im.session.list")
                .addParams("page", page + "")
                .url(Constant.SESSION_LIST)
                .build()
                .execute(new MyStringCallback(MsgListActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("state");
                            if (code.equals("ok")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                // totalPage arrives as a string and is parsed into the field that
                                // bounds load-more.
                                totalPage = Integer.parseInt(jsonObject1.getString("totalPage"));
                                JSONArray array = jsonObject1.getJSONArray("list");
                                dataList2.clear();
                                // Each session object maps to one Order. getString throws if any
                                // of these keys is missing, which aborts the whole page through
                                // the catch below and leaves the shown list as it was.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject2 = (JSONObject) array.get(i);
                                    String user_name = jsonObject2.getString("user_name");
                                    String last_message_abbr = jsonObject2.getString("last_message_abbr");
                                    String unread_count = jsonObject2.getString("unread_count");
                                    String sessionId = jsonObject2.getString("id");
                                    String target_id = jsonObject2.getString("target_id");
                                    String user_avatar = jsonObject2.getString("user_avatar");
                                    String target_avatar = jsonObject2.getString("target_avatar");
                                    String last_message_time = jsonObject2.getString("last_message_time");
                                    String target_name = jsonObject2.getString("target_name");
                                    Order order = new Order();
                                    order.setTime1(last_message_time);
                                    order.setNickname(user_name);
                                    order.setTarget_name(target_name);
                                    order.setHeadurl(user_avatar);
                                    order.setSessionId(sessionId);
                                    order.setTarget_id(target_id);
                                    order.setLastMsgContent(last_message_abbr);
                                    order.setUnread_count(unread_count);
                                    order.setTarget_avatar(target_avatar);
                                    dataList2.add(order);
                                }
                                // The list is cleared only when the response has been parsed, so
                                // old rows stay visible while reloading.
                                if (page == 1) {
                                    dataList.clear();
                                }
                                // Inserting at dataList.size() appends, so a later page lands
                                // after the rows already shown.
                                dataList.addAll(dataList.size(), dataList2);
                                MsgListActivity.this.page = page;

                                // An empty result for page 1 shows the empty image instead of the
                                // list.
                                if (dataList.size() == 0) {
                                    empty_image.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    empty_image.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }

                                // The adapter is built on the first successful reply and only
                                // notified of changes after that.
                                if (adapter == null) {
                                    adapter = new BirdsMsgAdapter(dataList, MsgListActivity.this);
                                    adapter.setAdapter(adapter);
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

    /**
     * Polling timer for the first page, replaced on each onResume.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getExRecord(1);

        // stop the previous polling timer before starting a new one
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 10 s for up to 60,000,000 ms (1,000 minutes). Each tick reloads page 1,
        // which also drops any further pages the user had loaded.
        countDownTimer = new CountDownTimer(60000000, 1000 * 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                page = 1;
                getExRecord(1);
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling so no ticks run once the activity is destroyed.
        countDownTimer.cancel();
    }

}
