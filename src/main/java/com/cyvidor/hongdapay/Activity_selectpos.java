/*
 * Lets the user pick one of three card readers from a list and returns the chosen list position to
 * the caller as result code 87 under the key selectpos. Tapping a row opens a confirm dialog.
 * Confirming sets the result and finishes, cancelling only closes the dialog, and the back area
 * finishes with no result.
 */
package com.cyvidor.hongdapay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvidor.adapter.Device_list_SwitchPos;
import com.cyvidor.entity.Selectpos;
import com.cyvidor.utils.InAsynchActivity;

import java.util.ArrayList;
import java.util.List;

public class Activity_selectpos extends Activity implements InAsynchActivity ,View.OnClickListener{


	private LinearLayout backmain;
	private ListView selectPosListview;
	private List<Selectpos> dataList;
	private Device_list_SwitchPos switchposAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectpos);
		// initPara must run first because it assigns backmain, which the next line uses.
		initPara();
		backmain.setOnClickListener(this);
	}



	@Override
	public void initPara(Object... objects) {
		backmain = (LinearLayout) findViewById(R.id.backmain);
		selectPosListview = (ListView) findViewById(R.id.showposlist);
		// The order of entries matters, because each entry's index is the value returned.
		// AccountBlanace reads 0 as Qpos, 1 as BBPOS and 2 as BBPOS audio, so reordering these
		// adds changes which reader it starts.
		dataList = new ArrayList<Selectpos>();
		Selectpos showposqpos = new Selectpos();
		showposqpos.setIds(R.drawable.qpos);
		showposqpos.setShowtext("支付通-Qpos");
		dataList.add(showposqpos);
		
		Selectpos showposBbpos = new Selectpos();
		showposBbpos.setIds(R.drawable.bbpos);
		showposBbpos.setShowtext("BBPOS");
		dataList.add(showposBbpos);
		
		Selectpos showposYinpin = new Selectpos();
		showposYinpin.setIds(R.drawable.audio);
		showposYinpin.setShowtext("BBPOS音频");
		dataList.add(showposYinpin);
		
		switchposAdapter = new Device_list_SwitchPos(this, dataList);
		selectPosListview.setAdapter(switchposAdapter);
		
		//点击其中的每一个
		selectPosListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					final int position, long arg3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Activity_selectpos.this);
				builder.setTitle("温馨提示：");
				builder.setMessage("您当前选择的刷卡器是：" + dataList.get(position).getShowtext());
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intentposition = new Intent();
						Bundle bundlePosition = new Bundle();
						// position is the tapped row index, declared final so the dialog's
						// listener can still read it after onItemClick returns.
						bundlePosition.putInt("selectpos", position);
						intentposition.putExtras(bundlePosition);
						Activity_selectpos.this.setResult(87, intentposition);
						finish();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();

			}
		});
		
		
	}

	@Override
	public void onClick(View view) {
		// Finishing without setResult delivers RESULT_CANCELED, which the caller's result switch
		// ignores.
		finish();
	}



	@Override
	public void refresh(Object... objects) {
		
	}

}
