/*
 * Collects a signature drawn on a TuyaView that is added to the tuya layout, and passes it on to
 * TuYaSend. initView finds the views, shows the inherited map's money entry, and wires the reset,
 * touch and send handlers. The hint text is hidden on any touch and shown again after reset. Send
 * proceeds only once TuyaView.savePath has an entry; the layout's drawing cache is then encoded as
 * JPEG bytes and sent with the money value as intent extras. Back opens a confirmation dialog that
 * clears the cache, cancels the card swipe and exits the pay list.
 */
package com.cyvidor.hongdapay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvidor.utils.DataCleanManager;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.TuyaView;

import java.io.ByteArrayOutputStream;

public class TuYa extends BaseActivity{
	
	private LinearLayout tuya;
	private Button tuya_send,tuya_reset;
	private TuyaView tuyaView;
	private TextView tuyaHint,tuya_money;
	public Bitmap bitmap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuya);
		// Registers this screen with addPayList; the confirm button of the back dialog calls
		// exitpayList on the same list.
		SystemExitApplication.getInstance().addPayList(this);
		initView();
	}
	@SuppressWarnings("deprecation")
	public void initView(){
		tuya = (LinearLayout)findViewById(R.id.tuya);
		tuya_send = (Button)findViewById(R.id.tuya_send);
		tuya_reset = (Button)findViewById(R.id.tuya_reset);
		tuyaHint = (TextView)findViewById(R.id.tuya_hint);
		tuya_money = (TextView) findViewById(R.id.tuya_money);
		if(map != null){
			tuya_money.setText("¥"+map.get("money"));
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// TuyaView is given the full display width and height in pixels, not the size of the tuya
		// layout.
		tuyaView = new TuyaView(this, dm.widthPixels,dm.heightPixels);
		tuya.addView(tuyaView);
		
		tuya_reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tuyaView.undoAll();
				tuyaHint.setVisibility(View.VISIBLE);
			}
		});
		tuyaView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tuyaHint.setVisibility(View.GONE);
					break;
				case MotionEvent.ACTION_MOVE:
					tuyaHint.setVisibility(View.GONE);
					break;
				case MotionEvent.ACTION_UP:
					tuyaHint.setVisibility(View.GONE);
					break;
				}
				// Returning false leaves the event unconsumed, so the TuyaView still gets it and
				// can draw; this listener only hides the hint.
				return false;
			}
		});
		tuya_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TuyaView.savePath.size()>0 && TuyaView.savePath!=null){
					// The cache captures the whole tuya layout, hint and money views included if
					// they sit inside it. Turning the cache off after startActivity releases the
					// cached bitmap, which has already been encoded by then.
					tuya.setDrawingCacheEnabled(true);
					tuya.buildDrawingCache();
					bitmap = tuya.getDrawingCache();
					Intent intent = new Intent();
					intent.setClass(TuYa.this, TuYaSend.class);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					byte[] bitmapByte = baos.toByteArray();
					intent.putExtra("bitmap", bitmapByte);
					intent.putExtra("money", map.get("money"));
					startActivity(intent);
					tuya.setDrawingCacheEnabled(false);
				}else{
					showToast("请签名");
				}
			}
		});
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否取消交易");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DataCleanManager.cleanInternalCache(TuYa.this);
					qposSwipmain.cancelSwipcard();
					SystemExitApplication.exitpayList();
	            }
	        });

			builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
				@Override
            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        });
			builder.show();
		}
		return false;
	}
}
