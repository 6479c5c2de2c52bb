/*
 * Shows a paged list of transport postings fetched from the task-list endpoint, filtered by type
 * and by origin and destination area. One inflated popup view, mPopView, serves all three filter
 * bars: the type bar shows its list, and both address bars show a province, city and district grid
 * drill-down fed by AreaUtils. isFromPop decides whether grid picks write fromAddressCode or
 * toAddressCode. Every filter change, pull-down refresh and onResume resets page to 1 and calls
 * getExRecord(1), while pull-up asks for page + 1 only within totalPage. getExRecord parses each
 * reply into dataList2, then replaces or extends dataList, which the adapter displays.
 */
package com.brarerio.system.birds;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.adapter.HomeListAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.HomeListInfo;
import com.brarerio.system.utils.AreaUtils;
import com.brarerio.system.utils.Solve7PopupWindow;
import com.brarerio.system.utils.TimeUtils;
import com.brarerio.system.widget.HelpGridView;
import com.brarerio.system.widget.HelpListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseLingActivity {

    private ImageView empty_image;
    private HelpListView listView;
    private HomeListAdapter adapter;
    private XRefreshView xRefreshView;
    /**
     * The page last asked for by pull-up loading. It is set back to 1 on refresh, on resume and on
     * every filter change.
     */
    private int page = 1;

    private TextView tv_type;
    private LinearLayout allType;
    private LinearLayout fromAddressP;
    private LinearLayout toAddressP;
    private View parentView;
    private TextView tv_from_address;
    private TextView tv_end_address;
    private ImageView img_Str_sr;
    private ImageView img_End_sr;
    /**
     * Inflated once in onCreate and handed to every new Solve7PopupWindow, so a grid's visibility
     * and adapter carry over from one opening to the next until a bar's click handler resets them.
     */
    View mPopView;
    Solve7PopupWindow mPopupWindow;
    private TextView allCounty;
    private TextView sureBtn;
    private LinearLayout linera_container;
    ListView allTypeList;
    HelpGridView gp;
    HelpGridView gc;
    HelpGridView ga;
    ArrayAdapter<String> adapterP;
    ArrayAdapter<String> adapterC;

    ArrayAdapter<String> adapterA;
    /**
     * Taken from the "totalPage" field of each "ok" reply; load-more compares page + 1 against it.
     */
    private int totalPage;
    TextView tv_select;
    TextView tv_back;
    /**
     * The list instance bound to HomeListAdapter; it is changed in place and then announced with
     * notifyDataSetChanged, so it must not be reassigned.
     */
    private ArrayList<HomeListInfo> dataList = new ArrayList<>();
    /**
     * Scratch buffer holding only the rows parsed from the latest reply before they are merged
     * into dataList.
     */
    private ArrayList<HomeListInfo> dataList2 = new ArrayList<>();
    /**
     * Indexed 0 to 2 by the type list's click handler, which maps 0 to "", 1 to "cargo" and 2 to
     * "circuit" in types.
     */
    private String[] allTypeListData = new String[]{"全部", "找货", "找车"};

    /**
     * These three are sent unchanged as form parameters on every request; the allCounty option
     * sets an address code back to "".
     */
    private String types = "";
    private String toAddressCode = "";
    private String fromAddressCode = "";
    /**
     * True when the popup was opened from the origin bar and false when it was opened from the
     * destination bar; every grid click and sureBtn check it.
     */
    private boolean isFromPop = true;
    /**
     * Each grid click handler sets this to the depth of its pick.
     */
    private int tag = 0;//0 p 1 c 2 a

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.add_chenyun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(FabuActivity.class);
            }
        });
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_from_address = (TextView) findViewById(R.id.from_address);
        tv_end_address = (TextView) findViewById(R.id.to_adddress);
        empty_image = (ImageView) findViewById(R.id.img_noexchange);
        img_End_sr = (ImageView) findViewById(R.id.img_End_sr);
        img_Str_sr = (ImageView) findViewById(R.id.img_Str_sr);
        xRefreshView = (XRefreshView) findViewById(R.id.refreshView_ex);
        // Pull-up loading and pull-down refresh are enabled, but neither fires by itself; both
        // wait for a user gesture.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPinnedTime(1100);

        allType = (LinearLayout) findViewById(R.id.all_typeP);
        fromAddressP = (LinearLayout) findViewById(R.id.from_address_p);
        toAddressP = (LinearLayout) findViewById(R.id.to_adddress_p);
        parentView = getLayoutInflater().inflate(R.layout.activity_home, null);
        listView = (HelpListView) findViewById(R.id.listView_ex);
        mPopView = getLayoutInflater().inflate(R.layout.layout_pop, null);
        allTypeList = (ListView) mPopView.findViewById(R.id.allTypeList);
        sureBtn = (TextView) mPopView.findViewById(R.id.sureBtn);
        allCounty = (TextView) mPopView.findViewById(R.id.allCounty);
        linera_container = (LinearLayout) mPopView.findViewById(R.id.linera_container);
        gp = (HelpGridView) mPopView.findViewById(R.id.gridProvince);
        gc = (HelpGridView) mPopView.findViewById(R.id.gridCity);
        ga = (HelpGridView) mPopView.findViewById(R.id.gridArea);
        tv_select = (TextView) mPopView.findViewById(R.id.selectAdd);
        tv_back = (TextView) mPopView.findViewById(R.id.bacBtn);
        // This local adapter only feeds the type list and shadows the field adapter, which stays
        // null until the first successful reply.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.item_list_text, R.id.tv_serchInfo, this.allTypeListData);
        allTypeList.setAdapter(adapter);
        // The province grid gets its adapter once, while the city and district adapters are
        // rebuilt after each AreaUtils update call.
        adapterP = new ArrayAdapter<String>(this, R.layout.item_list_text, R.id.tv_serchInfo, AreaUtils.provinceName);
        gp.setAdapter(adapterP);

        allType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An open popup is dismissed before initPopWindow builds a new one, so at most one
                // window shows the shared mPopView.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // In type mode the list is visible and the whole address container is hidden.
                allTypeList.setVisibility(View.VISIBLE);
                linera_container.setVisibility(View.GONE);
                initPopWindow(allType);

            }
        });
        allCounty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // Clears only the side the popup was last opened for, then marks that label as an
                // active filter and reloads from page 1.
                if (isFromPop) {
                    fromAddressCode = "";
                    tv_from_address.setText("全国");
                    img_Str_sr.setImageResource(R.mipmap.arrow_filter_color);
                    tv_from_address.setTextColor(getResources().getColor(R.color.colorBtn));
                } else {
                    toAddressCode = "";
                    tv_end_address.setText("全国");
                    img_End_sr.setImageResource(R.mipmap.arrow_filter_color);
                    tv_end_address.setTextColor(getResources().getColor(R.color.colorBtn));
                }
                page = 1;
                getExRecord(1);
            }
        });

        fromAddressP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // Picks the side, then resets the drill-down to the province level with an empty
                // breadcrumb.
                isFromPop = true;
                allTypeList.setVisibility(View.GONE);
                linera_container.setVisibility(View.VISIBLE);
                gp.setVisibility(View.VISIBLE);
                gc.setVisibility(View.GONE);
                ga.setVisibility(View.GONE);
                tv_back.setVisibility(View.GONE);
                tv_select.setText("");
                // Both address bars also anchor the popup to allType, so it always drops from the
                // same place.
                initPopWindow(allType);
            }
        });
        toAddressP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                isFromPop = false;
                allTypeList.setVisibility(View.GONE);
                linera_container.setVisibility(View.VISIBLE);
                gp.setVisibility(View.VISIBLE);
                gc.setVisibility(View.GONE);
                ga.setVisibility(View.GONE);
                tv_back.setVisibility(View.GONE);
                tv_select.setText("");
                initPopWindow(allType);
            }
        });
        allTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tv_type.setText(allTypeListData[i]);
                if (i == 0) {
                    types = "";
                } else if (i == 1) {
                    types = "cargo";
                } else {
                    types = "circuit";
                }
                page = 1;
                getExRecord(1);
                // mPopupWindow is set here, since the type list can only be clicked inside a shown
                // popup.
                mPopupWindow.dismiss();
            }
        });
        gp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //update city
                tv_select.setText(AreaUtils.provinceName.get(i));
                tv_back.setVisibility(View.VISIBLE);
                // updateCity must run before the adapter is built from AreaUtils.cityName, or the
                // grid would show stale cities.
                AreaUtils.updateCity(i);
                adapterC = new ArrayAdapter<String>(HomeActivity.this, R.layout.item_list_text, R.id.tv_serchInfo, AreaUtils.cityName);
                gc.setAdapter(adapterC);
                gp.setVisibility(View.GONE);
                gc.setVisibility(View.VISIBLE);
                sureBtn.setVisibility(View.VISIBLE);
                // The code and label are set at once, so pressing sureBtn now filters by the whole
                // province; nothing reloads until sureBtn or a district pick.
                tag = 0;
                if (isFromPop) {
                    fromAddressCode = AreaUtils.provinceCode.get(i);
                    tv_from_address.setText(AreaUtils.provinceName.get(i));
                } else {
                    toAddressCode = AreaUtils.provinceCode.get(i);
                    tv_end_address.setText(AreaUtils.provinceName.get(i));
                }
            }
        });
        gc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //update districts
                tv_select.setText(AreaUtils.cityName.get(i));
                tv_back.setVisibility(View.VISIBLE);
                // Same order as for provinces: districts are refreshed before adapterA reads
                // AreaUtils.distrctName.
                AreaUtils.updateCounntry(i);
                adapterA = new ArrayAdapter<String>(HomeActivity.this, R.layout.item_list_text, R.id.tv_serchInfo, AreaUtils.distrctName);
                ga.setAdapter(adapterA);
                gc.setVisibility(View.GONE);
                ga.setVisibility(View.VISIBLE);
                sureBtn.setVisibility(View.VISIBLE);
                tag = 1;
                // A city pick replaces the province code written one step earlier. Example:
                // picking province index 3 and then city index 5 leaves fromAddressCode equal to
                // cityCode.get(5).
                if (isFromPop) {
                    fromAddressCode = AreaUtils.cityCode.get(i);
                    tv_from_address.setText(AreaUtils.cityName.get(i));
                } else {
                    toAddressCode = AreaUtils.cityCode.get(i);
                    tv_end_address.setText(AreaUtils.cityName.get(i));
                }
            }
        });

        ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tv_select.setText(AreaUtils.distrctName.get(i));
                // The district level ends the drill-down: back is hidden and the grids are hidden,
                // leaving the breadcrumb and sureBtn. This handler reloads without dismissing the
                // popup.
                tv_back.setVisibility(View.GONE);
                gp.setVisibility(View.GONE);
                ga.setVisibility(View.GONE);
                sureBtn.setVisibility(View.VISIBLE);
                tag = 2;
                if (isFromPop) {
                    fromAddressCode = AreaUtils.distrctCode.get(i);
                    tv_from_address.setText(AreaUtils.distrctName.get(i));
                    img_Str_sr.setImageResource(R.mipmap.arrow_filter_color);
                    tv_from_address.setTextColor(getResources().getColor(R.color.colorBtn));

                } else {
                    toAddressCode = AreaUtils.distrctCode.get(i);
                    tv_end_address.setText(AreaUtils.distrctName.get(i));
                    img_End_sr.setImageResource(R.mipmap.arrow_filter_color);
                    tv_end_address.setTextColor(getResources().getColor(R.color.colorBtn));
                }
                page = 1;
                getExRecord(1);
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The codes were already written by the grid clicks; confirming only marks the
                // label as active, closes the popup and reloads page 1.
                if (isFromPop) {
                    img_Str_sr.setImageResource(R.mipmap.arrow_filter_color);
                    tv_from_address.setTextColor(getResources().getColor(R.color.colorBtn));

                } else {
                    img_End_sr.setImageResource(R.mipmap.arrow_filter_color);
                    tv_end_address.setTextColor(getResources().getColor(R.color.colorBtn));

                }
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                page = 1;
                getExRecord(1);
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back steps from districts to cities, otherwise from cities to provinces, where
                // back is hidden because there is no higher level.
                if (ga.getVisibility() == View.VISIBLE) {
                    ga.setVisibility(View.GONE);
                    gc.setVisibility(View.VISIBLE);
                } else {
                    gc.setVisibility(View.GONE);
                    gp.setVisibility(View.VISIBLE);
                    tv_back.setVisibility(View.GONE);
                }
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean b) {
            }

            @Override
            public void onRefresh() {
                // After a 1500 ms delay on the base class's mHandler, page 1 is requested and the
                // indicator is stopped at once, before the asynchronous reply arrives.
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
            public void onLoadMore(boolean b) {
                // The same 1500 ms delay applies here, and the load-more indicator also stops
                // before any reply.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is raised only when the next page's "ok" reply has been added.
                        // Example: with totalPage 3 and page 3, no request is sent.
                        if (page + 1 <= totalPage) {
                            getExRecord(page + 1);
                        }
                        xRefreshView.stopLoadMore();
                    }
                }, 1500);
            }

            @Override
            public void onRelease(float v) {

            }

            @Override
            public void onHeaderMove(double v, int i) {

            }
        });
    }

    /**
     * Builds a new full-screen window around the shared mPopView each time and shows it below the
     * anchor. Being focusable and outside-touchable with a background drawable lets a touch
     * outside or the back key close it.
     */
    private void initPopWindow(View view) {
        mPopupWindow = new Solve7PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
        mPopupWindow.showAsDropDown(view);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * The parameter page shadows the field, so the request goes out for the asked page while the
     * field keeps the last page that was loaded.
     */
    public void getExRecord(final int page) {

        OkHttpUtils
                .post()
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("page", "" + page)
                .addParams("type", this.types)
                .addParams("fromAddressCode", this.fromAddressCode)
                .addParams("toAddressCode", this.toAddressCode)
                .addParams("m", "task.list")
                .url(Constant.TASK_LIST)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // A missing "state" or "info" throws JSONException, which the catch
                            // below absorbs, leaving the list and page as they were.
                            String success = jsonObject.getString("state");
                            jsonObject.getString("info");
                            // Any state other than "ok" ends the response with no change to the
                            // list, the page or the empty view.
                            if (success.equals("ok")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                totalPage = Integer.parseInt(jsonObject1.getString("totalPage"));
                                JSONArray arrays = jsonObject1.getJSONArray("list");
                                // Cleared first so the buffer holds only this page's rows.
                                dataList2.clear();
                                for (int i = 0; i < arrays.length(); i++) {
                                    JSONObject jsonObject2 = (JSONObject) arrays.get(i);
                                    //解析数据
                                    String imageUrl, name, time, startPoint, endPoint, phone, quantity, volumn, username, userId;
                                    // Only the head image and the phone are optional and default
                                    // to ""; every other field is read with getString, so one
                                    // missing key aborts the whole page.
                                    if (jsonObject2.has("user_head_image")) {
                                        imageUrl = jsonObject2.getString("user_head_image");
                                    } else {
                                        imageUrl = "";
                                    }
                                    // create_time goes through TimeUtils.setTimestamp, is parsed
                                    // as a long, and is then formatted by setYearMonDay for
                                    // display.
                                    time = TimeUtils.setYearMonDay(Long.parseLong(TimeUtils.setTimestamp(jsonObject2.getString("create_time"))));
                                    startPoint = jsonObject2.getString("from_address");
                                    endPoint = jsonObject2.getString("to_address");
                                    volumn = jsonObject2.getString("cargo_volume");
                                    quantity = jsonObject2.getString("cargo_weight");
                                    if (jsonObject2.has("user_phone")) {
                                        phone = jsonObject2.getString("user_phone");
                                    } else {
                                        phone = "";
                                    }
                                    String type = jsonObject2.getString("type");
                                    name = jsonObject2.getString("cargo_name");
                                    username = jsonObject2.getString("user_name");
                                    userId = jsonObject2.getString("user_id");
                                    dataList2.add(new HomeListInfo(imageUrl, name, type, startPoint, endPoint, phone, time, quantity, volumn, username, userId, false));
                                }
                                // Cleared only for page 1 and only after an "ok" state and a
                                // fully parsed page, so load-more adds to the list and a failed
                                // refresh keeps the old rows.
                                if (page == 1) {
                                    dataList.clear();
                                }
                                // Adding at index size() appends, so page 2 lands after page 1's
                                // rows.
                                dataList.addAll(dataList.size(), dataList2);
                                HomeActivity.this.page = page;
                                // The empty image replaces the list only when nothing at all has
                                // been loaded after the merge.
                                if (dataList.size() == 0) {
                                    empty_image.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    empty_image.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                                // The adapter is created on the first successful reply, and later
                                // replies only notify it because it already holds dataList.
                                if (adapter == null) {
                                    adapter = new HomeListAdapter(dataList, HomeActivity.this);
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
        page = 1;
        getExRecord(1);
        // The list request goes out before the area data is loaded by AreaUtils.getJsonData on
        // each resume, and it repeats the work of any filter the user has already set.
        AreaUtils.getJsonData(HomeActivity.this);
    }
}
