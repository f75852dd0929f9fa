/*
 * Collects a charge amount from an on-screen keypad, validates it and routes the payment either to
 * a card reader or to an online order. The display always holds "¥<integer>.<two digits>": isDian
 * chooses whether a digit goes into the integer or the fractional part, and number counts the
 * fractional places still open. The card-reader path needs a rateKey first: getRate fetches and
 * caches the rate list, and the handler either takes the single rate or shows a picker before
 * initPara starts the reader chosen by posgenre. The online path queues a SENDORDER task for
 * DoServices, receives the order in refresh, and reads the plugin's outcome in onActivityResult.
 */
package com.cyvidor.hongdapay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvidor.dialog.PickDialog;
import com.cyvidor.dialog.PickDialogListener;
import com.cyvidor.entity.GetOrderNumber;
import com.cyvidor.entity.GetRateEntity;
import com.cyvidor.entity.SendorderEntity;
import com.cyvidor.phonepos.BbposSwipMain;
import com.cyvidor.phonepos.QposSwipMain;
import com.cyvidor.service.DoServices;
import com.cyvidor.service.HdsyServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;
import com.cyvidor.utils.UserData;
import com.cyvidor.utils.WidgetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwipActivity extends BaseActivity implements InAsynchActivity {
	Context context = null;
	private Button btn_swipe;
	private TextView cash_edit;
	private ImageButton imgclear;
	private TextView left_drawer;
	private PickDialog pickDialog;
	private String swMoney;
	/**
	 * When the activity starts with extras, isState is true and state picks the swipe path: 1 for
	 * the card reader, 2 for an online order.
	 */
	private boolean isState = false;
	private boolean singleRate = false;
	private int state = 0;
	private HdsyServices hdsyService;
	/**
	 * Caches the rate list under the key held in rate, so once it is filled getRate answers from
	 * it without a network call.
	 */
	Map<String,List<GetRateEntity>> map = new HashMap<String, List<GetRateEntity>>();
	List<GetRateEntity> listRates = new ArrayList<GetRateEntity>();
	private String rate = "rate";
	/**
	 * Key of the chosen rate, copied into prorate by initPara just before the reader starts.
	 */
	private String rateKey ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_swip);
		context = this;
		// 得到该商户的支付方式
		collectionType();
		initView();
		// 调用这个方法为了设置 退出时弹出对话框问题
		SystemExitApplication.getInstance().addActivity(this);
		// 添加记录activity ,退出时，清理用
		SystemExitApplication.getInstance().addPayList(this);
		WidgetUtil.updateBottomBar(this, R.id.activity_swip);

		btn_swipe.setOnClickListener(clickListener);
		// A long press resets the display to zero and puts the keypad back into integer entry with
		// both fractional places open.
		imgclear.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				cash_edit.getText().toString();
				cash_edit.setText("¥0.00");
				isDian = true;
				number = 2;
				return false;
			}
		});

	}

    /**
	 * 获取费率
	 *
	 */
	public void getRate(final int mode){
		final String posno = UserData.getUser(context).getPosno();
		if(HdsyUtils.checkNet(context)){
			// A cached map is posted straight away with what equal to mode, so this branch never
			// posts what 4.
			Message msg = new Message();
			if(map !=null&&map.get(rate) !=null){
				msg.obj = map;
				if(mode == 1){
					msg.what = 1;
				}else if(mode ==2 ){
					msg.what = 2;
				}
				handler.sendMessage(msg);
			}else {
				// The network call runs off the main thread and reports only through handler. It
				// also writes map, Windmoney and singleRate.
				new Thread(){
					@Override
					public void run() {
						hdsyService = new HdsyServices();
						List<GetRateEntity> rates = hdsyService.getRate(posno);
						Message msg = Message.obtain();
						if(rates !=null&&rates.size()>0){
							map = new HashMap<String, List<GetRateEntity>>();
							map.put(rate, rates);
							msg.obj = map;
							// An empty Windmoney from the first rate falls back to 100000000.
							if (!rates.get(0).getWindmoney().equals("")) {
								Windmoney = Double.parseDouble(rates.get(0).getWindmoney());
							}else {
								Windmoney = 100000000d;
							}
							// With exactly one rate, singleRate is set so the swipe button skips the
							// picker, and what 4 takes that rate's key (and goes on to the reader
							// when the swipe button asked, mode 2). A null or empty list posts
							// what 3.
							if(rates.size() ==1){
								msg.what = 4;
								msg.arg1 = mode;
								singleRate = true;
							}else{
								singleRate = false;
								if(mode == 1){
									msg.what = 1;
								}else if(mode ==2 ){
									msg.what = 2;
								}
							}
						}else{
							msg.what = 3;
						}
						handler.sendMessage(msg);
					}
				}.start();
			}
		}else{
			showToast(getString(R.string.connectionError));
		}
	}

	public void initView() {
		cash_edit = (TextView) findViewById(R.id.cash_edit);// 消费金额
		btn_swipe = (Button) findViewById(R.id.swipe_btn);//刷卡按键
		imgclear = (ImageButton) findViewById(R.id.imgclear);//删除按键
		left_drawer = (TextView)findViewById(R.id.left_drawer);//侧滑菜单按键
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			state = bundle.getInt("state");
			isState = true;
		} else {
			isState = false;
		}
		
		// Preloads the rates (mode 1 shows nothing) so that map and singleRate are set before the
		// first swipe.
		getRate(1);
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there. Every message first closes the
	 * progress dialog. what 1 is the initial load with nothing to show, 2 shows the rate picker, 3
	 * means the fetch failed, and 4 selects a single rate automatically, then starts the reader
	 * when the swipe button asked for it (arg1 2).
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			HdsyUtils.cancelProgressDialog(context);
			if(msg.what ==2){
				final ArrayList<String> liststr = new ArrayList<String>();
				Map<String, List<GetRateEntity>> hashMap = (Map<String, List<GetRateEntity>>) msg.obj;
				listRates = new ArrayList<GetRateEntity>();
				// The new list is discarded at once, and listRates becomes the cached list itself.
				listRates = hashMap.get(rate);
				for (int i = 0; i < listRates.size(); i++) {
					liststr.add(listRates.get(i).getRateValue());
				}
				pickDialog = new PickDialog(SwipActivity.this, "请选择费率",
						new PickDialogListener() {
							@Override
							public void onListItemClick(int position, String string) {
								for (int j = 0; j < listRates.size(); j++) {
									// Rates are matched by their display text, ignoring case; with
									// duplicate texts the last match sets rateKey.
									if (listRates.get(j).getRateValue().equalsIgnoreCase(string)) {
										rateKey = listRates.get(j).getRateKey();
									}
								}
								initPara(swMoney);
							}
						});
				pickDialog.show();
				// The list is filled on a later pass of the main loop, after show() has run.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						pickDialog.initListViewData(liststr);
					}
				});
			}else if (msg.what == 3) {
				showToast(getString(R.string.connectionError));
			}else if (msg.what ==1) {
				
			}else if (msg.what ==4) {
				Map<String, List<GetRateEntity>> hashMap = (Map<String, List<GetRateEntity>>) msg.obj;
				listRates = new ArrayList<GetRateEntity>();
				listRates = hashMap.get(rate);
				// Only one rate exists on this path, so index 0 is always the one taken.
				rateKey = listRates.get(0).getRateKey();
				if (msg.arg1 == 2) {
					initPara(swMoney);
				}
			}
		}
	};
	
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
                  // The amount is checked as text, e.g. "¥12.50" becomes "12.50" and passes; "12."
                  // is rejected, and "0", "0.0" and "0.00" are rejected as zero.
                  if(islogin){
                	  String swipMoney = cash_edit.getText().toString().trim();
                	  // Text without the ¥ sign makes the click do nothing.
                	  if(swipMoney !=null&&swipMoney.indexOf("¥")!=-1){
                		  swipMoney = swipMoney.replace("¥", "");
                	  }else{
                		  return;
                	  }
                		
                	if(!swipMoney.equals("")){
                		if(swipMoney.indexOf(".")!= -1&&swipMoney.indexOf(".")+1==swipMoney.length()){
                			showToast("请输入正确的金额");
                		}else if(swipMoney.equals("0")||swipMoney.equals("0.0")||swipMoney.equals("0.00")){
                			showToast("消费金额不能为0");
                		}else{
                			swMoney = swipMoney;
                			if(isState){
                				if(state ==1){
                					if(singleRate){
                						initPara(swMoney);
									}else{
										getRate(2);
									}
                				}else if(state ==2){
                					OnlinePayment(swMoney);
                				}
                			}else {
                				// Without launch extras the user picks the collection type first.
                				getSwipType(swMoney);
							}
                		}
				    }else{
				    	showToast("请输入收款金额");
				    }
			}else{
				gotoLogin(context);
			}
		}
	};

	@Override
	public void initPara(Object... objects) {
		// The arguments are ignored: the amount comes from swMoney and the rate from rateKey. A
		// null or empty posgenre uses the same reader as "blueboothzhifutong", and any other
		// unmatched value starts nothing.
		String posgenre = UserData.getUser(context).getPosgenre();
		System.out.println("----当前绑定的刷卡器名称" + posgenre);
		if (posgenre ==null||"".equals(posgenre)||"blueboothzhifutong".equals(posgenre)) {
			//闪切刷卡器
			String money = getMoneyToFen(swMoney);
			String posno = UserData
					.getUser(SwipActivity.this).getPosno();
			QposSwipMain.type = 0;
			qposSwipmain.initQpos(SwipActivity.this, 2,
					this.getApplication());
			msgType = 0;
			prorate = rateKey;
			qposSwipmain.ScanBlueToothNoshowDialog(SwipActivity.this, posno, money);
		}else if("blueboothbbpos".equals(posgenre)){
			//BBPOS插拔蓝牙
			msgType = 0;
			prorate = rateKey;
			BbposSwipMain.getdeviceinfo = "";
			bbposSwipMain.ScanBlueTooth(SwipActivity.this, true,
					this.getApplication(), swMoney);
		}else if("yinpinbbpos".equals(posgenre)){
			//音频BBPOS
			msgType = 0;
			prorate = rateKey;
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("bbpos", "2");// bbpos刷卡器传2
			bundle.putString("money", swMoney);
			intent.putExtras(bundle);
			intent.setClass(this, IcSwip.class).addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Shows collectionList in a picker and reacts to the picked entry by its text; only card
	 * collection continues, through the same single-rate check as the swipe button.
	 */
	public void getSwipType(String money) {
		pickDialog = new PickDialog(SwipActivity.this, getString(R.string.title),
				new PickDialogListener() {
					@Override
					public void onListItemClick(int position, String string) {
						if (string.equalsIgnoreCase("刷卡收款")) {
							if(singleRate){
								initPara(swMoney);
							}else{
								getRate(2);
							}
						} else if (string.equalsIgnoreCase("在线收款")) {
							showToast("该功能正在建设中");
						}
					}
				});
		pickDialog.show();
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				pickDialog.initListViewData(collectionList);
			}
		});
	}

	/**
	 * Fractional places still open: 2 before any fractional digit, 1 after the first, 0 after the
	 * second.
	 */
	int number = 2;
	/**
	 * True while digits go into the integer part; the decimal key sets it false.
	 */
	boolean isDian = true;

	public void btn_num_click(View view) {
		// Each keypad button carries an integer tag: 0 to 9 add a digit, -1 is the decimal point,
		// -2 deletes, and any other value leaves the text as it is.
		int arg = Integer.parseInt((String) view.getTag());
		String cash = cash_edit.getText().toString();
		switch (arg) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			cash = addNumber(cash, arg, isDian);
			break;
		case -1:
			cash = dianNumber(cash);
			break;
		case -2:
			cash = delNumber(cash);
			break;

		default:
			break;
		}
		cash_edit.setText(cash);
	}

	/**
	 * Switches to fractional entry and returns the text unchanged. number goes back to 2 when the
	 * fraction is "00" or ends in zero after a non-zero digit, e.g. "50", so the next digit
	 * overwrites it; for "05" number is left as it is.
	 */
	public String dianNumber(String cash) {
		isDian = false;
		String[] cashArray = cash.replace("¥", "").split("\\.");
		String rightCash = cashArray[1];
		if (!rightCash.substring(0, 1).equals("0")) {
			if (rightCash.substring(1, 2).equals("0")) {
				number = 2;
			}
		}
		if (rightCash.equals("00")) {
			number = 2;
		}
		return cash;
	}

	/**
	 * The integer part stops at five digits and a lone "0" is replaced, e.g. "¥0.00" plus 7 gives
	 * "¥7.00". In fractional entry, "¥7.00" plus 5 gives "¥7.50" (number 1), then plus 3 gives
	 * "¥7.53" (number 0); later digits leave the fraction alone.
	 */
	public String addNumber(String cash, int arg, boolean isDian) {
		String[] cashArray = cash.replace("¥", "").split("\\.");
		String leftCash = cashArray[0];
		String rightCash = cashArray[1];
		if (isDian) {
			if (leftCash.length() < 5) {
				if (leftCash.equals("0"))
					leftCash = arg + "";
				else
					leftCash = leftCash + arg;
			}
		} else {
			if (number == 2) {
				rightCash = arg + "0";
			} else if (number == 1) {
				rightCash = rightCash.substring(0, 1) + arg;
			}
			number--;
			if (number < 0)
				number = 0;
		}
		return "¥" + leftCash + "." + rightCash;
	}

	private String delNumber(String cash) {
		String[] cashArray = cash.replace("¥", "").split("\\.");
		String leftCash = cashArray[0];
		String rightCash = cashArray[1];
		// In integer mode, or when the fraction is "00", the last integer digit is removed, and a
		// single digit becomes "0".
		if (isDian || rightCash.equals("00")) {
			isDian = true;
			if (leftCash.length() > 1)
				leftCash = leftCash.substring(0, leftCash.length() - 1);
			else if (leftCash.length() == 1) {
				leftCash = "0";
			}
		} else {
			// Undoes fractional digits in reverse: "¥7.53" with number 0 becomes "¥7.50" (number
			// 1), then "¥7.00" with integer entry restored.
			if (number == 0 && !rightCash.equals("00")) {
				rightCash = rightCash.substring(0, 1) + "0";
				number = 1;
			} else if (number == 1 && !rightCash.equals("00")) {
				rightCash = "00";
				isDian = true;
				number = 2;
			}
		}
		return "¥" + leftCash + "." + rightCash;
	}


	// 在线支付
	public void OnlinePayment(String money) {
		// The progress dialog stays open until refresh closes it.
		HdsyUtils.zyyshowProgressDialog(context, getString(R.string.tishi),
				getString(R.string.Pleaselater), false);
		if (HdsyUtils.checkNet(context)) {
			// Registers this activity with DoServices so that the order result can come back
			// through refresh.
			DoServices.taskActivity.add(this);
			Task task = null;
			GetOrderNumber getOrderNumber = new GetOrderNumber();
			getOrderNumber.setTxnAmt(money);
			getOrderNumber.setOrderDesc("收款");
			getOrderNumber.setType("1");
			getOrderNumber.setDmphone(UserData.getPhone(context));
			getOrderNumber.setLogo("1");
			getOrderNumber.setTopupphone("");
			task = new Task(TaskType.SENDORDER, getOrderNumber);
			DoServices.tasks.add(task);
			// The service is started only when it is not already running; a running service takes
			// the task from the shared queue.
			if (!DoServices.runstates) {
				Intent service = new Intent(this, DoServices.class);
				startService(service);
			}
		} else {
			HdsyUtils.cancelProgressDialog(context);
			showToast(getString(R.string.connectionError));
		}
	}

	@Override
	public void refresh(Object... objects) {
		HdsyUtils.cancelProgressDialog(context);
		// objects[0] holds the task type and objects[1] its result entity. The result code is
		// parsed as an integer: 0 with a non-empty tn opens the payment plugin, and any other code
		// shows its message.
		if ((Integer) objects[0] == TaskType.SENDORDER) {
			SendorderEntity sendorder = (SendorderEntity) objects[1];
			int result = Integer.parseInt(sendorder.getResultCode());
			String resultStr = getResultCode(result);
			if (result == 0) {
				if (!sendorder.getTn().equals("")) {
					doStartUnionPayPlugin(sendorder.getTn());
				}
			} else {
				showToast(resultStr);
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are ignored. "success" and "fail" open ReturnStatus with type
		// "1" or "0" and close this screen, "cancel" only shows a notice, and any other value does
		// nothing.
		if (data != null) {
			String payResult = data.getExtras().getString("pay_result");
			Intent intent = new Intent();
			HdsyUtils.cancelProgressDialog(context);
			if (payResult.equalsIgnoreCase("success")) {
				intent.putExtra("mess", "收款成功");
				intent.putExtra("type", "1");
				intent.setClass(this, ReturnStatus.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else if (payResult.equalsIgnoreCase("fail")) {
				intent.putExtra("mess", "收款失败");
				intent.putExtra("type", "0");
				intent.setClass(this, ReturnStatus.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else if (payResult.equalsIgnoreCase("cancel")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SwipActivity.this);
				builder.setTitle("收款通知");
				builder.setMessage("取消收款了");
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}
	}

	public void userInstructions(View view) {
		String userMsg = left_drawer.getText().toString();
		SpannableString msp = new SpannableString(userMsg);
		// Sets a fixed 40-pixel size on characters 21 to 24 of the drawer text.
		msp.setSpan(new AbsoluteSizeSpan(40), 21, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	/* 在TextView控件上显示内容 */
		left_drawer.setText(msp);
		DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Opens the drawer from the right edge.
        mDrawerLayout.openDrawer(Gravity.RIGHT);
	}

}
