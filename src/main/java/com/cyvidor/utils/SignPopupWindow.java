/*
 * Shows a popup with a drawing board for a handwritten signature and passes the finished image to
 * the caller's Handler. The constructor only stores the activity and handler, so initPopuWindow
 * must run before the window is shown. That method inflates R.layout.tanchu, creates a TuyaView
 * sized to the screen's pixel width and height, adds it to the sign layout, and wires three
 * buttons. Cancel dismisses the window and clear calls undo on the board. Done checks TuyaView's
 * static savePath. If it holds entries, done snapshots the layout's drawing cache into bitmap and
 * sends message what 1 carrying it. Otherwise it shows a toast asking for a signature. Done does
 * not dismiss the window itself.
 */
package com.cyvidor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvidor.hongdapay.R;

/**
 * 弹窗签名
 */
public class SignPopupWindow extends PopupWindow {

	private View signView;
	private TextView cancel;// 取消
	private TextView wancheng;// 完成
	private TextView clear;//清除签名
	private TuyaView tuyaView = null;
	public RelativeLayout layout = null;
	
	private Activity activity;
	public Bitmap bitmap = null;//签名生成图片
	private Handler handler;

	
	public SignPopupWindow(Activity activity,Handler handler) {
		super(activity);
		this.activity = activity;
		this.handler = handler;
	}

	public void initPopuWindow() {

		signView = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.tanchu, null);
		cancel = (TextView) signView.findViewById(R.id.cancel);
		wancheng = (TextView) signView.findViewById(R.id.content);
		clear = (TextView) signView.findViewById(R.id.clear);
		layout = (RelativeLayout) signView.findViewById(R.id.sign);

		//获得屏幕宽高信息
	    DisplayMetrics dm = new DisplayMetrics();  
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
		tuyaView = new TuyaView(activity, dm.widthPixels, dm.heightPixels);//创建画图板，传值宽高参数
		layout.addView(tuyaView);
		
		// 设置弹出窗体的View
		this.setContentView(signView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPopup);
		

		//取消
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
//		清除
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tuyaView.undo();
			}
		});
		//完成
		wancheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TuyaView.savePath.size() > 0 && TuyaView.savePath != null){
				layout.setDrawingCacheEnabled(true);
				layout.buildDrawingCache();
				bitmap = layout.getDrawingCache();//从相关联的RelativeLayout视图获取绘图缓存
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = bitmap;
				handler.sendMessage(msg);
				}else{
					Toast.makeText(activity, "请签名", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
