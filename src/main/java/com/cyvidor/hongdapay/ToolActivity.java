/*
 * Menu of twelve tool entries that all share the one layoutList listener, which picks the target
 * by view id. Three entries open a screen directly. The bank card repayment entry and the tool5
 * entry open their screen only when islogin is true and otherwise go to login. Four entries open
 * ConvenientService with different type extras, and three only show an under-construction toast.
 */
package com.cyvidor.hongdapay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.WidgetUtil;

public class ToolActivity extends BaseActivity implements InAsynchActivity {
	private LinearLayout balance, bankcard, phone, transfer, life,
			phoneborrowed;
	private LinearLayout ticket, lottery, cinema, hotel, expressTaxi, food;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tool);
		context = this;
		SystemExitApplication.getInstance().addActivity(this);
		WidgetUtil.updateBottomBar(this, R.id.activity_tool);
		initPara();
	}

	@Override
	public void initPara(Object... objects) {

		balance = (LinearLayout) findViewById(R.id.layout_tool1);
		bankcard = (LinearLayout) findViewById(R.id.layout_tool2);
		phone = (LinearLayout) findViewById(R.id.layout_tool3);
		transfer = (LinearLayout) findViewById(R.id.layout_tool4);
		life = (LinearLayout) findViewById(R.id.layout_tool5);
		phoneborrowed = (LinearLayout) findViewById(R.id.layout_tool6);
		ticket = (LinearLayout) findViewById(R.id.layout_tool7);
		lottery = (LinearLayout) findViewById(R.id.layout_tool8);
		cinema = (LinearLayout) findViewById(R.id.layout_tool9);
		hotel = (LinearLayout) findViewById(R.id.layout_tool10);
		expressTaxi = (LinearLayout) findViewById(R.id.layout_tool11);
		food = (LinearLayout) findViewById(R.id.layout_tool12);
		balance.setOnClickListener(layoutList);
		bankcard.setOnClickListener(layoutList);
		phone.setOnClickListener(layoutList);
		transfer.setOnClickListener(layoutList);
		ticket.setOnClickListener(layoutList);
		lottery.setOnClickListener(layoutList);
		cinema.setOnClickListener(layoutList);
		hotel.setOnClickListener(layoutList);
		life.setOnClickListener(layoutList);
		phoneborrowed.setOnClickListener(layoutList);
		expressTaxi.setOnClickListener(layoutList);
		food.setOnClickListener(layoutList);
	}

	/**
	 * Nothing is queued from this screen, so there are no task results to handle here.
	 */
	@Override
	public void refresh(Object... objects) {

	}

	/**
	 * A new Intent is made on every click, but only the branches that start an activity use it.
	 */
	View.OnClickListener layoutList = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.layout_tool1:
				intent.setClass(ToolActivity.this,AccountBlanace.class);
				startActivity(intent);
				break;
			case R.id.layout_tool2:
				// islogin is not declared in this class. When it is false, gotoLogin is called
				// with the stored context instead of opening the screen.
				if (islogin) {
					intent.setClass(ToolActivity.this,
							RepayCreditCardActivity.class);
					startActivity(intent);
				} else {
					gotoLogin(context);
				}
				break;
			case R.id.layout_tool3:
				intent.setClass(ToolActivity.this,PhoneRecharge.class);
				startActivity(intent);
				break;
			case R.id.layout_tool4:
				showToast("该功能正在建设中");
				break;
			case R.id.layout_tool5:
				if (islogin) {
					intent.setClass(ToolActivity.this, QueryHeating.class);
					startActivity(intent);
				} else {
					gotoLogin(context);
				}
				break;
			case R.id.layout_tool6:
				showToast("该功能正在建设中");
				break;
			case R.id.layout_tool7:
				// ConvenientService gets a different type string for each of these four entries:
				// "0", "1", "2" and "4" for tool7 to tool10.
				intent.putExtra("type", "0");
				intent.setClass(ToolActivity.this, ConvenientService.class);
				startActivity(intent);
				break;
			case R.id.layout_tool8:
				intent.putExtra("type", "1");
				intent.setClass(ToolActivity.this, ConvenientService.class);
				startActivity(intent);
				break;
			case R.id.layout_tool9:
				intent.putExtra("type", "2");
				intent.setClass(ToolActivity.this, ConvenientService.class);
				startActivity(intent);
				break;
			case R.id.layout_tool10:
				intent.putExtra("type", "4");
				intent.setClass(ToolActivity.this, ConvenientService.class);
				startActivity(intent);
				break;
			case R.id.layout_tool11:
                intent.setClass(ToolActivity.this, QqCoins.class);
				startActivity(intent);
				break;
			case R.id.layout_tool12:
				showToast("该功能正在建设中");
				break;
			default:
				break;
			}
		}

	};

}
