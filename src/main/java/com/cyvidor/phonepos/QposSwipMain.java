/*
 * Drives a Bluetooth card reader through QPosManager. It discovers and connects a reader, reads
 * its terminal serial, injects working keys, activates the terminal with a remote service, reads
 * card data and requests a MAC before handing the card details to the IcSwip screen. Most state is
 * static (manager, connection state, remembered address, screens, device list), so all instances
 * share one reader session. initQpos must run first to install the listener. Each step's callback
 * starts the next: connect → getDeviceInfo → sign-in or activation → server result via mHandler →
 * doTrade → card callback → getMac.
 */
package com.cyvidor.phonepos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvidor.entity.CreditPay;
import com.cyvidor.entity.PhoneRecharge;
import com.cyvidor.entity.QqCoinsEntity;
import com.cyvidor.entity.QueryHeatingEntity;
import com.cyvidor.hongdapay.BaseActivity;
import com.cyvidor.hongdapay.IcSwip;
import com.cyvidor.hongdapay.R;
import com.cyvidor.service.DoServices;
import com.cyvidor.service.HdsyServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.UserData;
import com.dalledor.qpos.hdsy.api.QPosListener;
import com.dalledor.qpos.hdsy.api.QPosManager;
import com.dalledor.qpos.sdk.QPosError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class QposSwipMain {

		/**
		 * Selects the flow the listener follows. Type 0 signs in and trades with the amount, 1
		 * disconnects and returns the terminal serial to the current screen, and 2 activates,
		 * trades with no amount and returns only the card number. Inside the listener it is read
		 * as QposSwipMain.type, because initQpos's own type parameter shadows it.
		 */
		public static int type = 0;
		
		/**
		 * Screen that receives the finished card data. onGetMac casts it to IcSwip, and error
		 * paths finish it.
		 */
		private static Activity IcActivity = null;
		/**
		 * 0 means keys must be injected after connecting. onSignIn sets it to 1 when logged in, so
		 * later connections open IcSwip without signing in again.
		 */
		public static int firstnum = 0;
		/**
		 * Set true whenever IcSwip is opened. SwipCard case 1 activates only while it is true and
		 * resets it, giving one activation per opening.
		 */
		private static Boolean flage = false;
		/**
		 * Created lazily once and shared by every instance.
		 */
		private static QPosManager mQposmanager;
		private TextView deviceText;
		private TextView adviceText;
		private ProgressBar device_progress;
		private ListView device_list;
		private Button device_btn;
        private com.cyvidor.adapter.Device_List_Adapter mDevice_List_Adapter;
        public static String className;
		private DeviceInfo deviceinfo;
		private static Activity swipBtnActivity;
		/**
		 * Discovered readers, deduplicated by address. initialized replaces the list, and
		 * ScanBlueToothNoshowDialog creates it only when null.
		 */
		public static List<DeviceInfo> mDevices;
		private CardInfo cardinfo;
		private Dialog mChooseDialog;
		/**
		 * Last state from onConnectStateChanged. SwipCard, cancelSwipcard and disconnect act only
		 * when it equals STATE_CONNECTED.
		 */
		private static int state;
		/**
		 * Remembered reader. When set, ScanBlueToothNoshowDialog connects directly without
		 * discovery. Non-10 errors clear it, so the next scan searches again.
		 */
		private static String Bluetoothaddress;
		private String money;
		private HdsyServices hdsyService = null;
		public static final String URL_ACT_TERMINAL = "actTerminal.do"; // 终端激活
		public static final String URL_REG_TERMINAL = "regTerminal.do"; // 终端注册
		private static final String QPOS_BASE_URL = "http://term.ic-pay.com:8800/utms-remote/";	

		/**
		 * The type parameter here only decides whether discovery callbacks update the picker
		 * dialog's widgets (type 1). Other methods dereference mQposmanager, so this must run
		 * before them.
		 */
		public void initQpos(Activity activity,int type,Application application)
		{
			swipBtnActivity = activity;
			if (mQposmanager == null) {
				mQposmanager = QPosManager.getInstance(application);
			}
			
			// The listener closes over this call's activity, so toasts, dialogs and started
			// screens all go to that activity.
			mQposmanager.setQPosListener(new QPosListener() {

				@Override
				public void onStateChanged(int state) {
				}

				@Override
				public void onError(QPosError error) {	
					 // Error code 10 disconnects and finishes the swipe screen if one is set. Any
					 // other code calls cancelSwipcard without arguments, so it only cancels a
					 // connected swipe and finishes nothing, then forgets the address. Both paths
					 // then dismiss progress and show the message.
					 if(error.getErrorCode()==10){
						 if (IcActivity!= null) {
								 mQposmanager.disconnect();
								IcActivity.finish();
							}else{
								 mQposmanager.disconnect();
							}
					
						}else{
						    cancelSwipcard();
							Bluetoothaddress = null;
					    }
					    HdsyUtils.cancelProgressDialog(activity);
						HdsyUtils.showDialog(activity, "错误信息", error.getErrorMessage());
				}

			@Override
				public void onDiscoveryStarted() {}

				@Override
				public void onDiscoveryFinished() {
					if(type==1){
						// Reacts only if the scan UI is still showing, so a scan the user already
						// cancelled is not handled twice.
						if (device_progress.getVisibility() != View.GONE) {
							device_progress.setVisibility(View.GONE);
							if(mDevices.size() == 0)
							{
								deviceText.setText("设备列表:暂无设备");
							}else
							{
								deviceText.setText("设备列表：");
							}
							device_btn.setText("扫描设备");
						}
					}
				}
				@Override
				public void onDeviceFound(BluetoothDevice device, short rssi) {
					deviceinfo = new DeviceInfo();
					deviceinfo.setBluetoothName(device.getName()); 
					deviceinfo.setBluetoothAddress(device.getAddress());
					deviceinfo.setBondState(device.getBondState());
					deviceinfo.setRssi(new StringBuilder().append(rssi).toString());
					boolean isExist = false;
					// Matches by address. A known device has its name, bond state and rssi
					// refreshed in place, so repeated discovery events never add duplicates.
					for (int i = 0; i < mDevices.size(); i++) {
						if (device.getAddress().equals(mDevices.get(i).getBluetoothAddress())) {
							mDevices.get(i).setBluetoothName(device.getName());
							mDevices.get(i).setBondState(device.getBondState());
							mDevices.get(i).setRssi(new StringBuilder().append(rssi).toString());
							isExist = true;
							break;
						}
					}
					String deviceName = device.getName(); 
					// A new device is added only if its name is non-null and contains the filter
					// text. An address first seen without a name is skipped and gets added on a
					// later event that carries a name. Every listed entry therefore has a non-null
					// name.
					if (!isExist&&(deviceName != null) && (deviceName.contains("HDSY"))) {	
						    mDevices.add(deviceinfo);
					}
					
					if(type==1)
						mDevice_List_Adapter.notifyDataSetChanged();
				}
				@Override
				public void onConnectStateChanged(BluetoothDevice bluetoothDevice, int state) {
					// Stored for the STATE_CONNECTED checks elsewhere.
					QposSwipMain.state = state;
					switch (state) {
					case QPosManager.STATE_CONNECTED:
						//通知连接成功
						mQposmanager.getDeviceInfo();
						break;
					case QPosManager.STATE_NONE:
						System.out.println("--->dev断开连接");
						break;
					default:
						break;
					}
				}

				@Override
				public void onBondStateChanged(BluetoothDevice device, int bondState) {
				}

				@Override
				public void onSignIn() {
					// Keys are now in the reader. firstnum changes only for logged-in users, so
					// others are signed in on every connection.
					showmsg(activity, "注入密钥成功！！");
					if (BaseActivity.islogin){
						firstnum = 1;
					}
					flage = true;
					HdsyUtils.cancelProgressDialog(activity);
					Intent intent = new Intent();
					// CLEAR_TOP reuses an existing IcSwip in the back stack and clears activities
					// above it instead of stacking a second copy.
					intent.setClass(activity,IcSwip.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("Bluetoothaddress", Bluetoothaddress);
					intent.putExtra("money", money);
					activity.startActivity(intent);
					
				}

				@Override
				public void onMagneticTrade(String pin, String cardNo,
						String track2, String track3) {

					// Type 2 needs only the card number. It disconnects and delivers cardNo to the
					// current screen with refresh code 3, skipping the MAC.
					if (QposSwipMain.type == 2) {
						mQposmanager.disconnect();
						DoServices.getCurrentActivity(className).refresh(3, cardNo);
					}else {
						cardinfo.setCardnum(cardNo);
						cardinfo.setPinblock(pin);
						cardinfo.setTrack2(track2);
						cardinfo.setTrack3(track3);
					      if (BaseActivity.parametersObject !=null) {
							// msgType chooses which parameter object is cast and which extra field
							// goes into the MAC source. The cast assumes msgType matches
							// parametersObject's class. Any other msgType adds nothing.
							switch (BaseActivity.msgType) {
							case 2:
								 PhoneRecharge parsePhone = (PhoneRecharge)BaseActivity.parametersObject;
								 cardinfo.setPhoneNum(parsePhone.getPhoneNum());
								break;
							case 3:
								CreditPay pay = (CreditPay)BaseActivity.parametersObject;
								cardinfo.setRepayNum(pay.getCreditcardno());
								break;	
							case 4:
								QqCoinsEntity coinsEntity = (QqCoinsEntity)BaseActivity.parametersObject;
								cardinfo.setQQNum(coinsEntity.getAccount());
								break;
							case 5:
								QueryHeatingEntity heatingEntity = (QueryHeatingEntity)BaseActivity.parametersObject;
								cardinfo.setUserno(heatingEntity.getUserno());
								break;
							default:
								break;
							} 
						}
					   // The result comes back in onGetMac.
					   mQposmanager.getMac(getMacSrc(cardinfo));
					}
					
				}

				@Override
				public void onICCardTrade(String pin, String data55,
						String cardExpire, String cardNo, String seriaNo,
						String ictrack2) {
					// Keeps the first four characters; for example, a six-character expiry becomes
					// its first four. Null or empty values pass through unchanged.
					if (cardExpire!=null&&!cardExpire.equals("")) {
						 cardExpire = cardExpire.substring(0, 4);
					}		
					if (QposSwipMain.type == 2) {
						mQposmanager.disconnect();
						DoServices.getCurrentActivity(className).refresh(3, cardNo);
					}else {
						// Same path as onMagneticTrade, but also records data55, the serial number
						// and the IC track 2. Track 3 stays as the CardInfo default.
						cardinfo.setPinblock(pin);
						cardinfo.setData55(data55);
						cardinfo.setCardExpire(cardExpire);
						cardinfo.setCardnum(cardNo);
						cardinfo.setSeriaNo(seriaNo);
						cardinfo.setTrack2(ictrack2);	
						if (BaseActivity.parametersObject !=null) {
							switch (BaseActivity.msgType) {
							case 2:
								 PhoneRecharge parsePhone = (PhoneRecharge)BaseActivity.parametersObject;
								 cardinfo.setPhoneNum(parsePhone.getPhoneNum());
								break;
							case 3:
								CreditPay pay = (CreditPay)BaseActivity.parametersObject;
								cardinfo.setRepayNum(pay.getCreditcardno());
								break;	
							case 4:
								QqCoinsEntity coinsEntity = (QqCoinsEntity)BaseActivity.parametersObject;
								cardinfo.setQQNum(coinsEntity.getAccount());
								break;
							case 5:
								QueryHeatingEntity heatingEntity = (QueryHeatingEntity)BaseActivity.parametersObject;
								cardinfo.setUserno(heatingEntity.getUserno());
								break;
							default:
								break;
							}
						}
						mQposmanager.getMac(getMacSrc(cardinfo));
					}
				}

				@Override
				public void onGetMac(String mac) {
					// Completes the card record and hands it to the swipe screen, which must be an
					// IcSwip by now.
					cardinfo.setMac(mac);				
					 ((IcSwip)IcActivity).initPara(cardinfo);
				}
				@Override
				public void onGetDeviceInfo(final String termSn, String termBn) {
					// Kept for getMacSrc and for actTerminal when the device asks for activation.
					cardinfo.setPosno(termSn);
					cardinfo.setTermBn(termBn);
					final String versionCode = HdsyUtils.getVersionName(activity);
					switch (QposSwipMain.type) {
					case 0:
						// Without injected keys, a stored user key is used directly. Otherwise one
						// is fetched on a background thread using termSn minus its first two
						// characters and the app version; for example, "AB1234" sends "1234".
						if (firstnum==0) {
							//注入密钥
							if (BaseActivity.islogin) {
								String key = UserData.getUser(activity).getKey();
								if (key == null || key.equals("")) {
									hdsyService = new HdsyServices();
									new Thread(new Runnable() {
										@Override
										public void run() {
											String signKey = hdsyService.getLoginKey(
													termSn.substring(2), versionCode, "1").get("key");
											 // Runs on the worker thread. A missing key is routed
											 // through mHandler instead of touching UI here.
											 SwipCard(activity,Bluetoothaddress,2,signKey,money);
											HdsyUtils.cancelProgressDialog(activity);
										}
									}).start();
								}else {
									 SwipCard(activity,Bluetoothaddress,2,key,money);
								}
							}else {
								hdsyService = new HdsyServices();
								new Thread(new Runnable() {
									@Override
									public void run() {
										String key = hdsyService.getLoginKey(
												termSn.substring(2), versionCode, "1").get("key");
										 SwipCard(activity,Bluetoothaddress,2,key,money);
										HdsyUtils.cancelProgressDialog(activity);
									}
								}).start();
							}
						}else {
							// Keys already injected: open IcSwip directly. flage arms a single
							// activation from SwipCard case 1.
							flage = true;
							HdsyUtils.cancelProgressDialog(activity);
							Intent intent = new Intent();
							intent.setClass(activity,IcSwip.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("Bluetoothaddress", Bluetoothaddress);
							intent.putExtra("money", money);
							activity.startActivity(intent);
						}
						break;
					case 1:
						// Type 1 only wants the serial. It disconnects and passes termSn under the
						// key "posno" with refresh code 3.
						mQposmanager.disconnect();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("posno", termSn);
						DoServices.getCurrentActivity(className).refresh(3, map);
						break;
					case 2:
						// Type 2 skips sign-in and requests activation at once.
						SwipCard(activity, "", 4, "", "");
						break;
					default:
						break;
					}				
					}
				@Override
				public void onActTerminalResultNotify() {
					// Twelve-digit local timestamp in a fixed locale, so digits do not depend on
					// the device language.
					SimpleDateFormat sd = new SimpleDateFormat("yyMMddHHmmss",Locale.US);
					String datestr = sd.format(new Date());
					switch (QposSwipMain.type) {
					case 0:
						// Type 0 trades with the stored amount and mode 2. Type 2 trades with an
						// empty amount and mode 1. Other types start no trade.
						mQposmanager.doTrade(money,datestr,2);
						break;																		
					case 2:
						mQposmanager.doTrade("",datestr,1);
						break;
					default:
						break;
					}
				
				}

				@Override
				public void onActTerminal(String mac1) {
					//激活终端
					actTerminal(cardinfo.getTermBn(), cardinfo.getPosno(), mac1);
				}
			});
			mQposmanager.setDebug(true);
		}
		/**@param activity 调用方
		  * @param posno 蓝牙名称中需包含的终端编号
		  * @param money 输入钱的数量
		  */
		public void ScanBlueToothNoshowDialog(final Activity activity,final String posno,String money){	
			// Connects without the picker dialog. A fresh CardInfo per call drops any earlier card
			// data.
			this.money = money;
			IcActivity = activity;
			cardinfo = new CardInfo();
			cardinfo.setPostype("1");
			if(Bluetoothaddress==null){				
				if (mDevices == null) {
					mDevices = new ArrayList<DeviceInfo>();
				}
				if(mQposmanager.isEnabled()){
					// The bound terminal number must be present; it is the text a reader's name
					// must contain.
					String posnum = UserData.getUser(activity).getPosno();
					if (posnum != null && !"".equals(posnum)) {
							if(mDevices.size()!=0){
								mDevices.clear();
							}
						   // The list is cleared before discovery so only readers found this time
						   // are matched.
						   HdsyUtils.zyyshowProgressDialog(activity, null, "正在自动搜索蓝牙...", true); 
						   mQposmanager.startDiscovery();
						   new Thread(new Runnable() {			
								@Override
								public void run() {
									// Gives this worker thread a message loop for the dialog calls
									// made on it. Looper.loop at the end blocks and keeps the
									// thread alive.
									Looper.prepare(); 
									try {
										// Fixed five-second discovery window. The finally block
										// still cancels discovery and matches devices if the sleep
										// is interrupted.
										Thread.sleep(5000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}finally{
										mQposmanager.cancelDiscovery();
										//搜索完成后处理
										boolean biaoshi = false;
										if (mDevices.size() != 0){
											for (DeviceInfo info : mDevices) {
												// The first device whose name contains posno wins.
												// Its address is remembered so later calls connect
												// directly. Names are non-null because onDeviceFound
												// only adds named devices.
												if (info.getBluetoothName().indexOf(posno) !=-1) {
														biaoshi = true;
														Bluetoothaddress = info.getBluetoothAddress();
														mQposmanager.connect(Bluetoothaddress);
														break;
													}
											}
											// Readers were found, but none carry the bound
											// terminal number.
											if (!biaoshi) {
												HdsyUtils.showDialog(activity, "错误信息", "请使用自己的刷卡器操作...");
												HdsyUtils.cancelProgressDialog(activity);
											}
										}else{
											HdsyUtils.showDialog(activity, "错误信息", "未找到刷卡器，请重试...");
											HdsyUtils.cancelProgressDialog(activity);
										}							
									}
										Looper.loop();
								}
							}).start();	
					}else{
						HdsyUtils.showDialog(activity, "错误信息", "没有绑定刷卡器！");
					}
				}else{
					// Bluetooth is off: the positive button asks the system to enable it, with the
					// result returned to the activity under request code 99.
					new AlertDialog.Builder(activity).setTitle("系统提示！")
					.setMessage("本机未开启蓝牙,是否需要打开蓝牙?")
					.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener(){
					        public void onClick(DialogInterface dialog, int which) {
					                dialog.dismiss();
					        }
					}).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener(){
					        public void onClick(DialogInterface dialog, int which) {
					                 Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);  
					                 activity.startActivityForResult(mIntent,99);
					        }
					}).show();
					}
				}
			
				else{
					// A remembered address connects directly. Only a synchronous exception from
					// connect is reported here; later failures arrive through onError.
					HdsyUtils.zyyshowProgressDialog(activity, null, "正在自动搜索蓝牙...", true); 
					try{mQposmanager.connect(Bluetoothaddress);}catch (Exception e) {
                        HdsyUtils.cancelProgressDialog(activity);
                        HdsyUtils.showDialog(activity, "错误信息", e.getMessage());
						e.printStackTrace();
					}
			}

		}

		/**
		 * 打开蓝牙 
		 * @param activity
		 * @param money
		 */
		public void SanBlueTooth(final Activity activity,String money)
		{
			// Manual path that lets the user pick a reader from a dialog.
			this.money = money;
			IcActivity = activity;
			cardinfo = new CardInfo();
			cardinfo.setPostype("1");
			if(mQposmanager.isEnabled()){
				// initialized builds a new, unshown dialog and an empty list each call, so this
				// block always runs. It resets the widgets to the idle "no devices" state before
				// showing the dialog.
				initialized(activity);
				if (mChooseDialog != null&&!mChooseDialog.isShowing()) {
					if(mDevices.size()!=0){
						    mDevices.clear();
					}
					mDevice_List_Adapter.notifyDataSetChanged();
					device_progress.setVisibility(View.GONE);
					if(mDevices.size() == 0)
					{
						deviceText.setText("设备列表:暂无设备");
					}else
					{
						deviceText.setText("设备列表：");
					}
					device_btn.setText("扫描设备");
					mChooseDialog.show();
				}
			}else{
				new AlertDialog.Builder(activity).setTitle("系统提示！")
				.setMessage("本机未开启蓝牙,是否需要打开蓝牙?")
				.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener(){
				        public void onClick(DialogInterface dialog, int which) {
				                dialog.dismiss();
				        }
				}).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener(){
				        public void onClick(DialogInterface dialog, int which) {
				                 Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);  
				                 activity.startActivityForResult(mIntent,99);
				        }
				}).show();
			}
	 
		}
	
		// 1：激活终端后刷卡；2：注入工作密钥；4：激活终端
	  public void SwipCard(Activity activity,String deviceAddress,int opratornum,String key,String money)
		{
			// Case 1 needs cardinfo set by a scan method and flage armed by opening IcSwip. Cases
			// 2 and 4 need a connected reader.
			switch (opratornum) {
			case 1:
				this.cardinfo.setMoney(money);
				this.IcActivity = activity;
				this.money = money;
				if (flage == true) {
		             flage = false;
		             mQposmanager.actTerminal();
				}
			   break;
			case 2:
				this.money = money;
				this.cardinfo.setMoney(money);
				 if (state == QPosManager.STATE_CONNECTED) {
					    if (key!=null && !key.equals("")) {
							// The key must have at least 48 characters. The first 48 become the
							// PIN key and the remainder is passed as both MAC arguments; for
							// example, an 80-character key splits 48 + 32.
							String pinkeycheckvalue = key.substring(0, 48);
							String mackeycheckvalue = key.substring(48);
					        mQposmanager.signIn(pinkeycheckvalue, mackeycheckvalue,mackeycheckvalue);
						}else {
							// Goes through mHandler because this can run on a worker thread.
							// Message 3 dismisses progress, disconnects and shows the reason.
							Message msg = Message.obtain();
							msg.obj = "获取工作密钥失败!";
							msg.what = 3;
							mHandler.sendMessage(msg);
						}
					}else {
						showmsg(activity, "请先连接蓝牙！！！");
					}
				 break;
			case 4:
				if (state == QPosManager.STATE_CONNECTED) {
					// The device answers through onActTerminal.
					mQposmanager.actTerminal(); 
				}else {
					showmsg(activity, "请先连接蓝牙！！！");
				}
				break;
			default:
				break;
			}
 	    }

	
		//初始化page页面
		public void initialized(final Activity activity){
			// Builds the picker dialog fresh on every call.
			mChooseDialog=new Dialog(activity, com.cyvidor.hongdapay.R.style.blend_theme_dialog);
			mChooseDialog.setContentView(com.cyvidor.hongdapay.R.layout.choose_device);
			mChooseDialog.setCanceledOnTouchOutside(false);
			mChooseDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface arg0) {
					// Closing the dialog while scanning stops discovery and resets the button, so
					// no scan keeps running behind it.
					if (device_progress.getVisibility() != View.GONE||mQposmanager.isDiscovery()) {
						mQposmanager.cancelDiscovery();
						device_progress.setVisibility(View.GONE);
						device_btn.setText("扫描设备");
					}			
				}

			});
			deviceText = (TextView) mChooseDialog.findViewById(com.cyvidor.hongdapay.R.id.device_txt);
			device_progress = (ProgressBar) mChooseDialog.findViewById(com.cyvidor.hongdapay.R.id.device_progress);  
			device_list = (ListView) mChooseDialog.findViewById(com.cyvidor.hongdapay.R.id.device_list);
			device_btn = (Button) mChooseDialog.findViewById(com.cyvidor.hongdapay.R.id.device_btn);
		    adviceText = (TextView) mChooseDialog.findViewById(com.cyvidor.hongdapay.R.id.advice);
			adviceText.setText("请打开设备,您当前选择的是支付通刷卡器。");
			device_btn.setOnClickListener(new View.OnClickListener() {			
			

				@Override
				public void onClick(View v) {
					// Progress bar visibility serves as the "scan in progress" flag for this
					// toggle button.
					if (device_progress.getVisibility() != View.VISIBLE) {
						if (mQposmanager.startDiscovery()) {
							device_progress.setVisibility(View.VISIBLE);
							deviceText.setText("准备搜索设备，请稍等...");
							device_btn.setText("取消扫描");
						} else {
							deviceText.setText("开启扫描设备失败,请检测蓝牙是否打开！");
							showmsg(activity,"开启扫描设备失败,请检测蓝牙是否打开!");
						}

					} else {
						if (mQposmanager.cancelDiscovery()) {
							device_progress.setVisibility(View.GONE);
							if(mDevices.size() == 0)
							{
								deviceText.setText("设备列表:暂无设备");
							}else
							{
								deviceText.setText("设备列表：");
							}
							device_btn.setText("扫描设备");
						} else {
							deviceText.setText("关闭扫描设备失败,请检测蓝牙是否打开！");
							showmsg(activity,"关闭扫描设备失败,请检测蓝牙是否打开!");
						}
					}
				}
			});

			// Replaces the shared list, so the adapter and onDeviceFound both work on this new
			// list.
			mDevices = new ArrayList<DeviceInfo>();
			mDevice_List_Adapter = new com.cyvidor.adapter.Device_List_Adapter(activity, mDevices);
			device_list.setAdapter(mDevice_List_Adapter);
			device_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (mChooseDialog != null && mChooseDialog.isShowing()) {
						mChooseDialog.dismiss();
					}
					// Reads the static type, since this method has no type parameter.
					if (type == 2) {
						HdsyUtils.zyyshowProgressDialog(activity, null, "正在获取卡号（按两下确认键即可）,请稍后...", true);
					}else {
						HdsyUtils.zyyshowProgressDialog(activity, null, "正在请求读卡操作,请稍后...", true);
					}
					String address = mDevices.get(position).getBluetoothAddress();
					// Connecting triggers onConnectStateChanged and the getDeviceInfo chain.
					mQposmanager.connect(address);
				}
			});

		}
		
	   /**
	    * When connected, it cancels the swipe on the reader. Otherwise it finishes the activity
	    * passed as the first argument, if any.
	    */
	   public void cancelSwipcard(Object...params) { 
				if (state == QPosManager.STATE_CONNECTED) {
					mQposmanager.cancelSwipeCard();
			   }else {
				if (params!=null && params.length>0) {
					Activity activity = (Activity) params[0];
					activity.finish();
				}
			}
		}
	   
	   /**
	    * Acts only if the last reported state was connected.
	    */
	   public void disconnect() {
		   if (state == QPosManager.STATE_CONNECTED) {
			  mQposmanager.disconnect();
		   }
	   }
	   /**
	    * Releases the shared reader manager if it was created.
	    */
	   public void destroryDevice(){
		   if (mQposmanager!=null) {
			   mQposmanager.destroy();
		   }
	   }
		 //提示
	   public void showmsg(Activity activity,String msg) {
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		}

	   /**
	    * Receives worker-thread results on the thread that created this object. Message 1 carries
	    * a registration result, 2 an activation result map, and 3 a key failure reason.
	    */
	   public Handler mHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1://终端注册
					String result = (String) msg.obj;
					if (result.equals("0000")) {
						System.out.println("11111111");
					}
					break;
					case 2://终端激活
						// The map is keyed by response code. Key "0000" passes its content to the
						// reader, which then calls onActTerminalResultNotify and starts the trade.
						// Any other key disconnects, closes the swipe screen and shows the content
						// as an error.
						HashMap<String, String> resultMap= (HashMap<String, String>) msg.obj;
						Set<String> keys = new HashSet<String>();
						keys = resultMap.keySet();
						for (String key : keys) {
							if (key.equals("0000")) {
								String content = resultMap.get(key);
								mQposmanager.actTerminalResultNotify(content);
							}else {
								String content = resultMap.get(key);
								if (IcActivity != null) {
								   disconnect();
								   IcActivity.finish();
								}
								HdsyUtils.showDialog(swipBtnActivity, "错误信息", content);
								swipBtnActivity = null;
							}
						}			
						break;		
					case 3://获取工作密钥失败
						// swipBtnActivity is cleared after use, so a later failure reaches no
						// stale screen.
						HdsyUtils.cancelProgressDialog(swipBtnActivity);
						disconnect();
						String failReason = (String) msg.obj;
						HdsyUtils.showDialog(swipBtnActivity, "错误信息", failReason);
						swipBtnActivity = null;
						break;
					default:
					break;
					}
			};
		};

		/**
		 * 返回签名源
		 */
		private String getMacSrc(CardInfo cardinfo) {
			// Appends non-empty fields in a fixed order, then pads to a multiple of 16. Terminal
			// serial is left-padded to 16 with zeros ("12345678" → "0000000012345678"). Amount is
			// left-padded to 12 ("100" → "000000000100"), and "0" is omitted. Serial number keeps
			// its last three digits after prefixing "000" ("1" → "001", "1234" → "234").
			StringBuilder builder = new StringBuilder();
			if (cardinfo.getPosno() != null && !cardinfo.getPosno().equals("")) {
				String posno = cardinfo.getPosno();
				for (int i = posno.length(); i < 16; i++) {
					posno = "0" + posno;
				}
				builder.append(posno);
			}

			if (cardinfo.getCardnum() != null && !cardinfo.getCardnum().equals("")) {
				builder.append(cardinfo.getCardnum());
			}

			if (cardinfo.getMoney() != null && !cardinfo.getMoney().equals("")) {
				String money = cardinfo.getMoney();
				if (!money.equals("0")) {
					for (int i = money.length(); i < 12; i++) {
						money = "0" + money;
					}
					builder.append(money);
				}
			}

			if (cardinfo.getSeriaNo() != null
					&& !cardinfo.getSeriaNo().equals("")) {
				String seriaNo = cardinfo.getSeriaNo();
				seriaNo = "000" + seriaNo;
				builder.append(seriaNo.substring(seriaNo.length() - 3));
			}

			if (cardinfo.getTrack2() != null
					&& !cardinfo.getTrack2().equals("")) {
				builder.append(cardinfo.getTrack2());
			}

			if (cardinfo.getTrack3() != null
					&& !cardinfo.getTrack3().equals("")) {
				builder.append(cardinfo.getTrack3());
			}

			if (cardinfo.getPinblock() != null
					&& !cardinfo.getPinblock().equals("")) {
				builder.append(cardinfo.getPinblock());
			}

			if (cardinfo.getData55() != null && !cardinfo.getData55().equals("")) {
				builder.append(cardinfo.getData55());
			}
			
			if (cardinfo.getPhoneNum() != null && !cardinfo.getPhoneNum().equals("")) {
				builder.append(cardinfo.getPhoneNum());
			}
			if (cardinfo.getRepayNum() != null && !cardinfo.getRepayNum().equals("")) {
				builder.append(cardinfo.getRepayNum());
			}
			if (cardinfo.getQQNum() != null && !cardinfo.getQQNum().equals("")) {
				builder.append(cardinfo.getQQNum());
			}
			if (cardinfo.getUserno() != null && !cardinfo.getUserno().equals("")) {
				builder.append(cardinfo.getUserno());
			}
			String  resultStr = builder.toString();
			// 补齐到16的倍数
			int res= resultStr.length()%16;
			if(res!=0){
				for (int i = 0; i < (16-res); i++) {
					resultStr = resultStr+"0";
				}
			}
			// 签名源含卡号、磁道和PIN数据，只记录长度
			Log.e("----->mac", "length=" + resultStr.length());  
			return resultStr;
		}

		/**
		 * 终端注册
		 * @param termBn
		 * @param termSn
		 */
	    public void regTerminal(final String termBn,final String termSn) {
			// Posts registration on a background thread. The result string arrives as mHandler
			// message 1.
			hdsyService = new HdsyServices();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String testURL="http://term.ic-pay.com:8800/utms-remote/regTerminal.do";
					String result = hdsyService.regTerminal(termBn, termSn,testURL);
					Message msg = Message.obtain();
					msg.obj = result;
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			}).start();
		}

		/**
		 * 终端激活
		 * @param termBn
		 * @param termSn
		 */
	    public void actTerminal(final String termBn,final String termSn,final String mac1) {
			// Posts activation on a background thread. The result map arrives as mHandler message
			// 2, which decides whether the trade continues.
			hdsyService = new HdsyServices();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String testURL="http://term.ic-pay.com:8800/utms-remote/actTerminal.do";
					HashMap<String, String> resultMap = hdsyService.actTerminal(termBn, termSn, mac1,testURL);
					Message msg = Message.obtain();
					msg.obj = resultMap;
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}).start();
		}
		
	    private void getTerm(final String termBn,final String termSn) {
	    	// Runs the terminal query on a background thread without waiting for it.
	    	new Thread() {
	    		public void run() {
	    			hdsyService = new HdsyServices();
	    			hdsyService.getTerm(termBn, termSn);
	    		}
			}.start();
	    }
}
