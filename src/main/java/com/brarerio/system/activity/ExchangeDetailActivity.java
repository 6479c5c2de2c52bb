/*
 * Shows one exchangeable item and lets the user continue to ExchangeSureActivity with the item's
 * id and their total score. onCreate reads id, totalScore and needScore from the intent, and
 * disables the button when the score is too low. Each onResume calls setViewList, which posts the
 * id with the token, fills in the name and description, and builds a ViewPager of images from the
 * reply. A stock of zero or less also disables the button.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.listener.ShowConfictDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeDetailActivity extends BaseLingActivity{
	private  Button bt;
	private  TextView tv_titleType;
	private  TextView tv_introduce;
	private  ImageView image_intoduce;
	private ViewPager viewPager;
	private   String id;
	private  String totalScore;
	private  String needScore;
	private  ArrayList<View> viewList;
	private ArrayList<String> imageUrlList;
	private  int store;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_detail);
		tv_titleType=(TextView)findViewById(R.id.tv_title_type);
		tv_introduce=(TextView)findViewById(R.id.tv_introduce);
		viewPager=(ViewPager)findViewById(R.id.viewpage);
		bt = (Button)findViewById(R.id.btn_exchange);
		id=getIntent().getStringExtra("id");
		totalScore=getIntent().getStringExtra("totalScore");
		needScore=getIntent().getStringExtra("needScore");
		// Both extras must be integer strings, or parseInt throws. Example: totalScore "5" and
		// needScore "8" give 5 < 8, so the button is disabled.
		if(Integer.parseInt(totalScore)<Integer.parseInt(needScore)){
			bt.setEnabled(false);
			bt.setBackgroundColor(getResources().getColor(R.color.grid_state_focused));
			bt.setText("爱心不足");
		}
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id",id);
				intent.putExtra("totalScore",totalScore);
				intent.setClass(ExchangeDetailActivity.this, ExchangeSureActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	/**
	 * The lists are rebuilt on every call, so repeated onResume calls do not add duplicate images.
	 */
	private void setViewList(){
		viewList=new ArrayList<View>();
		imageUrlList=new ArrayList<String>();
		OkHttpUtils
		.post()
			.url(Constant.REGISTER_URL)
			.addHeader("accept","application/json")
			.addParams("token",HealthyApplication.getInstance().mShared.getString("token",""))
			.addParams("id",id)
			.build()
			.execute(new MyStringCallback(this) {
				
				@Override
				public void onResponse(String response, int id) {
					super.onResponse(response, id);
					try {
						JSONObject jsonObject = new JSONObject(response);
						String code = jsonObject.getString("code");
						if (code.equals("403")) {
							if (!HealthyApplication.getInstance().isShow()){
								ShowConfictDialog.showConflictDialog(ExchangeDetailActivity.this);
							}

						}
						else {
						// Only a code "0" reply adds the single image URL. For any other code, the
						// loop below runs over an empty list and the pager gets zero pages.
						if(code.equals("0")){
							JSONObject object=jsonObject.getJSONObject("data");
							String introduce=object.getString("description");
							String imageUrl=object.getString("img");
							String name=object.getString("name");
							store = object.getInt("store");
							tv_introduce.setText(introduce);
							tv_titleType.setText(name);
							imageUrlList.add(imageUrl);
							if (store<=0){
								bt.setEnabled(false);
								bt.setBackgroundColor(getResources().getColor(R.color.grid_state_focused));
								bt.setText("库存不足");
							}
						}
						for(int i=0;i<imageUrlList.size();i++){
							ImageView image=new ImageView(ExchangeDetailActivity.this);
							image.setScaleType(ImageView.ScaleType.FIT_CENTER);
							HealthyApplication.
							getInstance().displayImage(imageUrlList.get(i), image, R.mipmap.default_img);
							viewList.add(image);
						}
						// A new adapter is set for each reply, which replaces the previous pages.
						viewPager.setAdapter(new MyPageAdapter(viewList));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
    /**
     * Pages are prebuilt ImageViews. instantiateItem returns the view itself, so isViewFromObject
     * can compare by identity.
     */
    class MyPageAdapter extends PagerAdapter{
		
    	private  ArrayList<View> views;

    	public MyPageAdapter(ArrayList<View> views){
    		this.views = views;
    	}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view ==object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view to remove is looked up by position in the same list that instantiateItem
			// used.
			container.removeView(views.get(position));
		}
    	
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	setViewList();
    }
}
