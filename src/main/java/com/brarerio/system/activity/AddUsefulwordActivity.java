/*
 * A screen for the user's saved phrases: it loads them from the server, shows them in a list with
 * swipe actions, and lets the user add, edit or delete one. onResume fetches the label list and
 * the phrase list. Each successful add, edit or delete calls getUsefulData again, which refills
 * dataInfo in place and notifies the adapter that shares that list. Tapping a label checkbox sets
 * currentId, which the add and edit requests later send as label_id. Opening the edit popup
 * records the entry's id, which the popup's confirm button then sends. A response code of "403"
 * shows the conflict dialog unless the application reports one is already showing.
 */
package com.brarerio.system.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.UsefullAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.PopupWindowClass;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.beans.UploadAnalysis;
import com.brarerio.system.infos.LableInfo;
import com.brarerio.system.infos.UsefulWordInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.listviewlibary.SwipeMenu;
import com.brarerio.system.listviewlibary.SwipeMenuCreator;
import com.brarerio.system.listviewlibary.SwipeMenuItem;
import com.brarerio.system.listviewlibary.SwipeMenuListView;
import com.brarerio.system.utils.KeyBoardUtils;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUsefulwordActivity extends BaseLingActivity
{
	/**
	 * Built over dataInfo itself, so refilling that list and calling notifyDataSetChanged is
	 * enough to update the rows.
	 */
	UsefullAdapter arrayAdapter;
	private LinearLayout hide_keyboard;
	private SwipeMenuListView listView;
	private EditText etv_usefulWord;
	/**
	 * Holds only the content text of each entry; it is cleared and filled in step with dataInfo.
	 */
	private ArrayList<String> data = new ArrayList<>();
	/**
	 * The rows shown by the list; the position passed to the swipe-menu listener indexes straight
	 * into this list.
	 */
	private ArrayList<UsefulWordInfo> dataInfo = new ArrayList<>();
	private PopupWindowClass mPropup_update;
	ProgressDialogUtils progressDialogUtils;
	/**
	 * Server id of the entry being edited; set when the edit action opens the popup and sent when
	 * the popup is confirmed.
	 */
	private String id;
	/**
	 * Order matters: the box at index i displays, and selects, the label at index i of
	 * lableInfoArrayList.
	 */
	private ArrayList<CheckBox> checkBoxes = new ArrayList<>();
	private ArrayList<LableInfo> lableInfoArrayList = new ArrayList<>();
	private ScrollView scrollView;
	private View parentView;
	private CheckBox checkBox1,checkBox2,checkBox3,checkBox4,checkBox5,checkBox6,checkBox7,checkBox8,checkBox9;

	/**
	 * Label id of the single checked box, or empty when none is checked; the add request always
	 * sends it as label_id, the edit request only when it is non-empty.
	 */
	private String currentId = "";

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_usefulword);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// A second inflation of the same layout, kept as the anchor view passed to showAtLocation
		// for the edit popup.
		parentView = getLayoutInflater().inflate(R.layout.activity_add_usefulword, null);
		progressDialogUtils = new ProgressDialogUtils(this);
		hide_keyboard = (LinearLayout) findViewById(R.id.linear_keyboard);
		etv_usefulWord = (EditText) findViewById(R.id.etv_question);
		listView = (SwipeMenuListView) findViewById(R.id.listview);
		arrayAdapter = new UsefullAdapter(this, dataInfo);
		listView.setAdapter(arrayAdapter);
		UploadAnalysis up = new UploadAnalysis();
		up.uploadAnalsysis(19, this);
		//编辑弹出窗口
		final View popView2 = LayoutInflater.from(this).inflate(R.layout.useful_popup_item, null);
		// One popup instance is reused for every edit; its views are looked up here and its
		// buttons are wired later in resetEdit.
		mPropup_update = new PopupWindowClass(this, popView2);
		mPropup_update.content_edit = (EditText) popView2.findViewById(R.id.popup_title);
		mPropup_update.text_sure = (TextView) popView2.findViewById(R.id.bt_true);
		mPropup_update.text_cancel = (TextView) popView2.findViewById(R.id.text_cancle);
		mPropup_update.text_title = (TextView) popView2.findViewById(R.id.popName);
		mPropup_update.text_title.setText("编辑常用语");
		checkBox1 = (CheckBox) findViewById(R.id.radio1);
		checkBox2 = (CheckBox) findViewById(R.id.radio2);
		checkBox3 = (CheckBox) findViewById(R.id.radio3);
		checkBox4 = (CheckBox) findViewById(R.id.radio4);
		checkBox5 = (CheckBox) findViewById(R.id.radio5);
		checkBox6 = (CheckBox) findViewById(R.id.radio6);
		checkBox7 = (CheckBox) findViewById(R.id.radio7);
		checkBox8 = (CheckBox) findViewById(R.id.radio8);
		checkBox9 = (CheckBox) findViewById(R.id.radio9);
		checkBoxes.add(checkBox1);
		checkBoxes.add(checkBox2);
		checkBoxes.add(checkBox3);
		checkBoxes.add(checkBox4);
		checkBoxes.add(checkBox5);
		checkBoxes.add(checkBox6);
		checkBoxes.add(checkBox7);
		checkBoxes.add(checkBox8);
		checkBoxes.add(checkBox9);
		// Each row gets two actions, and the order they are added sets the index passed to
		// onMenuItemClick: 0 is edit, 1 is delete.
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{

			@Override
			public void create(SwipeMenu menu)
			{
				// create "edit" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle("编辑");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		// listener item click event
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index)
			{
				UsefulWordInfo item = dataInfo.get(position);
				switch (index)
				{
					// Edit prefills the popup with the row's text and remembers the row's id for
					// the confirm handler.
					case 0:
						mPropup_update.setAlpha();
						// show on center
						mPropup_update.popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
						mPropup_update.content_edit.setText(item.getContent());
						id = item.getUsefulId();
						break;
					// Delete sends the request at once, with no confirmation step.
					case 1:
						deleteItem(item.getUsefulId());
						break;
				}
			}
		});
		setOnClickListener();
	}

	//标签复选框的响应事件
	public void onCheck(View v) {
		// Maps each of the nine checkbox ids to its index in checkBoxes and lableInfoArrayList.
		switch (v.getId())
		{
			case R.id.radio1:
				setChecked(0);
				break;
			case R.id.radio2:
				setChecked(1);
				break;
			case R.id.radio3:
				setChecked(2);
				break;
			case R.id.radio4:
				setChecked(3);
				break;
			case R.id.radio5:
				setChecked(4);
				break;
			case R.id.radio6:
				setChecked(5);
				break;
			case R.id.radio7:
				setChecked(6);
				break;
			case R.id.radio8:
				setChecked(7);
				break;
			case R.id.radio9:
				setChecked(8);
				break;
		}
	}

	/**
	 * A CheckBox has already toggled when its click arrives, so isChecked gives the new state.
	 * Unchecking clears currentId; checking takes the label id at the same index. The loop then
	 * unchecks every other box, so the nine boxes act as a single choice. If fewer labels were
	 * loaded than j, lableInfoArrayList.get(j) throws after the box is checked. The exception is
	 * swallowed, so currentId keeps its old value and the other boxes stay as they were.
	 */
	private void setChecked(int j) {
		try {
			if (!checkBoxes.get(j).isChecked()) {
				checkBoxes.get(j).setChecked(false);
				currentId = "";
			} else {
				checkBoxes.get(j).setChecked(true);
				currentId = lableInfoArrayList.get(j).getId();
			}

			for (int i=0;i<checkBoxes.size();i++) {
				if (i == j) {

				} else {
					checkBoxes.get(i).setChecked(false);
				}
			}
		} catch (IndexOutOfBoundsException e) {

		}
	}

	/**
	 * For example, 90 dp at density 2.0 gives 180.0, which is cast to 180 px; fractional pixels
	 * are truncated.
	 */
	private int dp2px(int dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	/**
	 * Posts the stored token and, on success "ok", rebuilds both lists from the array at data.data
	 * before notifying the adapter. A non-"ok" result that is not "403" also opens the conflict
	 * dialog.
	 */
	private void getUsefulData(){
		OkHttpUtils.post().url(Constant.ADDUSEFULLWORD)
				.addHeader("accept", "application/json")
				.addParams("token",HealthyApplication.getInstance().mShared.getString("token", ""))
				.build().execute(new MyStringCallback(this)
		{

			@Override
			public void onResponse(String response, int id)
			{
				super.onResponse(response, id);
				try
				{
					JSONObject object = new JSONObject(response);
					String success = object.getString("success");
					String desc = object.getString("desc");
					String code = object.getString("code");
					if (code.equals("403")) {
						if (!HealthyApplication.getInstance().isShow())
						{
							ShowConfictDialog.showConflictDialog(AddUsefulwordActivity.this);
						}
					} else {
						if (success.equals("ok"))
						{
							// Cleared in place rather than replaced, because the adapter keeps a
							// reference to this same list.
							dataInfo.clear();
							data.clear();
							JSONObject object1 = object.getJSONObject("data");
							JSONArray jsonArray = object1.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++)
							{
								JSONObject jso = (JSONObject) jsonArray.get(i);
								UsefulWordInfo info = new UsefulWordInfo();
								String content = jso.getString("content");
								String contentId = jso.getString("id");
								String labelName = jso.getString("labelName");
								String type = jso.getString("type");
								info.setContent(content);
								info.setLabelName(labelName);
								info.setUsefulId(contentId);
								info.setUsefulType(type);
								dataInfo.add(info);
								data.add(content);
							}
							// onCreate already creates the adapter, so the notify branch is the
							// usual path.
							if (arrayAdapter == null)
							{
								arrayAdapter = new UsefullAdapter(AddUsefulwordActivity.this, dataInfo);
								listView.setAdapter(arrayAdapter);
							}
							else
							{
								arrayAdapter.notifyDataSetChanged();
							}
						}
						else
						{
							ShowConfictDialog.showConflictDialog(AddUsefulwordActivity.this);
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// A missing field mid-array lands here after the lists were cleared, so the
					// list may show only the entries parsed before the failure.
					arrayAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * Loads label names without a token and writes them onto the checkboxes, replacing
	 * lableInfoArrayList on success.
	 */
	public void getLabel(){
		OkHttpUtils.post().url(Constant.USEFULLLABEL)
				.build().execute(new MyStringCallback(this)
		{

			@Override
			public void onResponse(String response, int id)
			{
				super.onResponse(response, id);
				try
				{
					JSONObject object = new JSONObject(response);
					String success = object.getString("success");
					String desc = object.getString("desc");
					String code = object.getString("code");
					if (code.equals("403")) {
						if (!HealthyApplication.getInstance().isShow())
						{
							ShowConfictDialog.showConflictDialog(AddUsefulwordActivity.this);
						}
					} else if (success.equals("ok"))
					{
						lableInfoArrayList.clear();
						JSONObject object1 = object.getJSONObject("data");
						JSONArray jsonArray = object1.getJSONArray("list");
						int i1;
						// Only nine checkboxes exist, so extra labels are dropped: 12 labels give
						// i1 = 9, and 4 labels give i1 = 4, leaving boxes 5 to 9 with their layout
						// text.
						if (jsonArray.length() > 9)
						{
							i1 = 9;
						}
						else
						{
							i1 = jsonArray.length();
						}
						for (int i = 0; i < i1; i++)
						{
							JSONObject jso = (JSONObject) jsonArray.get(i);
							LableInfo info = new LableInfo();
							String content = jso.getString("content");
							String contentId = jso.getString("id");
							info.setId(contentId);
							info.setContent(content);
							lableInfoArrayList.add(info);
							// Keeps the box index equal to the label index, which setChecked
							// relies on.
							checkBoxes.get(i).setText(content);
						}
					} else
					{
						ShowConfictDialog.showConflictDialog(AddUsefulwordActivity.this);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	private void setOnClickListener()
	{
		// While a finger is down on the list, the enclosing ScrollView is told not to intercept,
		// so the list can scroll and swipe. ACTION_UP hands control back. Returning false lets the
		// list still handle the event.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		hide_keyboard.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KeyBoardUtils.hideKeyboard(AddUsefulwordActivity.this);
			}
		});

		etv_usefulWord.addTextChangedListener(new TextWatcher()
		{
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				editStart = etv_usefulWord.getSelectionStart();
				editEnd = etv_usefulWord.getSelectionEnd();
				// Once the text goes past 150 characters, the character just before the cursor is
				// removed, so the field holds at most 150. For example, typing the 151st character
				// at the end gives editStart = 151, and delete(150, 151) leaves 150. setText fires
				// this watcher again, but the length is then not above 150, so it does not repeat.
				if (s.toString().length() > 150)
				{
					ToastLing.showTime(AddUsefulwordActivity.this, "最多输入150字", 15);
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					etv_usefulWord.setText(s);
					etv_usefulWord.setSelection(tempSelection);
				}
			}
		});
		// Same 150-character cap as the main input, applied to the popup's edit field.
		mPropup_update.content_edit.addTextChangedListener(new TextWatcher()
		{
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				editStart = mPropup_update.content_edit.getSelectionStart();
				editEnd = mPropup_update.content_edit.getSelectionEnd();
				if (s.toString().length() > 150)
				{
					ToastLing.showTime(AddUsefulwordActivity.this, "最多输入150字", 15);
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					mPropup_update.content_edit.setText(s);
					mPropup_update.content_edit.setSelection(tempSelection);
				}
			}
		});
		// Must run after onCreate has filled the popup's view fields, since it attaches listeners
		// to them.
		resetEdit();
	}

	/**
	 * The return button closes the screen. The commit button trims the input and requires at least
	 * 6 characters, so "  hello " trims to 5 and is rejected. It then posts the text with
	 * currentId, which may be empty.
	 */
	public void onClickofusefu(View v)
	{
		switch (v.getId())
		{
			case R.id.img_return:
				finish();
				break;
			case R.id.bt_commit:
				String content = etv_usefulWord.getText().toString().trim();
				if (TextUtils.isEmpty(content))
				{
					ToastLing.showTime(AddUsefulwordActivity.this, "请输入内容", 13);
					return;
				}
				if (content.length()<6) {
					ToastLing.showTime(AddUsefulwordActivity.this, "最少6个字", 13);
					return;
				}
				progressDialogUtils.showDialog("添加中...");
				OkHttpUtils.post().url(Constant.ADD_ERESSION)
						.addHeader("accept", "application/json")
						.addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
						.addParams("content", content)
						.addParams("label_id",currentId)
						.build()
						.execute(new MyStringCallback(this)
						{
							@Override
							public void onError(Call call, Exception e, int id)
							{
								super.onError(call, e, id);
								progressDialogUtils.dismissDialog();
							}

							@Override
							public void onResponse(String response, int id)
							{
								super.onResponse(response, id);
								progressDialogUtils.dismissDialog();
								try
								{
									JSONObject object = null;
									object = new JSONObject(response);
									String code = object.getString("code");
									String desc = object.getString("desc");
									if (code.equals("403")) {
										if (!HealthyApplication.getInstance().isShow())
										{
											ShowConfictDialog.showConflictDialog(AddUsefulwordActivity.this);
										}
									} else if (code.equals("0")) {
										ToastLing.showTime(AddUsefulwordActivity.this, "添加成功", 10);
										// Clearing the field fires the length watcher harmlessly,
										// then the list is reloaded from the server.
										etv_usefulWord.setText("");
										getUsefulData();
									} else {
										ToastLing.showTime(AddUsefulwordActivity.this, desc, 10);
									}
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
						});
				// Runs right after the request is queued, before any response; the new row appears
				// only through getUsefulData in the callback.
				arrayAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Both loads run on every resume, so labels and entries are refreshed whenever the screen
		// comes back into view.
		getLabel();
		getUsefulData();
	}

	//删除一个选项
	public void deleteItem(String itemId)
	{
		// itemId must parse as a decimal integer; otherwise parseInt throws after the progress
		// dialog has been shown and no request is sent.
		progressDialogUtils.showDialog("删除中...");
		int itemID = Integer.parseInt(itemId);
		OkHttpUtils.post().url(Constant.DELETE_ERESSION)
				.tag(this)
				.addParams("id", itemID + "")
				.addHeader("accept", "application/json")
				.addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
				.build()
				.execute(new MyStringCallback(this)
				{
					@Override
					public void onError(Call call, Exception e, int id)
					{
						super.onError(call, e, id);
						progressDialogUtils.dismissDialog();
					}

					@Override
					public void onResponse(String response, int id)
					{
						super.onResponse(response, id);
						progressDialogUtils.dismissDialog();
						try
						{
							JSONObject object = null;
							object = new JSONObject(response);
							String success = object.getString("success");
							String code = object.getString("code");
							String desc = object.getString("desc");
							if (code.equals("403")) {
								if (!HealthyApplication.getInstance().isShow())
								{
									ShowConfictDialog.showConflictDialog(AddUsefulwordActivity.this);
								}
							} else if (success.equals("ok"))
							{
								// Reloads the list so the deleted row disappears, then shows the
								// server's message.
								getUsefulData();
								ToastLing.showTime(AddUsefulwordActivity.this, desc, 13);
							}
							else
							{
								ToastLing.showTime(AddUsefulwordActivity.this, desc, 13);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
	}

	//编辑常用语
	private void resetEdit()
	{
		// Cancel restores the background alpha that setAlpha changed when the popup opened, then
		// dismisses the popup.
		mPropup_update.text_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPropup_update.setAlphatoNormal();
				mPropup_update.popupWindow.dismiss();
			}
		});
		mPropup_update.text_sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Validates the trimmed text (non-empty, at least 6 characters) and leaves the
				// popup open on failure. Otherwise it closes the popup and posts the edit. The two
				// request branches differ only in whether label_id is sent, which depends on
				// whether a label box is checked.
				final String content = mPropup_update.content_edit.getText().toString().trim();
				if (TextUtils.isEmpty(content))
				{
					ToastLing.showTime(AddUsefulwordActivity.this, "请输入内容", 15);
				} else if (content.length()<6) {
					ToastLing.showTime(AddUsefulwordActivity.this, "不能少于6个字", 15);
				} else if (TextUtils.isEmpty(currentId)) {
					if (mPropup_update.popupWindow.isShowing())
					{
						mPropup_update.setAlphatoNormal();
						mPropup_update.popupWindow.dismiss();
					}
					progressDialogUtils.showDialog("编辑中...");
					OkHttpUtils.post().url(Constant.EDITUSEFULLWORD)
							.addHeader("accept", "application/json")
							.addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
								.tag(this)
								.addParams("id", id + "")
								.addParams("content", content)
							.build()
							.execute(new MyStringCallback(AddUsefulwordActivity.this)
							{

								@Override
								public void onError(Call call, Exception e, int id)
								{
									super.onError(call, e, id);
									progressDialogUtils.dismissDialog();
								}

								@Override
								public void onResponse(String response, int id)
								{
									super.onResponse(response, id);
									progressDialogUtils.dismissDialog();
									try
									{
										JSONObject jsonObject = new JSONObject(response);
										String success = jsonObject.getString("success");
										String desc = jsonObject.getString("desc");
										String code = jsonObject.getString("code");
										if (code.equals("403")) {
											if (!HealthyApplication.getInstance().isShow())
											{
												ShowConfictDialog.showConflictDialog(AddUsefulwordActivity.this);
											}
										} else if (success.equals("ok"))
										{
											// Clears the popup field so the next edit starts
											// empty; onMenuItemClick sets fresh text each time
											// anyway.
											mPropup_update.content_edit.setText("");
											getUsefulData();
											ToastLing.showTime(AddUsefulwordActivity.this, "编辑成功", 15);
										}
										else
										{
											ToastLing.showTime(AddUsefulwordActivity.this, desc, 15);
										}
									}
									catch (JSONException e)
									{
										e.printStackTrace();
									}
								}
							});
				}
				else {
					if (mPropup_update.popupWindow.isShowing())
					{
						mPropup_update.setAlphatoNormal();
						mPropup_update.popupWindow.dismiss();
					}
					progressDialogUtils.showDialog("编辑中...");
					OkHttpUtils.post().url(Constant.EDITUSEFULLWORD)
							.addHeader("accept", "application/json")
							.addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
							.tag(this)
							.addParams("id", id + "")
							.addParams("content", content)
							.addParams("label_id", currentId)
							.build()
							.execute(new MyStringCallback(AddUsefulwordActivity.this)
							{

								@Override
								public void onError(Call call, Exception e, int id)
								{
									super.onError(call, e, id);
									progressDialogUtils.dismissDialog();
								}

								@Override
								public void onResponse(String response, int id)
								{
									super.onResponse(response, id);
									progressDialogUtils.dismissDialog();
									try
									{
										JSONObject jsonObject = new JSONObject(response);
										String success = jsonObject.getString("success");
										String desc = jsonObject.getString("desc");
										String code = jsonObject.getString("code");
										if (code.equals("403")) {
											if (!HealthyApplication.getInstance().isShow())
											{
												ShowConfictDialog.showConflictDialog(AddUsefulwordActivity.this);
											}
										} else if (success.equals("ok"))
										{
											mPropup_update.content_edit.setText("");
											getUsefulData();
											ToastLing.showTime(AddUsefulwordActivity.this, "编辑成功", 15);
										}
										else
										{
											ToastLing.showTime(AddUsefulwordActivity.this, desc, 15);
										}
									}
									catch (JSONException e)
									{
										e.printStackTrace();
									}
								}
							});
				}

			}

		});
	}
}
