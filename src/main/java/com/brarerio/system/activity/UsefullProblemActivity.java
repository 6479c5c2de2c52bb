/*
 * Shows a help screen with a grid of six fixed category labels and two article lists loaded from
 * the server. Tapping a grid cell opens SearchTypeInfoActivity with the cell's index as "tag", and
 * tapping an article opens WebActivity with its URL, title and id. onCreate builds the views and
 * both adapters in initView, which also sends the first request, and only then registers the
 * article click listeners, because those need the adapters that initView creates. getAllData
 * clears and refills coldList and feverList in place from one response, so the adapters, which
 * hold those same lists, only need notifying. onResume repeats the request.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.ColdAdapter;
import com.brarerio.system.adapter.FeverAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.ColdInfo;
import com.brarerio.system.infos.FeverInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsefullProblemActivity extends BaseLingActivity {

    private GridView gridView;
    ArrayList<String> typeList;
    /**
     * Bound to the adapter of teacherRecylcer in initView and only cleared and refilled after
     * that, never reassigned, so the adapter always reads the current items.
     */
    private ArrayList<ColdInfo> coldList=new ArrayList<>();
    /**
     * Same arrangement as coldList, but for the adapter of dataRecyclerView.
     */
    private ArrayList<FeverInfo>feverList=new ArrayList<>();
    private ColdAdapter coldAdapter;
    FeverAdapter feverAdapter;
    RecyclerView teacherRecylcer,dataRecyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usual_problem);
        gridView= (GridView) findViewById(R.id.gridview);
        initView();
        // The order of these labels fixes the tag each cell sends: the first label sends tag 0 and
        // the sixth sends tag 5.
        typeList=new ArrayList<>();
        typeList.add("感冒");
        typeList.add("发烧");
        typeList.add("呕吐");
        typeList.add("腹泻");
        typeList.add("偏食");
        typeList.add("手足口");
        gridView.setAdapter(new MyAdapter(typeList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The switch sets tag equal to position for positions 0 to 5, and any other
                // position keeps 0. For example, tapping the third cell sends tag 2.
                int tag=0;
                switch (position){
                    case 0:
                        tag=0;
                        break;
                    case 1:
                        tag=1;
                        break;
                    case 2:
                        tag=2;
                        break;
                    case 3:
                        tag=3;
                        break;
                    case 4:
                        tag=4;
                        break;
                    case 5:
                        tag=5;
                        break;
                }
                Intent intent=new Intent();
                intent.putExtra("tag",tag);
                intent.setClass(UsefullProblemActivity.this,SearchTypeInfoActivity.class);
                startActivity(intent);

            }
        });
        // Must come after initView, which creates coldAdapter and feverAdapter; before that call
        // both fields are still null.
        setOnCliclkListener();
    }
    //请求数据
    public void getAllData(int id,int pageSize){
        OkHttpUtils.post().url(Constant.ARTICLE).tag(this).addParams("categoryId",id+"")
                .addParams("pageSize",pageSize+"")
                .build().execute(new MyStringCallback(this){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String code=jsonObject.getString("code");
                    // A "403" code shows the conflict dialog unless HealthyApplication reports
                    // that one is already showing. Code "0" carries data. Any other code leaves
                    // both lists as they were.
                    if(code.equals("403")){
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(UsefullProblemActivity.this);
                        }
                    }else if(code.equals("0")){
                        JSONObject jsObject=jsonObject.getJSONObject("data");
                        JSONArray jsonArray=jsObject.getJSONArray("list");
                        // Entry 4 of data.list feeds coldList and entry 5 feeds feverList. If the
                        // list has fewer than six entries, get throws JSONException before either
                        // list is cleared, so both keep their old items.
                        JSONObject coldObject=(JSONObject) jsonArray.get(4);
                        JSONObject feverObject=(JSONObject) jsonArray.get(5);
                        JSONArray coldArray=coldObject.getJSONArray("data");
                        // Every getString in the loop needs its key present. A missing key throws
                        // JSONException and stops the loop, leaving only the items added so far.
                        coldList.clear();
                        for (int i = 0; i <coldArray.length() ; i++) {
                            JSONObject object=(JSONObject)coldArray.get(i);
                            ColdInfo coldInfo=new ColdInfo();
                            String title=object.getString("title");
                            String coment=object.getString("commentCounts");
                            String favorite=object.getString("favorites");
                            String seeNum=object.getString("pageviews");
                            String time=object.getString("time");
                            // Appends the phone stored under "phone" as a mobile parameter,
                            // falling back to the getString default when none is stored. For
                            // example, url "a?id=7" with stored phone P becomes "a?id=7&mobile=P".
                            String deatilUrl=object.getString("url")+"&mobile="+ HealthyApplication.getInstance().mShared.getString("phone", "88888888888");
                            coldInfo.setSeeNum(seeNum);
                            coldInfo.setCommentNum(coment);
                            coldInfo.setHeadTime(time);
                            coldInfo.setLargeTitle(title);
                            coldInfo.setZanNum(favorite);
                            coldInfo.setDetailUrl(deatilUrl);
                            coldInfo.setArticalId(object.getString("id"));
                            coldList.add(coldInfo);
                        }
                        // Creates and attaches an adapter only if none exists; otherwise it
                        // notifies the existing adapter, which already holds coldList, of the
                        // refilled contents.
                        if (coldAdapter==null){
                            coldAdapter=new ColdAdapter(coldList,UsefullProblemActivity.this);
                            teacherRecylcer.setAdapter(coldAdapter);
                        }else {
                            coldAdapter.notifyDataSetChanged();
                        }
                        // Same parsing as the cold loop, applied to entry 5 and feverList.
                        JSONArray feverArray=feverObject.getJSONArray("data");
                        feverList.clear();
                        for (int i = 0; i <feverArray.length() ; i++) {
                            JSONObject object=(JSONObject)feverArray.get(i);
                            FeverInfo feverInfo=new FeverInfo();
                            String title=object.getString("title");
                            String coment=object.getString("commentCounts");
                            String favorite=object.getString("favorites");
                            String seeNum=object.getString("pageviews");
                            String time=object.getString("time");
                            String deatilUrl=object.getString("url")+"&mobile="+ HealthyApplication.getInstance().mShared.getString("phone", "88888888888");
                            feverInfo.setSeeNum(seeNum);
                            feverInfo.setCommentNum(coment);
                            feverInfo.setArticalId(object.getString("id"));
                            feverInfo.setHeadTime(time);
                            feverInfo.setLargeTitle(title);
                            feverInfo.setZanNum(favorite);
                            feverInfo.setDetailUrl(deatilUrl);
                            feverList.add(feverInfo);
                        }
                        if (feverAdapter==null){
                            feverAdapter=new FeverAdapter(feverList,UsefullProblemActivity.this);
                            dataRecyclerView.setAdapter(feverAdapter);
                        }else {
                            feverAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // Both adapters were created in initView, so notifying them here makes the
                    // views match whatever the lists hold after a parse that stopped partway.
                    e.printStackTrace();
                    coldAdapter.notifyDataSetChanged();
                    feverAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Finds the views and gives each RecyclerView a vertical LinearLayoutManager and its adapter,
     * then sends the first request. The adapters are bound to the still-empty lists, so both start
     * with no rows until the response arrives.
     */
    private void initView(){
        gridView= (GridView) findViewById(R.id.gridview);
        dataRecyclerView=(RecyclerView) findViewById(R.id.datalist);
        teacherRecylcer=(RecyclerView)findViewById(R.id.teacherlist);
        coldAdapter=new ColdAdapter(coldList,this);
        feverAdapter=new FeverAdapter(feverList,this);
        teacherRecylcer.setLayoutManager(new LinearLayoutManager(this));
        dataRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        teacherRecylcer.setAdapter(coldAdapter);
        dataRecyclerView.setAdapter(feverAdapter);
        getAllData(6,3);
    }


    /**
     * Switches on the clicked view's id: img_return closes this screen, relay_search opens
     * SearchActivity, and any other id does nothing.
     */
    public void  onClickofUsefulPro(View view){
        switch (view.getId()){
            case R.id.img_return:
                finish();
                break;
            case R.id.relay_search:
                startActivity(SearchActivity.class);
                break;
        }
    }
    //详情点击事件
    private void setOnCliclkListener(){
        // Each listener reads from its list at the clicked position, so that position has to index
        // into the list its adapter currently shows.
        coldAdapter.setOnItemClickListener(new ColdAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent();

                String url = coldList.get(position).getDetailUrl();
                String title = coldList.get(position).getLargeTitle();
                String imageUrl="";
                // A row with an empty detail URL is ignored. Otherwise WebActivity receives url,
                // an empty image_url, title and articalId.
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", imageUrl);
                    intent.putExtra("title", title);
                    intent.putExtra("articalId",coldList.get(position).getArticalId());
                    intent.setClass(UsefullProblemActivity.this, WebActivity.class);
                    startActivity(intent);
                }
            }
        });
       // Mirrors the cold listener for feverList and sends the same four extras.
       feverAdapter.setOnItemClickListener(new FeverAdapter.OnItemClickListener() {
           @Override
           public void onItemClick(View view, int position) {
               Intent intent=new Intent();

               String url = feverList.get(position).getDetailUrl();
               String title = feverList.get(position).getLargeTitle();
               String imageUrl="";
               if (!TextUtils.isEmpty(url)) {
                   intent.putExtra("url", url);
                   intent.putExtra("articalId",feverList.get(position).getArticalId());
                   intent.putExtra("image_url", imageUrl);
                   intent.putExtra("title", title);
                   intent.setClass(UsefullProblemActivity.this, WebActivity.class);
                   startActivity(intent);
               }
           }
       });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including right after onCreate, which has
        // already sent one request through initView.
        getAllData(6,3);
    }

    /**
     * Grid adapter over the label list. getItemId returns the position itself.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<String>typeList;

        public MyAdapter(ArrayList<String> typeList) {
            this.typeList = typeList;
        }

        @Override
        public int getCount() {
            return typeList.size();
        }

        @Override
        public Object getItem(int position) {
            return typeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh item_grid_problem view on every call instead of reusing
            // convertView, and sets the label at this position as its text.
            View itemView=getLayoutInflater().inflate(R.layout.item_grid_problem,null);
            TextView tv_help= (TextView) itemView.findViewById(R.id.tv_help);
            tv_help.setText(typeList.get(position));
            return itemView;
        }
    }
}
