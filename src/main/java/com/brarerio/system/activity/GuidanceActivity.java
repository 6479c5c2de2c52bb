/*
 * Shows a one-time swipeable guide of four full-screen images before the login screen. A private
 * preferences flag records that the guide was completed, and when it is already set, onCreate
 * forwards to login. The pages are inflated once into viewList, and the adapter hands out those
 * same views, showing the exit button only on the last page.
 */
package com.brarerio.system.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarerio.system.R;

import java.util.ArrayList;

public class GuidanceActivity extends AppCompatActivity{
	private ViewPager yinViewPager;
	private SharedPreferences mGuidence;
	/**
	 * Page order follows this array, and getCount reads viewList, so each drawable added here
	 * becomes one more page.
	 */
	private int[] imgs =new int[]{R.drawable.splash1,R.drawable.splash2,R.drawable.splash3,R.drawable.splash4};
	private ArrayList<View> viewList=new ArrayList<View>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidence);
		yinViewPager=(ViewPager)findViewById(R.id.yinViewPager);
		mGuidence = getSharedPreferences("guid", Context.MODE_PRIVATE);
		// Defaults to false, so a first launch shows the guide.
		Boolean flag = mGuidence.getBoolean("isShowed", false);
		if(flag){
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		addImage();
		yinViewPager.setAdapter(new MyViewPagerAdapter());
	}

	private void addImage() {
		
		for(int i =0;i<imgs.length;i++){
			View v= getLayoutInflater().inflate(R.layout.guiditem, null);
			ImageView mImageView=(ImageView)v.findViewById(R.id.yindaoImage);
			mImageView.setImageResource(imgs[i]);
			// FIT_XY stretches each image to the page bounds without keeping its aspect ratio.
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			viewList.add(v);
		}
	}
	class MyViewPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key object.
			return view==object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v=viewList.get(position);
			TextView yinBt=(TextView) v.findViewById(R.id.yinBt);
			container.addView(v);
			// With four pages, only position 3 shows the button.
			if(position==viewList.size()-1)
				yinBt.setVisibility(View.VISIBLE);
			else yinBt.setVisibility(View.GONE);
			yinBt.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// commit writes synchronously, so the flag is stored before login starts and
					// later launches skip the guide.
					mGuidence.edit().putBoolean("isShowed", true).commit();
					//跳转到登录页面
					startActivity(new Intent(GuidanceActivity.this, LoginActivity.class));
					//关闭自身
					finish();
				}
			});
			return v;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached; it stays in viewList and is added again if the pager
			// needs that position later.
			container.removeView(viewList.get(position));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
