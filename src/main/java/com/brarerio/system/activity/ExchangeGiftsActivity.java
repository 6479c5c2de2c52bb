/*
 * Shows a paged grid of gifts that are bought with a score, loaded from a server and refreshed by
 * pulling. onResume resets to page 1 and, when the shared "isTourist" flag is false, calls
 * getExchangeInfo(1); a pull-down refresh does the same, and a pull-up load asks for page + 1 only
 * while that does not pass totalPage. Each successful response replaces dataList for page 1 or
 * appends to it otherwise, then updates the score label, the empty view and one ExchangeAdapter
 * bound to dataList. Tapping a tile opens ExchangeDetailActivity with that gift's id and price and
 * the total score.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.ExchangeAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.beans.UploadAnalysis;
import com.brarerio.system.infos.ExchangeInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeGiftsActivity extends BaseLingActivity {
	/**
	 * dataList holds every loaded page in grid order and is the list the adapter shows; dataList2
	 * holds only the latest response's items and is cleared before each parse.
	 */
	private ArrayList<ExchangeInfo> dataList = new ArrayList<ExchangeInfo>();
    private ArrayList<ExchangeInfo>dataList2=new ArrayList<ExchangeInfo>();
	private ExchangeAdapter adapter;
	
	private ImageView returnImage;
    private LinearLayout unLogin;
    
	private TextView tv_empty;
	private TextView tv_record;//成运记录
	private TextView tv_score;//成运分
	private View parentView;
    /**
     * Raw totalXin string from the latest successful response; null until one arrives, then passed
     * to the adapter and the detail screen.
     */
    private String totalScore;//总分数
