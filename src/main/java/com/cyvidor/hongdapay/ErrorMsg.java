/*
 * Shows an error message passed by the caller and offers a retry that restarts the Bluetooth
 * card-reader scan for the same amount. The extras "errormsg", "bbpos" and "money" are read in
 * onCreate and read again in onRestart to refresh the text. Retry uses the inherited msgType,
 * islogin and bbposSwipMain.
 */
package com.cyvidor.hongdapay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ErrorMsg extends BaseActivity implements View.OnClickListener {
	private TextView error_txt;
	private Button tryaginButton;
	private String bbposbiaoshi;
	private String moneyError;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.errormsg);
		error_txt = (TextView) findViewById(R.id.error_txt);
		tryaginButton= (Button) findViewById(R.id.tryaginButton);
		
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// getExtras returns null when no extras were passed, and this line would then throw, so
		// callers must always send the bundle.
		String error=bundle.getString("errormsg");
		bbposbiaoshi =bundle.getString("bbpos");
		 moneyError =bundle.getString("money");			
		error_txt.setText(error);
		System.out.println("errormsg oncreate"+error);
		tryaginButton.setOnClickListener(this);
	}
	 
	 @Override
	protected void onRestart() {		 
		 super.onRestart();
		 Intent intent=getIntent();
			Bundle bundle=intent.getExtras();
			String error=bundle.getString("errormsg");
			 bbposbiaoshi =bundle.getString("bbpos");
			 moneyError =bundle.getString("money");
			System.out.println("errormsg restart"+error);
			error_txt.setText(error);
	 }
	 @Override
		public void onClick(View v) {
		 // Retry acts only when the "bbpos" extra is non-empty; otherwise the click does nothing.
		 if(bbposbiaoshi!=null&&!"".equals(bbposbiaoshi)){
			 // Each case assigns the value it matched, so msgType is left unchanged for every
			 // value.
			 switch (msgType) {
			 case 0:
					
				    msgType =0;
				 break;
			case 1:		     msgType =1;
				
				break;
			case 2:     msgType =2; 
				
				break;
			case 3:      msgType =3; 
				
				break;
			case 4:      msgType =4; 
				
				break;
			case 5:      msgType =5; 
				
				break;

			default:
				break;
			}
		 // islogin only decides the boolean passed to ScanBlueTooth; the amount is always the
		 // "money" extra.
		 if(islogin){
			 bbposSwipMain.ScanBlueTooth(this,true, getApplication(),moneyError);
		 }else{
			 bbposSwipMain.ScanBlueTooth(this,false, getApplication(),moneyError);
		 }
		 
		 }
		 
		 }
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back finishes the screen. The superclass is not called and false is returned for
			// every key.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				
				finish();
			}
			return false;
		}
}
