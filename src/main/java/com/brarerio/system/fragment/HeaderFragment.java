/*
 * Builds the home tab: one POST to the header-list endpoint fills a banner carousel, a vertically
 * scrolling notice line, three daily counters, an article list and a tool grid, and later taps
 * open web, QR or chat-related screens. getData runs from onResume and, two seconds after a
 * pull-down, from the refresh listener. The isTrue and isTrues flags limit banner and notice
 * rebuilds to the first load and to loads after a refresh, while the counters, list and grid are
 * rebuilt on every successful response. The server's login flag gates grid and counter taps, and
 * background threads started in onResume and onHiddenChanged clear it while the network is down,
 * until onPause or onDestroyView clears shouldCheckNetWork. The grid's second cell toggles an
 * online state kept in the isHXOnlineTest preference, reports it to the server and logs the chat
 * client in or out.
 */
package com.brarerio.system.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XScrollView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.AddUsefulwordActivity;
import com.brarerio.system.activity.QRDetailActivity;
import com.brarerio.system.activity.QRUnOwnedActivity;
import com.brarerio.system.activity.WebActivity;
import com.brarerio.system.activity.WebViewVideo;
import com.brarerio.system.adapter.GridAdapter;
import com.brarerio.system.adapter.HeaderListAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.BannerLoader;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.PopupWindowClass;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.beans.UploadAnalysis;
import com.brarerio.system.infos.GridInfo;
import com.brarerio.system.infos.HeadListClass;
import com.brarerio.system.infos.HeadListInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.utils.DensityUtil;
import com.brarerio.system.utils.NetWorkUtils;
import com.brarerio.system.widget.HelpGridView;
import com.brarerio.system.widget.HelpListView;
import com.brarerio.system.widget.VScrollTextView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ArrayList fields below are cleared and refilled in place by getData, and the click handlers
 * read them by the same positions the views show.
 */
public class HeaderFragment extends Fragment {
    private HeaderListAdapter adapter;
    private HelpListView headListView;
    private ImageView footImage;//底部图
    private TextView footTitle;//底部标题
    private HelpGridView mGridview;
    private GridAdapter gridAdapter;
    private XRefreshView refreshView;
    /**
     * Carries the two-second delayed refresh; onDestroyView removes its pending runnables.
     */
    private final Handler mHandler = new Handler();
    /**
     * Read only by the footer image click, which uses entry 0; an empty list ends in a caught
     * IndexOutOfBoundsException.
     */
    private ArrayList<HeadListClass> footImageList = new ArrayList<>();//底部文章
    private ArrayList<GridInfo> gridInfoArrayList = new ArrayList<>();//九宫格
    private ArrayList<HeadListInfo> headListInfoArrayList = new ArrayList<>();//文章列表
    Banner banner;
    private View parentView;

    /**
     * Shown centered after the user switches offline from the grid; its OK text only dismisses it.
     */
    private PopupWindowClass popIsOnline;

    /**
     * Assigned both by getInstance and by onCreateView, so it points at whichever fragment most
     * recently created its view.
     */
    public static HeaderFragment instance;

    private ImageView mImageView;
    private TextView mTextView;

    /**
     * Filled in the same order as the carousel image URLs, so a carousel index maps to the
     * matching entry here.
     */
    ArrayList<HeadListClass> bannerList = new ArrayList<>();
    /**
     * Filled in the same order as the titles handed to vScrollTextView, so the widget's current
     * index selects the matching entry on click.
     */
    private ArrayList<HeadListClass> vsData = new ArrayList<>();
    private VScrollTextView vScrollTextView;
    private XScrollView xsrollView;

    private TextView dayQRNum;// 扫码
    private TextView dayRobNum;// 接单
    private TextView daySalaryNum;// 好评


    /**
     * Only read from the preference and logged in onResume; the grid logic reads the preference
     * directly instead.
     */
    private boolean mIsHXOnlineTest;

