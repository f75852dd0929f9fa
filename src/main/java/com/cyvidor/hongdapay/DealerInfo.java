/*
 * Shows one dealer's registration details and then loads the dealer's attached pictures into a
 * grid. onCreate binds the text views in init before assignment fills them, because assignment
 * writes into those fields. assignment reads the dealer entity from the starting Intent, fills the
 * text and starts LoadPicThread. That thread downloads each comma-separated image URL through
 * getUrlImage and posts every bitmap to handler with what 0, which adds one ImageView per picture
 * to fixGridLayout.
 */
package com.cyvidor.hongdapay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvidor.utils.FixGridLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DealerInfo extends BaseActivity {
	private TextView userNum_realAuth;
	private TextView userName_realAuth;
	private TextView userPhone_realAuth;
	private TextView userIDcard_realAuth;
	private TextView userStatus_realAuth;
	private TextView account_name_realAuth;
	private TextView posnum_realAuth;
	private TextView bank_card_realAuth;
	private TextView corporate_name_realAuth;
	private TextView business_address_realAuth;
	private TextView application_time_realAuth;
	private FixGridLayout fixGridLayout;
	/**
	 * Comma-separated image URLs copied from the entity in assignment; LoadPicThread splits them
	 * on ",".
	 */
	private String filesUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealer_info);
		// Keeps the soft keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		init();
		assignment();

	}

	public void init(){
		userNum_realAuth=(TextView) findViewById(R.id.userNum_realAuth);
		userName_realAuth=(TextView) findViewById(R.id.userName_realAuth);
		userPhone_realAuth=(TextView) findViewById(R.id.userPhone_realAuth);
		userIDcard_realAuth=(TextView) findViewById(R.id.userIDcard_realAuth);
		userStatus_realAuth=(TextView) findViewById(R.id.userStatus_realAuth);
		account_name_realAuth=(TextView) findViewById(R.id.account_name_realAuth);
		posnum_realAuth=(TextView) findViewById(R.id.posnum_realAuth);
		bank_card_realAuth=(TextView) findViewById(R.id.bank_card_realAuth);
		corporate_name_realAuth=(TextView) findViewById(R.id.corporate_name_realAuth);
		business_address_realAuth=(TextView) findViewById(R.id.business_address_realAuth);
		application_time_realAuth=(TextView) findViewById(R.id.application_time_realAuth);
	}
	public void assignment(){
		// The entity comes from the serializable extra "dealerInfo"; without that extra the getter
		// calls below throw NullPointerException.
		com.cyvidor.entity.DealerInfo dealerInfo=(com.cyvidor.entity.DealerInfo) getIntent().getSerializableExtra("dealerInfo");
		userNum_realAuth.setText(dealerInfo.getDmNum());
		userName_realAuth.setText(dealerInfo.getDmName());
		userPhone_realAuth.setText(dealerInfo.getPhone());
		userIDcard_realAuth.setText(dealerInfo.getIdcard());
		account_name_realAuth.setText(dealerInfo.getAccountName());
		posnum_realAuth.setText(dealerInfo.getPosnum());
		bank_card_realAuth.setText(dealerInfo.getBankCard());
		corporate_name_realAuth.setText(dealerInfo.getCorporateName());
		business_address_realAuth.setText(dealerInfo.getSalesAddress());
		application_time_realAuth.setText(dealerInfo.getApplayTime());
		// Maps the status code to display text: "1" becomes 已认证 (certified), "2" 核实中 (being
		// verified), "3" 认证失败 (certification failed). Any other value, including null, is shown as
		// it is. For example "2" matches only the second check, and the Chinese text it gets
		// cannot match the third.
		String isCertification=dealerInfo.getIsSuccess();
		if (isCertification != null && isCertification.equals("1")) {
			isCertification = "已认证";
		}
		if (isCertification != null && isCertification.equals("2")) {
			isCertification = "核实中";
		}
		if (isCertification != null && isCertification.equals("3")) {
			isCertification = "认证失败";
		}
		userStatus_realAuth.setText(isCertification);
		filesUrl=dealerInfo.getFilesUrl();
		// Starts the downloads off the main thread, since getUrlImage blocks on network I/O.
		new LoadPicThread().start();

	}
	/**
	 * A Handler made with the no-argument constructor uses the looper of the creating thread, here
	 * the activity's main thread, so views are added there. A failed download sends a null bitmap,
	 * which still adds an empty ImageView.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				Bitmap bitmap=(Bitmap) msg.obj;
				ImageView imageView=new ImageView(DealerInfo.this);
				imageView.setPadding(10, 10, 30, 10);
				imageView.setImageBitmap(bitmap);
				fixGridLayout.addView(imageView);
			}
			super.handleMessage(msg);
		}
	};
	class LoadPicThread extends Thread {
		public void run() {
			fixGridLayout = (FixGridLayout) findViewById(R.id.fixGridId);
			// Before layout has run, getHeight and getWidth return 0, so the cell size falls back
			// to 1. For example a height of 0 gives a cell height of 1.
			fixGridLayout.setmCellHeight(fixGridLayout.getHeight() > 0 ? fixGridLayout.getHeight() : 1);
			fixGridLayout.setmCellWidth(fixGridLayout.getWidth() > 0 ? fixGridLayout.getWidth() : 1);
			
			// Null or empty URL text loads nothing. Otherwise "a,b" gives two downloads and two
			// messages, sent in list order.
			if(filesUrl!=null&&!filesUrl.equals("")){
				String[] filesUrlArr=filesUrl.split(",");
				for(int i=0;i<filesUrlArr.length;i++){
					Bitmap img = getUrlImage(filesUrlArr[i]);
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = img;
					handler.sendMessage(msg);
				}
			}
		}


	}
	/**
	 * Blocking download that returns the decoded bitmap. It returns null if any exception is
	 * thrown or if decodeStream cannot decode the data.
	 */
	public Bitmap getUrlImage(String url) {
		Bitmap img = null;
		HttpURLConnection conn = null;
		try {
			URL picurl = new URL(url);
			// 获得连接
			conn = (HttpURLConnection) picurl.openConnection();
			// 6000 ms limit for connecting only; no read timeout is set.
			conn.setConnectTimeout(6000);//设置超时
			conn.setDoInput(true);
			conn.setUseCaches(false);//不缓存
			conn.connect();
			InputStream is = conn.getInputStream();//获得图片的数据流
			img = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Disconnects whether the download succeeded or threw.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return img;
	}
}
