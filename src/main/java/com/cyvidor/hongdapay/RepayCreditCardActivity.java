/*
 * Lists the user's repayment credit cards. initPara shows a progress dialog and queues a
 * GETPEPAYCARD task with the stored phone on DoServices. refresh then either switches to a guide
 * layout for an empty list or hands the cards to getBitmap, which loads images on a background
 * thread and posts the result to handler. The handler builds the adapter: its delete callback
 * opens a confirmation that queues DELETEREPAYCARD, and a successful delete reloads the list
 * through initPara. Tapping a card whose remind value is not "T" opens RepayCreditCardTXTActivity
 * with that card.
 */
package com.cyvidor.hongdapay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.cyvidor.adapter.ListRepayAdapter;
import com.cyvidor.entity.RePayCard;
import com.cyvidor.entity.RePayCardList;
import com.cyvidor.guideUtil.BasicActivity;
import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;
import com.cyvidor.utils.UserData;
import com.cyvidor.widget.DelSlidListView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RepayCreditCardActivity extends BasicActivity implements InAsynchActivity {
	private Context context;
	private Button repay_add_card;
	private DelSlidListView listView;
	private ListRepayAdapter listRepayAdapter;
	/**
	 * Set to 1 by deleteRePay, so an empty list that follows a delete is still shown as an empty
	 * list instead of the guide layout. Reset to 0 whenever a list is passed on to getBitmap.
	 * Being static, it is shared by all instances of this activity.
	 */
	private static int isDelete=0;
	/**
	 * Created with the no-argument constructor during activity construction, so it is bound to the
	 * main thread's looper and handleMessage can touch views. A message with what == 1 carries the
	 * list built by getBitmap.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				final List<RePayCard> listPayCard=(List<RePayCard>) msg.obj;
				// Both callbacks index the same list the adapter was built from, so a position
				// always maps to the card shown at that row.
				listRepayAdapter=new ListRepayAdapter(context,listPayCard, new ListRepayAdapter.rePay(){
					@Override
					public void delRePay(int position) {
						RePayCard card=listPayCard.get(position);
						deleteRePay(card);
					}
				});
				
				listView.setAdapter(listRepayAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						RePayCard card =listPayCard.get(position);
						if(!card.getRemind().equals("T")){
							getRePayCard(card);
						}					
					}
				});
				
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.repay_creditcard);
		SystemExitApplication.getInstance().addActivity(this);
		SystemExitApplication.getInstance().addPayList(this);
		context=RepayCreditCardActivity.this;
		DoServices.taskActivity.add(this);
		
		initView();
		initPara();
	}
	public void initView(){
		repay_add_card=(Button) findViewById(R.id.repay_add_card);
	   	listView=(DelSlidListView) findViewById(R.id.repay_listView);
		repay_add_card.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(context, AddRepayCardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}
	@Override
	public void initPara(Object... objects) {
		// The cancelable dialog opens before the network check and is closed either in the offline
		// branch or when refresh handles GETPEPAYCARD.
		HdsyUtils.zyyshowProgressDialog(context, getString(R.string.tishi),getString(R.string.Pleaselater), true);
		 boolean isNet=HdsyUtils.checkNet(context);
		 if(isNet){
	    	DoServices.taskActivity.add(RepayCreditCardActivity.this);
			// Here the service is started before the task is added to DoServices.tasks.
			if (!DoServices.runstates) {
				Intent intent = new Intent(this,DoServices.class);
			    startService(intent);
			}
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("phone", UserData.getPhone(context));
			Task task = new Task(TaskType.GETPEPAYCARD, map);
			DoServices.tasks.add(task);
		}else{
			HdsyUtils.cancelProgressDialog(context);
			showToast(getString(R.string.connectionError));
		}
	}
	/* 下载图片 */
	public void getBitmap(final List<RePayCard> listCard) {
		// Downloads images off the main thread. If a picid is not a URL or fails to open, the card
		// keeps a null bitmap and is still added, so size and order match the input. Any other
		// exception drops the whole batch and no message is sent.
		new Thread() {
			@Override
			public void run() {
				try {		
					List<RePayCard> listPayCard=new ArrayList<RePayCard>();
					Message msg = new Message();
					for (int i = 0; i < listCard.size(); i++) {
						RePayCard rePayCard=listCard.get(i);
						URL url = null;
						InputStream inputStream = null;
						try {
							url = new URL(rePayCard.getPicid());
							inputStream = url.openStream();
						} catch (Exception e) {
							url = null;
						}
						if (url != null) {
							// decodeStream returns null for data it cannot decode, so such a card
							// also ends up without a bitmap.
							Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
							rePayCard.setBitmap(bitmap);
							try {
								inputStream.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							rePayCard.setBitmap(null);
						}
						listPayCard.add(rePayCard);
					}
					msg.obj = listPayCard;
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	@Override
	public void refresh(Object... objects) {
		// objects[1] is a RePayCardList for GETPEPAYCARD but a plain result string for
		// DELETEREPAYCARD.
		int type=(Integer) objects[0];
		if (type==TaskType.GETPEPAYCARD) {
			HdsyUtils.cancelProgressDialog(context);
			RePayCardList cardList=(RePayCardList) objects[1];
			String resultCode=cardList.getResultCode();
			int result=Integer.parseInt(resultCode);
			String resultStr=getResultCode(result);
			if(result==0){
				List<RePayCard> rePayCardList=cardList.getListPayCard();
				// For an empty list with isDelete 0, the guide layout is loaded through
				// contentView and addGuideImage. For an empty list after a delete, getBitmap runs
				// on zero cards and the handler installs an empty adapter.
				if(rePayCardList.size()==0&&isDelete!=1){
					contentView=R.layout.guide_repay;
					addGuideImage();
				}else{
					isDelete=0;
					getBitmap(rePayCardList);
				}
			}else{
				showToast(resultStr);
			}
		}else if(type==TaskType.DELETEREPAYCARD){
			String value=(String) objects[1];
			int result=Integer.parseInt(value);
			String resultStr=getResultCode(result);
			if(result==0){
				initPara();
			}else{
				showToast(resultStr);
			}
		}		
	}
	/**
	 * The card is put into the intent as a Serializable, and Bitmap is not Serializable. So the
	 * image is first converted to bytes and the bitmap cleared. This changes the card object held
	 * by the list, so that row keeps only the bytes afterwards.
	 */
	protected void getRePayCard(RePayCard card) {
		if(card.getBitmap()!=null){
			card.setBytes(HdsyUtils.getBytes(card.getBitmap()));
			card.setBitmap(null);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("RePayCard", card);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(context, RepayCreditCardTXTActivity.class);
		startActivity(intent);
	}
	public void repayCardDelete(String creditno){
		 boolean isNet=HdsyUtils.checkNet(context);
		 if(isNet){
	    	 DoServices.taskActivity.add(RepayCreditCardActivity.this);
			 if (!DoServices.runstates) {
				 Intent intent = new Intent(this,DoServices.class);
				 startService(intent);
			 }
			 HashMap<String,String> map = new HashMap<String, String>();
			 map.put("creditcardno", creditno);
			 map.put("phone", UserData.getPhone(context));
			 Task task = new Task(TaskType.DELETEREPAYCARD, map);
			 DoServices.tasks.add(task);
		}else{
			HdsyUtils.cancelProgressDialog(context);
			showToast(getString(R.string.connectionError));
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// BaseActivity.repayCardsChanged requests a single reload on return and is cleared afterwards.
		if(BaseActivity.repayCardsChanged){
			initPara();
			BaseActivity.repayCardsChanged=false;
		}
	}
	
	/**
	 * isDelete is set before the dialog opens, so it stays 1 even when the user cancels. The
	 * message shows the last four characters of creditno; a number ending in 4321 shows "4321". A
	 * creditno shorter than four characters makes substring throw.
	 */
	public void deleteRePay(RePayCard card) {
		isDelete=1;
		String bank=card.getBank().toString();
		String tailCard=card.getCreditno();
		final String creditno=card.getCreditno();
		tailCard=tailCard.substring(tailCard.length()-4,tailCard.length());
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setMessage("你确认删除尾号"+tailCard+"的"+bank+"信用卡吗?");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				repayCardDelete(creditno);
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	public void showToast (CharSequence charSequence){
		Toast toast = Toast.makeText(this, charSequence,Toast.LENGTH_SHORT);
		toast.show();
	}
	public void back(View v){
		finish();
	}
	/**
	 * Opens the drawer in drawer_layout from the right edge.
	 */
	public void creditInstructions(View v){
		DrawerLayout drawer=(DrawerLayout)findViewById(R.id.drawer_layout);
		drawer.openDrawer(Gravity.RIGHT);
	}
	
}
