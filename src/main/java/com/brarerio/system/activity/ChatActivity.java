/*
 * Activity for the chat about one order. Each page of messages is fetched over HTTP and turned
 * into local EMMessage objects in myMessage, which NewMessageAdapter shows. Text, voice and
 * picture sends post to the server and append to that same list. Messages from the chat SDK
 * listener are shown when their order_id matches the open order; otherwise they raise unread
 * counters held by HealthyMainActivity and notify the message or contact fragment. onResume
 * registers the listener and reloads page 1, and onDestroy removes it. The screen also hosts an
 * emoji pager, a press-to-speak recorder, common replies, and popups to invite an evaluation,
 * cancel the order with a reason, or complain about the user.
 */
package com.brarerio.system.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.ExpressionAdapter;
import com.brarerio.system.adapter.ExpressionPagerAdapter;
import com.brarerio.system.adapter.NewMessageAdapter;
import com.brarerio.system.adapter.UsualReplyAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.CompressBitmap;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.PopupWindowClass;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.fragment.ContactFragment;
import com.brarerio.system.fragment.MessageFragment;
import com.brarerio.system.hxhelp.DemoHXSDKHelper;
import com.brarerio.system.hxhelp.HXSDKHelper;
import com.brarerio.system.infos.Order;
import com.brarerio.system.infos.UsualReply;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.listener.VoicePlayClickListener;
import com.brarerio.system.utils.CameraUtils;
import com.brarerio.system.utils.KeyBoardUtils;
import com.brarerio.system.utils.NetWorkUtils;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.brarerio.system.utils.SmileUtils;
import com.brarerio.system.widget.ExpandGridView;
import com.brarerio.system.widget.PasteEditText;
import com.brarerio.system.widget.pulltolistview.XListView;
import com.bumptech.glide.Glide;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.PathUtil;
import com.hyphenate.util.VoiceRecorder;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pull-down refresh from XListView arrives in onRefresh and loads older pages; pull-up loading is
 * switched off in initView, so onLoadMore is never needed.
 */
public class ChatActivity extends BaseLingActivity implements XListView.IXListViewListener {
    /**
     * setUpView always sets chatType to CHATTYPE_SINGLE; onBackPressed is the only place that
     * tests for CHATTYPE_CHATROOM.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    /**
     * Request codes for startActivityForResult and onActivityResult. REQUEST_CODE_PICTURE and
     * RESULT_CODE_EXIT_GROUP share the value 7, but onActivityResult compares the second one only
     * to resultCode, so they do not collide.
     */
    public static final int REQUEST_CODE_GROUP_DETAIL = 21;
    public static final int REQUEST_CODE_PICTURE = 7;
    public static final int REQUEST_CODE_FILE = 10;
    public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
    public static final int REQUEST_CODE_VOICE = 6;
    public static final int RESULT_CODE_EXIT_GROUP = 7;
    public static final int REQUEST_CODE_ADD_TO_BLACKLIST = 25;
    public static final int REQUEST_CODE_TEXT = 5;
    public static final int REQUEST_CODE_VIDEO = 14;

    public static final int REQUEST_CODE_SELECT_VIDEO = 23;
    public static final int REQUEST_CODE_SELECT_FILE = 24;
    private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
    public static final int REQUEST_CODE_CAMERA = 100;

    public static final int REQUEST_CODE_LOCATION = 8;

    /**
     * onActivityResult tests pasted clipboard text for this prefix.
     */
    public static final String COPY_IMAGE = "EASEMOBIMG";

    private static final int REQUEST_CODE_MAP = 4;

    private View buttonPressToSpeak;

    /**
     * Static reference set to the newest instance in onCreate.
     */
    public static ChatActivity activityInstance = null;
    // 给谁发送消息
    private String toChatUsername;
    private XListView listView;
    private PasteEditText mEditTextContent;
    private View buttonSetModeKeyboard;
    private View buttonSetModeVoice;
    private View buttonSend;
    private View more;
    private RelativeLayout edittext_layout;
    private InputMethodManager manager;
    private Drawable[] micImages;
    private RelativeLayout top_bar;
    private TextView chat_area;
    private TextView bt_true;
    private TextView bt_false;
    private EditText reasonEditText;
    private ClipboardManager clipboard;

    private ImageView iv_emoticons_normal;
    private ImageView iv_emoticons_checked;
    private LinearLayout btnContainer;
    private Button btnMore;
    /**
     * Created on demand by whichever runs first: onListViewCreation, sendText, sendVoice or a
     * successful picture upload. Each of them checks for null before it builds one.
     */
    private NewMessageAdapter adapter;
    private Handler mHandler;
    private View popView;
    public PopupWindow popupWindow;
    PopupWindowClass mPopup2;
    private View popView2;
    PopupWindowClass mPopup;
    /**
     * myMessage is the list on screen and every send and receive path appends to it. myMessage2
     * holds one history page in server order, and myMessage3 holds the same page reversed before
     * it is merged in.
     */
    private List<EMMessage> myMessage = new ArrayList<>();
    private List<EMMessage> myMessage2 = new ArrayList<>();
    private List<EMMessage> myMessage3 = new ArrayList<>();
    /**
     * Passed to the adapter when it is created.
     */
    private int chatType = CHATTYPE_SINGLE;
    /**
     * Filled once from the server on the first tap of the common-replies button; while it is
     * non-empty, later taps only show the panel again.
     */
    private List<UsualReply> usualReplyList = new ArrayList<>();
    private UsualReplyAdapter usualReplyAdapter;
    public UsualReplyAdapter getUsualReplyAdapter() {
        return usualReplyAdapter;
    }

    private ListView usual_reply_lv;
    private LinearLayout usual_reply_ll;
    private ImageView chatImageInfo;
    private LinearLayout chatLineInfo;
    ProgressDialogUtils progressDialogUtils;

    /**
     * Built in onCreate and registered with the chat manager in onResume, so no messages arrive
     * before the first resume.
     */
    private EMMessageListener emMessageListener;
    /**
     * Starts at 1; onRefresh raises it and onResume, which reloads page 1, sets it back.
     */
    private int page = 1;
    /**
     * Read from the "totalPage" field of the latest successful history reply; onRefresh stops
     * requesting once page reaches it.
     */
    private int totalPage;
    private int start = 0;
    /**
     * Copies of the base class's fields of the same name, filled in onCreate and handed to every
     * NewMessageAdapter built here.
     */
    private int rqHeight;
    private int rqWidth;
    /**
     * Text returned by ShopActivity under "msg" with result code 666; it is sent as an ordinary
     * text message.
     */
    private String shopMsg;


    /**
     * Static, so the number of pull-to-refresh actions carries over from one ChatActivity instance
     * to the next.
     */
    private static int refreshCnt = 0;
    public static int getHistoryMsgLength() {
        return historyMsgLength;
    }

    private static int historyMsgLength = 0;
    private ProgressDialog pd;
    /**
     * Screen-dim wake lock, held only from finger-down on the talk button until finger-up, a
     * cancelled gesture, a start failure or onPause.
     */
    private PowerManager.WakeLock wakeLock;
    private ImageView micImage;
    private TextView recordingHint;
    private View recordingContainer;
    private View viewAudio;
    /**
     * Created in initView with micImageHandler, which receives its level messages.
     */
    private VoiceRecorder voiceRecorder;
    /**
     * Last touch event seen by PressToSpeakListen; on ACTION_UP its Y decides whether the
     * recording is dropped or sent.
     */
    private MotionEvent audioEvent;
    private boolean isAgreeVoice = false;
    private ImageView tuijain;
    /**
     * Outcome of the RECORD_AUDIO request with code 95: true after a grant, false after a denial.
     */
    private boolean tag = false;


