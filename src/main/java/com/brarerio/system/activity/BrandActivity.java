/*
 * Shows a brand screen with a pull-to-refresh list under three filter headers (drug type, person,
 * origin place), each of which opens a dropdown popup of fixed choices. onCreate builds the
 * headers through initHeadView, then wires the list callbacks, whose refresh and load-more
 * handlers only stop their indicators 1500 ms later. Clicking a header calls showPopupWindow,
 * marks that header's text and arrow selected and clears the other two. Picking an entry writes it
 * into that header's text and dismisses the popup. The popup's vertical position depends on
 * mLlSelectHeight, which is recorded after layout.
 */
package com.brarerio.system.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.adapter.BrandActivityHeadAdapter;
import com.brarerio.system.adapter.MedicalAdapter;
import com.brarerio.system.infos.MedicalTypeInfo;
import com.brarerio.system.utils.DensityUtil;
import com.brarerio.system.widget.pulltolistview.XListView;

import java.util.ArrayList;

/**
 * 品牌界面
 */
public class BrandActivity extends BaseLingActivity{

	private XListView xlistView;
	private ArrayList<MedicalTypeInfo> medicalTypeInfos;
	private MedicalAdapter medicalAdapter;

	private LinearLayout mLlmain;
	private LinearLayout mLlDragtype;
	private TextView mTvDragtype;
	private ImageButton mIbDropdownDragtype;
	private LinearLayout mLlPerson;
	private TextView mTvPerson;
	private ImageButton mIbDropdownPerson;
	private LinearLayout mLlOriginplace;
	private TextView mTvOriginplace;
	private ImageButton mIbDropdownOriginplace;

