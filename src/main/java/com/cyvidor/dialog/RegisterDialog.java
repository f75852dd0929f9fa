/*
 * Shows a one-button dialog and hands the button press to a callback supplied by the caller. The
 * constructor only stores the context and the callback. onCreate inflates the layout, wires the
 * button and sets the content, so the button exists only once the dialog is first shown.
 */
package com.cyvidor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvidor.hongdapay.R;

public class RegisterDialog extends Dialog {
	private Context context;
	private Button register_dialog;
	private RegisterDialog.registerAlertDialog alertDialog;

	public interface registerAlertDialog{
		public void setOnclick();
	}

	public RegisterDialog(Context context,  RegisterDialog.registerAlertDialog registerAlertDialog) {
		super(context, R.style.blend_theme_dialog);
		this.context = context;
		this.alertDialog = registerAlertDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.registerdialog, null);
		register_dialog = (Button) layout.findViewById(R.id.register_dialog);
		
		this.setCanceledOnTouchOutside(true);
		// Because this call comes after setCanceledOnTouchOutside, cancellation ends up turned
		// off, so the back key does not close the dialog.
		this.setCancelable(false);
		// 确认按钮点击监听
		register_dialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// dismiss runs before the callback, so the callback sees a dialog that is already
				// closing.
				alertDialog.setOnclick();
			}
		});

		setContentView(layout);
	}

}
