/*
 * Shows the user's transaction history a page at a time in a pull-to-refresh list, filtered by
 * date and by business type, and opens a detail screen for a tapped entry. Every list query goes
 * through initPara, which queues a HISTORYBILL task for DoServices. The service answers through
 * refresh, which replaces the list on page 1 and appends on later pages. A tap queues
 * GETHISTORYDATA through getHistoryData, and refresh uses that answer to pick the detail activity.
 * Filter state lives in searchDate's text, searchTypeTxt and the type extra; type, when not null,
 * overrides searchTypeTxt in most re-queries.
 */
package com.cyvidor.hongdapay;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvidor.adapter.ListHistoryBillAdapter;
import com.cyvidor.adapter.XListView;
import com.cyvidor.dialog.PickDialog;
import com.cyvidor.dialog.PickDialogListener;
import com.cyvidor.entity.HistoryBill;
import com.cyvidor.entity.HistoryBillPage;
import com.cyvidor.entity.HistoryData;
import com.cyvidor.entity.PageView;
import com.cyvidor.service.DoServices;
import com.cyvidor.utils.BussType;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;
import com.cyvidor.utils.UserData;
import com.cyvidor.utils.WidgetUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ConsumActivity extends BaseActivity implements InAsynchActivity,
		XListView.IXListViewListener {

	private EditText searchDate, searchType;
	private LinearLayout backBtnForConcum, viewGroup;
	private ImageView cancel_search, consum_type;
	private TextView historyInfo;
	private Context context;
	private PickDialog pickDialog;
	private XListView mListView;
	private Handler mHandler;
	private ListHistoryBillAdapter listHistoryBillAdapter;
	/**
	 * Row to scroll to after a load-more answer: the bill count before the new page, so the view
	 * lands on the first new row.
	 */
	private int subscript;
	/**
	 * Page numbers as last reported by the service; load-more requests currentPage + 1.
	 */
	private int currentPage = 1;
	private int totalPage = 1;
	private static final int ZERO = 0;
	private static final int ONE = 1;
	/**
	 * The "type" extra from the starting intent; when not null, the clear, date, refresh,
	 * load-more and first picker paths send it instead of searchTypeTxt.
	 */
	private String type;
	/**
	 * BussType code for the type filter, empty when none is chosen.
	 */
	private String searchTypeTxt = "";
	/**
	 * True only for a load-more query, so refresh restores the scroll position; every other query
	 * sets it back to false.
	 */
	private boolean isSubscript = false;
	/**
	 * Static, so shared by all instances: 1 when the latest initPara showed the progress dialog,
	 * which refresh then cancels, and 0 for queries that ran without it.
	 */
	private static int first = 0;
	/**
	 * Toggled by updateDisplay so that only every second date-set callback runs a query.
	 */
	private boolean isDate = false;
	/**
	 * Bills shown so far across all loaded pages; the adapter and the item click handler both read
	 * it.
	 */
	List<HistoryBill> listBill = new ArrayList<HistoryBill>();
	private static final int DATE_DIALOG_ID = 1;
	private int mYear;
	private int mMonth;
	private int mDay;
	private static final int SHOW_DATAPICK = 0;
	/**
	 * Stores the picked date and hands off to updateDisplay, which decides whether to query.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =

	new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			mYear = year;

			mMonth = monthOfYear;

			mDay = dayOfMonth;

			updateDisplay();

		}

	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Message msg = Message.obtain();
			switch (v.getId()) {
			case R.id.consum_type:
				getAddType();
				break;

			case R.id.searchType:
				getConBussType();
				break;

			case R.id.searchDate:
				// The date picker is opened by posting to saleHandler instead of calling
				// showDialog here.
				msg.what = SHOW_DATAPICK;
				saleHandler.sendMessage(msg);
				break;
			// Clearing empties both fields and the type filter, then reloads page 1 without the
			// progress dialog.
			case R.id.cancel_search:
				searchDate.setText("");
				searchType.setText("");
				searchTypeTxt = "";
				if(type!=null){
					initPara(ONE, searchDate.getText()
							.toString(), ZERO,type);
				}else{
					initPara(ONE, searchDate.getText()
							.toString(), ZERO,searchTypeTxt);
				}
				
				isSubscript = false;
				break;
			default:
				break;
			}
		}
	};

	Handler saleHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case SHOW_DATAPICK:

				// showDialog builds the dialog through onCreateDialog once and reuses it, while
				// onPrepareDialog resets its date on each opening.
				showDialog(DATE_DIALOG_ID);

				break;

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_consum);

		context = this;
		SystemExitApplication.getInstance().addActivity(this);
		WidgetUtil.updateBottomBar(this, R.id.activity_consum);
		initView();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Extras with a credit card or phone top-up type lock the screen to that type: the label
		// is set, viewGroup is hidden and the back button shown. The type pickers get listeners
		// only when the intent carries no extras at all, so any extras, even with another type,
		// leave them without a listener.
		if (bundle != null) {
			type = bundle.getString("type");
			if (type != null && (type.equals(BussType.DATA_CREDITCARD) || type.equals(BussType.DATA_PHONEPAY))) {
				searchTypeTxt = type;
				String typeInfo;
				if (type.equals(BussType.DATA_CREDITCARD)) {
					typeInfo = "信用卡还款";
				} else {
					typeInfo = "手机充值";
				}

				historyInfo.setText(typeInfo);
				viewGroup.setVisibility(View.GONE);
				backBtnForConcum.setVisibility(View.VISIBLE);
				WidgetUtil.sactivityindex = 0;
			}
		} else {
			searchType.setOnClickListener(clickListener);
			consum_type.setOnClickListener(clickListener);
		}
		searchDate.setOnClickListener(clickListener);
		cancel_search.setOnClickListener(clickListener);
		// First load: page 1, no date, with the progress dialog (flag ONE).
		initPara(currentPage, "", ONE, searchTypeTxt);
	}

	public void initView() {
		// Seeds the picker date with today before any query is made.
		setDateTime();
		addConType();
		addConBussType();

		searchDate = (EditText) findViewById(R.id.searchDate);
		searchType = (EditText) findViewById(R.id.searchType);
		cancel_search = (ImageView) findViewById(R.id.cancel_search);
		consum_type = (ImageView) findViewById(R.id.consum_type);
		historyInfo = (TextView) findViewById(R.id.historyInfo);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		backBtnForConcum = (LinearLayout) findViewById(R.id.backBtnForConcum);
		mListView = (XListView) findViewById(R.id.techan_xListView);
		// Load-more starts enabled; refresh turns it off once the last page is reached.
		mListView.setPullLoadEnable(true);
	}

	/**
	 * Arguments by position: page number, bill date text (empty for no date filter), progress flag
	 * (ONE shows the dialog) and business type code. Each one goes through toString, and nothing
	 * happens at all while islogin is false.
	 */
	@Override
	public void initPara(Object... objects) {

		if (islogin) {
			// Stored before the network check so refresh knows whether to cancel the dialog.
			first = Integer.parseInt(objects[2].toString());
			if (first == ONE) {
				HdsyUtils.zyyshowProgressDialog(context,
						getString(R.string.tishi),
						getString(R.string.Pleaselater), true);
			}
			if (HdsyUtils.checkNet(context)) {
				DoServices.taskActivity.add(this);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("phone", UserData.getPhone(context));
				map.put("currentPage", objects[0].toString());
				map.put("billDate", objects[1].toString());
				map.put("type", objects[3].toString());
				Task task = new Task(TaskType.HISTORYBILL, map);
				DoServices.tasks.add(task);
				// The service is started only when DoServices.runstates says it is not running;
				// otherwise the queued task waits for the running one.
				if (!DoServices.runstates) {
					Intent intent = new Intent(this, DoServices.class);
					startService(intent);
				}
			} else {
				// Cancels the dialog that may have just been shown for this query.
				HdsyUtils.cancelProgressDialog(context);
				showToast(this.getString(R.string.connectionError));
			}
		}

	}

	/**
	 * Asks for one transaction's details by its abhtype and abhid. It always shows the progress
	 * dialog, which the GETHISTORYDATA branch of refresh cancels.
	 */
	public void getHistoryData(HistoryBill historyBill) {
		HdsyUtils.zyyshowProgressDialog(context, getString(R.string.tishi),
				getString(R.string.Pleaselater), true);
		if (HdsyUtils.checkNet(context)) {
			DoServices.taskActivity.add(this);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("busstype", historyBill.getAbhtype());
			map.put("bussid", historyBill.getAbhid());
			map.put("phone", UserData.getPhone(context));
			Task task = new Task(TaskType.GETHISTORYDATA, map);
			DoServices.tasks.add(task);
			if (!DoServices.runstates) {
				Intent intent = new Intent(this, DoServices.class);
				startService(intent);
			}
		} else {
			HdsyUtils.cancelProgressDialog(context);
			showToast(this.getString(R.string.connectionError));
		}
	}

	@Override
	public void refresh(Object... objects) {
		// Tied to the latest initPara flag whatever the task type; the detail branch below cancels
		// its own dialog separately.
		if (first == ONE) {
			HdsyUtils.cancelProgressDialog(context);
		}
		Integer taskType = (Integer) objects[0];
		// objects[1] is a HistoryBillPage for HISTORYBILL and a HistoryData for GETHISTORYDATA.
		if (taskType == TaskType.HISTORYBILL) {// 交易信息获取成功
			HistoryBillPage bills = (HistoryBillPage) objects[1];
			if (bills != null) {
				String strResult = bills.getResultCode();
				PageView pageView = bills.getPageView();
				// The result code is parsed as an int; 0 means success, and any other value is
				// shown as the text getResultCode gives for it.
				int result = Integer.parseInt(strResult);
				String resultStr = getResultCode(result);
				if (result == 0) {
					// Page "1" starts a new list, so a refresh or new filter drops earlier pages;
					// later pages are appended. For example, after pages 1 and 2 of 10 rows each,
					// listBill holds 20.
					if (pageView.getCurrentPage().equals("1")) {
						listBill = new ArrayList<HistoryBill>();
						listBill.addAll(bills.getListHistoryBill());
					} else {
						listBill.addAll(bills.getListHistoryBill());
					}
					// Checks the combined list, not just the rows of this answer.
					if (listBill.size() <= 0) {
						showToast(getString(R.string.consum_liushui));
					}

					currentPage = Integer.parseInt(pageView.getCurrentPage());
					totalPage = Integer.parseInt(pageView.getTotalPage());

					// Example: currentPage 3 with totalPage 3 turns load-more off; currentPage 2
					// of 3 keeps it on.
					if (currentPage >= totalPage) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}

					// A new adapter is built on every answer, which resets the scroll position.
					// For load-more, setSelection then moves to subscript, e.g. row 20 after two
					// pages of 10, the first row of page 3.
					listHistoryBillAdapter = new ListHistoryBillAdapter(
							context, listBill);
					mListView.setAdapter(listHistoryBillAdapter);
					if (isSubscript) {
						mListView.setSelection(subscript);
					}
					mListView.setXListViewListener(this);
					// mHandler is created before the list listener is set, so onRefresh and
					// onLoadMore always find it.
					mHandler = new Handler();

					mListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Row positions run one ahead of listBill indexes: position 1
									// reads listBill.get(0).
									HistoryBill his = listBill
											.get(position - 1);
									getHistoryData(his);
								}
							});

				} else {
					showToast(resultStr);
				}
			} else {
				showToast(getString(R.string.connectionError));
			}
		} else if (taskType == TaskType.GETHISTORYDATA) {// 获取历史交易单笔信息
			HdsyUtils.cancelProgressDialog(context);
			HistoryData data = (HistoryData) objects[1];
			int result = Integer.parseInt(data.getResultCode());

			String resultStr = this.getResultCode(result);
			if (result == 0) {
				Bundle bundle = new Bundle();
				Intent myIntent = null;
				// Each business type goes to its own detail screen under its own extra key;
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of that screen and closes
				// those above it.
				if (data.getBusstype().equals(BussType.DATA_TOLL)) {
					bundle.putSerializable("data_toll", data);
					myIntent = new Intent();
					myIntent.putExtras(bundle);
					myIntent.setClass(context, HistoryDataTollActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else if (data.getBusstype().equals(BussType.DATA_PHONEPAY)) {
					bundle.putSerializable("data_phone", data);
					myIntent = new Intent();
					myIntent.putExtras(bundle);
					myIntent.setClass(context, HistoryDataPhoneActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else if (data.getBusstype().equals(BussType.DATA_CREDITCARD)) {
					// Credit card and Q-coin details are put on the intent directly with putExtra
					// rather than through the bundle.
					myIntent = new Intent();
					myIntent.putExtra("data_creditpay", data);
					myIntent.setClass(context, HistoryDataCreditPay.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else if (data.getBusstype().equals(BussType.DATA_QCOINS)) {
					myIntent = new Intent();
					myIntent.putExtra("data_Qcoins", data);
					myIntent.setClass(context, HistoryDataQcoins.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else if (data.getBusstype().equals(BussType.DATA_WITHDRAWAL)) { // 提现
					myIntent = new Intent();
					bundle.putSerializable("data_withdrawal", data);
					myIntent.putExtras(bundle);
					myIntent.setClass(context, HistoryDataWithdrawal.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else if (data.getBusstype().equals(BussType.DATA_HEATING)) {
					myIntent = new Intent();
					bundle.putSerializable("data_heating", data);
					myIntent.putExtras(bundle);
					myIntent.setClass(context,
							HistoryDataHeatingActivity.class).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				startActivity(myIntent);
			} else {
				showToast(resultStr);
			}
		}
	}

	private void setDateTime() {

		final Calendar c = Calendar.getInstance();

		mYear = c.get(Calendar.YEAR);

		mMonth = c.get(Calendar.MONTH);

		mDay = c.get(Calendar.DAY_OF_MONTH);

	}

	private void updateDisplay() {
		// Acts only on every second call: the first call sets isDate and returns, and the next one
		// formats the date, queries and clears the flag.
		if (isDate) {
			isDate = false;
			// mMonth is zero-based, so 1 is added; month and day are padded to two digits, e.g.
			// mMonth 2 and mDay 5 give -03-05 after the year.
			searchDate
					.setText(new StringBuilder()
							.append(mYear)
							.append("-")
							.append( (mMonth + 1) < 10 ? "0"
							+ (mMonth + 1) : (mMonth + 1))
							.append("-")
							.append(mDay < 10 ? "0" + mDay
									: mDay));
			Log.v("aaa>>><<<<<", searchDate.getText().toString());
			// A new date restarts at page 1 without the progress dialog.
			if(type != null){
				initPara(ONE, searchDate
						.getText().toString(), ZERO,type);	
			}else{
				initPara(ONE, searchDate
						.getText().toString(), ZERO,searchTypeTxt);
			}
			isSubscript = false;
		} else {
			isDate = true;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {

		case DATE_DIALOG_ID:

			// Created once with the stored date; onPrepareDialog keeps it in step on later
			// openings.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);

			break;

		}

		return dialog;

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {

		case DATE_DIALOG_ID:

			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);

			break;

		}

	}

	// 消费类型
	private void getAddType() {
		// Choosing a filter mode first clears every filter. Position 0 shows the date field and
		// position 1 the type field, and both reload page 1; the position-1 path sends
		// searchTypeTxt, now empty, even when type is set.
		pickDialog = new PickDialog(this, getString(R.string.con_type),
				new PickDialogListener() {
					@Override
					public void onListItemClick(int position, String string) {
						searchTypeTxt = "";
						searchType.setText("");
						searchDate.setText("");
						switch (position) {
						case 0:
							searchType.setVisibility(View.GONE);
							searchDate.setVisibility(View.VISIBLE);
							if(type!=null){
								initPara(ONE, searchDate
										.getText().toString(), ZERO,type);
							}else{
								initPara(ONE, searchDate
										.getText().toString(), ZERO,searchTypeTxt);
							}
							isSubscript = false;
							break;

						case 1:
							searchDate.setVisibility(View.GONE);
							searchType.setVisibility(View.VISIBLE);
							initPara(ONE, searchDate
									.getText().toString(), ZERO,searchTypeTxt);
							isSubscript = false;
							break;
						default:
							break;
						}
					}
				});

		pickDialog.show();
		// The choices are filled in a posted Runnable, so they load after show() returns, on a
		// later pass of the main loop.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				pickDialog.initListViewData(con_type);
			}
		});
	}

	// 业务类型
	private void getConBussType() {
		pickDialog = new PickDialog(this, getString(R.string.con_type),
				new PickDialogListener() {

					@Override
					public void onListItemClick(int position, String string) {
						// Known labels map to their BussType code; any other label leaves
						// searchTypeTxt as it was, while the field still shows the new label.
						searchType.setText(string);
						if (string.equals("收款")) {
							searchTypeTxt = BussType.DATA_TOLL;
						} else if (string.equals("手机充值")) {
							searchTypeTxt = BussType.DATA_PHONEPAY;
						} else if (string.equals("信用卡还款")) {
							searchTypeTxt = BussType.DATA_CREDITCARD;
						} else if (string.equals("Q币充值")) {
							searchTypeTxt = BussType.DATA_QCOINS;
						} else if (string.equals("提现")) { // 提现 HC007
							searchTypeTxt = BussType.DATA_WITHDRAWAL;
						}
						// This path sends searchTypeTxt even when type is set.
						initPara(ONE, searchDate.getText().toString(),
								ZERO,searchTypeTxt);
						isSubscript = false;
					}
				});

		pickDialog.show();
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				pickDialog.initListViewData(con_buss_type);
			}
		});
	}

	/**
	 * Stop refresh
	 */
	private void onLoad() {
		// Ends both the pull-down and the load-more animations and sets the refresh time label.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After 1000 ms, reloads page 1 with the current filters and no progress dialog. The query
		// is asynchronous, so the old adapter is set again and the spinner stopped before the
		// answer arrives; refresh later replaces the adapter with page 1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isSubscript = false;
				if(type!=null){
					initPara(ONE, searchDate
							.getText().toString(), ZERO,type);
				}else{
					initPara(ONE, searchDate
							.getText().toString(), ZERO,searchTypeTxt);
				}
				mListView.setAdapter(listHistoryBillAdapter);
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// After 1000 ms, asks for the page after currentPage and records the current count for
		// refresh to scroll to. notifyDataSetChanged and onLoad run before the answer arrives; the
		// new rows appear when refresh appends them and rebuilds the adapter.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isSubscript = true;
				subscript = listBill.size();
				if(type != null){
					initPara(currentPage + 1, searchDate
							.getText().toString(), ZERO,type);	
				}else{
					initPara(currentPage + 1, searchDate
							.getText().toString(), ZERO,searchTypeTxt);	
				}
				
				listHistoryBillAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