	/**
	 * Holds the most recently shown dropdown. showPopupWindow replaces it on every header click,
	 * and the item listener dismisses whichever popup this points to.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * 药物类型数据源
	 */
	private String[] drugTypeString = { "西药", "中药" };
	/**
	 * 下拉的所需高度
	 */
	private int mLlSelectHeight;
	View parentView;
	private String[] personString={"儿童","成人"};
	private String[] originPlaceString={"国产","合资","外商"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before initHeadView, because the init methods look up the header
		// views with findViewById.
		setContentView(R.layout.activity_brand);
		initHeadView();
		medicalTypeInfos = new ArrayList<MedicalTypeInfo>();
		xlistView = (XListView) findViewById(R.id.xlistView);
		xlistView.setRefreshTime("2000");
		xlistView.setPullRefreshEnable(true);
		xlistView.setPullLoadEnable(true);
		parentView = getLayoutInflater().inflate(R.layout.activity_brand, null);
		setOnCLickListener();

		findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化头部的下拉条目
	 */
	private void initHeadView() {
		mLlmain = (LinearLayout) findViewById(R.id.ll_main);
		// All three init methods must run before any header is clicked. Each click listener
		// touches the text and arrow fields of the other two headers, and those fields stay null
		// until their own init method has run.
		initDragType(drugTypeString);
		initPerson(personString);
		initOriginPlace(originPlaceString);

	}

	private void setOnCLickListener() {
		xlistView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// No data is loaded here; the handler from BaseLingActivity just stops the refresh
				// indicator after 1500 ms, and load-more does the same below.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						xlistView.stopRefresh();
					}
				}, 1500);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						xlistView.stopLoadMore();
					}
				}, 1500);
			}
		});

		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
			}

		});
	}

	/**
	 * 药物类型点击
	 * 
	 * @param drugTypeString
	 *            该条目类型集合
	 */
	private void initDragType(final String[] drugTypeString) {
		mIbDropdownDragtype = (ImageButton) findViewById(R.id.ib_dropdown_dragtype);
		mTvDragtype = (TextView) findViewById(R.id.tv_dragtype);

		mLlDragtype = (LinearLayout) findViewById(R.id.ll_dragtype);
		// The height is read in a posted runnable because getHeight returns 0 before the first
		// layout pass. All three init methods write mLlSelectHeight this way, so the value kept
		// comes from whichever runnable runs last.
		mLlDragtype.post(new Runnable() {
			@Override
			public void run() {
				//获取下拉view的高度
				mLlSelectHeight = mLlDragtype.getHeight();
			}
		});
		mLlDragtype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// 每项的点击事件
				showPopupWindow(v,drugTypeString,mTvDragtype);

				// Keeps exactly one header highlighted: this one is selected and the other two are
				// cleared, for both the text and the arrow button.
				mTvDragtype.setSelected(true);
				mTvPerson.setSelected(false);
				mTvOriginplace.setSelected(false);

				mIbDropdownDragtype.setSelected(true);
				mIbDropdownPerson.setSelected(false);
				mIbDropdownOriginplace.setSelected(false);

			}
		});
	}

	/**
	 * 老少
	 * @param dataString
	 */
	private void initPerson(final String[] dataString) {
		mIbDropdownPerson = (ImageButton) findViewById(R.id.ib_dropdown_person);
		mTvPerson = (TextView) findViewById(R.id.tv_person);
		mLlPerson = (LinearLayout) findViewById(R.id.ll_person);
		mLlPerson.post(new Runnable() {
			@Override
			public void run() {
				//获取下拉view的高度
				mLlSelectHeight = mLlPerson.getHeight();
			}
		});
		ImageButton ib_dropdown_dragtype = (ImageButton) findViewById(R.id.ib_dropdown_dragtype);
		mLlPerson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// 每项的点击事件
				showPopupWindow(v,dataString,mTvPerson);
				mTvPerson.setSelected(true);
				mTvOriginplace.setSelected(false);
				mTvDragtype.setSelected(false);

				mIbDropdownPerson.setSelected(true);
				mIbDropdownDragtype.setSelected(false);
				mIbDropdownOriginplace.setSelected(false);
			}
		});
	}

	/**
	 * 产地
	 * @param originPlaceString
	 */
	private void initOriginPlace(final String[] originPlaceString) {
		mIbDropdownOriginplace = (ImageButton) findViewById(R.id.ib_dropdown_originplace);
		mTvOriginplace = (TextView) findViewById(R.id.tv_originplace);
		mLlOriginplace = (LinearLayout) findViewById(R.id.ll_originplace);
		mLlOriginplace.post(new Runnable() {
			@Override
			public void run() {
				//获取下拉view的高度
				mLlSelectHeight = mLlOriginplace.getHeight();
			}
		});
		ImageButton ib_dropdown_dragtype = (ImageButton) findViewById(R.id.ib_dropdown_dragtype);
		mLlOriginplace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// 每项的点击事件
				showPopupWindow(v,originPlaceString,mTvOriginplace);
				mTvOriginplace.setSelected(true);
				mTvPerson.setSelected(false);
				mTvDragtype.setSelected(false);

				mIbDropdownOriginplace.setSelected(true);
				mIbDropdownDragtype.setSelected(false);
				mIbDropdownPerson.setSelected(false);
			}
		});
	}

	/**
	 * 弹出popupwindow
	 * @param view
	 * @param dataString 数据源
	 * @param itemTextView 下拉的那一行
	 */
	protected void showPopupWindow(final View view, final String[] dataString, final TextView itemTextView) {
		// A new popup view and adapter are built on every call, so each dropdown starts fresh with
		// the array passed in.
		View popupView = View.inflate(this, R.layout.layout_popupwindow, null);
		ListView lvDrop = (ListView) popupView.findViewById(R.id.lv_drop);
		lvDrop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView view1 = (TextView) view.findViewById(R.id.tv_type);
				// position indexes dataString, the same array handed to BrandActivityHeadAdapter,
				// so this relies on the adapter listing that array in order.
				itemTextView.setText(dataString[position]);//设置TextView文字
				// 隐藏popupwindow
				mPopupWindow.dismiss();
			}
		});

		BrandActivityHeadAdapter mBrandActivityHeadAdapter = new BrandActivityHeadAdapter(this,dataString);
		lvDrop.setAdapter(mBrandActivityHeadAdapter);

		// The popup is full width and as tall as its content. Passing true makes it focusable, so
		// it takes key and touch focus while shown.
		mPopupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
				, true);
		// A background drawable is set so that touching outside the popup or pressing back
		// dismisses it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		//showAtLocation(parent, gravity, x, y):相对于父控件的位置（例如正中央Gravity.CENTER，下方Gravity.BOTTOM等），可以设置偏移或无偏移
		mPopupWindow.showAtLocation(mLlmain, Gravity.TOP, DensityUtil.dip2px(this, 100), view.getHeight() + mLlSelectHeight + DensityUtil.dip2px(this, 70));
	}

}
