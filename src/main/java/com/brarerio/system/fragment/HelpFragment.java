/*
 * Builds a help page with four tiles, each opening a fixed help activity, plus two header images
 * and a list of article titles. The article data comes from one unpaged POST for category 17. The
 * response is split: entries whose category_id is 26 go to helpList, and only its first two feed
 * the images. All other entries go to contentList, which holds the titles, and to contentListInfo,
 * which holds the full records at the same indices. onResume and pull-down refresh both reload
 * that data. When the fragment is shown again after being hidden, it reports an analytics event.
 * Taps on the images or list rows open WebActivity with that entry's url, title, image and id.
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
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.HelpUsefulProblemActivity;
import com.brarerio.system.activity.HotProblemActivity;
import com.brarerio.system.activity.ServiceTeachActivity;
import com.brarerio.system.activity.UserBookActivity;
import com.brarerio.system.activity.WebActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.UploadAnalysis;
import com.brarerio.system.infos.HelpInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.widget.HelpListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpFragment extends Fragment{
	
    /**
     * Set by getInstance; onDestroy clears it only while it still points at this fragment.
     */
    private static HelpFragment instance;
    private View rootView;
    private GridView gridView;
    private HelpListView  listView;
    private XRefreshView refreshView;
    private final Handler mHandler = new Handler();
    /**
     * Header entries; index 0 backs simpleImage1 and index 1 backs simpleImage2.
     */
    private ArrayList<HelpInfo> helpList=new ArrayList<HelpInfo>();
    /**
     * Parallel to contentList by index, so a list position picks the matching record.
     */
    private ArrayList<HelpInfo> contentListInfo=new ArrayList<HelpInfo>();
	private ArrayAdapter<String> contentAdapter;
	/**
	 * The same object backs contentAdapter, so responses clear and refill it instead of replacing
	 * it.
	 */
	private ArrayList<String> contentList;
	private ImageView simpleImage1,simpleImage2;
	/**
	 * Paired with imageId by index; setGridData loops over content.length, so imageId needs at
	 * least as many entries.
	 */
	private String[] content = new String[]{"热门问题", "使用问题", "使用手册","服务教程"};
	private int[] imageId=new int[]{R.mipmap.hot_problem,R.mipmap.base_problem,R.mipmap.help_book,R.mipmap.service_help};
	private ArrayList<HashMap<String, Object>> dataList=new ArrayList<HashMap<String,Object>>();

	/**
	 * Created on the first call; later calls return that same object until it is destroyed.
	 */
	public static HelpFragment getInstance() {
		if (instance == null) {
			instance = new HelpFragment();
		}
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView runs here, so every view and listener exists before onViewCreated, which does
		// nothing.
		rootView = inflater.inflate(R.layout.fragement_help, null);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		simpleImage1=(ImageView)rootView.findViewById(R.id.imageView1);
		simpleImage2=(ImageView)rootView.findViewById(R.id.imageView2);
		gridView = (GridView) rootView.findViewById(R.id.gridView_help);
		listView=(HelpListView)rootView.findViewById(R.id.listview);
		refreshView =(XRefreshView)rootView.findViewById(R.id.refershView);
		// Pull-up loading is off; only pull-down refresh reloads, pinning the header for 1100 ms.
		refreshView.setPullLoadEnable(false);
		refreshView.setDrawingCacheBackgroundColor(Color.rgb(49, 195, 124));
		refreshView.setPinnedTime(1100);
		refreshView.setAutoRefresh(false);
		contentList=new ArrayList<String>();
		// Created over the empty contentList; getContentData later fills that list and notifies.
		contentAdapter=new ArrayAdapter<String>(getActivity(), R.layout.item_list_arrowright, R.id.tv_content,contentList);
		listView.setAdapter(contentAdapter);
		setGridData();
		// Listeners go on after every view above has been looked up, since they use all of them.
		setonclicklistener();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}


	private void getContentData(){
		// No page parameters are sent, so the list holds whatever the server returns in one
		// response.
		OkHttpUtils.post()
		.url(Constant.ARTICLE_DEATIL)
		.addParams("categoryId", "17")
		.build().execute(new MyStringCallback(getActivity()) {
			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code=jsonObject.getString("code");
					if(code.equals("403")){
						if(!HealthyApplication.getInstance().isShow())
							ShowConfictDialog.showConflictDialog((AppCompatActivity) getActivity());
					}else if(code.equals("0")){
					JSONObject jsonObject2=jsonObject.getJSONObject("data");
					JSONArray jsonArray=jsonObject2.getJSONArray("list");
					// Results collect in fresh lists first, so a JSONException mid-loop leaves the
					// three shown lists unchanged.
					ArrayList<HelpInfo> newHelpList=new ArrayList<HelpInfo>();
					ArrayList<String> newContentList=new ArrayList<String>();
					ArrayList<HelpInfo> newContentListInfo=new ArrayList<HelpInfo>();
					for(int i=0;i<jsonArray.length();i++){
						JSONObject object=(JSONObject)jsonArray.get(i);
						HelpInfo helpInfo=new HelpInfo();
						String title=object.getString("title");
						// Parsed as an int for the split, e.g. "26" sends the entry to the header
						// and any other value to the list.
						String categorId=object.getString("category_id");
						String imageUrl=object.getString("thumb");
						String deatilUrl=object.getString("url")+ "&mobile="+HealthyApplication.getInstance().mShared.getString("phone", "88888888888");
						helpInfo.setDetailUrl(deatilUrl);
						helpInfo.setImgUrl(imageUrl);
						helpInfo.setTitle(title);
						helpInfo.setArticalId(object.getString("id"));
						// category 26 entries feed the two header images, the rest the list
						if(Integer.parseInt(categorId)==26){
							newHelpList.add(helpInfo);
						}else{
							newContentList.add(title);
							newContentListInfo.add(helpInfo);
						}
					}
					
					// Clear-then-add keeps the list objects that the adapter and click listeners
					// already hold.
					helpList.clear();
					helpList.addAll(newHelpList);
					contentList.clear();
					contentList.addAll(newContentList);
					contentListInfo.clear();
					contentListInfo.addAll(newContentListInfo);
					// initView already sets contentAdapter, so the usual path is notify.
					if(contentAdapter==null){
						contentAdapter=new ArrayAdapter<String>(getActivity(), R.layout.item_list_arrowright, R.id.tv_content,contentList);						
						listView.setAdapter(contentAdapter);
					}else{
						contentAdapter.notifyDataSetChanged();
					}
					
					// With a single header entry only simpleImage1 is reloaded, and simpleImage2
					// keeps whatever it showed before.
					if(helpList.size()>0)
					HealthyApplication.getInstance().displayImage2(helpList.get(0).getImgUrl(), simpleImage1,10);
					if(helpList.size()>1)
						HealthyApplication.getInstance().displayImage2(helpList.get(1).getImgUrl(), simpleImage2,10);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void setGridData(){
		// Tiles pair content[i] with imageId[i] by index, so both arrays need the same length,
		// four here. The instance is kept, so a new view starts from an empty list.
		dataList.clear();
		for(int i=0;i<content.length;i++){
			HashMap<String, Object> map=new HashMap<String,Object>();
			map.put("img",imageId[i]);
			map.put("content", content[i]);
			dataList.add(map);
		}
		SimpleAdapter adapter=new SimpleAdapter(getActivity(), dataList, R.layout.item_gridview_knowledge, 
				 new String[]{"img","content"}, new int[]{R.id.simpleImage,R.id.tv_content});
		 gridView.setAdapter(adapter);
	}
	
	private void setonclicklistener() {

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions 0 to 3 open hot problems, usage problems, the user book and service
				// tutorials, in that order.
				switch (position) {
				case 0:
					startActivity(new Intent(getActivity(),HotProblemActivity.class));
					break;
				case 1:
					startActivity(new Intent(getActivity(),HelpUsefulProblemActivity.class));
					break;
				case 2:
					startActivity(new Intent(getActivity(),UserBookActivity.class));
					break;
				case 3:
					startActivity(new Intent(getActivity(),ServiceTeachActivity.class));
				default:
					break;
				}
			}
		});

		refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

			@Override
			public void onHeaderMove(double headerMovePercent, int offsetY) {
			}

			@Override
			public void onRefresh(boolean isPullDown) {
			}

			@Override
			public void onRefresh() {
				// Reloads the article data; the spinner stops after a fixed 2 s, whether or not
				// the response has arrived.
				getContentData();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						refreshView.stopRefresh();
					}
				}, 2000);
			}

			@Override
			public void onLoadMore(boolean isSilence) {
			}

			@Override
			public void onRelease(float direction) {
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				String url="";
				// contentList and contentListInfo are filled together, so a list position indexes
				// a matching record.
				url=contentListInfo.get(position).getDetailUrl();
				if(!TextUtils.isEmpty(url)){
					String title=contentListInfo.get(position).getTitle();
					String imageUrl=contentListInfo.get(position).getImgUrl();
					intent.putExtra("url", url);
					intent.putExtra("image_url", imageUrl);
					intent.putExtra("title", title);
					intent.putExtra("articalId", contentListInfo.get(position).getArticalId());
					intent.setClass(getActivity(), WebActivity.class);
					startActivity(intent);
				}
			}
		});
		
		simpleImage1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Ignored until a response has supplied at least one header entry.
				if(helpList.size()>0){
				Intent intent = new Intent();
				String title=helpList.get(0).getTitle();
				String imageUrl=helpList.get(0).getImgUrl();
				intent.putExtra("image_url", imageUrl);
				intent.putExtra("title", title);
				intent.putExtra("articalId", helpList.get(0).getArticalId());
				intent.putExtra("url", helpList.get(0).getDetailUrl());
				intent.setClass(getActivity(), WebActivity.class);
				startActivity(intent);
				}
			}
		});
		
		simpleImage2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Needs a second header entry; until one arrives, tapping this image does nothing.
				if(helpList.size()>1){
				String title=helpList.get(1).getTitle();
				String imageUrl=helpList.get(1).getImgUrl();
				Intent intent = new Intent();
				intent.putExtra("image_url", imageUrl);
				intent.putExtra("title", title);
				intent.putExtra("articalId", helpList.get(1).getArticalId());
				intent.putExtra("url", helpList.get(1).getDetailUrl());
				intent.setClass(getActivity(), WebActivity.class);
				startActivity(intent);
				}
			}
		});
	
	}
	
	@Override
		public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning to the page refreshes the list and images.
		getContentData();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Fires only when shown through the show/hide transaction, sending event 7; the host must
		// be an AppCompatActivity.
		if(!hidden)
			new UploadAnalysis().uploadAnalsysis(7, (AppCompatActivity) getActivity());
	}

	@Override
	public void onDestroyView() {
		// Drops the pending stopRefresh runnable so it cannot run after the view is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
}
