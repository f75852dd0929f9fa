/*
 * Runs the request chosen by the inherited msgType and shows its outcome. onCreate shows the
 * matching GIF. While ONTUYATRANDDESTORY is set, it also reads the signature and photo bytes from
 * the intent and calls initPara. initPara decodes and compresses the images into listBitmap,
 * builds a Task for msgType, and queues the task and this activity on DoServices, starting the
 * service when runstates is false. refresh then shows an error, shows the balance in place, or
 * opens the receipt screen for the task type and finishes. The static isExit flag controls back:
 * it is false while a request is pending and true after a result or a network failure.
 */
package com.cyvidor.hongdapay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.cyvidor.entity.ResultAll;
import com.cyvidor.entity.Result_Phone;
import com.cyvidor.entity.Result_QQConis;
import com.cyvidor.entity.Result_RepayCard;
import com.cyvidor.entity.Result_SelectBlanace;
import com.cyvidor.entity.Result_collection;
import com.cyvidor.entity.Result_heating;
import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;

import java.util.ArrayList;
import java.util.List;

public class TuYaTranding extends BaseActivity implements InAsynchActivity{
	private static final String TAG = "TuYaTranding";
	private Context context;
	private static String resultText;
	private LinearLayout tuya_trading_title,tuya_trading_title2;
	private Button tuya_trading_confirm,tuya_trading_notconfirm;
	private List<Bitmap> listBitmap;
	private byte[] signatureBytes;
	private byte[] photoBytes;
	private Bitmap bitmap;
	private Bitmap photoBitMap;
	private ImageView tuya_trading_img;
	private TextView tuya_trading_txt;
	private GifView gifView; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("onCreate>>>>>>>>>>>>>>>>>", "onCreate");
		setContentView(R.layout.activity_tuya_trading);
		SystemExitApplication.getInstance().addActivity(this);
		SystemExitApplication.getInstance().addPayList(this);
		context = this;
		initView();
		// When this flag is false, no bytes are read and no task is queued; onDestroy clears it.
		if(ONTUYATRANDDESTORY){
			Bundle bundle = getIntent().getExtras();
			if(bundle!=null){
				signatureBytes = bundle.getByteArray("bitmap");
				photoBytes = bundle.getByteArray("bitmapPhoto");
				initPara();
			}
		}
	}
	public void  setImage(){
		// Values 2 and 4 share the tuya_topup animation; values outside 0 to 5 leave the GIF
		// unset.
		switch (msgType) {
		case 0:
			gifView.setGifImage(R.drawable.tuya_collection);
			break;
		case 1:
			gifView.setGifImage(R.drawable.tuya_select);
			break;
		case 2:
			gifView.setGifImage(R.drawable.tuya_topup);
			break;
		case 3:
			gifView.setGifImage(R.drawable.tuya_reb);
			break;
		case 4:
			gifView.setGifImage(R.drawable.tuya_topup);
			break;
		case 5:
			gifView.setGifImage(R.drawable.tuya_heating);
			break;
		default:
			break;
		}
	}
	public void initView(){
		gifView = (GifView) findViewById(R.id.gif);
		setImage();
        gifView.setGifImageType(GifView.GifImageType.COVER);
		tuya_trading_confirm = (Button)findViewById(R.id.tuya_trading_confirm);
		tuya_trading_notconfirm = (Button)findViewById(R.id.tuya_trading_notconfirm);
		tuya_trading_title = (LinearLayout)findViewById(R.id.tuya_trading_title);
		tuya_trading_title2 = (LinearLayout)findViewById(R.id.tuya_trading_title2);
		tuya_trading_txt = (TextView) findViewById(R.id.tuya_trading_txt);
		tuya_trading_img = (ImageView) findViewById(R.id.tuya_trading_img);
		tuya_trading_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Only msgType 1 returns to AccountBlanace; every other type returns to
				// ConsumActivity, and the pay list is then exited.
				if(msgType == 1){
					intent.setClass(TuYaTranding.this, AccountBlanace.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}else{
					intent.setClass(TuYaTranding.this, ConsumActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				startActivity(intent);
				SystemExitApplication.exitpayList();
			}
		});
	}
	@Override
	public void initPara(Object... objects) {
		// Cleared before queuing, so back shows the busy toast instead of leaving while the
		// request runs.
		isExit = false;
		listBitmap = new ArrayList<Bitmap>();
		if(signatureBytes != null){
			bitmap = BitmapFactory.decodeByteArray(signatureBytes, 0, signatureBytes.length);
			// When both images are present, the signature comes before the photo in listBitmap.
			listBitmap.add(compressImage(bitmap));
		}
		if(photoBytes != null){
			photoBitMap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
			listBitmap.add(compressImage(photoBitMap));
		}
		if(HdsyUtils.checkNet(context)){
			Task task = null;
			switch (msgType) {
			case 0:
				task = new Task(TaskType.RECEIVABLES, map, listBitmap);
				break;
			case 1:
				// The balance query is built without listBitmap, so neither image is passed with
				// it.
				task = new Task(TaskType.SELECTBLANACE, map);
				break;
			case 2:
				task = new Task(TaskType.PHONERECHARGE, map, listBitmap);
				break;
			case 3:
				task = new Task(TaskType.CREDITPAY, map, listBitmap);
				break;
			case 4:
				task = new Task(TaskType.QQCOINS, map, listBitmap);
				break;
			case 5:
				task = new Task(TaskType.HEATINGPAY, map, listBitmap);
				break;
			default:
				break;
			}
			// This activity is registered in DoServices.taskActivity next to its task in
			// DoServices.tasks.
			DoServices.taskActivity.add(this);
			DoServices.tasks.add(task);
			// A service start is requested only when runstates is false; otherwise only the two
			// lists are updated.
			if(!DoServices.runstates){
				Intent intent = new Intent(context, DoServices.class);
				startService(intent);
			}
		}else{
			// Nothing is sent, so back may leave the screen.
			isExit = true;
			showToast(getString(R.string.connectionError));
		}
	}
	@Override
	public void refresh(Object... objects) {
		isExit = true;
		boolean sign = false;
		// objects[0] must be an Integer matching a TaskType constant and objects[1] a ResultAll;
		// parseInt throws if the result code isn't numeric.
		int typeId = (Integer)objects[0];
		ResultAll resultAll = (ResultAll)objects[1];
		int resultCode = Integer.parseInt(resultAll.getResultCode());
		String error = resultAll.getError();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// resultText is the text that getResultCode gives for the code, then a space, then the
		// error string.
		resultText = getResultCode(resultCode)+" "+error;
		// Any nonzero code counts as failure. The error view replaces the title, only the confirm
		// button stays, and the screen remains open.
		if(resultCode != 0){
			tuya_trading_title2.setVisibility(View.VISIBLE);
			tuya_trading_title.setVisibility(View.GONE);
			tuya_trading_notconfirm.setVisibility(View.GONE);
			tuya_trading_confirm.setVisibility(View.VISIBLE);
			tuya_trading_img.setImageResource(R.drawable.tuya_cancel);
			tuya_trading_txt.setText(resultText);
			tuya_trading_txt.setTextColor(Color.BLACK);
		}else{
			switch (typeId) {
			case TaskType.RECEIVABLES:
				Result_collection collection = resultAll.getResultCollection();
				bundle.putSerializable("collection", collection);
				intent.putExtras(bundle);
				intent.setClass(TuYaTranding.this, SwipTuyaViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				sign=false;
				break;
			case TaskType.SELECTBLANACE:
				Result_SelectBlanace blanace = resultAll.getBlanace();
				tuya_trading_title2.setVisibility(View.VISIBLE);
				tuya_trading_title.setVisibility(View.GONE);
				tuya_trading_notconfirm.setVisibility(View.GONE);
				tuya_trading_confirm.setVisibility(View.VISIBLE);
				tuya_trading_img.setImageResource(R.drawable.tuya_sure);
				String money = blanace.getMoney();
				tuya_trading_txt.setText("当前余额:¥"+money+"元");
				// sign is true only for the balance, which is shown on this screen; the other
				// handled types leave it false and move on to their receipt screen.
				sign=true;
				break;
			case TaskType.PHONERECHARGE:
				Result_Phone phone = resultAll.getResultPhone();
				bundle.putSerializable("phone", phone);
				intent.putExtras(bundle);
				intent.setClass(TuYaTranding.this, PhoneTuyaViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				sign=false;
				break;
			case TaskType.CREDITPAY:
				Result_RepayCard repayCard = resultAll.getResult_RepayCard();
				bundle.putSerializable("repayCard", repayCard);
				intent.putExtras(bundle);
				intent.setClass(TuYaTranding.this, TuyaViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				sign = false;
				break;
			case TaskType.QQCOINS:
				Result_QQConis conis = resultAll.getResult_QQConis();
				bundle.putSerializable("conis", conis);
				intent.putExtras(bundle);
				intent.setClass(TuYaTranding.this, QQTuyaViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				sign = false;
				break;
			case TaskType.HEATINGPAY:
				Result_heating heating = resultAll.getResult_heating();
				bundle.putSerializable("heating", heating);
				intent.putExtras(bundle);
				intent.setClass(TuYaTranding.this, HeatingTuyaViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				sign = false;
				break;
			default:
				break;
			}
			if(sign == false){
				startActivity(intent);
				// Finishing right after the start takes this screen off the stack behind the
				// receipt.
				finish();
			}
		}
	}
	/**
	 * Static, so the value is shared by all instances and kept between visits; initPara resets it
	 * to false for each new request.
	 */
	private static boolean isExit = false;
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Once a result or a network failure has set isExit, back exits the pay list;
				// before that, back only shows a toast.
				if(isExit){
					SystemExitApplication.exitpayList();
				}else{
					showToast("正在进行交易,请稍后!");
				}
			}
			return false;
		}
		@Override
		protected void onDestroy() {
			Log.i(TAG, "onDestory called.");
			// While this flag stays false, onCreate neither reads the extras nor queues a task.
			ONTUYATRANDDESTORY = false;
			Intent intent = new Intent();
			// For a balance query, destroying the screen returns to AccountBlanace and exits the
			// pay list, the same as the confirm button.
			if(msgType == 1){
				intent.setClass(TuYaTranding.this, AccountBlanace.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				SystemExitApplication.exitpayList();
			}
			super.onDestroy();
		}
		
		
	
}
