/*
 * Form for a card-to-card transfer that currently handles only the choice of certificate type.
 * onCreate calls addCertificatesList, which fills certificatesList. DocumentType shows a
 * PickDialog, and the chosen entry is written into the IDType field; initPara and refresh do
 * nothing.
 */
package com.cyvidor.hongdapay;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvidor.dialog.PickDialog;
import com.cyvidor.dialog.PickDialogListener;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;

public class TransferCardActivity extends BaseActivity implements
		InAsynchActivity {

	private EditText outUserName;
	private EditText ccardNo;
	private EditText phoneNumber;
	private EditText IDNumber;
	private EditText IDType;
	private EditText inUserName;
	private EditText cashSum;
	private Button sureBtn;
	private PickDialog pickDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_card);
		SystemExitApplication.getInstance().addActivity(this);

		// 添加证件List
		addCertificatesList();
		IDType = (EditText) findViewById(R.id.IDType);

	}

	/** 证件类型 */
	public void DocumentType(View v) {
		// The list data is set in a Handler post after show(), so it loads on a later pass of the
		// main thread's message queue, once the show call has returned.
		pickDialog = new PickDialog(TransferCardActivity.this,getString(R.string.title), new PickDialogListener() {
			@Override
			public void onListItemClick(int position, String t) {
				// position indexes certificatesList, so the text set comes from that list rather
				// than from the t argument.
				IDType.setText(certificatesList.get(position));
			}
		});
		pickDialog.show();
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// 更新Listview里面的数据
				pickDialog.initListViewData(certificatesList);
			}
		});

	}

	@Override
	public void initPara(Object... objects) {

	}

	@Override
	public void refresh(Object... objects) {

	}

}
