/*
 * Reuses CarPortListAdapter's rows and only replaces the edit button's action: it opens
 * AddCarForDriverActivity with the row's MyCarPortInfo under "carInfo".
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brarerio.system.R;
import com.brarerio.system.birds.AddCarForDriverActivity;
import com.brarerio.system.infos.MyCarPortInfo;

import java.util.ArrayList;

/**
 * The driver's list of cars (MyCarPortActivity2): rows, delete and dial as in CarPortListAdapter,
 * but editing opens AddCarForDriverActivity.
 */
public class CarPortListAdapter2 extends CarPortListAdapter {
	/**
	 * Kept here because this class needs the context in its click listener.
	 */
	private Context context;

	public CarPortListAdapter2(ArrayList<MyCarPortInfo> data, Context context) {
		super(data, context);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The parent builds and fills the row first; setting the listener afterwards replaces any
		// listener the parent gave btnEdit.
		View view = super.getView(position, convertView, parent);
		view.findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context, AddCarForDriverActivity.class);
				// position is captured when the row is bound, and the item is looked up again when
				// the button is clicked.
				mIntent.putExtra("carInfo", (MyCarPortInfo) getItem(position));
				context.startActivity(mIntent);
			}
		});
		return view;
	}
}
