/*
 * Builds the personal profile screen. It inflates one layout and, from two flags read from the
 * app's stored preferences, shows one of three states: guest, signed in but unverified, or signed
 * in and verified. It also wires each row to open another screen. onCreateView reads the flags,
 * then onViewCreated calls initView and afterwards setonClickListenerMine, which ends by
 * registering the online/offline radio listener through setIsOnLine. For signed-in users, onResume
 * and onHiddenChanged fetch the account details with getCustomerDetail, write several of them back
 * to the store and fill the header. Choosing online or offline posts the status with setOnline,
 * logs the Hyphenate chat client in or out, and records the outcome under isHXOnline.
 */
package com.brarerio.system.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BankActivity;
import com.brarerio.system.activity.BoundBankActivity;
import com.brarerio.system.activity.CommentActivity;
import com.brarerio.system.activity.ExchangeGiftsActivity;
import com.brarerio.system.activity.FavoriteActivity;
import com.brarerio.system.activity.HelpActivity;
import com.brarerio.system.activity.InviteActivity;
import com.brarerio.system.activity.LoginActivity;
import com.brarerio.system.activity.MedicalActivity;
import com.brarerio.system.activity.MyPublishedActivity;
import com.brarerio.system.activity.QRDetailActivity;
import com.brarerio.system.activity.QROwnActivity;
import com.brarerio.system.activity.QRUnOwnedActivity;
import com.brarerio.system.activity.ReadRecoderActivity;
import com.brarerio.system.activity.RegisterActivity2;
import com.brarerio.system.activity.RegisterContentActivity;
import com.brarerio.system.activity.RobSalaryActivity;
import com.brarerio.system.activity.SelfStudyActivity;
import com.brarerio.system.activity.SettingActivity;
import com.brarerio.system.activity.SinginActivity;
import com.brarerio.system.activity.SinginDetailActivity;
import com.brarerio.system.activity.StarDocturActivity;
import com.brarerio.system.activity.UpdateInfoActivity;
import com.brarerio.system.adapter.MineApprovedAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.PopupWindowClass;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.beans.UploadAnalysis;
import com.brarerio.system.infos.Customer;
import com.brarerio.system.infos.MineApprovedInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.utils.DensityUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 我的
 */

public class MineFragment extends Fragment {

    /**
     * Root of the inflated layout. openOnClick and the QR row look up their views in it, and the
     * offline popup is anchored to it, so it must be set in onCreateView before any of them run.
     */
    private View parentView;
    private ListView mListView;
    private ImageView circularImage,img_isApproved,img_money,img_love;
    private RadioButton rbt_online, rbt_downline;
    private RadioGroup radioGroup;
    /**
     * Static, so all instances share it. It starts as true and is set true or false only when a
     * signed-in user picks the online or offline button.
     */
    public static boolean isOnline = true;
    private TextView tv_myName, tv_myType,tv_doctype2, tv_robNum, tv_goodPinngjia, tv_score, tv_myMoney, tv_myLove,tv_myName2,tv_login,tv_regesit;
    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    /**
     * Popup shown after going offline. initView builds it, and its sure button is the handler
     * shown here that dismisses it.
     */
    private PopupWindowClass popIsOnline;
    private RelativeLayout relative,relay_intvite, relay_help, relay_sendproblem, relay_bank, relay_setting;
    private LinearLayout robDetail, linear_isnotTourist, linear_isTourist,linear_exchange,linear_myResult;
    /**
     * Rebuilt on each successful detail response and used to fill the header views.
     */
    private Customer currentCus;
    private RelativeLayout scanQR;
    /**
     * Invite code from the last detail response. It is also stored under invite_code, and the
     * invite row reads the stored copy, not this field.
     */
    private String invite_code;
    /**
     * Both are read once in onCreateView. isApproved defaults to false and isTourist to true, so
     * an empty store shows the guest layout. Later writes to the store reach these fields only
     * when the view is created again.
     */
    private boolean isApproved, isTourist;
    /**
     * Set to 0 when initView takes the verified branch and to 1 in the unverified branch; it stays
     * at its initial 1 for guests.
     */
    private int tag_approved = 1;
    /**
     * Rows of the list view. initView clears and refills it with two entries, in the order the
     * item click positions 0 and 1 rely on.
     */
    private ArrayList<MineApprovedInfo> approvedList = new ArrayList<>();
    /**
     * Replaced by a new adapter in every initView branch.
     */
    private MineApprovedAdapter adapter;
    private FrameLayout frameLayout;