//下拉刷新
	private XRefreshView refreshView;
	/**
	 * Last page confirmed by a response, set in the request callback; onResume and pull-down reset
	 * it to 1.
	 */
	private int page = 1;
	private GridView gridView;
	/**
	 * Taken from the latest response and 0 before any, so a load-more before the first page sends
	 * nothing.
	 */
	public int totalPage;
	/**
	 * Overwritten by each parsed item, so after a response it holds the last item's stock value.
	 */
	private int store;
	ProgressDialogUtils progressDialogUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_gifts);
		// Inflated with no parent and not attached to this screen's layout here.
		parentView = getLayoutInflater().inflate(R.layout.fragment_exchange2,
				null);
		progressDialogUtils= new ProgressDialogUtils(this);
		
		tv_empty=(TextView) findViewById(R.id.tv_empty);
		returnImage=(ImageView) findViewById(R.id.img_return);
		unLogin=(LinearLayout) findViewById(R.id.unLogin); 
		gridView = (GridView) findViewById(R.id.gridviewEx);
		tv_record=(TextView) findViewById(R.id.tv_record);
		tv_score=(TextView) findViewById(R.id.tv_scoreEx);
		refreshView = (XRefreshView) findViewById(R.id.refershView);
		// Pull-up and pull-down are both enabled, but neither starts by itself; the header stays
		// pinned for 1100 ms.
		refreshView.setPullLoadEnable(true);
		refreshView.setAutoLoadMore(false);
		refreshView.setPullRefreshEnable(true);
		refreshView.setAutoRefresh(false);
		refreshView.setPinnedTime(1100);
		refreshView.setDrawingCacheBackgroundColor(Color.rgb(49, 195, 124));
		
		returnImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		tv_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(ExchangeGiftsActivity.this, ChengYunListActivity.class));
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				// Position indexes dataList, the same list the adapter shows, so it maps straight
				// to the tapped gift.
				intent.putExtra("id", dataList.get(position).getGiftId());
				intent.putExtra("totalScore", totalScore);
				intent.putExtra("needScore", dataList.get(position).getPrice());
				intent.setClass(ExchangeGiftsActivity.this, ExchangeDetailActivity.class);
				startActivity(intent);
				
			}
		});
		
		refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				getExchangeInfo(page);
				// The spinner stops after a fixed 1200 ms whether or not the request has returned.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshView.stopRefresh();
					}
				}, 1200);
			}

			@Override
			public void onRefresh(boolean isPullDown) {

			}

			@Override
			public void onLoadMore(boolean isSilence) {
				// Example: with page 2 and totalPage 3, page 3 is requested; with page 3, nothing
				// is sent.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The page advances only when the next page arrives, and no request is sent
						// past the last response's totalPage. stopLoadMore runs either way.
						if (page + 1 <= totalPage) {
							getExchangeInfo(page + 1);
						}
						refreshView.stopLoadMore();
					}
				}, 2000);
			}

			@Override
			public void onRelease(float direction) {
			}

			@Override
			public void onHeaderMove(double headerMovePercent, int offsetY) {
			}
		});
		
		

	}
	@Override
	public void onResume() {
		super.onResume();
		// Reset before the login check so a tourist also starts from page 1; "isTourist" defaults
		// to true, so a missing flag counts as not logged in.
		page = 1;
		UploadAnalysis uploadAnalysis = new UploadAnalysis();
		uploadAnalysis.uploadAnalsysis(9, this);
		if (HealthyApplication.getInstance().mShared.getBoolean("isTourist",true)) {
			// In the tourist case the unLogin layout is hidden, a toast is shown and no request is
			// sent.
			unLogin.setVisibility(View.GONE);
			ToastLing.showTime(ExchangeGiftsActivity.this, "您还未登陆", 14);
		} else {
			unLogin.setVisibility(View.VISIBLE);
			page = 1;
			getExchangeInfo(1);
		}

	}
	/**
	 * The parameter shadows the field; the field takes this value only after a successful
	 * response, so a failed request leaves the page count unchanged.
	 */
	public void getExchangeInfo(int page){
		OkHttpUtils.post().url(Constant.REGISTER_URL).addHeader("accept", "application/json")
				.addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
				.addParams("pageNumber", page + "")
				.build()
				.execute(
						new MyStringCallback(this) {

							@Override
							public void onResponse(String response, int id) {
								super.onResponse(response, id);
								try {
									JSONObject jsonObject = new JSONObject(response);
									String code = jsonObject.getString("code");
								// Code 403 shows the conflict dialog unless isShow() already
								// reports true; any code other than "0" and "403" changes nothing.
								if (code.equals("403")) {
									if (!HealthyApplication.getInstance().isShow()) {
										ShowConfictDialog.showConflictDialog(ExchangeGiftsActivity.this);
									}
								} else if (code.equals("0")) {
									JSONObject jsonObject1 = jsonObject.getJSONObject("data");
									 totalPage = Integer.parseInt(jsonObject1.getString("totalPage"));
									 totalScore = jsonObject1.getString("totalXin");
									 tv_score.setText(totalScore);
									 JSONArray jsonArray=jsonObject1.getJSONArray("list");
									 dataList2.clear();	 
									 for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject2=(JSONObject) jsonArray.get(i);
										String imageUrl=jsonObject2.getString("img");	
										String giftId=jsonObject2.getString("id");
										String name=jsonObject2.getString("name");
									    String price=jsonObject2.getString("needXin");
										store= jsonObject2.getInt("store");
										ExchangeInfo exchangeInfo=new ExchangeInfo();
										exchangeInfo.setGiftId(giftId);
										exchangeInfo.setStore(store);
										exchangeInfo.setGiftName(name);
										// A JSON null read through getString arrives as the text
										// "null", so both it and an empty string become price "0".
										if (price.equals("null")|TextUtils.isEmpty(price)) {
											exchangeInfo.setPrice("0");
										}else {
											exchangeInfo.setPrice(price);
										}
										exchangeInfo.setImageUrl(imageUrl);
										dataList2.add(exchangeInfo);
									}
									 // Page 1 replaces the list and other pages append, e.g. two
									 // pages of 10 items give 20 tiles.
									 if (page == 1) {
											dataList.clear();
										}
									 dataList.addAll(dataList.size(), dataList2);
									 ExchangeGiftsActivity.this.page = page;
									 // Checked after merging, so the empty text shows only when no
									 // page has any items.
									 if (dataList.size() == 0) {
											tv_empty.setVisibility(View.VISIBLE);
											gridView.setVisibility(View.GONE);
										} else {
											tv_empty.setVisibility(View.GONE);
											gridView.setVisibility(View.VISIBLE);
										}
									 // The adapter is built once around dataList itself, so the
									 // list must be changed in place and never reassigned; each
									 // response hands it the current totalScore.
									 if (adapter==null) {
										     adapter = new ExchangeAdapter(dataList, ExchangeGiftsActivity.this, totalScore);
										gridView.setAdapter(adapter);
										}else {
											adapter.setTotalScore(totalScore);
											adapter.notifyDataSetChanged();
									}
									 
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
						});
	}

}
