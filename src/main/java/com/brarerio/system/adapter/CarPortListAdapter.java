/*
 * Binds a list of MyCarPortInfo records to item_list_car_port rows, one row per record, each with
 * text fields, an image and three actions. Delete posts a car.delete request with the saved token
 * and the record id to Constant.CAR_UPDATE. When the reply's state is ok, it removes the record
 * from the shared list and refreshes the adapter stored through setAdapter. Edit hands the record
 * to AddCarActivity as a Serializable extra named carInfo, and the call image opens the dialer
 * with the record's phone number. The list is held by reference, so removals made here are also
 * seen by the caller that passed it in.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.birds.AddCarActivity;
import com.brarerio.system.infos.MyCarPortInfo;
import com.brarerio.system.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CarPortListAdapter extends BaseAdapter{
	private ArrayList<MyCarPortInfo> data;
	/**
	 * The delete callback calls notifyDataSetChanged on this adapter, so it has to be set through
	 * setAdapter before any delete reply arrives.
	 */
	private CarPortListAdapter adapter;
	public CarPortListAdapter getAdapter() {
		return adapter;
	}


	public void setAdapter(CarPortListAdapter adapter) {
		this.adapter = adapter;
	}

	private Context context;
	
	/**
	 * Keeps the caller's list and context. The context inflates rows, shows toasts and starts
	 * activities, and the edit action casts it to AppCompatActivity.
	 */
	public CarPortListAdapter(ArrayList<MyCarPortInfo> data,Context context){
		this.data=data;
		this.context=context;
	}
	@Override
	public int getCount() {
		// Both branches yield data.size(), so an empty list simply gives 0 rows.
		return data.size()==0?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A row view is inflated only when none is passed in, and its ViewHolder is stored as the
		// view's tag. A recycled view reuses the cached holder, so findViewById runs once per
		// inflated view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_car_port, null);

			viewHolder = new ViewHolder();
			viewHolder.init(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listeners below capture the record bound now, not whatever a
		// recycled row shows later.
		final MyCarPortInfo exRecords=(MyCarPortInfo) getItem(position);

		viewHolder.tv_car__number.setText(exRecords.getCarNumber());
		viewHolder.tv_car_type.setText(exRecords.getCarType());
		viewHolder.tv_fasongjit.setText(exRecords.getCarFadongji());
		viewHolder.tv_sshibiehao.setText(exRecords.getCarShibiehao());
		viewHolder.tv_wuliu.setText(exRecords.getCarWuliu());
		viewHolder.tv_phone.setText(exRecords.getPhone());
		HealthyApplication.getInstance().displayImage(exRecords.getImageUrl(),viewHolder.carImage,R.mipmap.ic_launcher);
		viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends as form parameters the token saved in shared preferences under token (an
				// empty string if absent), the record id and the method name car.delete.
				OkHttpUtils.post()
						.addHeader("accept", "application/json")
						.addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
						.addParams("id",exRecords.getId())
						.addParams("m", "car.delete")
						.url(Constant.CAR_UPDATE)
						.build()
						.execute(new MyStringCallback(context){

							@Override
							public void onResponse(String response, int id) {
								super.onResponse(response, id);
								try {
									JSONObject jsonObject=new JSONObject(response);
									// getString throws JSONException if state or info is missing.
									// That exception is caught below and only printed, so the list
									// stays unchanged.
									String code=jsonObject.getString("state");
									String desc=jsonObject.getString("info");
									if (code.equals("ok")) {
										ToastUtils.showToast(context,"删除成功");
										// Removes the captured record by equals rather than by
										// index, so the matching record is removed even if rows
										// have shifted since binding.
										data.remove(exRecords);
										adapter.notifyDataSetChanged();
									}else {
										ToastUtils.showToast(context,desc);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		});
		viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent();
				Bundle bundle=new Bundle();
				// Reads the record by the position captured at binding. The cast throws
				// ClassCastException unless the record class implements Serializable.
				bundle.putSerializable("carInfo",(Serializable) data.get(position));
				mIntent.putExtras(bundle);
				mIntent.setClass((AppCompatActivity) context, AddCarActivity.class);
				context.startActivity(mIntent);
			}
		});
		viewHolder.callImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//用intent启动拨打电话
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// ACTION_DIAL only fills the dialer with tel: plus the number, and the user still
				// places the call.
				Uri phone = Uri.parse("tel:" + (data.get(position)).getPhone());
				intent.setData(phone);
				context.startActivity(intent);
			}
		});
		return convertView;
	}


	/**
	 * Caches the row's child views so they are looked up once, when the row is first inflated.
	 */
	class  ViewHolder{
		private  Button btnDelete,btnEdit;
		private TextView tv_car__number,tv_car_type,tv_fasongjit,tv_sshibiehao,tv_wuliu,tv_phone;
		private ImageView carImage,callImage;
		public void init(View view){
			tv_car__number=(TextView)view.findViewById(R.id.carNumber);
			tv_car_type=(TextView)view.findViewById(R.id.carType);
			tv_fasongjit=(TextView)view.findViewById(R.id.fadongji);
			tv_sshibiehao=(TextView)view.findViewById(R.id.shibeihao);
			tv_wuliu=(TextView)view.findViewById(R.id.wuliu);
			tv_phone=(TextView)view.findViewById(R.id.phone);
			carImage=(ImageView) view.findViewById(R.id.car_img);
			callImage=(ImageView) view.findViewById(R.id.call);
			btnDelete=(Button)view.findViewById(R.id.btnDelete);
			btnEdit=(Button)view.findViewById(R.id.btnEdit);

		}
	}

}
