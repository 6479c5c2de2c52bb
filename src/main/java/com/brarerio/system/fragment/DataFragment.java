/*
 * Shows a grid of six department tiles and, below it, a paged list of articles from category 2,
 * fetched ten at a time by POST. Pull-down refresh and onResume load page 1, and pull-up load-more
 * asks for the next page. All of these go through getData, whose callback parses the response and
 * merges it into info, the list the DataAdapter shows. The page and totalPage fields carry state
 * between the callback and the listeners. onCreateView must run initView before onViewCreated,
 * because the grid setup and listeners use the views it finds.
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
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.DataTypeActivity;
import com.brarerio.system.activity.WebActivity;
import com.brarerio.system.adapter.DataAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.DataInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.widget.HelpListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataFragment extends Fragment {

	/**
	 * Set by getInstance and cleared in onDestroy only while it still refers to this fragment.
	 */
	private static DataFragment instance;
	/**
	 * Paired with imageId by index; onViewCreated reads a fixed six entries from each.
	 */
	private String[] content = new String[]{"儿科", "妇科", "产科","内科", "外科", "中医科"};
	private int[] imageId=new int[]{R.mipmap.pediatric,R.mipmap.fuke,R.mipmap.chanke,R.mipmap.neike,R.mipmap.waike,R.mipmap.zhongyike};
	private ArrayList<HashMap<String, Object>> dataList=new ArrayList<>();
	private GridView gridView;
	private View rootView;
	private View parentView;
	private DataAdapter dataAdapter;
	private HelpListView recylerView;
	private XRefreshView refreshView;
	public int totalPage;
	/**
	 * The same list object given to DataAdapter, so it is changed in place and then the adapter is
	 * notified; info2 holds only the latest response's rows.
	 */
	private ArrayList<DataInfo> info=new ArrayList<>();
	private ArrayList<DataInfo> info2=new ArrayList<>();
	private TextView tv_empty;
	/**
	 * The last page merged into info; set only after a successful merge.
	 */
	private int page=1;
	/**
	 * Posts the delayed stopRefresh and stopLoadMore calls; onDestroyView drops anything still
	 * pending.
	 */
	private final Handler mHandler = new Handler();
	
	/**
	 * Created on the first call; later calls return that same object until it is destroyed.
	 */
	public static DataFragment getInstance() {
		if (instance == null) {
			instance = new DataFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run here, since onViewCreated and the listeners use the views it looks up.
		rootView = inflater.inflate(R.layout.fragment_data, null);
		initView(rootView);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if(null!=view){
			// The instance outlives its views, so the tile list is rebuilt from empty; otherwise
			// each new view would repeat the six tiles.
			dataList.clear();
			for(int i=0;i<6;i++){
				HashMap<String, Object> map=new HashMap<String,Object>();
				map.put("img",imageId[i]);
				map.put("content", content[i]);
				dataList.add(map);
			}
		 // Keys map to view ids by position in the two arrays: "img" to R.id.simpleImage,
		 // "content" to R.id.tv_content.
		 SimpleAdapter adapter=new SimpleAdapter(getActivity(), dataList, R.layout.item_gridview_knowledge, 
				 new String[]{"img","content"}, new int[]{R.id.simpleImage,R.id.tv_content});
		 gridView.setAdapter(adapter);
		setOnClickListener();
		}
	}

	/**
	 * @Description 对知识库的相关点击事件
	 */
	private void setOnClickListener() {
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tag equals the tile position for positions 0 to 5, e.g. the fifth tile sends 4;
				// any other position leaves it 0.
				int tag=0;
				switch (position) {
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
				default:
					break;
				}
				Intent intent=new Intent();
				intent.putExtra("tag", tag);
				intent.setClass(getActivity(),DataTypeActivity.class);
				startActivity(intent);
			}
		});
		
		recylerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap at a position past the end of info throws here and is swallowed, so
				// nothing opens.
				try {
				Intent intent = new Intent();
				String url=null;
				url=info.get(position).getDetailUrl();
				String title=info.get(position).getLargeTitle();
				String imageUrl="";
				// Rows whose url is null or empty open nothing, and no other extras are set.
				if(!TextUtils.isEmpty(url)){
					intent.putExtra("url", url);
					intent.putExtra("image_url", imageUrl);
					intent.putExtra("title", title);
					intent.putExtra("articalId", info.get(position).getArticalId());
					intent.setClass(getActivity(), WebActivity.class);
					startActivity(intent);
				}
				} catch (IndexOutOfBoundsException e) {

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
				// The page 1 response clears info before adding its rows. The spinner stops
				// after a fixed 2 s, whether or not the response has arrived.
				page=1;
				getData(1);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						refreshView.stopRefresh();
					}
				}, 2000);
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				// The next-page request waits 1 s, and the footer closes right after the request
				// is sent, not when the response arrives.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// page advances only when the next page arrives, so pulls past totalPage
						// only close the footer. With totalPage 3, pages 2 and 3 are requested,
						// then no request is sent.
						if(page+1<=totalPage)
							getData(page+1);
						refreshView.stopLoadMore();
					}
				},1000);
			}

			@Override
			public void onRelease(float direction) {

			}
		});
	}
	
	private void getData(int pageNo) {
		// Category 2, ten rows per page, page number sent as text.
		OkHttpUtils.post().url(Constant.ARTICLE_DEATIL)
				.addParams("categoryId", "2")
				.addParams("pageNo", pageNo + "").addParams("pageSize", "10")
				.build().execute(new MyStringCallback((AppCompatActivity) getActivity()) {
					@Override
					public void onResponse(String response, int id) {
						super.onResponse(response, id);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// "403" shows the conflict dialog unless the application reports one
							// already showing; "0" is success; any other code changes nothing.
							String code = jsonObject.getString("code");
							if (code.equals("403")) {
								if(!HealthyApplication.getInstance().isShow())
									ShowConfictDialog.showConflictDialog((AppCompatActivity) getActivity());
							} else if (code.equals("0")) {
								JSONObject jsObject = jsonObject
										.getJSONObject("data");
								JSONArray jsonArray = jsObject
										.getJSONArray("list");
								// Refreshed on every successful page, so onLoadMore always
								// compares against the latest count.
								totalPage=Integer.parseInt(jsObject.getString("totalPage"));
								info2.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									// A missing key throws JSONException before the merge, so info
									// keeps its previous rows for that response.
									JSONObject object = (JSONObject) jsonArray.get(i);
									DataInfo dataInfo=new DataInfo();
									String title = object.getString("title");
									String content = object.getString("desc");
									String coment = object.getString("commentCounts");
									String favorite = object.getString("favorites");
									String seeNum = object.getString("pageviews");
									String time = object.getString("time");
									// The stored phone number, or a fixed default when none is
									// saved, is appended after "&", extending the query string the
									// server url already carries.
									String deatilUrl = object.getString("url")
											+ "&mobile="+HealthyApplication.getInstance().mShared.getString("phone", "88888888888");
									String officeType=object.getString("official");
									dataInfo.setArticalId(object.getString("id"));
									dataInfo.setSeeNum(seeNum);
									dataInfo.setCommentNum(coment);;
									dataInfo.setTv_content(content);;
									dataInfo.setHeadTime(time);;
									dataInfo.setLargeTitle(title);;
									dataInfo.setZanNum(favorite);
									dataInfo.setDetailUrl(deatilUrl);;
									dataInfo.setOfficaiType(officeType);
									info2.add(dataInfo);
								}
								// Tests pageNo, the page this response is for; the field page
								// advances only after the merge.
								if (pageNo == 1) {
									info.clear();
								}
								if(info2.size()>0)
								info.addAll(info.size(), info2);
								if(info.size() !=0){
									tv_empty.setVisibility(View.GONE);
								}else{
									tv_empty.setVisibility(View.VISIBLE);
								}
								page = pageNo;
								
								// initView already creates the adapter, so this usually takes the
								// notify branch.
								if (dataAdapter == null) {
									dataAdapter=new DataAdapter(getActivity(), info, 0);
									recylerView.setAdapter(dataAdapter);
								} else{
									dataAdapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * @Description 获得控件实例
	 */
	private void initView(View view) {
		gridView=(GridView)view.findViewById(R.id.gridview);
		refreshView = (XRefreshView) view.findViewById(R.id.refershView);
		
		// Only manual pulls load; the header stays pinned for 1000 ms after a refresh.
		refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(false);
        refreshView.setPullRefreshEnable(true);
        refreshView.setAutoRefresh(false);
        refreshView.setPinnedTime(1000);
        refreshView.setDrawingCacheBackgroundColor(Color.rgb(49, 195, 124));
        recylerView= (HelpListView) view.findViewById(R.id.recylerView);
        tv_empty=(TextView)view.findViewById(R.id.tv_empty);
        dataAdapter=new DataAdapter(getActivity(), info, 0);
        recylerView.setAdapter(dataAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// reload from the first page so the list is replaced, not appended
		page=1;
		getData(1);
	}

	@Override
	public void onDestroyView() {
		// Removes pending stop runnables so they never run against a destroyed view.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
	
}