    /**
     * A Handler made with no Looper binds to the thread that builds the activity, so frames change
     * on the UI thread. msg.what picks the frame, and micImages holds 14 frames at indices 0 to
     * 13.
     */
    private Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // 切换msg切换图片
            micImage.setImageDrawable(micImages[msg.what]);
        }
    };

    private int mSituationCheckId;
    private int mIsSolvedCheckId;
    /**
     * Built again on every tap of the menu icon, using the current order and both popups.
     */
    public MenuPopupWindow menuPopupWindow;
    /**
     * Order id used by the latest loadHistoryMsg call.
     */
    public int chardId;
    public String playMsgId;
    /**
     * Starts as an empty Order and is replaced in initView from the "orderDetail" extra. Its id
     * keys every request on this screen and decides which incoming messages are shown.
     */
    private Order chat_order = new Order();
    private HashMap<String, Object> timeMap = new HashMap<>();

    public Order getChat_order() {
        return chat_order;
    }

    public void setChat_order(Order chat_order) {
        this.chat_order = chat_order;
    }


    /**
     * Static indicator group for the emoji pages. getGridChildView looks it up in the activity
     * layout, and the pager's page listener checks the child whose index equals the page.
     */
    public static RadioGroup rb;

    private ImageView evaluation_invite_iv;

    private LinearLayout emojiIconContainer;

    private ViewPager expressionViewpager;
    private ImageView chat_return;

    private TextView titleTitle;

    private TextView titleName;
    private ImageView chat_menu;

    /**
     * Emoji names "e0" to "e104" from getExpressionRes(104); the five grid pages take 20 names
     * each from the front.
     */
    private List<String> reslist;

    /**
     * Checking 0, which no resource id equals, unchecks both groups. The listeners then see id 0,
     * which matches no case, so tag1 and tag2 stay as they were, and every caller clears them
     * itself.
     */
    private void cancelRaidoButton() {
        mPopup.rg_situation.check(0);
        mPopup.rg_is_solved.check(0);
    }

    /**
     * setContentView must come before initView, which finds views by id and reads the order from
     * the intent; setUpView then fixes the chat peer and the chat type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chat);
        // These fields hide the base class fields with the same names, so the adapter receives the
        // copies taken here.
        rqHeight = super.rqHeight;
        rqWidth = super.rqWidth;
        activityInstance = this;
        progressDialogUtils = new ProgressDialogUtils(this);
        initView();
        // 设置常规属性
        setUpView();


        // Only onMessageReceived does any work: it passes the batch to getReceiveMessage. The
        // listener is not registered here.
        emMessageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> list) {
                getReceiveMessage(list);
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> list) {
            }

            @Override
            public void onMessageReadAckReceived(List<EMMessage> list) {
            }

            @Override
            public void onMessageDeliveryAckReceived(List<EMMessage> list) {
            }

            @Override
            public void onMessageChanged(EMMessage emMessage, Object o) {
            }
        };

    }


    /**
     * Loads one page of ten messages for the current order and turns each into a local text
     * message for the adapter. The unread count for this order is cleared before the request. The
     * parameter hides the page field, which takes its value once that page's "ok" reply is added.
     */
    public void loadHistoryMsg(final int page) {
        // The id is kept in chardId before the unread count for the order is zeroed.
        chardId = chat_order.getId();
        resetOrderUnreadMsgNum(chardId);
        OkHttpUtils
                .post()//
                .url(Constant.LOAD_HISTORY_CHAT_MESSAGE)//
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("id", "" + chardId)
                .addParams("pageNo", "" + page)
                .addParams("pageSize", "10")
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(final String response, int id) {
                        super.onResponse(response, id);

                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.getString("code");
                            String success = object.getString("success");
                            // "code" is checked before "success". On 403 the conflict dialog opens
                            // only when the application's isShow() is false. A missing key makes
                            // getString throw, and the catch at the end swallows it, so the list
                            // stays unchanged.
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(ChatActivity.this);
                                }
                            } else {
                                if (success.equals("ok")) {
                                    myMessage2.clear();
                                    JSONObject msgData = (JSONObject) object.get("data");
                                    JSONArray historyMsgList = msgData.getJSONArray("list");

                                    // "totalPage" arrives as a string; a non-numeric value throws
                                    // NumberFormatException, which the outer catch absorbs before
                                    // any message is added.
                                    totalPage = Integer.parseInt(msgData.getString("totalPage"));

                                    // The title pair is refreshed from every successful page, not
                                    // only from page 1.
                                    titleName.setText(msgData.getString("businessName"));
                                    titleTitle.setText(msgData.getString("consulteName"));
                                    for (int i = 0; i < historyMsgList.length(); i++) {
                                        JSONObject singleMsg = (JSONObject) historyMsgList.get(i);
                                        // sender_type 1 becomes an outgoing message and 0 an
                                        // incoming one; entries with any other sender_type are
                                        // dropped from the page.
                                        if (Integer.parseInt(singleMsg.getString("sender_type")) == 1) {
                                            EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
                                            // Every history entry is built as a TXT message with
                                            // its content as the text body, whatever the server's
                                            // msgtype says; msgtype is kept only as an attribute.
                                            msg.setAttribute("msgtype", singleMsg.getString("msgtype"));
                                            msg.setAttribute("headurl", singleMsg.getString("headurl"));
                                            // Each type-1 entry overwrites the application's image
                                            // URL, so the last such entry in the server's order is
                                            // the one kept.
                                            HealthyApplication.getInstance().setDocImageUrl(singleMsg.getString("headurl"));
                                            msg.setAttribute("create_time", singleMsg.getString("create_time"));
                                            EMTextMessageBody body = new EMTextMessageBody(singleMsg.getString("content"));
                                            msg.addBody(body);
                                            myMessage2.add(msg);
                                        } else if (Integer.parseInt(singleMsg.getString("sender_type")) == 0) {
                                            EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                                            msg.setAttribute("msgtype", singleMsg.getString("msgtype"));
                                            msg.setAttribute("headurl", singleMsg.getString("headurl"));
                                            msg.setAttribute("create_time", singleMsg.getString("create_time"));
                                            EMTextMessageBody body = new EMTextMessageBody(singleMsg.getString("content"));
                                            msg.addBody(body);
                                            myMessage2.add(msg);
                                        }
                                    }


                                    myMessage3.clear();
                                    for (int i = myMessage2.size() - 1; i >= 0; i--) {
                                        myMessage3.add(myMessage2.get(i));
                                    }
                                    // The page is reversed and then inserted in front of what is
                                    // already listed. A page returned as A, B, C therefore shows
                                    // as C, B, A, above the messages loaded earlier, and each
                                    // older page stacks on top.
                                    // Only page 1 replaces the list; every later page is added to
                                    // it. onResume always asks for page 1, so coming back to this
                                    // screen rebuilds the conversation from the server.
                                    if (page == 1) {
                                        myMessage.clear();
                                    }
                                    myMessage.addAll(0, myMessage3);
                                    ChatActivity.this.page = page;
                                    // On the first successful load this builds the adapter; after
                                    // that it only notifies it.
                                    onListViewCreation();

                                } else {
                                    ToastLing.showTime(ChatActivity.this, "获取聊天记录失败", 10);
                                }
                            }
                        } catch (Exception e) {
                            // Parse and cast errors are printed and dropped, leaving myMessage,
                            // page and totalPage as they were.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Binds views, builds the three popups and the emoji pager, reads the order, and attaches
     * every listener. Must run after setContentView. setPopLayParmas must run before
     * setOnClickPopup and before the dismiss listener near the end, because those use the
     * popupWindow, reason field and buttons it creates.
     */
    protected void initView() {
        titleTitle = (TextView) findViewById(R.id.title_title);
        titleName = (TextView) findViewById(R.id.title_name);
        // popView is the cancellation popup, popView3 the complaint popup (mPopup2) and popView2
        // the evaluation popup (mPopup) with its two radio groups.
        popView = getLayoutInflater().inflate(R.layout.useful_popup_item, null);
        View popView3 = getLayoutInflater().inflate(R.layout.useful_popup_item2, null);
        mPopup2 = new PopupWindowClass(this, popView3);
        mPopup2.text_title = ((TextView) popView3.findViewById(R.id.popName));
        mPopup2.text_title.setText("投诉该用户");

        mPopup2.text_sure = (TextView) popView3.findViewById(R.id.bt_true);
        mPopup2.text_cancel = (TextView) popView3.findViewById(R.id.text_cancle);
        mPopup2.content_edit = (EditText) popView3.findViewById(R.id.popup_title);
        popView2 = getLayoutInflater().inflate(R.layout.layout_chat_end, null);
        mPopup = new PopupWindowClass(this, popView2);
        mPopup.rg_situation = (RadioGroup) popView2.findViewById(R.id.rg_situation);
        mPopup.rg_is_solved = (RadioGroup) popView2.findViewById(R.id.rg_is_solved);
        mPopup.rb_situation_one = (RadioButton) popView2.findViewById(R.id.rb_situation_one);
        mPopup.rb_situation_two = (RadioButton) popView2.findViewById(R.id.rb_situation_two);
        mPopup.rb_situation_three = (RadioButton) popView2.findViewById(R.id.rb_situation_three);
        mPopup.rb_solved_one = (RadioButton) popView2.findViewById(R.id.rb_solved_one);
        mPopup.rb_solved_two = (RadioButton) popView2.findViewById(R.id.rb_solved_two);
        mPopup.text_sure = (TextView) popView2.findViewById(R.id.tv_confirm);
        mPopup.text_cancel = (TextView) popView2.findViewById(R.id.tv_cancel);
        mPopup.popupWindow.setAnimationStyle(R.style.animationPreview);
        // Creates popupWindow and finds reasonEditText, bt_true and bt_false; setOnClickPopup
        // needs all of them.
        setPopLayParmas();
        setOnClickPopup();


        pd = new ProgressDialog(this);
        pd.setMessage("提交中...");
        pd.setCanceledOnTouchOutside(false);
        evaluation_invite_iv = (ImageView) findViewById(R.id.evaluation_invite_iv);
        recordingContainer = findViewById(R.id.recording_container);
        micImage = (ImageView) findViewById(R.id.mic_image);
        tuijain = (ImageView) findViewById(R.id.tuijain);
        recordingHint = (TextView) findViewById(R.id.recording_hint);

        chatImageInfo = (ImageView) findViewById(R.id.imageInfoCustom);
        chatLineInfo = (LinearLayout) findViewById(R.id.chatLineInfo);

        chat_area = (TextView) findViewById(R.id.chat_area);


        listView = (XListView) findViewById(R.id.list);
        // Only pull-down refresh is enabled, which loads older pages through onRefresh.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        // Delays the work of onRefresh by two seconds; onDestroy removes its pending callbacks.
        mHandler = new Handler();


        mEditTextContent = (PasteEditText) findViewById(R.id.et_sendmessage);
        buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
        edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
        buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
        buttonSend = findViewById(R.id.btn_send);
        buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
        expressionViewpager = (ViewPager) findViewById(R.id.vPager);
        emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
        btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
        usual_reply_ll = (LinearLayout) findViewById(R.id.usual_reply_ll);
        usual_reply_lv = (ListView) findViewById(R.id.usual_reply_lv);
        btnMore = (Button) findViewById(R.id.btn_more);
        chat_return = (ImageView) findViewById(R.id.chat_return);
        chat_menu = (ImageView) findViewById(R.id.chat_menu);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.GONE);
        more = findViewById(R.id.more);
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);


        // Only when the intent has extras is the order replaced by the "orderDetail" extra;
        // otherwise the default empty Order stays in place.
        if (getIntent() != null && getIntent().getExtras() != null) {
            chat_order = (Order) getIntent().getSerializableExtra("orderDetail");

        }

        // mShowAction slides a view up from one own height below its place over 300 ms;
        // mHiddenAction slides it back down by the same distance.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.00f, Animation.RELATIVE_TO_SELF, 0.0f);

        mShowAction.setDuration(300);

        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.00f);
        mHiddenAction.setDuration(300);
        // press to speak gesture
        micImages = new Drawable[]{getResources().getDrawable(R.mipmap.record_animate_01), getResources().getDrawable(R.mipmap.record_animate_02),
                getResources().getDrawable(R.mipmap.record_animate_03), getResources().getDrawable(R.mipmap.record_animate_04),
                getResources().getDrawable(R.mipmap.record_animate_05), getResources().getDrawable(R.mipmap.record_animate_06),
                getResources().getDrawable(R.mipmap.record_animate_07), getResources().getDrawable(R.mipmap.record_animate_08),
                getResources().getDrawable(R.mipmap.record_animate_09), getResources().getDrawable(R.mipmap.record_animate_10),
                getResources().getDrawable(R.mipmap.record_animate_11), getResources().getDrawable(R.mipmap.record_animate_12),
                getResources().getDrawable(R.mipmap.record_animate_13), getResources().getDrawable(R.mipmap.record_animate_14),

        };
        // 生成表情名称列表
        reslist = this.getExpressionRes(104);
        // Five pages are built for the pager, one per getGridChildView index from 1 to 5.
        List<View> views = new ArrayList<View>();

        // Page i shows reslist entries 20×(i−1) to 20×i−1, so page 1 shows e0..e19 and page 5
        // shows e80..e99.
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        View gv3 = getGridChildView(3);
        View gv4 = getGridChildView(4);
        View gv5 = getGridChildView(5);

        views.add(gv1);
        views.add(gv2);
        views.add(gv3);
        views.add(gv4);
        views.add(gv5);

        // The collapsed image and the expanded info line swap visibility, so each tap switches
        // between the two.
        chatImageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatLineInfo.setVisibility(View.VISIBLE);
                chatImageInfo.setVisibility(View.GONE);
            }
        });
        chatLineInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatImageInfo.setVisibility(View.VISIBLE);
                chatLineInfo.setVisibility(View.GONE);
            }
        });
        // Shows the order's chat label, so chat_order must already hold the intent's order at this
        // point.
        chat_area.setText(chat_order.getChatlabel());

        // 设置表情的Adapter
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views, this.getLayoutInflater().inflate(R.layout.activity_chat, null)));

        edittext_layout.requestFocus();
        // Frames reported by the recorder reach micImageHandler, which swaps the microphone image.
        voiceRecorder = new VoiceRecorder(micImageHandler);
        // 长按说话按钮touch事件
        buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());

        // Limits the complaint text to 50 characters, checked after each edit.
        mPopup2.content_edit.addTextChangedListener(new TextWatcher() {
            CharSequence contentLen2 = null;
            private int editStart2 = 0;
            private int editEnd2 = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                contentLen2 = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart2 = mPopup2.content_edit.getSelectionStart();
                editEnd2 = mPopup2.content_edit.getSelectionEnd();
                // contentLen2 is the text passed to onTextChanged, which the framework calls
                // before afterTextChanged for the same edit, so it is set by now. With a cursor at
                // 0 nothing is deleted, but the text is still set again.
                if (contentLen2.length() > 50) {
                    ToastLing.showTime(ChatActivity.this, "最多输入50字", 15);
                    if (editStart2 > 0) {
                        s.delete(editStart2 - 1, editEnd2);
                    }
                    int tempSelection = editStart2;
                    // setText notifies this watcher again, so the shortened text is checked once
                    // more; a paste that overshoots by several characters loses one character
                    // before the cursor per round.
                    mPopup2.content_edit.setText(s);
                    mPopup2.content_edit.setSelection(tempSelection);
                }
            }
        });


        // Tapping the input closes the more panel, emoji grid, button row and common replies, and
        // shows the normal emoji icon again.
        mEditTextContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edittext_layout.setBackgroundResource(R.drawable.hengxian);
                more.setVisibility(View.GONE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.GONE);
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
                if (usual_reply_ll.getVisibility() == View.VISIBLE) {
                    usual_reply_ll.setVisibility(View.GONE);
                }
            }
        });

        expressionViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // The page index is used as a child index of rb, so the indicator group needs at
                // least as many children as there are pages.
                rb.check(rb.getChildAt(position).getId());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mEditTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text shows the send button in place of the more button; clearing
                // the box swaps them back.
                if (!TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    buttonSend.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    buttonSend.setVisibility(View.GONE);
                }

            }

            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mEditTextContent.getSelectionStart();
                editEnd = mEditTextContent.getSelectionEnd();
                // The check is > 80, so a keystroke that goes past 80 characters is undone. At most
                // 80 characters remain after typing.
                if (s.toString().length() > 80) {
                    ToastLing.showTime(ChatActivity.this, "最多输入80字", 10);
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mEditTextContent.setText(s);
                    mEditTextContent.setSelection(tempSelection);
                }
            }
        });

        //取消评价事件
        mPopup.text_cancel.setOnClickListener(new View.OnClickListener() {
            // Cancelling the evaluation restores the popup's alpha and clears both groups and both
            // choices.
            @Override
            public void onClick(View v) {
                mPopup.setAlphatoNormal();
                cancelRaidoButton();
                tag1 = "";
                tag2 = "";
            }
        });
        // Cancelling the complaint clears the typed reason so the next opening starts empty.
        mPopup2.text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup2.setAlphatoNormal();
                mPopup2.content_edit.setText("");
                mPopup2.popupWindow.dismiss();
            }
        });

        //提交评价事件
        mPopup.text_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both questions must be answered: tag1 holds the situation ("1" to "3") and tag2
                // the result ("1" or "2"); an empty string means unanswered.
                if (!TextUtils.isEmpty(tag1) && !TextUtils.isEmpty(tag2)) {
                    progressDialogUtils.showDialog("邀请中...");
                    OkHttpUtils
                            .post()//
                            .url(Constant.EVALUATE_ORDER_URL)//
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("id", "" + chat_order.getId())
                            .addParams("problem", tag1)
                            .addParams("result", tag2)
                            .build()
                            .execute(new MyStringCallback(ChatActivity.this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    super.onResponse(response, id);
                                    // The progress dialog is closed on every reply, and in onError
                                    // as well.
                                    progressDialogUtils.dismissDialog();
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        String success = object.getString("success");
                                        String desc = object.getString("desc");
                                        String code = object.getString("code");
                                        if (code.equals("403")) {
                                            if (!HealthyApplication.getInstance().isShow()) {
                                                ShowConfictDialog.showConflictDialog(ChatActivity.this);
                                            }
                                        } else {
                                            if (success.equals("ok")) {
                                                if (pd.isShowing()) {
                                                    pd.dismiss();
                                                }
                                                Toast.makeText(ChatActivity.this, "邀请用户评价成功!", Toast.LENGTH_SHORT).show();

                                            } else {
                                                if (pd.isShowing()) {
                                                    pd.dismiss();
                                                }
                                                ToastLing.showTime(ChatActivity.this, desc, 20);

                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    super.onError(call, e, id);
                                    progressDialogUtils.dismissDialog();
                                }
                            });

                    // The popup closes and the choices reset right away, without waiting for the
                    // reply; the request already holds tag1 and tag2 as parameters.
                    mPopup.setAlphatoNormal();
                    mPopup.popupWindow.dismiss();
                    cancelRaidoButton();
                    tag1 = "";
                    tag2 = "";
                } else {
                    Toast.makeText(ChatActivity.this, "请完成全部选择!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Every way of closing the evaluation popup, including outside touches and the submit
        // path, clears the radio groups and choices and restores the alpha.
        mPopup.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cancelRaidoButton();
                tag1 = "";
                tag2 = "";
                mPopup.setAlphatoNormal();
                mPopup.popupWindow.dismiss();
            }
        });

        //返回主界面
        chat_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //右上角菜单
        chat_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu popup gets the order and both popups and is anchored below the top bar.
                menuPopupWindow = new MenuPopupWindow(ChatActivity.this, chat_order, mPopup, mPopup2);
                menuPopupWindow.showPopupWindow(top_bar);
            }
        });

        evaluation_invite_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dims the screen through the popup helper, then shows the evaluation popup
                // centred.
                mPopup.setAlpha();
                mPopup.popupWindow.showAtLocation(
                        ChatActivity.this.getLayoutInflater().inflate(R.layout.activity_chat, null), Gravity.CENTER, 0, 0);
            }
        });

        // Opens ShopActivity with request code 888; onActivityResult sends the text that comes
        // back with result code 666.
        tuijain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String url = "http://shop.example/b/choose_product";
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", "");
                    intent.putExtra("title", "推荐商品");
                    intent.putExtra("articalId", "");
                    intent.setClass(ChatActivity.this, ShopActivity.class);
                    startActivityForResult(intent, 888);
                }
            }
        });

        listView.setOnScrollListener(new ListScrollListener());
        // Touching the list hides the keyboard and every bottom panel. Returning false leaves the
        // touch to the list, so scrolling still works.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏软键盘
                KeyBoardUtils.hideKeyboard(ChatActivity.this);
                more.setVisibility(View.GONE);
                usual_reply_ll.setVisibility(View.GONE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.GONE);
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
                return false;

            }
        });

        // Restores full window opacity, which setAlpha lowers to 0.5 before showPop shows the
        // cancellation popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams param = getWindow().getAttributes();
                param.alpha = 1.0f;
                getWindow().setAttributes(param);
            }
        });

    }

    /**
     * The first call creates the adapter from myMessage, attaches it and scrolls to the last
     * message; later calls only notify the adapter of changes.
     */
    protected void onListViewCreation() {
        if (adapter == null) {
            adapter = new NewMessageAdapter(this, toChatUsername, chatType, rqWidth, rqHeight);
            adapter.setMessages(myMessage);
            listView.setAdapter(adapter);
            adapter.refreshSelectLast();
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Gets the clipboard and input services, hides the keyboard on entry, creates the recording
     * wake lock, and fixes the peer and chat type.
     */
    private void setUpView() {
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        manager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // The soft keyboard is always hidden when the window gets focus, so the screen opens with
        // the message list in full view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Created here but held only while a voice message is recorded.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");


        // toChatUsername is always "admin". It is the receipt of local messages, the name given to
        // recordings, the target of SDK image sends and the comparison value in onNewIntent.
        chatType = CHATTYPE_SINGLE;
        toChatUsername = "admin";

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 666 for request 888 comes from the product screen; a blank message is not sent.
        if (requestCode == 888 && resultCode == 666) {
            shopMsg = data.getStringExtra("msg");
            if (!TextUtils.isEmpty(shopMsg)) {
                sendText(shopMsg);
            }
        }
        // This is tested for every request code; result 7 finishes the screen and passes RESULT_OK
        // back.
        if (resultCode == RESULT_CODE_EXIT_GROUP) {
            setResult(RESULT_OK);
            finish();

        } else if (resultCode == RESULT_OK) {
            // 清空消息
            if (requestCode == REQUEST_CODE_EMPTY_HISTORY) {
                // 清空会话
                EMClient.getInstance().chatManager().deleteConversation(toChatUsername, true);
            } else if (requestCode == CameraUtils.FROM_CAMERA) { // 发送照片
                // Glide's get() blocks until a local file exists, so the fetch runs on its own
                // thread; sendPicture then compresses and uploads that file.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File file = Glide.with(getApplicationContext())
                                    .load(CameraUtils.imageUri)
                                    .downloadOnly(20, 20).get();
                            sendPicture(file);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();


            } else if (requestCode == REQUEST_CODE_SELECT_VIDEO) { // 生成所选视频的缩略图
                data.getIntExtra("dur", 0);
                String videoPath = data.getStringExtra("path");
                // The thumbnail goes to a file named "thvideo" plus the current milliseconds in
                // the SDK's image folder, which is created first if missing.
                File file = new File(PathUtil.getInstance().getImagePath(), "thvideo"
                        + System.currentTimeMillis());

                Bitmap bitmap = null;
                FileOutputStream fos = null;
                try {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // If no frame can be taken from the video, the default image is written in its
                    // place as a JPEG at quality 100.
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.default_image);
                    }
                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed and the bitmap recycled on both the success and the
                    // failure path.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }

            } else if (requestCode == CameraUtils.FROM_FILE) { // 发送本地图片

                // Picked images follow the same path as camera photos: a blocking Glide fetch of
                // the returned Uri on a new thread, then sendPicture.
                if (data != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                File file = Glide.with(getApplicationContext())
                                        .load(data.getData()).downloadOnly(20, 20).get();
                                sendPicture(file);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

            } else if (requestCode == REQUEST_CODE_SELECT_FILE) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                    }
                }
            } else if (requestCode == REQUEST_CODE_MAP) { // 地图
                data.getDoubleExtra("latitude", 0);
                data.getDoubleExtra("longitude", 0);
                String locationAddress = data.getStringExtra("address");
                // Only the address decides the outcome: a non-empty one toggles the more panel, a
                // missing or empty one shows the "unable to get location" toast.
                if (locationAddress != null && !locationAddress.equals("")) {
                    toggleMore(more);
                } else {
                    String st = getResources().getString(R.string.unable_to_get_loaction);
                    ToastLing.showTime(this, st, 10);
                }
            } else if (requestCode == REQUEST_CODE_TEXT || requestCode == REQUEST_CODE_VOICE
                    || requestCode == REQUEST_CODE_PICTURE
                    || requestCode == REQUEST_CODE_LOCATION || requestCode == REQUEST_CODE_VIDEO
                    || requestCode == REQUEST_CODE_FILE) {

            } else if (requestCode == REQUEST_CODE_COPY_AND_PASTE) {
                // 粘贴
                if (!TextUtils.isEmpty(clipboard.getText())) {
                    String pasteText = clipboard.getText().toString();
                    if (pasteText.startsWith(COPY_IMAGE)) {
                    }

                }
            } else if (requestCode == REQUEST_CODE_ADD_TO_BLACKLIST) {
                EMMessage deleteMsg = (EMMessage) adapter.getItem(data.getIntExtra("position", -1));

            }
        }
    }

    /**
     * Reached through the permission proxy when request 100 is granted.
     */
    @PermissionGrant(100)
    public void requestCameraSuccess() {
        CameraUtils.openCamera(this);
    }

    @PermissionDenied(100)
    public void requestCameraFailed() {
        ToastLing.showTime(this, "无使用相机权限", 15);
    }

    /**
     * 发送文本
     *
     * @param v
     */
    public void sendChat(View v) {
        // Leading and trailing spaces are trimmed first, so input made only of spaces counts as
        // empty and is not sent.
        String content = mEditTextContent.getText().toString().trim();
        if (content.equals("")) {
            ToastLing.showTime(this, "不能发送空消息", 12);
        } else {
            sendText(content);
        }
    }

    /**
     * Handles the bottom-panel buttons by view id: camera, gallery, common replies, and the two
     * emoji toggles.
     */
    public void onClickofChat(View v) {
        int id = v.getId();
        String st4 = getResources().getString(R.string.not_connect_to_server);
        if (id == R.id.btn_take_picture) {
            // The camera permission is requested only when MPermissions reports that no rationale
            // is due; otherwise the tap makes no request.
            if (!MPermissions.shouldShowRequestPermissionRationale(ChatActivity.this,
                    Manifest.permission.CAMERA, REQUEST_CODE_CAMERA)) {
                MPermissions.requestPermissions(this, REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
            }
        } else if (id == R.id.btn_picture) {
            CameraUtils.openFile(this);
        } else if (id == R.id.btn_useful) {
            more.setVisibility(View.GONE);
            KeyBoardUtils.hideKeyboard(this);
            // Common replies are fetched only while the local list is empty; once filled, a tap
            // just shows the panel.
            if (usualReplyList.size() != 0) {
                usual_reply_ll.setVisibility(View.VISIBLE);
            } else {
                OkHttpUtils
                        .post()//
                        .url(Constant.ADDUSEFULLWORD)//
                        .addHeader("accept", "application/json")
                        .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                        .addParams("order_id", "" + chat_order.getId())
                        .build()
                        .execute(new MyStringCallback(this) {
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);

                                try {
                                    JSONObject object = new JSONObject(response);
                                    String success = object.getString("success");
                                    String code = object.getString("code");
                                    if (code.equals("403")) {
                                        if (!HealthyApplication.getInstance().isShow()) {
                                            ShowConfictDialog.showConflictDialog(ChatActivity.this);
                                        }
                                    } else {
                                        if (success.equals("ok")) {
                                            // The replies sit in data.data; each entry's "content"
                                            // becomes one UsualReply added to usualReplyList.
                                            JSONArray replyList = object.getJSONObject("data").getJSONArray("data");
                                            for (int i = 0; i < replyList.length(); i++) {
                                                String content = ((JSONObject) replyList.get(i)).getString("content");
                                                UsualReply usualReply = new UsualReply();
                                                usualReply.setUsualReplyStr(content);
                                                usualReplyList.add(usualReply);
                                                // The adapter is built and the panel set up only at
                                                // the last entry, so an empty reply array builds no
                                                // adapter and the panel stays hidden.
                                                if (i == replyList.length() - 1) {
                                                    usualReplyAdapter = new UsualReplyAdapter(ChatActivity.this, usualReplyList);
                                                    usual_reply_lv.setAdapter(usualReplyAdapter);
                                                    // A hidden panel is opened with the button row; if
                                                    // the emoji grid is showing, it is swapped for the
                                                    // button row; otherwise the panel closes.
                                                    if (usual_reply_ll.getVisibility() == View.GONE) {
                                                        KeyBoardUtils.hideKeyboard(ChatActivity.this);
                                                        usual_reply_ll.setVisibility(View.VISIBLE);
                                                        btnContainer.setVisibility(View.VISIBLE);
                                                        emojiIconContainer.setVisibility(View.GONE);
                                                    } else if (emojiIconContainer.getVisibility() == View.VISIBLE) {
                                                        emojiIconContainer.setVisibility(View.GONE);
                                                        btnContainer.setVisibility(View.VISIBLE);
                                                        iv_emoticons_normal.setVisibility(View.GONE);
                                                        iv_emoticons_checked.setVisibility(View.GONE);
                                                    } else {
                                                        usual_reply_ll.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        }

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

            }
        } else if (id == R.id.iv_emoticons_normal) { // 点击显示表情框
            // Opens the more panel with the slide-up animation, shows the emoji grid in place of
            // the buttons and hides the keyboard.
            more.startAnimation(mShowAction);
            more.setVisibility(View.VISIBLE);
            iv_emoticons_normal.setVisibility(View.GONE);
            iv_emoticons_checked.setVisibility(View.VISIBLE);
            if (usual_reply_ll.getVisibility() == View.VISIBLE) {
                usual_reply_ll.setVisibility(View.GONE);
            }
            btnContainer.setVisibility(View.GONE);
            emojiIconContainer.setVisibility(View.VISIBLE);
            KeyBoardUtils.hideKeyboard(this);
        } else if (id == R.id.iv_emoticons_checked) { // 点击隐藏表情框
            // Closes the emoji grid and the whole more panel and shows the normal emoji icon
            // again.
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.GONE);
            btnContainer.setVisibility(View.VISIBLE);
            emojiIconContainer.setVisibility(View.GONE);
            if (usual_reply_ll.getVisibility() == View.VISIBLE) {
                usual_reply_ll.setVisibility(View.GONE);
            }
            more.setVisibility(View.GONE);
        }
    }

    /**
     * 发送文本消息
     *
     * @param content message content
     */

    public void sendText(String content) {
        long time = System.currentTimeMillis();
        // Empty content sends nothing. Otherwise the request is posted and the message is added to
        // the list at once, without waiting for the server; a failed reply only shows a toast and
        // the message stays listed.
        if (content.length() > 0) {
            OkHttpUtils
                    .post()//
                    .url(Constant.CHAT_WITH_ORDER_CONSULTER)//
                    .addHeader("accept", "application/json")
                    .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                    .addParams("id", "" + chat_order.getId())
                    .addParams("content", content)
                    .build()
                    .execute(new MyStringCallback(this) {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                String success = jsonObject.getString("success");
                                if (code.equals("403")) {
                                    if (!HealthyApplication.getInstance().isShow()) {
                                        ShowConfictDialog.showConflictDialog(ChatActivity.this);
                                    }
                                } else {
                                    if (!success.equals("ok")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastLing.showTime(ChatActivity.this, "发送失败，请重试", 15);
                                            }
                                        });
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });


            // The local copy is a TXT message whose create_time is the current time in
            // milliseconds; it only goes into the list and is not passed to the chat SDK.
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setAttribute("msgtype", "text");
            message.setAttribute("create_time", String.valueOf(System.currentTimeMillis()));
            String to = toChatUsername;
            EMTextMessageBody txtBody = new EMTextMessageBody(content);
            message.addBody(txtBody);
            message.setReceipt(to);

            myMessage.add(message);
            if (adapter != null) {
                adapter.setMessages(myMessage);
                adapter.refreshSelectLast();
            } else {
                adapter = new NewMessageAdapter(this, toChatUsername, chatType, rqWidth, rqHeight);
                adapter.setMessages(myMessage);
                listView.setAdapter(adapter);
                adapter.refreshSelectLast();
            }
            // Clearing the box also fires the input watcher, which swaps the send button back to
            // the more button.
            mEditTextContent.setText("");

            // Lets the caller receive RESULT_OK when this screen finishes.
            setResult(RESULT_OK);
        }
    }

    private void sendVoice(String filePath, String fileName, int length, boolean isResend) {
        // A recording whose file is gone shows a toast and stops here; otherwise the upload starts
        // before the local copy is added.
        if (!(new File(filePath).exists())) {
            ToastLing.showTime(this, "发送失败", 10);
            return;
        } else {
            upload(filePath, "audio");
        }

        try {
            // The upload reply adds nothing for "audio", so this local copy is the only list entry
            // for a voice message. It is a TXT message with a voice body and msgtype "audio".
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setAttribute("msgtype", "audio");
            message.setAttribute("create_time", String.valueOf(System.currentTimeMillis()));

            message.setReceipt(toChatUsername);
            // length is the value returned by stopRecoding, stored with the voice body.
            EMVoiceMessageBody body = new EMVoiceMessageBody(new File(filePath), length);
            message.addBody(body);
            myMessage.add(message);
            if (adapter != null) {
                adapter.setMessages(myMessage);
                adapter.refreshSelectLast();
            } else {
                adapter = new NewMessageAdapter(this, toChatUsername, chatType, rqWidth, rqHeight);
                adapter.setMessages(myMessage);
                listView.setAdapter(adapter);
                adapter.refreshSelectLast();
            }
            setResult(RESULT_OK);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends the file as a multipart POST under "file", with the order id, the type and the token
     * as form fields.
     */
    public void upload(String fileName, final String type) {
        try {
            File file = new File(fileName);
            HashMap<String, String> params = new HashMap<>();
            params.put("id", "" + chat_order.getId());
            params.put("type", type);
            params.put("token", HealthyApplication.getInstance().mShared.getString("token", ""));
            OkHttpUtils
                    .post()
                    .url(Constant.CHAT_WITH_ORDER_CONSULTER_MEDIA)
                    .addHeader("accept", "application/json")
                    .params(params)
                    .addFile("file",
                            file.getName(),
                            file)
                    .build()
                    .execute(new MyStringCallback(this) {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("success");
                                // Here "success" is compared with "true", while the other replies
                                // on this screen are compared with "ok".
                                if (code.equals("true")) {
                                    if (type.equals("picture")) {
                                        // Pictures appear in the list only after a successful
                                        // upload: an image message built from the uploaded path is
                                        // sent through the chat SDK to toChatUsername and then
                                        // appended.
                                        EMMessage message = EMMessage.createImageSendMessage(fileName, false, toChatUsername);
                                        EMClient.getInstance().chatManager().sendMessage(message);
                                        myMessage.add(message);
                                        if (adapter != null) {
                                            adapter.setMessages(myMessage);
                                            adapter.refreshSelectLast();
                                        } else {
                                            adapter = new NewMessageAdapter(ChatActivity.this, toChatUsername, chatType, rqWidth, rqHeight);
                                            adapter.setMessages(myMessage);
                                            listView.setAdapter(adapter);
                                            adapter.refreshSelectLast();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            // Shows "sending" before the request goes out.
                            super.onBefore(request, id);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastLing.showTime(ChatActivity.this, "发送中...", 5);
                                }
                            });
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastLing.showTime(ChatActivity.this, "发送失败...", 12);
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //  发送图片
    private void sendPicture(final File file) {

        // A null file shows a toast. Otherwise compression and upload run on a new thread, and the
        // start toast is posted to the UI thread.
        if (file != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastLing.showTime(ChatActivity.this, "开始发送", 5);
                        }
                    });

                    // When compression returns null, the method stops and closes the progress
                    // dialog if it is showing; nothing is uploaded.
                    File compressed = CompressBitmap.compressBitmapFromFile(file, ChatActivity.this);
                    if (compressed == null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        return;
                    }
                    upload(compressed.getAbsolutePath(), "picture");

                    setResult(RESULT_OK);
                }
            }).start();
        } else {
            ToastLing.showTime(this, "找不到路径", 15);
        }

    }


    /**
     * Switches to press-to-speak: hides the text row and the emoji icons, shows the keyboard
     * button, the talk button and the button row, and closes the common replies.
     */
    public void setModeVoice(View v) {
        KeyBoardUtils.hideKeyboard(this);
        edittext_layout.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        v.setVisibility(View.GONE);
        buttonSetModeKeyboard.setVisibility(View.VISIBLE);
        buttonSend.setVisibility(View.GONE);
        btnMore.setVisibility(View.VISIBLE);
        buttonPressToSpeak.setVisibility(View.VISIBLE);
        iv_emoticons_normal.setVisibility(View.GONE);
        iv_emoticons_checked.setVisibility(View.GONE);

        btnContainer.setVisibility(View.VISIBLE);
        emojiIconContainer.setVisibility(View.GONE);
        if (usual_reply_ll.getVisibility() == View.VISIBLE) {
            usual_reply_ll.setVisibility(View.GONE);
        }

    }

    /**
     * Switches back to text input. Send or more is chosen by whether the box holds text, the same
     * rule the input watcher uses.
     */
    public void setModeKeyboard(View v) {
        edittext_layout.setVisibility(View.VISIBLE);
        more.setVisibility(View.GONE);
        v.setVisibility(View.GONE);
        buttonSetModeVoice.setVisibility(View.VISIBLE);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        mEditTextContent.requestFocus();
        buttonPressToSpeak.setVisibility(View.GONE);
        // Text typed before switching to voice is still in the box, so the send button can
        // reappear at once.
        if (TextUtils.isEmpty(mEditTextContent.getText())) {
            btnMore.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.GONE);
            buttonSend.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 点击加号切换更多
     *
     * @param view
     */
    public void toggleMore(View view) {
        // Three states: closed opens with the button row; open on the emoji grid switches to the
        // buttons; open on the buttons closes.
        if (more.getVisibility() == View.GONE) {
            KeyBoardUtils.hideKeyboard(this);
            more.setVisibility(View.VISIBLE);
            usual_reply_ll.setVisibility(View.GONE);
            btnContainer.setVisibility(View.VISIBLE);
            emojiIconContainer.setVisibility(View.GONE);
        } else {
            // In this branch the checked emoji icon becomes INVISIBLE rather than GONE, so it
            // keeps its space in the layout.
            if (emojiIconContainer.getVisibility() == View.VISIBLE) {
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
        }

    }

    public void editClick(View v) {
        // Scrolls to the newest message when the input row is tapped.
        listView.setSelection(listView.getCount() - 1);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.GONE);
    }


    @Override
    public void onRefresh() {
        // page goes up when the next page's "ok" reply has been added. Example: with totalPage 3,
        // the second and third pulls load pages 2 and 3. A fourth pull only stops the refresh
        // indicator.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // start takes the new value of the static pull counter on each run.
                start = ++refreshCnt;

                if (page + 1 <= totalPage) {
                    loadHistoryMsg(page + 1);
                }
                // The refresh indicator stops as soon as the request is posted, not when the reply
                // arrives.
                listView.stopRefresh();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * 获取表情的gridview的子view
     *
     * @param i
     * @return
     */
    private View getGridChildView(int i) {
        // Inflates one grid page; its items are emoji names plus a delete key.
        View view = View.inflate(this, R.layout.expression_gridview, null);
        rb = (RadioGroup) ChatActivity.this.findViewById(R.id.radiogroup);

        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (i == 1) {
            // Index i takes a fixed slice of 20 names, for example i = 3 takes reslist[40..59].
            // Index 6 would take the four names 100..103.
            List<String> list1 = reslist.subList(0, 20);
            list.addAll(list1);
        } else if (i == 2) {
            list.addAll(reslist.subList(20, 40));
        } else if (i == 3) {
            list.addAll(reslist.subList(40, 60));
        } else if (i == 4) {
            list.addAll(reslist.subList(60, 80));
        } else if (i == 5) {
            list.addAll(reslist.subList(80, 100));
        } else if (i == 6) {
            list.addAll(reslist.subList(100, 104));
        }
        // The delete key is always the last cell, index 20 on a full page.
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // A tap is handled only in text mode, when the keyboard button is hidden.
                String filenames = (String) expressionAdapter.getItem(position);
                try {
                    // 文字输入框可见时，才可输入表情
                    // 按住说话可见，不让输入框有字符
                    if (buttonSetModeKeyboard.getVisibility() != View.VISIBLE) {
                        if (filenames != "delete_expression") { // 不是删除键，显示表情
                            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                            Class clz = Class.forName("com.brarerio.system.utils.SmileUtils");
                            // The emoji name is read as a public static field of SmileUtils, and
                            // its value is appended through getSmiledText. A missing field throws,
                            // and the empty catch at the end drops the tap.
                            Field field = clz.getField(filenames);
                            mEditTextContent.append(SmileUtils.getSmiledText(
                                    ChatActivity.this, (CharSequence) field.get(null)));
                        } else { // 删除文字或者表情

                            if (!TextUtils.isEmpty(mEditTextContent.getText())) {

                                // Delete looks back from the cursor for the last "/". If the text
                                // from that slash to the cursor is a SmileUtils key, the whole
                                // token goes; otherwise one character goes. Example: "ab/xy" with
                                // the cursor at 5 gives "/xy"; if it is a key, "ab" remains, else
                                // "ab/x".
                                int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
                                if (selectionStart > 0) {
                                    String body = mEditTextContent.getText().toString();
                                    String tempStr = body.substring(0, selectionStart);
                                    int i = tempStr.lastIndexOf("/");// 获取最后一个/的位置
                                    if (i != -1) {
                                        CharSequence cs = tempStr.substring(i, selectionStart);
                                        if (SmileUtils.containsKey(cs.toString()))
                                            mEditTextContent.getEditableText().delete(i,
                                                    selectionStart);
                                        else
                                            mEditTextContent.getEditableText().delete(
                                                    selectionStart - 1, selectionStart);
                                    } else {
                                        mEditTextContent.getEditableText().delete(
                                                selectionStart - 1, selectionStart);
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        return view;
    }

    /**
     * Produces the names "e0" to "e" + getSum inclusive, so getSum 104 gives 105 names.
     */
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<String>();
        // The bound uses <=, which is why there is one more name than getSum.
        for (int x = 0; x <= getSum; x++) {
            String filename = "e" + x;
            reslist.add(filename);
        }
        return reslist;
    }


    @Override
    protected void onDestroy() {
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).popActivity(this);
        System.gc();

        // Unregisters the listener added in onResume, so received messages stop reaching this
        // instance.
        EMClient.getInstance().chatManager().removeMessageListener(emMessageListener);
        // Drops any refresh still waiting on its two-second delay, so it cannot run after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Down starts recording, move updates the cancel hint, up sends or drops the recording, and
     * any other action discards it.
     */
    class PressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            viewAudio = v;
            audioEvent = event;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A missing SD card only shows a toast; recording is still attempted.
                    if (!NetWorkUtils.isExitsSdcard()) {
                        String st4 = getResources().getString(R.string.Send_voice_need_sdcard_support);
                        Toast.makeText(ChatActivity.this, st4, Toast.LENGTH_SHORT).show();
                    }
                    isAgreeVoice = true;
                    try {
                        viewAudio.setPressed(true);
                        // The wake lock stays held until finger-up, a cancel or onPause releases
                        // it.
                        wakeLock.acquire();
                        // Any voice message that is playing stops before recording starts.
                        if (VoicePlayClickListener.isPlaying)
                            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        voiceRecorder.startRecording(null, toChatUsername, getApplicationContext());
                    } catch (Exception e) {
                        // If starting fails, the button, the wake lock, the partial recording and
                        // the overlay are all reset.
                        e.printStackTrace();
                        viewAudio.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        recordingContainer.setVisibility(View.INVISIBLE);
                        Toast.makeText(ChatActivity.this, "2131230811", Toast.LENGTH_SHORT);
                    }

                    break;
                case MotionEvent.ACTION_MOVE: {
                    // Y is relative to the talk button, so a negative Y means the finger is above
                    // its top edge, which is the cancel zone.
                    if (event.getY() < 0) {
                        recordingHint.setText(getString(R.string.release_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    viewAudio.setPressed(false);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // Lifting the finger above the button drops the recording; lifting it anywhere
                    // else stops it and tries to send it.
                    if (audioEvent.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();

                    } else {
                        // stop recording and send voice file
                        String st1 = getResources().getString(R.string.Recording_without_permission);
                        String st2 = getResources().getString(R.string.The_recording_time_is_too_short);
                        String st3 = getResources().getString(R.string.send_failure_please);
                        try {
                            // stopRecoding returns the length. Any positive value other than 401
                            // is sent; 401 shows the no-permission toast; 0 or less shows the
                            // too-short toast.
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0 && length != 401) {
                                sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(toChatUsername), length,
                                        false);
                            } else if (length == 401) {
                                ToastLing.showTime(getApplicationContext(), st1, 10);
                            } else {
                                ToastLing.showTime(getApplicationContext(), st2, 10);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastLing.showTime(ChatActivity.this, st3, 10);
                        }

                    }
                    break;
                // Other actions, such as a cancelled gesture, hide the overlay, release the lock
                // and drop the recording; returning false stops the listener from consuming the
                // event.
                default:
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    return false;
            }
            return true;
        }
    }


    boolean isTrue;
    /**
     * Choices of the evaluation popup, set by the radio listeners in setOnClickPopup and reset to
     * "" whenever the popup closes.
     */
    private String tag1 = "";
    private String tag2 = "";
    /**
     * Built in initView.
     */
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;

    /**
     * On every resume: ask for audio permission, register the message listener, reload page 1 and
     * push this activity on the helper's stack.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Code 95 must match the @PermissionGrant(95) and @PermissionDenied(95) methods and the
        // proxy's cases.
        if (!MPermissions.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO,
                95)) {
            MPermissions.requestPermissions(this, 95, Manifest.permission.RECORD_AUDIO);
        }

        if (emMessageListener == null) {
            emMessageListener = new EMMessageListener() {
                @Override
                public void onMessageReceived(List<EMMessage> list) {
                    getReceiveMessage(list);
                }

                @Override
                public void onCmdMessageReceived(List<EMMessage> list) {
                }

                @Override
                public void onMessageReadAckReceived(List<EMMessage> list) {
                }

                @Override
                public void onMessageDeliveryAckReceived(List<EMMessage> list) {
                }

                @Override
                public void onMessageChanged(EMMessage emMessage, Object o) {
                }
            };
        }

        // Registered on each resume, while onDestroy is the only place that removes it.
        EMClient.getInstance().chatManager().addMessageListener(emMessageListener);

        // Going back to page 1 makes the next pull-to-refresh request page 2 again.
        page = 1;
        loadHistoryMsg(1);

        final DemoHXSDKHelper hxsdkHelper = (DemoHXSDKHelper) HXSDKHelper.getInstance();
        // onDestroy pops this activity off the same helper.
        hxsdkHelper.pushActivity(this);

    }

    /**
     * Reached through the permission proxy for code 95.
     */
    @PermissionDenied(95)
    public void requestAudioFailed() {
        tag = false;
    }

    @PermissionGrant(95)
    public void requestAudioSuccess() {
        tag = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Releases the wake lock, stops voice playback, and drops a recording in progress so none
     * continues off screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        if (wakeLock.isHeld())
            wakeLock.release();
        if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
            // 停止语音播放
            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }

        try {
            // Errors from the recorder are ignored here.
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                recordingContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The first back press closes the more panel; only when it is already closed does the screen
     * leave.
     */
    @Override
    public void onBackPressed() {
        if (more.getVisibility() == View.VISIBLE) {
            more.setVisibility(View.GONE);
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            if (chatType == CHATTYPE_CHATROOM) {
                EMClient.getInstance().chatroomManager().leaveChatRoom(toChatUsername);
            }
        }

    }

    /**
     * A new intent for the same peer is handled by this instance; any other peer restarts the
     * screen with that intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // 不是当前会话时重新打开页面
        String username = intent.getStringExtra("userId");
        // Since toChatUsername is "admin", an intent without "userId" also fails this test and
        // restarts the screen.
        if (toChatUsername.equals(username)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }


    public ListView getListView() {
        return listView;
    }


    /**
     * Shows messages for the open order, and counts those for other orders as unread in
     * HealthyMainActivity.
     */
    private void getReceiveMessage(List<EMMessage> list) {
        for (int i = 0; i < list.size(); i++) {
            EMMessage message = list.get(i);
            // A message without an order_id attribute gets "-1", which goes through the same
            // checks as any other id.
            String order_id_str = message.getStringAttribute("order_id", "-1");
            String msgtype = message.getStringAttribute("msgtype", "NO MSG TYPE");
            if ("audio".equals(msgtype)) {
                // The local path is cut from the body's text form: the second comma-separated
                // part, then what follows its first colon. For a body text "a,localurl:/x.amr,b"
                // the path is "/x.amr". A voice body of length 1 is then added.
                String localurl = message.getBody().toString().split(",")[1].split(":")[1];
                String path = localurl;
                File file = new File(path);
                EMVoiceMessageBody voiceBody = new EMVoiceMessageBody(file, 1);
                message.addBody(voiceBody);
            }
            // Integer.parseInt throws for a non-numeric attribute, which ends the loop for the
            // rest of the batch.
            int order_id = Integer.parseInt(order_id_str);

            // Only messages for the open order are shown here. The list and adapter are updated
            // on the UI thread, and the adapter is created if none exists yet.
            if (order_id == chat_order.getId()) {
                // A final copy is needed because the loop variable cannot be captured by the
                // Runnable.
                final EMMessage received = message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myMessage.add(received);
                        if (adapter != null) {
                            adapter.setMessages(myMessage);
                            adapter.refreshSelectLast();
                        } else {
                            onListViewCreation();
                        }
                    }
                });
            }


            // The received-orders map is checked before the contact map. An order found in neither
            // map is not counted.
            if (order_id != chat_order.getId()) {
                // The count rises by one, for example from 2 to 3. MessageFragment is then told
                // with what 1 and the main screen with what 0; the contact branch sends what 1 to
                // both.
                if (HealthyMainActivity.getReceived_order_unread_num().containsKey(order_id)) {
                    int unread_num = (HealthyMainActivity.getReceived_order_unread_num().get(order_id)) + 1;
                    HealthyMainActivity.getReceived_order_unread_num().put(order_id, unread_num);

                    // Separate Message objects are used because a Message can be queued on only
                    // one handler at a time.
                    Message message1 = getMessage(1);
                    Message message2 = getMessage(0);

                    MessageFragment.getInstance().handler.sendMessage(message1);
                    if (HealthyMainActivity.uiHandler != null) {
                        HealthyMainActivity.uiHandler.sendMessage(message2);
                    }

                } else if (HealthyMainActivity.getContact_msg_unread_num().containsKey(order_id)) {
                    int unread_num = (HealthyMainActivity.getContact_msg_unread_num().get(order_id)) + 1;
                    HealthyMainActivity.getContact_msg_unread_num().put(order_id, unread_num);

                    Message message1 = getMessage(1);
                    Message message2 = getMessage(1);

                    ContactFragment.getInstance().handler.sendMessage(message1);
                    if (HealthyMainActivity.uiHandler != null) {
                        HealthyMainActivity.uiHandler.sendMessage(message2);
                    }
                }
            }
        }

    }

    /**
     * Builds the cancellation popup and finds its reason field and buttons; it must run before
     * setOnClickPopup.
     */
    public void setPopLayParmas() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // The popup is 4/5 of the screen width, for example 864 px on a 1080 px screen, with its
        // height set by the content.
        popupWindow = new PopupWindow(popView, width * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView textView = (TextView) popView.findViewById(R.id.popName);
        textView.setText("退单理由");
        textView.setTextColor(Color.BLACK);
        TextView text_return = (TextView) popView.findViewById(R.id.text_return_list);
        text_return.setVisibility(View.VISIBLE);
        reasonEditText = (EditText) popView.findViewById(R.id.popup_content);
        bt_false = (TextView) popView.findViewById(R.id.text_cancle);
        bt_true = (TextView) popView.findViewById(R.id.text_sure);
        // Focusable so the reason field can take typing; outside touches do not dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();
    }


    /**
     * Dims the whole window to half opacity; the popupWindow dismiss listener in initView restores
     * 1.0.
     */
    public void setAlpha() {
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.alpha = 0.5f;
        getWindow().setAttributes(param);
    }

    /**
     * Dims the window and shows the cancellation popup in the centre.
     */
    public void showPop() {
        setAlpha();
        popupWindow.showAtLocation(this.getLayoutInflater().inflate(R.layout.activity_chat, null),
                Gravity.CENTER, 0, 0);
    }


    /**
     * Attaches the evaluation radio listeners and the handlers of the cancellation and complaint
     * popups; it needs the fields set in initView and setPopLayParmas.
     */
    public void setOnClickPopup() {

        mPopup.rg_situation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each situation button maps to "1", "2" or "3"; any other id, such as the 0 from
                // cancelRaidoButton, leaves tag1 unchanged.
                switch (checkedId) {
                    case R.id.rb_situation_one:
                        tag1 = "1";
                        break;
                    case R.id.rb_situation_two:
                        tag1 = "2";
                        break;
                    case R.id.rb_situation_three:
                        tag1 = "3";
                        break;
                }
            }
        });

        mPopup.rg_is_solved.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mPopup.rg_is_solved.check(checkedId);
                switch (checkedId) {
                    case R.id.rb_solved_one:
                        tag2 = "1";
                        break;
                    case R.id.rb_solved_two:
                        tag2 = "2";
                        break;
                }
            }
        });


        // Limits the cancellation reason to 100 characters, checked after each edit.
        reasonEditText.addTextChangedListener(new TextWatcher() {
            CharSequence contentLen = null;
            private int editStart = 0;
            private int editEnd = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                contentLen = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = reasonEditText.getSelectionStart();
                editEnd = reasonEditText.getSelectionEnd();
                // contentLen is set by onTextChanged, which runs before afterTextChanged for the
                // same edit.
                if (contentLen.length() > 100) {
                    ToastLing.showTime(ChatActivity.this, "最多输入100字", 15);
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    reasonEditText.setText(s);
                    reasonEditText.setSelection(tempSelection);
                }
            }
        });

        // Cancel closes the popup and clears the reason, so the next opening starts empty.
        bt_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                reasonEditText.setText("");
            }
        });
        //退单
        bt_true.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reason is trimmed, so spaces do not count toward its length. Empty shows a
                // prompt; 1 to 5 characters, for example "abc", shows the minimum-length toast and
                // clears the field.
                String content = reasonEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastLing.showTime(ChatActivity.this, "请填写退单理由！", 13);
                } else if (content.length() < 6) {
                    ToastLing.showTime(ChatActivity.this, "最少不能低于6个字！", 13);
                    reasonEditText.setText("");
                } else {
                    // With a valid reason the popup closes before the request goes out, so the
                    // progress dialog is the only feedback.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    progressDialogUtils.showDialog("退单中...");

                    // Posts the order id and the reason; success shows a toast and finishes the
                    // activity.
                    OkHttpUtils
                            .post()
                            .url(Constant.REGISTER_URL)
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("id", "" + chat_order.getId())
                            .addParams("content", content)
                            .build()
                            .execute(new MyStringCallback(ChatActivity.this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    super.onResponse(response, id);
                                    progressDialogUtils.dismissDialog();
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        String success = object.getString("success");
                                        String desc = object.getString("desc");
                                        String code = object.getString("code");
                                        if (code.equals("403")) {
                                            if (!HealthyApplication.getInstance().isShow()) {
                                                ShowConfictDialog.showConflictDialog(ChatActivity.this);
                                            }
                                        } else {
                                            if (success.equals("ok")) {
                                                ToastLing.showTime(ChatActivity.this, "退单成功", 15);
                                                reasonEditText.setText("");
                                                finish();
                                            } else {
                                                ToastLing.showTime(ChatActivity.this, desc, 15);
                                            }
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    super.onError(call, e, id);
                                    progressDialogUtils.dismissDialog();
                                }
                            });
                }
            }
        });

        //投诉
        mPopup2.text_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Complaints follow the same rules as the cancellation reason: trimmed, at least 6
                // characters, and at most 50 through the watcher in initView.
                String content = mPopup2.content_edit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastLing.showTime(ChatActivity.this, "请填写投诉原因！", 12);
                } else if (content.length() < 6) {
                    ToastLing.showTime(ChatActivity.this, "最少不能低于6个字！", 12);
                    mPopup2.content_edit.setText("");
                } else {
                    if (mPopup2.popupWindow.isShowing()) {
                        mPopup2.popupWindow.dismiss();
                    }
                    progressDialogUtils.showDialog("投诉中...");

                    // Posts the order id as "orderId" and the text as "reason".
                    OkHttpUtils
                            .post()
                            .url(Constant.COMPLAINT_USER)
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("orderId", "" + chat_order.getId())
                            .addParams("reason", content)
                            .build()
                            .execute(new MyStringCallback(ChatActivity.this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    super.onResponse(response, id);
                                    progressDialogUtils.dismissDialog();
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        String success = object.getString("success");
                                        String desc = object.getString("desc");
                                        String code = object.getString("code");
                                        if (code.equals("403")) {
                                            if (!HealthyApplication.getInstance().isShow()) {
                                                ShowConfictDialog.showConflictDialog(ChatActivity.this);
                                            }
                                        } else {
                                            // On success the server's "desc" is shown and the
                                            // screen finishes; on failure the same field is shown
                                            // and the popup stays closed.
                                            if (success.equals("ok")) {
                                                ToastLing.showTime(ChatActivity.this, desc, 15);
                                                mPopup2.content_edit.setText("");
                                                finish();
                                            } else {
                                                ToastLing.showTime(ChatActivity.this, desc, 15);
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    super.onError(call, e, id);
                                    progressDialogUtils.dismissDialog();
                                }
                            });
                }
            }
        });


    }


    /**
     * Attached to the list in initView; both callbacks are empty.
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }

    }

    /**
     * Zeroes the unread count of the order in whichever HealthyMainActivity map holds it,
     * received-orders map first, then notifies the main screen and the matching fragment.
     */
    public void resetOrderUnreadMsgNum(int order_id) {
        if (HealthyMainActivity.getReceived_order_unread_num().containsKey(order_id)) {
            int real_msg_num = HealthyMainActivity.getReceived_order_unread_num().get(order_id);
            // A count that is already 0 is not written again, but the notifications below are
            // still sent.
            if (real_msg_num != 0) {
                HealthyMainActivity.getReceived_order_unread_num().put(order_id, 0);
            }
            // Notifications are sent only while HealthyMainActivity.instance is set; the main
            // screen gets what 0 or 1 and the fragment what 1.
            if ((HealthyMainActivity.instance) != null) {
                Message msg = getMessage(0);
                Message msg2 = getMessage(1);
                HealthyMainActivity.uiHandler.sendMessage(msg);
                MessageFragment.getInstance().handler.sendMessage(msg2);
            }
        } else if (HealthyMainActivity.getContact_msg_unread_num().containsKey(order_id)) {
            int real_msg_num = HealthyMainActivity.getContact_msg_unread_num().get(order_id);
            if (real_msg_num != 0) {
                HealthyMainActivity.getContact_msg_unread_num().put(order_id, 0);
            }
            if ((HealthyMainActivity.instance) != null) {
                Message msg = getMessage(1);
                Message msg2 = getMessage(1);
                HealthyMainActivity.uiHandler.sendMessage(msg);
                ContactFragment.getInstance().handler.sendMessage(msg2);
            }
        }
    }

    /**
     * Returns a new Message with what set to flag each time, so the same object is never sent to
     * two handlers.
     */
    @NonNull
    private Message getMessage(int flag) {
        Message msg = new Message();
        msg.what = flag;
        return msg;
    }
}