    /**
     * Created on the first getInstance call and then held in this static field, so later calls
     * return the same fragment.
     */
    public static MineFragment instance;
    private String useId;

    /**
     * 获取单例
     */
    public static MineFragment getInstance() {
        if (instance == null) {
            instance = new MineFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's inflater and a null parent instead of the supplied
        // container. The fragment machinery attaches the returned root itself.
        parentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_mine, null);
        isApproved = HealthyApplication.getInstance().mShared.getBoolean("isApproved", false);
        isTourist = HealthyApplication.getInstance().mShared.getBoolean("isTourist", true);//游客
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first. The listeners below use the views and the popup it assigns, and
        // would throw NullPointerException on fields that are still null.
        initView(view);
        setonClickListenerMine();
    }

    /**
     * Attaches every click handler on this screen, then calls setIsOnLine. Settings, invite,
     * feedback, bank and the list stop guests with a toast, while the other rows open their screen
     * even for guests. Every guest check uses isTourist as read when the view was created.
     */
    private void setonClickListenerMine() {
        //选择是否在线弹出pop
        popIsOnline.text_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while the popup is showing, so a click after it has closed does
                // nothing.
                if (popIsOnline.popupWindow.isShowing()) {
                    popIsOnline.popupWindow.dismiss();
                }
            }
        });

        //修改个人信息
        circularImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile editor without a guest check, unlike the settings row below.
                startActivity(new Intent(getActivity(), UpdateInfoActivity.class));
            }
        });

        //设置
        relay_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTourist) {
                    ToastLing.showTime(getActivity(), "您还未登陆", 12);
                } else {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                }
            }
        });
        //邀请
        relay_intvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are stopped first and unverified users second, so only a signed-in,
                // verified user reaches the invite screen.
                if (isTourist) {
                    ToastLing.showTime(getActivity(), "您还未登陆", 12);
                } else if (!isApproved) {
                    ToastLing.showTime(getActivity(), "您还未认证", 12);
                } else {
                    Intent intent = new Intent(getActivity(), InviteActivity.class);
                    // Passes the stored invite code rather than the invite_code field, so a code
                    // saved by an earlier detail fetch is used even before this session's fetch
                    // completes. If nothing was stored, the extra is an empty string.
                    intent.putExtra("invite_code", HealthyApplication.getInstance().mShared.getString("invite_code", ""));
                    startActivity(intent);
                }
            }
        });
        //意见反馈
        relay_sendproblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTourist) {
                    ToastLing.showTime(getActivity(), "您还未登陆", 12);
                } else {
                    startActivity(new Intent(getActivity(), HelpActivity.class));
                }
            }
        });
        //绑定银行卡
        relay_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTourist) {
                    ToastLing.showTime(getActivity(), "您还未登陆", 12);
                } else {
                    if (TextUtils.isEmpty(HealthyApplication.getInstance().mShared.getString("card_no", ""))
                            ||HealthyApplication.getInstance().mShared.getString("card_no", "").equals("null")) {

                        // Reached when no card is stored: the value is empty, absent, or the
                        // literal text "null". getCustomerDetail can store that text when card_no
                        // arrives as a JSON null, because org.json's getString turns null into
                        // "null".
                        startActivity(new Intent(getActivity(), BoundBankActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), BankActivity.class));
                    }
                }
            }
        });
        //礼物兑换
        relay_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens without any guest or verification check.
                startActivity(new Intent(getActivity(), ExchangeGiftsActivity.class));
            }
        });

        // Positions follow approvedList as initView fills it: 0 is the comments entry and 1 the
        // favourites entry. Guests get a toast whatever they tap.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isTourist) {
                    ToastLing.showTime(getActivity(), "您还未登陆", 12);
                } else {
                    switch (position) {
                        case 0:
                            startActivity(new Intent(getActivity(), CommentActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(getActivity(), FavoriteActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(getActivity(), FavoriteActivity.class));
                            break;
                        case 3:
                            startActivity(new Intent(getActivity(), FavoriteActivity.class));
                            break;
                    }
                }

            }
        });

        tv_regesit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register and login open without checks. Flags written after signing in take
                // effect here only when this fragment's view is next created.
                startActivity(new Intent(getActivity(), RegisterActivity2.class));
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });

        // initView disables robDetail for guests and unverified users, and a disabled view does
        // not deliver this click.
        robDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RobSalaryActivity.class));
            }
        });
        // 有二维码（首页的 qrcode_status 为 1）时看自己的码，否则去绑定或申请
        parentView.findViewById(R.id.relay_qrown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // qrcode_staus is read from the HeaderFragment singleton at click time, so it
                // reflects whatever that fragment last stored.
                startActivity(new Intent(getActivity(), HeaderFragment.getInstance().qrcode_staus == 1 ? QROwnActivity.class : QRUnOwnedActivity.class));
            }
        });
        // 本页各行打开的其余页面
        openOnClick(R.id.relay_read, ReadRecoderActivity.class);
        // None of these rows checks isTourist. Each id must exist in fragment_mine, since
        // openOnClick uses the view it finds directly.
        openOnClick(R.id.relay_singin, SinginActivity.class);
        openOnClick(R.id.relay_singin_detail, SinginDetailActivity.class);
        openOnClick(R.id.tv_register_content, RegisterContentActivity.class);
        openOnClick(R.id.relay_published, MyPublishedActivity.class);
        openOnClick(R.id.relay_self_study, SelfStudyActivity.class);
        openOnClick(R.id.relay_medical, MedicalActivity.class);
        openOnClick(R.id.relay_star_doctor, StarDocturActivity.class);

        scanQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the QR detail screen without a guest check.
                startActivity(new Intent(getActivity(), QRDetailActivity.class));
            }
        });

        // Registered last, after initView has assigned radioGroup and both radio buttons that its
        // listener resizes.
        setIsOnLine();
    }

    /**
     * Finds the view with this id in parentView and makes each click start screen in a new Intent.
     * A missing id gives null from findViewById and the call throws. screen is final so the
     * anonymous listener can capture it.
     */
    private void openOnClick(int id, final Class<?> screen) {
        parentView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), screen));
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView(View view) {
        //是否在线的pop
        View popView = getActivity().getLayoutInflater().inflate(R.layout.isonline_popup_item, null);
        // Built before the fragment views because setonClickListenerMine immediately uses
        // text_sure on it.
        popIsOnline = new PopupWindowClass((AppCompatActivity) getActivity(), popView);
        // -1 asks PopupWindow for its default animation.
        popIsOnline.popupWindow.setAnimationStyle(-1);
        // With outside touches off, tapping around the popup does not close it; the sure button
        // handler is what dismisses it.
        popIsOnline.popupWindow.setOutsideTouchable(false);
        // text_sure comes from the popup's own layout, not from the fragment view.
        popIsOnline.text_sure=(TextView)popView.findViewById(R.id.tv_sure);

        circularImage = (ImageView) view.findViewById(R.id.img_myHead);
        rbt_online = (RadioButton) view.findViewById(R.id.rbt_online);
        rbt_downline = (RadioButton) view.findViewById(R.id.rbt_downline);
        radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        mListView = (ListView) view.findViewById(R.id.listview);
        tv_myName = (TextView) view.findViewById(R.id.tv_myName);
        tv_myName2 = (TextView) view.findViewById(R.id.tv_myName2);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        tv_regesit = (TextView) view.findViewById(R.id.tv_register);
        tv_myType = (TextView) view.findViewById(R.id.tv_doctype);
        tv_doctype2 = (TextView) view.findViewById(R.id.tv_doctype2);
        tv_robNum = (TextView) view.findViewById(R.id.tv_robNum);
        tv_goodPinngjia = (TextView) view.findViewById(R.id.tv_goodPingjia);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        //我的收入
        tv_myMoney = (TextView) view.findViewById(R.id.tv_myMoney);
        //我的心
        tv_myLove = (TextView) view.findViewById(R.id.tv_myLove);
        //邀请
        relay_intvite = (RelativeLayout) view.findViewById(R.id.relay_invite);
        robDetail = (LinearLayout) view.findViewById(R.id.robDetail);
        scanQR = (RelativeLayout) view.findViewById(R.id.scanQR);
        relay_help = (RelativeLayout) view.findViewById(R.id.relay_help);
        relay_bank = (RelativeLayout) view.findViewById(R.id.relay_bank);
        relay_setting = (RelativeLayout) view.findViewById(R.id.relay_setting);
        //意见反馈
        relay_sendproblem = (RelativeLayout) view.findViewById(R.id.relay_sendproblem);
        frameLayout=(FrameLayout)view.findViewById(R.id.frameLayout_mine);
        img_isApproved=(ImageView)view.findViewById(R.id.img_isApproved);
        img_love=(ImageView)view.findViewById(R.id.img_love);
        img_money=(ImageView)view.findViewById(R.id.img_money);
        linear_isnotTourist=(LinearLayout)view.findViewById(R.id.isnot_tourist);
        linear_isTourist=(LinearLayout)view.findViewById(R.id.is_tourist);
        linear_myResult=(LinearLayout)view.findViewById(R.id.linear_myResult);
        linear_exchange=(LinearLayout)view.findViewById(R.id.linear_exchange);
        relative=(RelativeLayout)view.findViewById(R.id.relative);
        // Three states: guest, signed in and verified, or signed in but unverified. Each branch
        // gives the list the same fixed height and top margin, the same two entries and a fresh
        // adapter over approvedList. The guest branch leaves frameLayout, relative,
        // linear_myResult and the three icons as the layout defines them.
        if (isTourist) { //游客
            linear_isTourist.setVisibility(View.VISIBLE);
            linear_isnotTourist.setVisibility(View.GONE);
            linear_exchange.setVisibility(View.GONE);
            // Disabled so robDetail's click handler is not reached for guests.
            robDetail.setEnabled(false);
            // Height 80 and top margin 10 are both passed through DensityUtil.dip2px with the
            // activity, and the results are used as the pixel values LayoutParams expects.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(getActivity(), 80));
            params.setMargins(0, DensityUtil.dip2px(getActivity(), 10), 0, 0);
            mListView.setLayoutParams(params);
            // Cleared before adding, so a repeated initView, for example when the view is
            // recreated, gives two entries instead of four.
            approvedList.clear();
            approvedList.add(new MineApprovedInfo("我的评论", R.mipmap.my_pinglun));
            approvedList.add(new MineApprovedInfo("我的收藏", R.mipmap.my_favorite));
            adapter=new MineApprovedAdapter(getActivity(),approvedList);
            mListView.setAdapter(adapter);
        } else {  //登陆
            linear_isnotTourist.setVisibility(View.VISIBLE);
            if (isApproved) {   //认证
                // Verified users get robDetail enabled, the exchange and result sections shown and
                // the highlighted icon set.
                robDetail.setEnabled(true);
                linear_exchange.setVisibility(View.VISIBLE);
                linear_myResult.setVisibility(View.VISIBLE);
                tag_approved=0;
                img_isApproved.setImageResource(R.mipmap.isapproved);
                img_money.setImageResource(R.mipmap.my_money_y);
                img_love.setImageResource(R.mipmap.my_love_r);
                // Verified users see frameLayout instead of relative; the unverified branch below
                // swaps the two.
                frameLayout.setVisibility(View.VISIBLE);
                relative.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(getActivity(), 80));
                params.setMargins(0, DensityUtil.dip2px(getActivity(), 10), 0, 0);
                mListView.setLayoutParams(params);
                approvedList.clear();
                approvedList.add(new MineApprovedInfo("我的评论", R.mipmap.my_pinglun));
                approvedList.add(new MineApprovedInfo("我的收藏", R.mipmap.my_favorite));
                adapter=new MineApprovedAdapter(getActivity(),approvedList);
                mListView.setAdapter(adapter);

            } else {   //非认证
                // Unverified users get the inverse of the verified branch: robDetail disabled,
                // both sections hidden and the plain icons.
                robDetail.setEnabled(false);
                linear_exchange.setVisibility(View.GONE);
                linear_myResult.setVisibility(View.GONE);
                tag_approved=1;
                img_isApproved.setImageResource(R.mipmap.un_approved);
                img_money.setImageResource(R.mipmap.my_money);
                img_love.setImageResource(R.mipmap.my_love);
                frameLayout.setVisibility(View.GONE);
                relative.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(getActivity(), 80));
                params.setMargins(0, DensityUtil.dip2px(getActivity(), 10), 0, 0);
                mListView.setLayoutParams(params);
                approvedList.clear();
                approvedList.add(new MineApprovedInfo("我的评论", R.mipmap.my_pinglun));
                approvedList.add(new MineApprovedInfo("我的收藏", R.mipmap.my_favorite));
                adapter=new MineApprovedAdapter(getActivity(),approvedList);
                mListView.setAdapter(adapter);
            }
        }
    }

    /**
     * 获取用户的详细信息
     */
    public void getCustomerDetail() {
        // GET request carrying the stored token as a parameter and asking for JSON. The reply is
        // handled on the callback built from the current activity cast to AppCompatActivity.
        OkHttpUtils
                .get()
                .url(Constant.GET_CUSTOMER_DETAIL)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback((AppCompatActivity) getActivity()) {
                    @Override
                    public void onResponse(String response, int id) {
                        // The base callback sees the response before the parsing below.
                        super.onResponse(response, id);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Read before the 403 check, so a response without a success key
                            // throws and is dropped by the catch, even when its code is 403.
                            String success = object.getString("success");
                            // Code 403 shows the conflict dialog unless the application reports
                            // that one is already shown. Nothing else on the screen or in the
                            // store changes.
                            if (object.getString("code").equals("403")) {
                                if (!HealthyApplication.getInstance()
                                        .isShow()) {
                                    ShowConfictDialog
                                            .showConflictDialog((AppCompatActivity) getActivity());
                                }
                            } else {
                                // Any value other than ok leaves the screen and the store
                                // unchanged.
                                if (success.equals("ok")) {
                                    currentCus = new Customer();
                                    JSONObject cusInfo = object
                                            .getJSONObject("data");
                                    // Every value here is read with getString, so a missing key
                                    // throws JSONException. All of these are parsed before the
                                    // first store write, so such a failure here writes nothing and
                                    // updates no view.
                                    String card_nos=cusInfo.getString("card_no");
                                    // id, location, integral, service_times, week_service_times,
                                    // month_service_times and type go through Integer.parseInt.
                                    // Text such as "12.0" throws NumberFormatException there,
                                    // which the catch also swallows.
                                    currentCus.setId(Integer.parseInt(cusInfo
                                            .getString("id")));
                                    currentCus.setHeadurl(cusInfo
                                            .getString("headurl"));
                                    currentCus.setNickname(cusInfo
                                            .getString("nickname"));
                                    currentCus.setUsername(cusInfo
                                            .getString("username"));
                                    currentCus
                                            .setPhone(cusInfo.getString("phone"));
                                    currentCus.setLove(cusInfo
                                            .getString("xin"));
                                    currentCus.setLocationName(cusInfo
                                            .getString("locationName"));
                                    currentCus.setFollows(cusInfo
                                            .getString("follows"));
                                    currentCus.setLocation(Integer
                                            .parseInt(cusInfo
                                                    .getString("location")));
                                    currentCus.setIntegral(Integer.parseInt(cusInfo
                                            .getString("integral")));
                                    currentCus.setPerTime(cusInfo
                                            .getString("perTime"));
                                    currentCus.setCompany(cusInfo
                                            .getString("company"));
                                    currentCus.setSalary(cusInfo
                                            .getString("salary"));
                                    currentCus.setPerGoods(cusInfo
                                            .getString("perGoods"));
                                    currentCus.setBonus(cusInfo
                                            .getString("bonus"));
                                    currentCus.setDepartment(cusInfo
                                            .getString("department"));
                                    currentCus.setServiceTimes(Integer.parseInt(cusInfo
                                            .getString("service_times")));
                                    currentCus.setWeekServiceTimes(Integer.parseInt(cusInfo
                                            .getString("week_service_times")));
                                    currentCus.setMonthServiceTimes(Integer.parseInt(cusInfo
                                            .getString("month_service_times")));
                                    currentCus.setMemo(cusInfo
                                            .getString("memo"));
                                    currentCus.setType(Integer.parseInt(cusInfo
                                            .getString("type")));
                                    currentCus.setIdurl(cusInfo
                                            .getString("idurl"));
                                    currentCus.setCeurl(cusInfo
                                            .getString("ceurl"));
                                    currentCus.setOturl(cusInfo
                                            .getString("oturl"));
                                    currentCus.setEmail(cusInfo
                                            .getString("email"));
                                    currentCus.setBirthday(cusInfo
                                            .getString("birthday"));
                                    // invite_code is the last value parsed before writing. From
                                    // here on, each value is committed to the store as soon as it
                                    // is read.
                                    invite_code = cusInfo.getString("invitecode");
                                    //存储相关信息
                                    HealthyApplication
                                            .getInstance().editor
                                            .putString("invite_code", invite_code)
                                            .commit();
                                    // Each put is committed on its own, so values written before a
                                    // later failure stay stored.
                                    HealthyApplication
                                            .getInstance().editor
                                            .putString("email", currentCus.getEmail())
                                            .commit();
                                    HealthyApplication
                                            .getInstance().editor
                                            .putString("birthday", currentCus.getBirthday())
                                            .commit();
                                    HealthyApplication
                                            .getInstance().editor
                                            .putString("headurl", currentCus.getHeadurl())
                                            .commit();
                                    // headurl_name, work_years and education are read only while
                                    // storing. If, say, education is missing, the six earlier
                                    // commits remain, while card_no, the labels and the header are
                                    // skipped.
                                    HealthyApplication.getInstance().editor
                                            .putString("headurl_img", cusInfo.getString("headurl_name")).commit();
                                    //工作年限
                                    HealthyApplication.getInstance().editor
                                            .putString("work_code", cusInfo.getString("work_years")).commit();
                                    //教育程度
                                    HealthyApplication.getInstance().editor
                                            .putString("ed_code", cusInfo.getString("education")).commit();
                                    // The card number the bank row reads to choose between binding
                                    // a card and showing one.
                                    HealthyApplication.getInstance().editor
                                            .putString("card_no", card_nos).commit();
                                    //看用户的类型
                                    if (currentCus.getType() == 0) {
                                        // Type 0 sets both labels to unverified. Types 1 and 2 set
                                        // only tv_myType and store isApproved as true, and any
                                        // other type leaves the labels unchanged. isApproved is
                                        // never stored as false here.
                                        tv_myType.setText("未认证");
                                        tv_doctype2.setText("未认证");
                                    } else if (currentCus.getType() == 1) {
                                        //标记为已认证
                                        HealthyApplication
                                                .getInstance().editor.putBoolean("isApproved", true).commit();
                                        // The stored flag changes, but this fragment's isApproved
                                        // field keeps its old value until the view is created
                                        // again.
                                        tv_myType.setText("一类医师");

                                    } else if (currentCus.getType() == 2) {
                                        //标记为已认证
                                        HealthyApplication
                                                .getInstance().editor.putBoolean("isApproved", true).commit();
                                        tv_myType.setText("二类医师");
                                    }
                                    // Header values are shown as received. perGoods gets a percent
                                    // sign, so "98" shows as "98%", and serviceTimes is an int
                                    // turned into text by concatenation, so 12 shows as "12".
                                    tv_myLove.setText(currentCus.getLove());
                                    tv_myMoney.setText(currentCus.getSalary());
                                    tv_goodPinngjia.setText(currentCus.getPerGoods() + "%");
                                    tv_robNum.setText(currentCus.getServiceTimes() + "");
                                    tv_score.setText(currentCus.getFollows() + "");
                                    //设置头像
                                    HealthyApplication.getInstance().displayImage2(currentCus.getHeadurl(), circularImage, 360);
                                    tv_myName.setText(currentCus.getNickname());
                                    tv_myName2.setText(currentCus.getNickname());
                                }
                            }
                        } catch (Exception e) {
                            // Parse and view errors are only printed, and the user sees no
                            // message.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Registers one listener on radioGroup. setonClickListenerMine calls it, so the listener is
     * attached each time the view is built.
     */
    public void setIsOnLine() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The chosen button gets weight 2 against weight 1 for the other. Width 0 lets the
                // weights divide the group's width. This resizing also happens for guests, and the
                // checked button is not reset when a guest is refused.
                switch (checkedId) {
                    case R.id.rbt_online:   // 在线   要连上环信的在线状态
                        // runOnUiThread runs the block at once when already on the UI thread and
                        // posts it otherwise.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0,
                                        LinearLayout.LayoutParams.MATCH_PARENT, 2.0f);
                                rbt_online.setLayoutParams(layoutParams);
                                RadioGroup.LayoutParams layoutParams2 = new RadioGroup.LayoutParams(0,
                                        LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                                rbt_downline.setLayoutParams(layoutParams2);
                            }
                        });
                        if (isTourist) {
                            ToastLing.showTime(getActivity(), "您还未登陆", 12);
                        } else {
                            // The static flag and the server status are set before the chat login
                            // starts, and neither waits for its result.
                            isOnline = true;
                            int typeRb = 1;
                            setOnline(typeRb);
                            //登陆环信聊天
                            EMClient.getInstance().login(HealthyApplication.getInstance().mShared.getString("chatid", ""),
                                    HealthyApplication.getInstance().mShared.getString("chatpd", ""), new EMCallBack() {//回调

                                        @Override
                                        public void onSuccess() {
                                            android.app.Activity activity = getActivity();
                                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                }
                                            });
                                            // A successful login records isHXOnline as true and a
                                            // failed one records false, so the flag follows the
                                            // last login attempt.
                                            HealthyApplication
                                                    .getInstance().editor
                                                    .putBoolean("isHXOnline", true).commit();
                                        }

                                        @Override
                                        public void onError(int code, String message) {
                                            HealthyApplication
                                                    .getInstance().editor
                                                    .putBoolean("isHXOnline", false).commit();
                                        }

                                        @Override
                                        public void onProgress(int progress, String status) {

                                        }
                                    });
                        }
                        break;
                    // Mirrors the online case, with status 0, a chat logout and the popup.
                    case R.id.rbt_downline:   // 离线状态  要下线
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0,
                                        LinearLayout.LayoutParams.MATCH_PARENT, 2.0f);
                                rbt_downline.setLayoutParams(layoutParams);
                                RadioGroup.LayoutParams layoutParams2 = new RadioGroup.LayoutParams(0,
                                        LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                                rbt_online.setLayoutParams(layoutParams2);
                            }
                        });
                        if (isTourist) {
                            ToastLing.showTime(getActivity(), "您还未登陆", 12);
                        } else {
                            // As with going online, the flag and the server status change before
                            // the logout result is known.
                            isOnline = false;
                            int typeRb = 0;
                            setOnline(typeRb);
                            //退出环信聊天
                            EMClient.getInstance().logout(true, new EMCallBack() {

                                @Override
                                public void onSuccess() {
                                    android.app.Activity activity = getActivity();
                                    if (activity != null) activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    });
                                    // A successful logout records isHXOnline as false. A failed
                                    // logout records true, since the client is then treated as
                                    // still connected.
                                    HealthyApplication
                                            .getInstance().editor
                                            .putBoolean("isHXOnline", false).commit();
                                }

                                @Override
                                public void onError(int code, String message) {
                                    HealthyApplication
                                            .getInstance().editor
                                            .putBoolean("isHXOnline", true).commit();
                                }

                                @Override
                                public void onProgress(int progress, String status) {

                                }
                            });
                            // The popup appears right after the logout starts, centred on
                            // parentView, without waiting for the callback.
                            popIsOnline.setAlpha();
                            popIsOnline.popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                        }

                        break;
                }
            }
        });
    }

    //上传选择在线状态
    public void setOnline(int typeRb) {
        // POSTs the token and the status as text, "1" for online and "0" for offline. The reply
        // goes only to MyStringCallback, so this method neither returns nor checks a result.
        OkHttpUtils
                .post()
                .url(Constant.IS_ONLINE)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("status", typeRb + "")
                .build()
                .execute(new MyStringCallback(getActivity()));
    }

    //使 fragment隐藏和显示的时候调用
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Called when the fragment is shown or hidden without being removed. On show, it sends an
        // analysis upload with the code 10 and then refreshes the account for signed-in users.
        super.onHiddenChanged(hidden);
        if (!hidden) {  //显示
            new UploadAnalysis().uploadAnalsysis(10,(AppCompatActivity)getActivity());
            // Guests skip the detail request.
            if (!isTourist) {
                getCustomerDetail();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also refreshes on resume, so a resume together with being shown can send two detail
        // requests in a row.
        if (!isTourist) {
            getCustomerDetail();
        }

    }
}
