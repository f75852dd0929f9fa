/*
 * Shows the details of a finished card payment passed in through the launching intent, and lets
 * the user send the cardholder's phone number to the server or leave the payment flow. initPara
 * fills the receipt views once from a serialized Result_collection, which also supplies the
 * collection id that is kept for the later phone upload. sendQian opens a dialog, stores the typed
 * number in shuaPhone and calls sendPhone, which queues a task on DoServices. The service later
 * answers through refresh with the task type and a numeric result code.
 */
package com.cyvidor.hongdapay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvidor.entity.Result_collection;
import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;
import com.cyvidor.utils.UserData;

import java.util.HashMap;

/**
 * 刷卡拓客
 * 
 */
public class SwipTuyaViewActivity extends BaseActivity implements
		InAsynchActivity {
	private TextView sw1, sw2, sw3, sw4, sw5, sw6, sw7, sw8, sw9, sw10, sw11;
	/**
	 * Collection id taken from the incoming record. It stays null when the activity starts without
	 * extras, and is then sent as null in the phone upload.
	 */
	private String collid;
	/**
	 * Phone number typed into the dialog. It is set just before sendPhone reads it, so a direct
	 * call to sendPhone sends the last typed value, or null.
	 */
	private String shuaPhone;
	private Context context;
	private ImageView meituan;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swip_tuyaview);
		SystemExitApplication.getInstance().addActivity(this);
		// Joining the payment list as well lets the exitpayList calls below act on this screen
		// together with the other payment screens.
		SystemExitApplication.getInstance().addPayList(this);
		context = this;
		initPara();
	}

	/**
	 * Starts the consumption screen first and only then calls exitpayList on the payment list that
	 * this activity joined in onCreate.
	 */
	public void onclickBtn(View v) {
		Intent intent = new Intent();
		intent.setClass(this, ConsumActivity.class);
		startActivity(intent);
		SystemExitApplication.exitpayList();
	}

	/**
	 * Here the payment list is cleared before the swipe screen starts. FLAG_ACTIVITY_CLEAR_TOP
	 * reuses a swipe screen already in the back stack and finishes the activities above it.
	 */
	public void continueView(View v) {
		SystemExitApplication.exitpayList();
		Intent intent = new Intent();
		intent.setClass(this, SwipActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void initPara(Object... objects) {
		sw1 = (TextView) findViewById(R.id.sw_tuya1);
		sw2 = (TextView) findViewById(R.id.sw_tuya2);
		sw3 = (TextView) findViewById(R.id.sw_tuya3);
		sw4 = (TextView) findViewById(R.id.sw_tuya4);
		sw5 = (TextView) findViewById(R.id.sw_tuya5);
		sw6 = (TextView) findViewById(R.id.sw_tuya6);
		sw7 = (TextView) findViewById(R.id.sw_tuya7);
		sw8 = (TextView) findViewById(R.id.sw_tuya8);
		sw9 = (TextView) findViewById(R.id.sw_tuya9);
		sw10 = (TextView) findViewById(R.id.sw_tuya10);
		sw11 = (TextView) findViewById(R.id.sw_tuya11);
		meituan = (ImageView) findViewById(R.id.meituan);

		Bundle bundle = getIntent().getExtras();
		// Without extras every view keeps its layout text and collid stays null. With extras, the
		// "collection" entry is read and used directly.
		if (bundle != null) {
			Result_collection collection = (Result_collection) bundle
					.getSerializable("collection");
			sw1.setText(collection.getSerial());
			sw2.setText(collection.getDmnum());
			sw3.setText(collection.getBusinessname());
			sw4.setText(collection.getCardno());
			// The yuan unit is appended to the amount, so a money value of 100.00 is shown as
			// "100.00元".
			sw5.setText(collection.getMoney() + "元");
			sw6.setText(collection.getBusinesstype());
			sw7.setText(collection.getBusinessno());
			sw8.setText(collection.getCode());
			sw9.setText(collection.getBank());
			sw10.setText(collection.getBankdate());
			sw11.setText(collection.getChargetime());
			collid = collection.getColid();
		}
		// The image opens a fixed web page inside another installed app, addressed by explicit
		// component name. If that start throws, the in-app ConvenientService screen opens with
		// type "5" instead.
		meituan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = ("http://i.meituan.com/shanghai?cid=99&cateType=poi&stid=_b1");
				try {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setClassName("com.xinfu.xinfupay",
							"com.xinfu.xinfupay.XinfuMainForm");
					// NEW_TASK runs the other app in its own task, and BROUGHT_TO_FRONT brings
					// that task forward if it is already running.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					Bundle bd = new Bundle();
					bd.putString("URL", url);
					bd.putString("CusID", "Xinfu");
					intent.putExtras(bd);
					SwipTuyaViewActivity.this.startActivity(intent);
				} catch (Exception e) {

					try {
						Intent intent = new Intent();
						intent.putExtra("type", "5");
						intent.setClass(SwipTuyaViewActivity.this,
								ConvenientService.class);
						SwipTuyaViewActivity.this.startActivity(intent);
					} catch (Exception e1) {

						// This inner catch starts the same ConvenientService intent once more.
						Intent intent = new Intent();
						intent.putExtra("type", "5");
						intent.setClass(SwipTuyaViewActivity.this,
								ConvenientService.class);
						SwipTuyaViewActivity.this.startActivity(intent);
					}

				}

			}
		});
	}

	@Override
	public void refresh(Object... objects) {
		// Callback for the SENDTUYATUPHONE task queued by sendPhone. objects[0] is the task type
		// and objects[1] the integer result code: 0 means success, and any other code is turned
		// into a message by getResultCode.
		closeKeyBoard();
		if ((Integer) objects[0] == TaskType.SENDTUYATUPHONE) {
			int result = (Integer) objects[1];
			String resultStr = getResultCode(result);
			if (result == 0) {// 发送成功
				showToast(getString(R.string.sengPhoneSuc));
			} else {// 发送失败
				showToast(resultStr);

			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips Activity's default key handling for every
		// key, so the user leaves through onclickBtn or continueView.
		return false;
	}

	/**
	 * Builds a dialog around the edit_txt layout. Confirm stores the text and uploads it right
	 * away, even when the text is empty. Skip only closes the dialog.
	 */
	public void sendQian(View v) {
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.edit_txt,
				(ViewGroup) findViewById(R.id.edit_txt));
		// The phone keypad and the line limit apply while the number is typed.
		final EditText editText = (EditText) layout
				.findViewById(R.id.edit_txt);
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
		editText.setMaxLines(11);

		AlertDialog.Builder builder = new AlertDialog.Builder(SwipTuyaViewActivity.this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("请输入刷卡人手机号");
		builder.setView(layout);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				shuaPhone = editText.getText().toString();
				sendPhone();

			}
		});
		builder.setNegativeButton("跳过",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.show();
	}

	public void sendPhone() {
		// The request is signed with the MD5 of the timestamp followed by the merchant's stored
		// phone. A date D and a phone P give md5(D + P), and the cardholder number and collid are
		// sent alongside.
		HashMap<String, String> tuyaMap = new HashMap<String, String>();
		String phone = UserData.getPhone(context);
		String date = HdsyUtils.getNewDate();
		String sign = HdsyUtils.md5(date + phone);
		tuyaMap.put("phone", phone);
		tuyaMap.put("payphone", shuaPhone);
		tuyaMap.put("time", date);
		tuyaMap.put("mac", sign);
		tuyaMap.put("collid", collid);

		// When offline, nothing is queued and no message is shown. When online, the activity
		// registers with DoServices before the task is added, and the service is started only if
		// runstates is false.
		if (HdsyUtils.checkNet(context)) {
			Task task = new Task(TaskType.SENDTUYATUPHONE, tuyaMap);
			DoServices.taskActivity.add(this);
			DoServices.tasks.add(task);
			if (!DoServices.runstates) {
				Intent intent = new Intent(context, DoServices.class);
				startService(intent);
			}
		}
	}

}
