/*
 * Runs the first step of merchant real-name registration. On open it requests the bank and
 * industry lists and fills the industry picker. When Next is pressed it checks the form, asks the
 * server to check the POS number, and on success hands everything to RealDealerAuth2. The POS
 * number can also be read from a card reader chosen in Activity_selectpos. Replies from DoServices
 * and from the reader code all arrive in refresh, keyed by the type in objects[0], and the include
 * view is shown while a request runs and hidden by each reply. mccMap, bankList and posgenre are
 * static, so their values are shared with later instances.
 */
package com.cyvidor.hongdapay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bbpos.emvswipe.EmvSwipeController;
import com.cyvidor.dialog.PickDialog;
import com.cyvidor.dialog.PickDialogListener;
import com.cyvidor.entity.BankInfo;
import com.cyvidor.entity.Industry;
import com.cyvidor.entity.RealDealerAuth;
import com.cyvidor.entity.RealNameAuthentic;
import com.cyvidor.phonepos.BbposSwipMain;
import com.cyvidor.phonepos.MyEmvSwipeControllerListener;
import com.cyvidor.phonepos.QposSwipMain;
import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.IDCardValidate;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;
import com.cyvidor.utils.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RealDealerAuth1 extends BaseActivity implements
		InAsynchActivity{
	private final static String TAG = "RealDealerAuth1";
	
	private Context context;
	private ArrayList<String> industry;
	private TextView industryText;
	private PickDialog pickDialog;
	private ArrayList<Industry> industryList;
	/**
	 * Maps each industry display name to its getHdMcc code; it is filled only by a successful
	 * GETBANKANDMCC reply, which the VALIDATEPOSNO branch relies on.
	 */
	private static HashMap<String, String> mccMap;
	/**
	 * Stays "" unless a reader was picked in onActivityResult, and then keeps the last pick, since
	 * it is static.
	 */
	private static String posgenre = "";
	private TextView userName,IDNumber,merName,merAddr,posNo;
	private Button nextStep;
	private View include;
	private RealDealerAuth auth;
	private AlertDialog dialog;
	private static ArrayList<BankInfo> bankList ;
	/**
	 * Only nextStep is handled: it shows include and then runs the checks and the POS-number
	 * request in initPara.
	 */
	private View.OnClickListener listener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Log.i(TAG, "RealDealerAuth1listener");
			switch(v.getId()){
			case R.id.nextStep:
				include.setVisibility(View.VISIBLE);
				initPara();
				break;
				default:
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.real_info_auth1);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		SystemExitApplication.getInstance().addActivity(this);
		userName = (TextView)findViewById(R.id.userName);
		IDNumber = (TextView)findViewById(R.id.IDNumber);
		merName = (TextView)findViewById(R.id.merName);
		industryText = (TextView)findViewById(R.id.merScope);
		merAddr = (TextView)findViewById(R.id.merAddr);
		posNo = (TextView)findViewById(R.id.posNo);
		nextStep = (Button)findViewById(R.id.nextStep);
		nextStep.setOnClickListener(listener);
		include = findViewById(R.id.include);
		// include is visible from the start because initView sends the bank/MCC request at once;
		// refresh hides it.
		include.setVisibility(View.VISIBLE);
		this.context = this;
		initView();
	}

	public void initView() {
		if (HdsyUtils.checkNet(context)) {
			DoServices.taskActivity.add(this);// 加入 监听
			HashMap<String, String> paramsData = new HashMap<String, String>();
			String phone = UserData.getPhone(context);
			paramsData.put("phone", phone);
			Task task = new Task(TaskType.GETBANKANDMCC, paramsData);// 向后台 传输参数
			DoServices.tasks.add(task);
			Intent intent = new Intent();
			intent.setClass(this, DoServices.class);
			if (DoServices.runstates == false) {// 判断 后台是否在运行
				startService(intent);// 运行
			}
		} else {
			showToast(getString(R.string.connectionError));
		}
	}
	@Override
	public void initPara(Object... objects) {
		// The checks run in order and stop at the first failure, so only one toast shows; e.g.
		// empty name and empty ID number give only userNameIsNull.
		boolean flag = true;
		if(getTextViewTrim(userName).equals("")){
			flag = false;
			showToast(getString(R.string.userNameIsNull));
		}else if(getTextViewTrim(IDNumber).equals("")){
			flag = false;
			showToast(getString(R.string.iDNumberIsNull));
		}else if(!IDCardValidate.IDCardValidate(getTextViewTrim(IDNumber)).equals("0")){
			flag = false;
			showToast(IDCardValidate.IDCardValidate(getTextViewTrim(IDNumber)));
		}else if(getTextViewTrim(merName).equals("")){
			flag = false;
			showToast(getString(R.string.merNameIsNull));
		}else if(getTextViewTrim(industryText).equals("")){
			flag = false;
			showToast(getString(R.string.merScopeIsNull));
		}else if(getTextViewTrim(merAddr).equals("")){
			flag = false;
			showToast(getString(R.string.merAddrIsNull));
		}else if(getTextViewTrim(posNo).equals("")){
			flag = false;
			showToast(getString(R.string.posNoIsNull));
		}
		if(flag){
			if (HdsyUtils.checkNet(this)) {
				DoServices.taskActivity.add(this);// 加入 监听

				HashMap<String, String> paramsData = new HashMap<String, String>();
				paramsData.put("posno", getTextViewTrim(posNo));
				Task task = new Task(TaskType.VALIDATEPOSNO, paramsData);// 向后台 传输参数
				DoServices.tasks.add(task);

				if (DoServices.runstates == false) {// 判断 后台是否在运行
					Intent intent = new Intent(this, DoServices.class);
					startService(intent);// 运行
				}

			} else {
				showToast(getString(R.string.connectionError));
			}
		}
	}

	public void getIndustryList(View v) {
		pickDialog = new PickDialog(this, getString(R.string.title),
				new PickDialogListener() {
					@Override
					public void onListItemClick(int position, String string) {
						// The text is taken from industry by position, which works because
						// industry is also the list shown in the picker.
						industryText.setText(industry.get(position));

					}
				});
		pickDialog.show();
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// industry is filled only by a successful GETBANKANDMCC reply.
				pickDialog.initListViewData(industry);
			}
		});
	}
	
	@Override
	public void refresh(Object... objects) {
		// Every reply hides include first, whatever its type.
		include.setVisibility(View.GONE);
		int type = (Integer) objects[0]; 
		if(type == TaskType.GETBANKANDMCC){
			String code = "";
			// For this type objects[1] is a Map holding "resultCode", "RealDealerAuth",
			// "industryList" and "bankList"; for VALIDATEPOSNO it is just the code string.
			Map<String,Object> results = (Map<String,Object>)objects[1];
			code = (String)results.get("resultCode");
			int result = Integer.parseInt(code); 
			String resultStr = getResultCode(result); 
			if(result == 0){
				this.auth=(RealDealerAuth) results.get("RealDealerAuth");
				industryList = new ArrayList<Industry>();//行业列表初始化
				industry = new ArrayList<String>();
				mccMap = new HashMap<String, String>();
				industryList = (ArrayList<Industry>) results.get("industryList");
				// The first industry is preselected, so the reply's industryList must not be
				// empty.
				industryText.setText(industryList.get(0).getMccName());
				bankList=(ArrayList<BankInfo>) results.get("bankList");
				// Builds the name list and the name-to-code map in one pass; if two industries
				// share a name, both names are listed but the map keeps the later code.
				for (Industry industry : industryList) {
					this.industry.add(industry.getMccName());
					mccMap.put(industry.getMccName(), industry.getHdMcc());
				}
			}else{
				showToast(resultStr);
			}
		}
		if(type==TaskType.VALIDATEPOSNO){
			String code = "";
			code = (String)objects[1];
			int result = Integer.parseInt(code); 
			String resultStr = getResultCode(result); 
			if(result == 0){
				Intent intent = new Intent();
				// The label text came from industryList, so it is a key in mccMap.
				String hdMcc = mccMap.get(getTextViewTrim(industryText));
				// posgenre is "" here when no reader was picked.
				RealNameAuthentic realNameAuthentic = new RealNameAuthentic(getTextViewTrim(userName),getTextViewTrim(IDNumber),getTextViewTrim(merName)
						,getTextViewTrim(industryText),getTextViewTrim(merAddr)
						,getTextViewTrim(posNo),hdMcc,posgenre);
				intent.putExtra("bankList", bankList);
				intent.putExtra("realNameAuthentic", realNameAuthentic);
				intent.putExtra("RealDealerAuth", auth);
				intent.setClass(this, RealDealerAuth2.class);
				startActivity(intent);
			}else{
				showToast(resultStr);
			}
		}
		// A reply of type 3 carries a Map whose "posno" value is shown without its first two
		// characters, e.g. "ab12345" shows "12345".
		if(type==3){
			HdsyUtils.cancelProgressDialog(context);
			Map<String,Object> results = (Map<String,Object>)objects[1];
			posNo.setText(results.get("posno").toString().substring(2));
			QposSwipMain.type=0;
			QposSwipMain.className="";
						// Dismissing the audio reader dialog also runs its dismiss listener, which
						// stops and releases the controller.
						if(dialog!=null){
				dialog.dismiss();
			}
		}
		
	}
	public void getPosNum(View view){
		if (HdsyUtils.checkNet(context)){
			Intent intent = new Intent();
			intent.setClass(this, Activity_selectpos.class);
			// onActivityResult switches on resultCode 87 only and does not check this request code
			// 88.
			startActivityForResult(intent, 88);
		}else{
			showToast(getString(R.string.connectionError));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 switch (resultCode) {
		case 87:
			// selectpos 0, 1 and 2 each start a different reader path; any other value only
			// registers this activity.
			int chosepos=data.getExtras().getInt("selectpos");
			// Registered first so that the reader's result reaches refresh as a type 3 reply.
			DoServices.taskActivity.add(this);
			if(chosepos==0){
				posgenre="blueboothzhifutong";
				qposSwipmain.initQpos(this, 1, getApplication());
				qposSwipmain.type=1;
				// refresh later resets QposSwipMain.type to 0 and className to "".
				qposSwipmain.className="RealDealerAuth1";
				qposSwipmain.SanBlueTooth(this, "");
			}else if(chosepos==1){
				posgenre="blueboothbbpos";
				bbposSwipMain.className="RealDealerAuth1";
				bbposSwipMain.getdeviceinfo="getposno";
				bbposSwipMain.ScanBlueTooth(this, true, getApplication(), "");
			}else if(chosepos==2){
				posgenre="yinpinbbpos";
				MyEmvSwipeControllerListener.className="RealDealerAuth1";
				MyEmvSwipeControllerListener.getdeviceinfo="getposno";
				// The controller is created once and kept in IcSwip.emvSwipeController; device
				// info is asked for at once only if a device is already plugged in.
				if (IcSwip.emvSwipeController == null) {
					IcSwip.emvSwipeController = EmvSwipeController.getInstance(this, new MyEmvSwipeControllerListener(this));
					IcSwip.emvSwipeController.startAudio();
					IcSwip.emvSwipeController.setDetectDeviceChange(true);
				}
				if (MyEmvSwipeControllerListener.isDevicePlugged) {
					IcSwip.emvSwipeController.getDeviceInfo();
				} 
				dialog = new AlertDialog.Builder(this)
						.setTitle("插入刷卡器！")
						.setMessage("请插入音频刷卡器,读取刷卡器序列号...")
						.setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
				// Only the cancel button or refresh can close this dialog; either way the dismiss
				// listener stops audio and nulls the controller, so the next pick creates a new
				// one.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface diss) {
						// 退出时 ，停止
						if (IcSwip.emvSwipeController != null) {
							IcSwip.emvSwipeController.stopAudio();
							IcSwip.emvSwipeController.resetEmvSwipeController();
							IcSwip.emvSwipeController = null;
						}
					}
				});
			}
		 break;
		default:
			break;
		 }
	}
	
	@Override
	public void back(View v) {
		// When this is the task's root, newMain is opened first so that a screen remains after
		// finish.
		if (this.isTaskRoot()) {
			Intent intent = new Intent();
			intent.setClass(context, newMain.class);
			startActivity(intent);
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same path as back(); returning false reports the event as not
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (this.isTaskRoot()) {
				Intent intent = new Intent();
				intent.setClass(context, newMain.class);
				startActivity(intent);
			}
			finish();
		}
		return false;
	}

}
