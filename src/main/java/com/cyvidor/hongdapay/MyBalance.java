/*
 * Shows the user's balance and a paged, pull-to-refresh list of balance records, and opens a
 * detail screen for a tapped record. initPara and getHistoryData each register this activity in
 * DoServices.taskActivity, append a Task to DoServices.tasks and start DoServices if it is not
 * running. Results come back through refresh, keyed by TaskType. currentPage, totalPage,
 * listBalance and the isSubscript/subscript pair carry paging state from onLoadMore to the next
 * BALANCEDETIAL response.
 */
package com.cyvidor.hongdapay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvidor.adapter.ListBalanceAdapter;
import com.cyvidor.adapter.XListView;
import com.cyvidor.entity.BalanceEntity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyBalance extends BaseActivity implements InAsynchActivity,
		XListView.IXListViewListener
{
	private Context context;

	private TextView my_balance;

	private View include;

	private XListView mListView;

	List<BalanceEntity> listBalance = new ArrayList<BalanceEntity>();

	private ListBalanceAdapter adapter;

	/**
	 * Starts at 1 and is overwritten from every successful page response.
	 */
	private int currentPage = 1;

	private int totalPage = 1;
	
	/**
	 * Set by load-more so that the rebuilt list scrolls to the first new row; cleared by
	 * pull-refresh.
	 */
	private boolean isSubscript = false;

	/** 存储当前的view角标 */
	private int subscript;

	/**
	 * Created only in the successful-page branch that also registers the pull listener, so
	 * onRefresh and onLoadMore never run before it exists.
	 */
	private Handler mHandler;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_balance);
		// 把activity放入application中管理
		SystemExitApplication.getInstance().addActivity(this);
		initView();
		initPara(currentPage);
	}

	/**
	 * 初始化组件
	 */
	private void initView()
	{
		context = this;
		mListView = (XListView) this.findViewById(R.id.balance_xListView);
		my_balance = (TextView) this.findViewById(R.id.my_balance);
		mListView.setPullLoadEnable(true);
		include = this.findViewById(R.id.include);
		// Visible while the first page loads and hidden as soon as any BALANCEDETIAL response
		// arrives, whatever its result.
		include.setVisibility(View.VISIBLE);
	}

	/** 余额提现 */
	public void TakeCash(View v)
	{
		Intent intent = new Intent();
		intent.setClass(MyBalance.this, TakeCash.class);
		startActivity(intent);
	}

	@Override
	public void initPara(Object... objects)
	{
		if (HdsyUtils.checkNet(context))
		{
			DoServices.taskActivity.add(this);
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("phone", UserData.getPhone(context));
			// objects[0] is the page number; toString lets callers pass an Integer.
			dataMap.put("currentPage", objects[0].toString());
			Task task = new Task(TaskType.BALANCEDETIAL, dataMap);
			DoServices.tasks.add(task);
			if (!DoServices.runstates)
			{
				Intent intent_service = new Intent(this, DoServices.class);
				startService(intent_service);
			}
		}
		else
		{
			showToast(getString(R.string.connectionError));
		}
	}

	@Override
	public void refresh(Object... objects)
	{
		Integer type = (Integer) objects[0];
		if (type == TaskType.BALANCEDETIAL)
		{
			include.setVisibility(View.GONE);
			HistoryBillPage bills = (HistoryBillPage) objects[1];
			// 判断结果
			if (bills != null)
			{
				String strResult = bills.getResultCode();
				PageView pageView = bills.getPageView();
				int result = Integer.parseInt(strResult);
				String resultStr = getResultCode(result);
				if (result == 0)
				{
					my_balance.setText(bills.getBalance());
					// Page "1" replaces the list, as after a pull-refresh, while any other page
					// appends to it.
					if (pageView.getCurrentPage().equals("1"))
					{
						listBalance = new ArrayList<BalanceEntity>();
						listBalance.addAll(bills.getListBalance());
					}
					else
					{
						listBalance.addAll(bills.getListBalance());
					}
					if (listBalance.size() <= 0)
					{
						showToast(getString(R.string.consum_liushui));
					}
					currentPage = Integer.parseInt(pageView.getCurrentPage());
					totalPage = Integer.parseInt(pageView.getTotalPage());
					// Load-more stays on only while pages remain: page 2 of 3 keeps it on, page 3
					// of 3 turns it off.
					if (currentPage >= totalPage)
					{
						mListView.setPullLoadEnable(false);
					}
					else
					{
						mListView.setPullLoadEnable(true);
					}
					// A new adapter is built for every page, which resets the scroll position;
					// hence the setSelection that follows.
					adapter = new ListBalanceAdapter(context, listBalance);
					mListView.setAdapter(adapter);
					if(isSubscript){
						mListView.setSelection(subscript);
					}
					mListView.setXListViewListener(this);
					mHandler = new Handler();
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id)
						{
							// List positions run one ahead of listBalance indexes, so position 1
							// maps to the first record.
							BalanceEntity balanceE = listBalance.get(position - 1);
							getHistoryData(balanceE);
						}
					});
				}
				else
				{
					showToast(resultStr);
				}
			}
			else
			{
				showToast(getString(R.string.connectionError));
			}
		}
		else if (type == TaskType.BALANCEDATA)
		{
			HdsyUtils.cancelProgressDialog(context);
			HistoryData data = (HistoryData) objects[1];
			int result = Integer.parseInt(data.getResultCode());
			String resultStr = getResultCode(result);
			if (result == 0)
			{
				Bundle bundle = new Bundle();
				Intent intent = null;
				// Only these two business types lead to a screen; for any other, intent stays null
				// and nothing is started.
				if (data.getBusstype().equals(BussType.DATA_TOLL))
				{
					bundle.putSerializable("data_toll", data);
					intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(context, HistoryDataTollActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				else if (data.getBusstype().equals(BussType.DATA_WITHDRAWAL))
				{
					intent = new Intent();
					bundle.putSerializable("data_withdrawal", data);
					intent.putExtras(bundle);
					intent.setClass(context, HistoryDataWithdrawal.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				if (intent != null)
				{
					startActivity(intent);
				}
			}
			else
			{
				showToast(resultStr);
			}
		}
	}

	/** 点击ListView，返回数据 */
	public void getHistoryData(BalanceEntity balanceEntity)
	{
		// The dialog is shown before the network check, so the offline branch has to cancel it;
		// otherwise refresh cancels it when the BALANCEDATA result arrives.
		HdsyUtils.zyyshowProgressDialog(context,
				getString(R.string.tishi),
				getString(R.string.Pleaselater), true);
		if (HdsyUtils.checkNet(context))
		{
			DoServices.taskActivity.add(this);
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("busstype", balanceEntity.getAbhtype());
			dataMap.put("bussid", balanceEntity.getAbhid());
			dataMap.put("phone", UserData.getPhone(context));
			Task task = new Task(TaskType.BALANCEDATA, dataMap);
			DoServices.tasks.add(task);
			if (!DoServices.runstates)
			{
				Intent intent_service = new Intent(this, DoServices.class);
				startService(intent_service);
			}
		}
		else
		{
			HdsyUtils.cancelProgressDialog(context);
			showToast(getString(R.string.connectionError));
		}
	}

	private void onLoad()
	{
		// Both indicators stop right after the request is queued, without waiting for the
		// response.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * 下拉执行事件
	 */
	public void onRefresh()
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				isSubscript= false;
				// Requests page 1 again after a one-second delay; its response replaces
				// listBalance.
				initPara(1);
				mListView.setAdapter(adapter);
				onLoad();
			}
		}, 1000);
	}

	/**
	 * 上拉执行事件
	 */
	public void onLoadMore()
	{
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				isSubscript= true;
				// Records the row count before the next page arrives: with 10 rows loaded, the
				// list later scrolls to row 10, the first row of the new page.
				subscript = listBalance.size();
				initPara(currentPage + 1);
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1000);
	}
	protected void onPause() {
	super.onPause();
	
	}
}
