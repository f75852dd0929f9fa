/*
 * Takes a card number for a payment amount passed in the starting Intent. It submits both as an
 * ONLINEPAYMENT task to DoServices and, on result code 0, forwards the returned entity to
 * OnlinePaymentTwo. The TextWatcher keeps the card field grouped in fours with spaces as the user
 * types. Those spaces stay in the field text, so the card value sent by initPara includes them.
 * initPara opens a progress dialog, which refresh or the offline branch closes.
 */
package com.cyvidor.hongdapay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvidor.entity.OnlinePaymentEntity;
import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;

import java.util.HashMap;

/**
 * 在线支付界面
 */
public class OnlinePayment extends BaseActivity implements InAsynchActivity
{
	private Context context;
	
	private TextView money;

	private EditText card;

	private Button next;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onlinepayment);
		context = OnlinePayment.this;
		// 把activity放入application中管理
		SystemExitApplication.getInstance().addActivity(this);
		initView();
	}

	/**
	 * 初始化组件
	 */
	private void initView()
	{
		money = (TextView) this.findViewById(R.id.on_money);
		card = (EditText) this.findViewById(R.id.on_card);
		next = (Button) this.findViewById(R.id.on_btn);
		// Requires a "money" string extra; the amount shown here is the value that gets submitted.
		money.setText(this.getIntent().getExtras().getString("money"));
		card.addTextChangedListener(watcher);
		

		next.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Only an empty field blocks submission; focus moves to the field so the user can
				// type.
				if(card.getText().toString().equals("")){
					card.setFocusable(true);
					card.requestFocus();
					showToast("卡号不能为空");
					return;
				}else{
					initPara(money.getText().toString(),card.getText().toString());
				}
			}
		});
	}
	
	@Override
	public void initPara(Object... objects)
	{
		HdsyUtils.zyyshowProgressDialog(context, getString(R.string.tishi), getString(R.string.Pleaselater), true);
		if (HdsyUtils.checkNet(context))
		{
			DoServices.taskActivity.add(this);
			if (!DoServices.runstates)
			{
				Intent intent_service = new Intent(this, DoServices.class);
				startService(intent_service);
			}
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("money", objects[0].toString());
			dataMap.put("card", objects[1].toString());
			Task task = new Task(TaskType.ONLINEPAYMENT, dataMap);
			DoServices.tasks.add(task);
		}
		else{
			HdsyUtils.cancelProgressDialog(context);
			showToast(getString(R.string.connectionError));
		}
	}

	@Override
	public void refresh(Object... objects)
	{
		HdsyUtils.cancelProgressDialog(context);
		// Both casts happen before the type check, so each result delivered here must carry an
		// Integer and an OnlinePaymentEntity.
		int taskType = (Integer) objects[0];
		OnlinePaymentEntity entity = (OnlinePaymentEntity) objects[1];
		
		if(taskType == TaskType.ONLINEPAYMENT){
			int result = Integer.parseInt(entity.getResultCode());
			String resultStr = getResultCode(result);
			if(result == 0){
				Bundle bundle = new Bundle();
				bundle.putSerializable("entity",entity);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(context, OnlinePaymentTwo.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			else{
				showToast(resultStr);
			}
		}
	}
	
	
	/**
	 * Reformats the card field into groups of four digits and keeps the cursor next to the digit
	 * just typed or deleted.
	 */
	TextWatcher watcher = new TextWatcher()
	{
		int beforeTextLength = 0;

		int onTextLength = 0;

		boolean isChanged = false;

		int location = 0;

		private char[] tempChar;

		private StringBuffer buffer = new StringBuffer();

		int konggeNumberB = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			onTextLength = s.length();
			buffer.append(s.toString());
			// Formatting is skipped when the length is unchanged, when the text is three
			// characters or shorter, or when isChanged is already set. The last case is the nested
			// callback fired by setText below, and resetting the flag there stops the recursion.
			if (onTextLength == beforeTextLength || onTextLength <= 3
					|| isChanged)
			{
				isChanged = false;
				return;
			}
			isChanged = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
			// Spaces in the old text are counted for the cursor adjustment; the buffer is emptied
			// so that onTextChanged leaves only the new text in it.
			beforeTextLength = s.length();
			if (buffer.length() > 0)
			{
				buffer.delete(0, buffer.length());
			}
			konggeNumberB = 0;
			for (int i = 0; i < s.length(); i++)
			{
				if (s.charAt(i) == ' ')
					konggeNumberB++;
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			if (isChanged)
			{
				location = card.getSelectionEnd();
				int index = 0;
				// Removes every space first, so the groups are rebuilt from the digits alone
				// wherever the user edited.
				while (index < buffer.length())
				{
					if (buffer.charAt(index) == ' ')
						buffer.deleteCharAt(index);
					else
						index++;
				}

				index = 0;
				int konggeNumberC = 0;
				while (index < buffer.length())
				{
					// Indexes 4, 9, 14 and 19 fall after each group of four once the earlier
					// spaces are counted, so "12345678" becomes "1234 5678"; characters past the
					// sixteenth get no further spaces.
					if (index == 4 || index == 9 || index == 14 || index == 19)
					{
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}

				// Typing a fifth digit after "1234" gives "1234 5", with one space where there
				// were none, so the cursor moves from 5 to 6 and stays after the digit.
				if (konggeNumberC > konggeNumberB)
				{
					location += (konggeNumberC - konggeNumberB);
				}

				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				// Deleting the "5" from "1234 5" leaves "1234 ", which reformats to "1234"; the
				// cursor at 5 is clamped to 4.
				if (location > str.length())
				{
					location = str.length();
				}
				else if (location < 0)
				{
					location = 0;
				}

				// setText re-enters this watcher; because isChanged is still true, the nested
				// onTextChanged returns early.
				card.setText(str);
				Editable editable = card.getText();
				Selection.setSelection(editable, location);
				isChanged = false;
			}
		}
	};
}
