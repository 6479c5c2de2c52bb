package com.brarerio.system.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.HealthyMainActivity;
import com.brarerio.system.activity.WebNoticeDetailActivity;
import com.brarerio.system.adapter.NoticeAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.beans.UploadAnalysis;
import com.brarerio.system.infos.NoticeContent;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.utils.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeFragment extends Fragment{

    private ListView list_notice;
    private View view;
    private NoticeAdapter adapter;
    private ImageView noImage;
    public TextView noticeImage;
    public static NoticeFragment instance;
    private ArrayList<NoticeContent> dataList = new ArrayList<>();

    // message 0 reloads the notice list
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                getNotice();
            }
        }
    };


    public static NoticeFragment getInstance() {
        if (instance == null) {
            instance =new NoticeFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notice,container,false);
        instance=this;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list_notice=(ListView) view.findViewById(R.id.list_notice);
        noImage = (ImageView) view.findViewById(R.id.noImage);
        adapter = new NoticeAdapter(dataList, getActivity());
        list_notice.setAdapter(adapter);
        setOnClickListenerNotice();
    }


    private void setOnClickListenerNotice() {
        list_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                noticeImage= (TextView) view.findViewById(R.id.unread_message);
                noticeImage.setVisibility(View.INVISIBLE);
                    if(dataList.get(position).getStatus().equals("0")){
                        OkHttpUtils
                                .post()
                                .url(Constant.NOTICE_ISREAD)
                                .addHeader("accept", "application/json")
                                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                                .addParams("notice_id",dataList.get(position).getNoticeId())
                                .build()
                                .execute(new MyStringCallback((AppCompatActivity) getActivity()));
                        dataList.get(position).setStatus("1");
                        if (HealthyMainActivity.getNotice_ms_unread_num() > 0)
                            HealthyMainActivity.setNotice_ms_unread_num(HealthyMainActivity.getNotice_ms_unread_num() - 1);
                    }
                    Intent intent = new Intent(getActivity(), WebNoticeDetailActivity.class);
                    String url=dataList.get(position).getNoticeUrl();
                    intent.putExtra("url", url);
                    startActivity(intent);

            }
        });
    }


    public void getNotice() {
        OkHttpUtils
                .post()
                .url(Constant.NOTICE_CONTENT)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("pageNo", "1")
                .build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);

                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            String success = object.getString("success");
                            String code = object.getString("code");
                            String desc = object.getString("desc");
                            if (code.equals("403")) {
                                if (HealthyApplication.getInstance().isShow() == false)
                                    ShowConfictDialog.showConflictDialog((AppCompatActivity) getActivity());
                            }else{
                                if (success.equals("ok")) {
                                    dataList.clear();
                                    JSONObject dataJson = object.getJSONObject("data");
                                    JSONArray jsonArray = dataJson.getJSONArray("list");
                                    HealthyMainActivity.setNotice_ms_unread_num(0);
                                    if (noImage != null) {
                                        if (jsonArray.length() == 0) {
                                            noImage.setVisibility(View.VISIBLE);
                                        } else
                                            noImage.setVisibility(View.GONE);
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jso = (JSONObject) jsonArray.get(i);
                                        String content = jso.getString("content");
                                        String title = jso.getString("title");
                                        String contentImUrl = jso.getString("imgurl");
                                        String contentUrl=jso.getString("url");
                                        String status=jso.getString("status");
                                        String contentId=jso.getString("id");
                                        String import_type=jso.getString("important_type");
                                        String noticeType=jso.getString("notice_type");
                                        String contentTime = TimeUtils.setyear_month_HM(Long.parseLong(jso.getString("time")));
                                        if (status.equals("0")) {
                                            HealthyMainActivity.setNotice_ms_unread_num(HealthyMainActivity.getNotice_ms_unread_num() + 1);
                                        }
                                        NoticeContent noticeContent = new NoticeContent();
                                        noticeContent.setNotice_content(content);
                                        noticeContent.setImageUrl(contentImUrl);
                                        noticeContent.setTitle_notice(title);
                                        noticeContent.setTime_notice(contentTime);
                                        noticeContent.setNoticeUrl(contentUrl);
                                        noticeContent.setStatus(status);
                                        noticeContent.setNoticeId(contentId);
                                        noticeContent.setImport_type(import_type);
                                        noticeContent.setNoticeType(noticeType);
                                        dataList.add(noticeContent);
                                    }
                                    if (HealthyMainActivity.instance.uiHandler != null) {
                                        Message message = new Message();
                                        message.what = 2;
                                        HealthyMainActivity.instance.uiHandler.sendMessage(message);
                                    }
                                    //通过接口更新小红点的显示数据
                                    Message msg2 = new Message();
                                    msg2.what = 2;
                                    MainMessageFragment.getInstance().handler.sendMessage(msg2);
                                    if (adapter == null) {
                                        adapter = new NoticeAdapter(dataList, getActivity());
                                        if (list_notice != null)
                                            list_notice.setAdapter(adapter);
                                    } else {

                                        adapter.notifyDataSetChanged();

                                    }
                                } else {
                                    ToastLing.showTime(getActivity(), desc,12);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(HealthyApplication.getInstance().mShared.getBoolean("isApproved",false)==true)
            getNotice();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            new UploadAnalysis().uploadAnalsysis(29, (AppCompatActivity) getActivity());
        }
    }
}
