/*
 * Shows a list of help articles fetched from the server and opens the tapped one in WebActivity.
 * onCreate binds HotProblemAdapter to the data list, requests the articles with getContentData,
 * calls UploadAnalysis and then sets the row click listener. The response is parsed into
 * HotProblemInfo items, which are copied into data, and tv_empty is shown whenever the result
 * holds no items.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.HotProblemAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.UploadAnalysis;
import com.brarerio.system.infos.HotProblemInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBookActivity extends BaseLingActivity {

    ListView listView;
    private HotProblemAdapter adapter;
    /**
     * Shared with the adapter: after onCreate it is only cleared and refilled, never reassigned.
     */
    private ArrayList<HotProblemInfo>data;
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_userbook);
        tv_empty= (TextView) findViewById(R.id.tv_empty);
        listView= (ListView)findViewById(R.id.listview_hot);
        data=new ArrayList<>();
        adapter=new HotProblemAdapter(data,this);
        listView.setAdapter(adapter);
        getContentData();

        new UploadAnalysis().uploadAnalsysis(14, this);
        // Reads url, title and id of the row at the tapped position. A row with an empty URL is
        // ignored, and image_url is always passed as an empty string.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();

                String url=data.get(position).getDeailUrl();
                String image_url="";
                String title=data.get(position).getTitle();
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", image_url);
                    intent.putExtra("title", title);
                    intent.putExtra("articalId",data.get(position).getArticalId());
                    intent.setClass(UserBookActivity.this, WebActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Only img_return is handled, and it closes the screen; other ids do nothing.
     */
    public void  onClickofUseBook(View view){
        switch (view.getId()){
            case R.id.img_return:
                finish();
                break;
        }
    }
    /**
     * Posts categoryId "20" to Constant.ARTICLE_DEATIL. Code "403" shows the conflict dialog
     * unless one is already showing, code "0" refreshes the list, and any other code changes
     * nothing.
     */
    private void getContentData(){
        OkHttpUtils.post().url(Constant.ARTICLE_DEATIL).addParams("categoryId", "20")
                .build().execute(new MyStringCallback(this){

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String code=jsonObject.getString("code");
                    if(code.equals("403")){
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(UserBookActivity.this);
                        }
                    }else if (code.equals("0")){
                        JSONObject object=jsonObject.getJSONObject("data");
                        JSONArray jsonArray=object.getJSONArray("list");
                        // Parsed into a fresh list first, then copied in place, so the list the
                        // adapter was built with stays the same object.
                        ArrayList<HotProblemInfo> newData=new ArrayList<>();
                        for (int i = 0; i <jsonArray.length() ; i++) {
                            JSONObject object1=(JSONObject) jsonArray.get(i);
                            HotProblemInfo hotProblemInfo=new HotProblemInfo();
                            String changeTitle = object1.getString("title");
                            // Appends the stored phone as a mobile parameter, using the getString
                            // default when no phone is saved. Each item's desc field becomes its
                            // content.
                            String url = object1.getString("url")+"&mobile="+ HealthyApplication.getInstance().mShared
                                    .getString("phone", "88888888888");
                            String content = object1.getString("desc");
                            String time = object1.getString("time");
                            hotProblemInfo.setContent(content);
                            hotProblemInfo.setTime(time);
                            hotProblemInfo.setDeailUrl(url);
                            hotProblemInfo.setTitle(changeTitle);
                            hotProblemInfo.setArticalId(object1.getString("id"));
                            newData.add(hotProblemInfo);
                        }
                        // newData is filled before data is touched, so a JSONException from any
                        // item leaves data, and the list on screen, showing the previous result.
                        data.clear();
                        data.addAll(newData);
                        // For example, an empty "list" array clears data, makes tv_empty visible
                        // and leaves the ListView with no rows.
                        if (data.size()==0){
                            tv_empty.setVisibility(View.VISIBLE);
                        }else {
                            tv_empty.setVisibility(View.GONE);
                        }
                        // onCreate sets adapter before sending the request, so this path notifies
                        // it. The null branch would build one over the same data list.
                        if (adapter==null){
                            adapter=new HotProblemAdapter(data,UserBookActivity.this);
                            listView.setAdapter(adapter);
                        }else {
                            adapter.notifyDataSetChanged();
                        }

                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and data keeps its earlier items.
                    e.printStackTrace();
                }
            }
        });
    }
}