    /**
     * Creates a fragment only when no instance exists yet; otherwise it returns the stored one,
     * which may be one the framework created.
     */
    public static HeaderFragment getInstance() {
        if (instance == null) {
            instance = new HeaderFragment();
        }

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Overwrites the static reference with this fragment even when getInstance created a
        // different one.
        instance = this;
        return inflater.inflate(R.layout.fragment_header, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView = (XRefreshView) view.findViewById(R.id.swipe_refersh);
        xsrollView = (XScrollView) view.findViewById(R.id.xsrollView);
        refreshView.setAutoRefresh(false); // 是否自动刷新
        // Load-more is off, so only a pull-down triggers the refresh listener and getData.
        refreshView.setPullLoadEnable(false);
        // The header stays visible for 1100 ms after stopRefresh is called.
        refreshView.setPinnedTime(1100); // 设置刷新完成头部停留时间
        refreshView.setAutoLoadMore(false);// 设置是否自动加载更多
        refreshView.setDrawingCacheBackgroundColor(Color.rgb(49, 195, 124));
        headListView = (HelpListView) view.findViewById(R.id.helpList);
        vScrollTextView = (VScrollTextView) view.findViewById(R.id.vsNotice);
        banner = (Banner) view.findViewById(R.id.banner);
        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        mGridview = (HelpGridView) view.findViewById(R.id.gridHead);
        footTitle = (TextView) view.findViewById(R.id.footTitle);
        footImage = (ImageView) view.findViewById(R.id.footImage);

        dayQRNum = (TextView) view.findViewById(R.id.dayQRNum);
        dayRobNum = (TextView) view.findViewById(R.id.dayRobNum);
        daySalaryNum = (TextView) view.findViewById(R.id.daySalaryNum);

        // The adapter exists before any data arrives, so getData normally takes its
        // notifyDataSetChanged branch instead of creating one.
        adapter = new HeaderListAdapter(headListInfoArrayList, getActivity());
        headListView.setAdapter(adapter);

        // This second inflation is never attached to the screen; it serves only as the anchor view
        // passed to showAtLocation for the popup.
        parentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_header, null);

        View popView = getActivity().getLayoutInflater().inflate(R.layout.isonline_popup_item, null);
        popIsOnline = new PopupWindowClass((AppCompatActivity) getActivity(), popView);

        // -1 is passed as the popup's animation style.
        popIsOnline.popupWindow.setAnimationStyle(-1);
        // Touches outside do not dismiss the popup, so the OK text is the way to close it.
        popIsOnline.popupWindow.setOutsideTouchable(false);

        popIsOnline.text_sure = (TextView) popView.findViewById(R.id.tv_sure);
        popIsOnline.text_sure.setTextColor(Color.rgb(91, 163, 215));
        // Must run after every view above and popIsOnline are assigned, because it registers
        // listeners on each of them.
        setOnClikcListener();

        //设置检测网络的标记
        shouldCheckNetWork = true;

    }

