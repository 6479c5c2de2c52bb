/*
 * Shows a paged list of wallet balance changes within a start and end date, loaded from the
 * server. onCreate wires the date picker, pull-to-refresh and load-more to getExRecord.
 * getExRecord posts the page number and range, then parses the reply into dataList2. It appends
 * dataList2 to dataList, clearing dataList first on page 1, and updates the adapter and the empty
 * image. The listeners and the response callback share the page, totalPage and date string fields,
 * and page only moves forward when a response is accepted. onResume reloads page 1 each time the
 * screen comes to the foreground.
 */
package com.brarerio.system.birds.service;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.adapter.WallteMoneyDetailAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.CustomDatePicker;
import com.brarerio.system.infos.WallteMoneyDetail;
import com.brarerio.system.utils.TimeUtils;
import com.brarerio.system.widget.HelpListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallteDetailActivity extends BaseLingActivity 
{
	private TextView startTime,endTime;
	
	private XRefreshView xRefreshView;//下拉刷新view
	private int page = 1;
	private WallteMoneyDetailAdapter adapter;
	private HelpListView listView;//列表
	/**
	 * The adapter gets this list once and keeps it, and later responses change it in place and
	 * call notifyDataSetChanged. Assigning a new list here would leave the adapter showing old
	 * rows.
	 */
	private ArrayList<WallteMoneyDetail> dataList = new ArrayList<WallteMoneyDetail>();//总链表
	/**
	 * Holds only the items parsed from the latest response. It is cleared before each parse, then
	 * copied onto the end of dataList.
	 */
	private ArrayList<WallteMoneyDetail> dataList2 = new ArrayList<WallteMoneyDetail>();//临时链表
	/**
	 * Overwritten by every successful response. onLoadMore only requests the next page while it is
	 * <= totalPage.
	 */
	private int totalPage; //总页数
	private ImageView empty_image;

	/**
	 * Sent to the server as "year-month-day" in queryTimeSt and queryTimeEd, while the TextViews
	 * show only the year and month.
	 */
	private String startTimeStr,endTimeStr;  //开始时间、结束时间
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallte_detail);
		findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		empty_image = (ImageView) findViewById(R.id.img_noexchange);
		xRefreshView = (XRefreshView) findViewById(R.id.refreshView_ex);
		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setAutoLoadMore(false);
		xRefreshView.setPullRefreshEnable(true);
		xRefreshView.setAutoRefresh(false);
		xRefreshView.setPinnedTime(1100);
		listView = (HelpListView) findViewById(R.id.listView_ex);
		
		startTime = (TextView) findViewById(R.id.startTime);
		endTime = (TextView) findViewById(R.id.endTime);
        picker = new CustomDatePicker(this);

		//当前时间
		picker.setRangeEnd(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())),Integer.parseInt(TimeUtils.setMonth(System.currentTimeMillis())),Integer.parseInt(TimeUtils.setDay(System.currentTimeMillis())));
		picker.setSelectedItem(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())),Integer.parseInt(TimeUtils.setMonth(System.currentTimeMillis())),Integer.parseInt(TimeUtils.setDay(System.currentTimeMillis())));
		// The default range starts one year back in the current month and ends at the current
		// month. parseInt is applied only to the year so that 1 can be subtracted, and the month
		// is shown as TimeUtils returns it.
		startTime.setText(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())) -1+"年"+TimeUtils.setMonth(System.currentTimeMillis())+"月");
		endTime.setText(TimeUtils.setYear(System.currentTimeMillis())+"年"+TimeUtils.setMonth(System.currentTimeMillis())+"月");

		startTimeStr = Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())) -1+"-"+TimeUtils.setMonth(System.currentTimeMillis())+"-"+TimeUtils.setDay(
				System.currentTimeMillis());
		endTimeStr = TimeUtils.setYear(System.currentTimeMillis())+"-"+TimeUtils.setMonth(System.currentTimeMillis())+"-"+TimeUtils.setDay(System.currentTimeMillis());
		startTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picker.show();
				// isStart is read only when a date is picked, so whichever field was tapped last
				// decides which end of the range the pick changes.
				isStart = true;
			}
		});
		endTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picker.show();
				isStart = false;
			}
		});

        picker.setOnDatePickListener(new CustomDatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
				if (isStart)
				{
					startTime.setText(year+"年"+month+"月");
					startTimeStr = year+"-"+month+"-"+day;
					
				}else
				{
					endTime.setText(year+"年"+month+"月");
					endTimeStr = year+"-"+month+"-"+day;

				}
				// A new range starts again from page 1. Because the request is for page 1, the
				// callback clears dataList before adding the new rows.
				page = 1;
				getExRecord(1);
            }
        });
		
		findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener()
		{
			@Override
			public void onRefresh(boolean isPullDown) {

			}

			@Override
			public void onRefresh() {
				// The reload runs 1500 ms after the pull. stopRefresh is called as soon as the
				// request is sent, not when its response arrives.
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run() {
						page = 1;
						getExRecord(page); //刷新
						xRefreshView.stopRefresh(); //停止刷新
					}
				},1500);
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// page advances only when the next page arrives. Once it reaches totalPage,
						// further load-mores send no request, until a refresh, a date pick or
						// onResume resets it to 1.
						if (page + 1 <=totalPage)
						{
							getExRecord(page + 1); //加载数据
						}
						// Runs whether or not a request was sent, so the footer always closes
						// after the delay.
						xRefreshView.stopLoadMore(); //停止加载
					}
				},1500);
			}

			@Override
			public void onRelease(float direction) {

			}

			@Override
			public void onHeaderMove(double headerMovePercent, int offsetY) {

			}
		});


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			}
		});
	}
	
	
	/**
	 * 得到搜索数据
	 *
	 * */
	public void getExRecord(int page)
	{
		// Copies the range as it is when the request is sent. The callback compares this copy with
		// the current fields, so a reply for a range that has since changed can be recognised.
		final String reqStartStr = startTimeStr, reqEndStr = endTimeStr;
		OkHttpUtils
				.post()
				.addHeader("accept","application/json")
				.addParams("token",HealthyApplication.getInstance().mShared.getString("token",""))
				.addParams("m","wallet.myWalletDetails.list")
				.addParams("page",page+"")
				.addParams("queryTimeSt",startTimeStr)
				.addParams("queryTimeEd",endTimeStr)
				.url(Constant.CommonUrl)
				.build()
				.execute(new MyStringCallback(this)
				{
					@Override
					public void onResponse(String response, int id) {
						super.onResponse(response, id);
						// A response for a date range that is no longer selected is dropped.
						if (!reqStartStr.equals(startTimeStr) || !reqEndStr.equals(endTimeStr))
						{
							return;
						}

						try
						{
							JSONObject jsonObject = new JSONObject(response);
							String state = jsonObject.getString("state");

							if (state.equals("ok"))
							{
								JSONObject jsonObject2 = jsonObject.getJSONObject("data");
								// totalPage is replaced by every accepted response, so the
								// load-more limit always follows the latest server count.
								totalPage = Integer.parseInt(jsonObject2.getString("totalPage"));
								JSONArray array = jsonObject2.getJSONArray("list");
								dataList2.clear();
								for (int i = 0;i<array.length();i++)
								{
									JSONObject jsonObject1 = (JSONObject) array.get(i);

									String source_type = jsonObject1.getString("source_type"); //事件
									String create_time = jsonObject1.getString("create_time"); //日期
									String user_id = jsonObject1.getString("user_id");
									String itemId = jsonObject1.getString("id");
									String remark = jsonObject1.getString("remark");
									String current_money = jsonObject1.getString("current_money");
									// When money_type is "0" the amount gets a "-" prefix, and for
									// any other value it gets "+". For example, change_money
									// "5.00" with money_type "0" becomes "-5.00".
									String change_money = jsonObject1.getString("money_type").equals("0")?"-"+jsonObject1.getString("change_money"):"+"+jsonObject1.getString("change_money");
									String original_money = jsonObject1.getString("original_money");

									dataList2.add(new WallteMoneyDetail(itemId,user_id,
											original_money,change_money,current_money,create_time,source_type,remark));
								}
								// Here page is the method parameter, not the field. A page-1 reply
								// replaces the list and any other page is appended to it.
								if (page == 1)
								{
									dataList.clear();
								}
								//将解析出来的内容插入到集合里面
								dataList.addAll(dataList.size(),dataList2);
								// The field changes only after an "ok" reply for the current
								// range. A load-more that fails or is dropped leaves page as it
								// was, so the next load-more asks for the same page again.
								WallteDetailActivity.this.page = page;
								if (dataList.size() == 0)
								{
									empty_image.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
								}else
								{
									empty_image.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
								}
								// The adapter is created on the first accepted response. Later
								// responses only notify it, because it already holds dataList.
								if (adapter == null)
								{
									adapter =  new WallteMoneyDetailAdapter(dataList,WallteDetailActivity.this);
									listView.setAdapter(adapter);
								}else
								{
									adapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * True until the end date field is tapped. It picks which of the two fields onDatePicked
	 * updates.
	 */
	private boolean isStart = true; //是否在选择开始时间
    CustomDatePicker picker;
	@Override
	protected void onResume() 
	{
		super.onResume();
		// onResume also runs right after onCreate, so the first load comes from here, and each
		// return to the screen reloads page 1.
		page = 1;
		getExRecord(1);
	}

}