    // 获取首页数据
    public void getData() {
        // Sends the stored token, or an empty string when none is saved; all parsing and view
        // updates happen in the callback.
        OkHttpUtils.post().url(Constant.HEADERLIST)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build().execute(new MyStringCallback(getActivity()) {


            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // The response can arrive after the fragment is detached; with no activity the
                // whole response is ignored.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both code and desc must exist; a missing key throws JSONException, which is
                    // caught below and skips all updates.
                    String code = jsonObject.getString("code");
                    jsonObject.getString("desc");
                    // Code 403 shows the conflict dialog unless HealthyApplication.isShow()
                    // reports one is already showing; nothing else is updated.
                    if (code.equals("403")) {
                        if (!HealthyApplication.getInstance().isShow())
                            ShowConfictDialog.showConflictDialog((AppCompatActivity) getActivity());
                    } else if (code.equals("0")) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        // qrcode_status is optional; when absent the previous value is kept.
                        if (object.has("qrcode_status")) {
                            qrcode_staus = object.getInt("qrcode_status");
                        }
                        // All five arrays, including video, are required; a missing one throws
                        // before any view changes, and video is fetched only for that check.
                        JSONArray activity = object.getJSONArray("activity");//公告
                        JSONArray banners = object.getJSONArray("banner");//轮播
                        JSONArray toolList = object.getJSONArray("toolList");//9宫格
                        JSONArray articalList = object.getJSONArray("list");//文章列表
                        object.getJSONArray("video");
                        String service_time;
                        String follows;
                        String good_eval;

                        //每日任务
                        isLogin = object.getBoolean("isLogin");

                        //是否登录
                        if (isLogin) {
                            // Each counter is the server value, a newline and a two-character
                            // label; the logged-out branch uses "0" in place of the value.
                            service_time = object.getString("service_time") + "\n接单";
                            follows = object.getString("follows") + "\n扫码";
                            good_eval = object.getString("good_eval") + "\n好评";

                        } else {

                            service_time = "0" + "\n接单";
                            follows = "0" + "\n扫码";
                            good_eval = "0" + "\n好评";
                        }
                        // Both spans assume the last two characters are the label: for "5\n" plus
                        // the label, length is 4, so 0..2 ("5\n") gets 16dp and 2..4 the label
                        // gets 13dp.
                        Spannable spService = new SpannableString(service_time);
                        spService.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getActivity(), 16)), 0, service_time.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spService.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getActivity(), 13)), service_time.length() - 2, service_time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dayRobNum.setText(spService);


                        Spannable spFollows = new SpannableString(follows);
                        spFollows.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getActivity(), 16)), 0, follows.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spFollows.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getActivity(), 13)), follows.length() - 2, follows.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dayQRNum.setText(spFollows);



                        Spannable spGood_eval = new SpannableString(good_eval);
                        spGood_eval.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getActivity(), 16)), 0, good_eval.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spGood_eval.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getActivity(), 13)), good_eval.length() - 2, good_eval.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        daySalaryNum.setText(spGood_eval);

                        // True on the first load and after a pull-down refresh; the carousel is
                        // rebuilt only then, not on every resume.
                        if (isTrue) {
                            ArrayList<String> image_urls = new ArrayList<>();
                            bannerList.clear();

                            for (int i = 0; i < banners.length(); i++) {
                                JSONObject ban = (JSONObject) banners.get(i);
                                HeadListClass info = new HeadListClass();
                                // The stored phone is appended with "&" as an extra query
                                // parameter, using a fixed default when no phone is stored.
                                info.setDetailUrl(ban.getString("url") + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888"));
                                info.setArticalId(ban.getString("id"));
                                // Only url and id are set on banner items; title and image URL are
                                // not set here, so the banner click reads whatever HeadListClass
                                // holds by default.
                                image_urls.add(ban.getString("thumb"));
                                bannerList.add(info);
                            }

                            banner.setImageLoader(new BannerLoader(getActivity()));
                            banner.setDelayTime(4000);
                            // Each slide is shown for 4000 ms.
                            banner.setImages(image_urls).start();

                            // Cleared so later resumes skip the carousel until the next refresh
                            // sets it again.
                            isTrue = false;
                        }


                        //滚动标题
                        if (isTrues) {
                            vsData.clear();
                            ArrayList<String> s = new ArrayList<>();
                            for (int i = 0; i < activity.length(); i++) {
                                JSONObject vs = (JSONObject) activity.get(i);
                                HeadListClass info = new HeadListClass();
                                info.setDetailUrl(vs.getString("url") + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888"));
                                info.setArticalId(vs.getString("id"));
                                info.setTitle(vs.getString("title"));
                                s.add(vs.getString("title"));
                                vsData.add(info);
                            }
                            vScrollTextView.setDataSource(s);
                            vScrollTextView.startPlay();
                            isTrues = false;
                        }


                        //列表
                        headListInfoArrayList.clear();

                        for (int i = 0; i < articalList.length(); i++) {
                            JSONObject vs = (JSONObject) articalList.get(i);
                            HeadListInfo info = new HeadListInfo();
                            info.setDetailUrl(vs.getString("url") + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888"));
                            info.setArticalId(vs.getString("id"));
                            info.setTitle(vs.getString("title"));
                            info.setContent(vs.getString("desc"));
                            info.setImageUrl(vs.getString("thumb"));
                            // Combines pageviews and commentCounts with fixed spacing and labels
                            // into one display string.
                            info.setReadNum(vs.getString("pageviews") + "    " + "查看" + "       " + vs.getString("commentCounts") + "   " + "评论");

                            // pictures is required; when it has entries the first one replaces the
                            // thumb as the image URL, e.g. ["a","b"] gives image "a" and both in
                            // imgList, while [] keeps the thumb.
                            JSONArray jsonArray = vs.getJSONArray("pictures");
                            ArrayList<String> list = new ArrayList<>();
                            String img;
                            for (int j = 0; j < jsonArray.length(); j++) {
                                img = (String) jsonArray.get(j);
                                list.add(img);
                            }
                            if (list.size() > 0) {
                                info.setImageUrl(list.get(0));
                            }
                            info.setImgList(list);
                            headListInfoArrayList.add(info);
                        }
                        // Reached only if onViewCreated did not create the adapter; otherwise the
                        // refilled list is signalled with notifyDataSetChanged.
                        if (adapter == null) {
                            adapter = new HeaderListAdapter(headListInfoArrayList, getActivity());
                            headListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        //九宫格
                        gridInfoArrayList.clear();
                        // Every tool entry needs imgurl, toolName, toolType, mark and url; a
                        // missing key aborts the rest of the response.
                        for (int i = 0; i < toolList.length(); i++) {
                            JSONObject gridO = (JSONObject) toolList.get(i);
                            GridInfo gridInfo = new GridInfo();
                            gridInfo.setImageUrl(gridO.getString("imgurl"));
                            gridInfo.setTitle(gridO.getString("toolName"));
                            gridInfo.setItemTag(gridO.getString("toolType"));
                            gridInfo.setMark(gridO.getString("mark"));
                            gridInfo.setDetailUrl(gridO.getString("url"));
                            gridInfoArrayList.add(gridInfo);
                        }
                        if (gridAdapter == null) {
                            // The online preference is passed only when the grid adapter is first
                            // created; later toggles are shown by editing the cell views directly.
                            boolean isHXOnlineTest = HealthyApplication.getInstance().mShared.getBoolean("isHXOnlineTest", false);
                            gridAdapter = new GridAdapter(gridInfoArrayList, getActivity(), isHXOnlineTest);
                            mGridview.setAdapter(gridAdapter);
                        } else {
                            gridAdapter.notifyDataSetChanged();
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both start true so the first getData builds the carousel and notice; the refresh listener
     * sets them true again.
     */
    private boolean isTrue = true;
    private boolean isTrues = true;
    private void setOnClikcListener() {
        popIsOnline.text_sure.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if( popIsOnline.popupWindow.isShowing()){
                    popIsOnline.popupWindow.dismiss();
                }
            }

        });

        // Re-arms both flags, waits 2000 ms, then calls getData and stops the refresh animation at
        // once, without waiting for the response.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                isTrue = true;
                isTrues = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                        refreshView.stopRefresh();
                    }
                }, 2000);
            }
        });

        //九宫格之间的点击
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the volatile isLogin, which the server response sets and the network
                // threads can clear.
                if (!isLogin) {
                    ToastLing.showTime(getActivity(), "请登录", 15);
                } else {

                    gridInfoArrayList.get(position).getItemTag();
                    // Cells are told apart by their position as a string; positions other than 0,
                    // 1 and 2 do nothing.
                    switch (position + "") {
                        case "0":
                            // 查询扫码
                            startActivity(new Intent(getActivity(), QRUnOwnedActivity.class));
                            break;
                        case "1":


                            //判断认证
                            boolean isApproved = HealthyApplication.getInstance().mShared.getBoolean("isApproved", false);
                            if (!isApproved) {
                                ToastLing.showTime(getActivity(), "您还未认证", 13);
                                break;
                            }

                            // 设置在线

                            mImageView = (ImageView) parent.getChildAt(position).findViewById(R.id.imgGrid);
                            mTextView = (TextView) parent.getChildAt(position).findViewById(R.id.txtGrid);

                            // The preference is treated as the current online state: true takes
                            // the offline path, false the online path.
                            boolean IsOnline = HealthyApplication.getInstance().mShared.getBoolean("isHXOnlineTest", false);
                            if (IsOnline) {


                                // 数据分析流
                                UploadAnalysis uploadAnalysis = new UploadAnalysis();
                                // Reports analytics event 23 for the switch to offline.
                                uploadAnalysis.uploadAnalsysis(23, (AppCompatActivity) getActivity());

                                // The server status and cell are switched offline before the chat
                                // logout finishes; the preference is written only in the callback.
                                setOnline(0);

                                mImageView.setImageResource(R.mipmap.unonline);
                                mTextView.setText("离线");

                                EMClient.getInstance().logout(true, new EMCallBack() {

                                    @Override
                                    public void onSuccess() {
                                        android.app.Activity activity = getActivity();
                                        if (activity != null) activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                            }
                                        });

                                        // A successful logout stores false; an error stores true,
                                        // so the next tap tries the offline path again.
                                        HealthyApplication.getInstance().editor.putBoolean("isHXOnlineTest", false).commit();

                                    }

                                    @Override
                                    public void onError(int code, String message) {

                                        HealthyApplication.getInstance().editor.putBoolean("isHXOnlineTest", true).commit();
                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {
                                    }
                                });
                                // The popup is dimmed via setAlpha and shown centered on the
                                // detached parentView.
                                popIsOnline.setAlpha();
                                popIsOnline.popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                                isOnLine = false;

                            } else {
                                // 数据分析流
                                UploadAnalysis uploadAnalysis = new UploadAnalysis();
                                // Reports analytics event 22 for the switch to online.
                                uploadAnalysis.uploadAnalsysis(22, (AppCompatActivity) getActivity());

                                mImageView.setImageResource(R.mipmap.isonline);
                                mTextView.setText("在线");
                                // The cell and server status change to online even when no chat
                                // credentials are stored.
                                setOnline(1);
                                //开启环信
                                String chatPhone = HealthyApplication.getInstance().mShared.getString("chatid", "");
                                String chatPwd = HealthyApplication.getInstance().mShared.getString("chatpd", "");
                                // Chat login needs both stored credentials; with either one empty,
                                // no login happens, the preference stays false and isOnLine is
                                // unchanged.
                                if (!TextUtils.isEmpty(chatPhone) && !TextUtils.isEmpty(chatPwd)) {
                                    EMClient.getInstance().login(chatPhone, chatPwd, new EMCallBack() {

                                        @Override
                                        public void onSuccess() {
                                            android.app.Activity activity = getActivity();
                                            if (activity != null) activity.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {

                                                }
                                            });

                                            // Success stores true so the next tap takes the
                                            // offline path; an error stores false.
                                            HealthyApplication.getInstance().editor.putBoolean("isHXOnlineTest", true).commit();

                                        }

                                        @Override
                                        public void onError(int code, String message) {

                                            HealthyApplication.getInstance().editor.putBoolean("isHXOnlineTest", false).commit();
                                        }

                                        @Override
                                        public void onProgress(int progress, String status) {

                                        }
                                    });

                                    isOnLine = true;
                                }
                            }
                            break;
                        case "2":// 添加有用言论
                            startActivity(new Intent(getActivity(), AddUsefulwordActivity.class));
                            break;
                    }
                }
            }
        });
        // Opens WebActivity with the article's URL, image, title and id; an empty URL does
        // nothing, and a position past the list end is caught and logged.
        headListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    Intent intent = new Intent();
                    String detailUrl = headListInfoArrayList.get(position).getDetailUrl();
                    String title = headListInfoArrayList.get(position).getTitle();
                    String imageUrl = headListInfoArrayList.get(position).getImageUrl();

                    if (!TextUtils.isEmpty(detailUrl)) {
                        intent.putExtra("url", detailUrl);
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("articalId", headListInfoArrayList.get(position).getArticalId());
                        intent.setClass(getActivity(), WebActivity.class);
                        startActivity(intent);
                    }

                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // 数据分析流
                UploadAnalysis uploadAnalysis = new UploadAnalysis();
                // Reports analytics event 2 on every banner click, before the index is checked.
                uploadAnalysis.uploadAnalsysis(2, (AppCompatActivity) getActivity());
                try {
                    Intent intent = new Intent();
                    // The click position is used one-based: position 1 reads bannerList entry 0,
                    // and position 0 or too large a value raises a caught
                    // IndexOutOfBoundsException.
                    String url = bannerList.get(position - 1).getDetailUrl();
                    String title = bannerList.get(position - 1).getTitle();
                    String imageUrl = bannerList.get(position - 1).getImageUrl();

                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("url", url);
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("articalId", bannerList.get(position - 1).getArticalId());
                        intent.setClass(getActivity(), WebActivity.class);
                        startActivity(intent);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        //滚动活动
        vScrollTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent intent = new Intent();
                    // The widget's current index picks the entry because vsData and the title list
                    // share one order.
                    String url = vsData.get(vScrollTextView.mCurrentItemIndex).getDetailUrl();
                    String title = vsData.get(vScrollTextView.mCurrentItemIndex).getTitle();
                    String imageUrl = vsData.get(vScrollTextView.mCurrentItemIndex).getImageUrl();
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("url", url);
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("articalId", vsData.get(vScrollTextView.mCurrentItemIndex).getArticalId());
                        intent.setClass(getActivity(), WebActivity.class);
                        startActivity(intent);
                    }


                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });

        footImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    String url = footImageList.get(0).getDetailUrl();
                    String title = footImageList.get(0).getTitle();
                    String imageUrl = footImageList.get(0).getImageUrl();
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("url", url);
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("articalId", footImageList.get(0).getArticalId());
                        // Unlike the other handlers, the footer opens WebViewVideo.
                        intent.setClass(getActivity(), WebViewVideo.class);
                        startActivity(intent);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });

        dayRobNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dayQRNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Needs both the login flag and the stored approval flag before QRDetailActivity
                // opens; each failure shows its own toast.
                if (!isLogin) {
                    ToastLing.showTime(getActivity(), "请登录", 15);
                } else {


                    //判断认证
                    boolean isApproved = HealthyApplication.getInstance().mShared.getBoolean("isApproved", false);
                    if (!isApproved) {
                        ToastLing.showTime(getActivity(), "您还未认证", 13);
                    } else {
                        startActivity(new Intent(getActivity(), QRDetailActivity.class));
                    }
                }

            }
        });

        daySalaryNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Posts status "1" for online or "0" for offline with the stored token; the response is left
     * to MyStringCallback.
     */
    public void setOnline(int typeRb) {
        OkHttpUtils.post().url(Constant.IS_ONLINE)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("status", typeRb + "")
                .build()
                .execute(new MyStringCallback(getActivity()));

    }


    @Override
    public void onStart() {
        super.onStart();
        // Carousel autoplay runs only between onStart and onStop.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    /**
     * Volatile because the network check threads read it while the main thread sets it; false ends
     * every running check loop.
     */
    private volatile boolean shouldCheckNetWork;

    @Override
    public void onPause() {
        super.onPause();
        Log.d("HeaderFragment", "onPause");
        shouldCheckNetWork = false;
    }

    @Override
    public void onDestroyView() {
        // Drops a pending delayed refresh so getData and stopRefresh do not run after the view is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        Log.d("HeaderFragment", "onDestroyView");

        shouldCheckNetWork = false;
    }

    /**
     * Public and volatile: the check threads and the main thread both write it, and the click
     * handlers read it.
     */
    public volatile boolean isLogin = false;
    /**
     * Set only when the response contains qrcode_status; it stays 0 until then.
     */
    public int qrcode_staus = 0;

    @Override
    public void onResume() {

        super.onResume();
        Log.d("HeaderFragment", "onResume");
        shouldCheckNetWork = true;
        // Checks connectivity repeatedly with no pause while the flag holds, clearing isLogin when
        // offline; a connected network leaves it unchanged, so only a later getData sets it true
        // again.
        new Thread() {
            @Override
            public void run() {
                while (shouldCheckNetWork) {
                    boolean isNetWorkConnected = NetWorkUtils.isNetWorkConnected(getActivity());
                    if (!isNetWorkConnected) {
                        isLogin = false;
                    } else if (isLogin) {
                        isLogin = true;
                    }
                }
            }
        }.start();
        mIsHXOnlineTest = HealthyApplication.getInstance().mShared.getBoolean("isHXOnlineTest", false);

        Log.d("isHXOnlineTest", mIsHXOnlineTest + "");
        // Data is requested on every resume; the carousel and notice stay as they are unless a
        // refresh re-armed their flags.
        getData();// 请求数据

    }

    /**
     * Static, so every fragment shares it; set false by the offline path and true only after a
     * chat login is started.
     */
    public static boolean isOnLine = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("HeaderFragment", "onHiddenChanged");
        // Runs only when the fragment becomes visible again: reports analytics event 6 and starts
        // another check thread.
        if (!hidden) {
            // 数据分析流
            UploadAnalysis uploadAnalysis = new UploadAnalysis();
            uploadAnalysis.uploadAnalsysis(6, (AppCompatActivity) getActivity());
            // Threads started earlier keep running while shouldCheckNetWork stays true, so several
            // check loops can run at once.
            new Thread() {
                @Override
                public void run() {
                    while (shouldCheckNetWork) {
                        boolean isNetWorkConnected = NetWorkUtils.isNetWorkConnected(getActivity());
                        if (!isNetWorkConnected) {
                            isLogin = false;
                        } else if (isLogin) {
                            isLogin = true;
                        }
                    }
                }
            }.start();

        }
    }
}
