/*
 * Shows the signature received from TuYa, can take a camera photo, and forwards both to
 * TuYaTranding. initView decodes the signature bytes, writes them as a PNG to the timestamped path
 * from handFilepath, and reads that file back for display; if the file can't be opened, the
 * decoded bitmap is used as is. takePhoto sends the camera output to a file held in the static
 * file field, and onActivityResult decodes it at reduced size into photo and sets isPhoto. Send
 * asks for a photo through sendAlertDialog when the amount reaches the inherited Windmoney limit
 * and no photo has been taken; otherwise it forwards the signature and any photo as JPEG bytes.
 */
package com.cyvidor.hongdapay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.SystemExitApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TuYaSend extends BaseActivity{
	
	private ImageView tuyaSendImg;
	private Button tuya_send;
	private Bitmap photo,bm;
	private TextView photoImgTxt,taking;
	private Context context;
	private LinearLayout photoLinearLayout;
	private String sendMoney;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuya_send);
		SystemExitApplication.getInstance().addPayList(this);
		initView();
	};
	public void initView(){
		context = this;
		tuyaSendImg = (ImageView)findViewById(R.id.tuya_send_img);
		tuya_send = (Button)findViewById(R.id.tuya_send);
		photoImgTxt = (TextView)findViewById(R.id.photoImgTxt);
		photoLinearLayout = (LinearLayout)findViewById(R.id.photoLinearLayout);
		taking = (TextView)findViewById(R.id.taking);

		Intent intent = getIntent();
			if(intent != null){
				// handFilepath has to run first, because it sets filename, which the
				// FileOutputStream below opens.
				handFilepath();
				byte[] signatureBytes = intent.getByteArrayExtra("bitmap");
				sendMoney = intent.getStringExtra("money");
				Bitmap bit = BitmapFactory.decodeByteArray(signatureBytes, 0, signatureBytes.length);

				FileOutputStream os = null;
				
				try {
					os = new FileOutputStream(filename);
				} catch (FileNotFoundException e) {
					// Only the message is logged; os stays null, which selects the branch that
					// keeps the in-memory bitmap.
					Log.e("----->", e.getMessage());
				}
				if (os != null) {
					// PNG is lossless, so the quality value of 100 has no effect. The file is then
					// decoded again, so the bitmap shown is the stored image.
					bit.compress( Bitmap.CompressFormat.PNG, 100, os);
					try {
						os.close();
					} catch (IOException e) {
						Log.e("----->", e.getMessage());
					}
					bm = BitmapFactory.decodeFile(filename);
				} else {
					// No receipt file: the signature is shown and sent as drawn.
					bm = bit;
				}
				tuyaSendImg.setImageBitmap(bm);
			}

		taking.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				takePhoto();				
			}
		});

		tuya_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The photo is demanded only when all four conditions hold. Example: sendMoney
				// "500.00" with a Windmoney of 300 and isPhoto false opens the dialog; after a
				// photo, isPhoto is true and the same press sends.
				if(!sendMoney.equals("") && Windmoney!=null && Double.parseDouble(sendMoney)>=Windmoney && !isPhoto){
					sendAlertDialog();
				}else{
					Intent intent = new Intent();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					byte[] bitmapByte = baos.toByteArray();
					Bundle bundle=new Bundle();
					bundle.putByteArray("bitmap", bitmapByte);
					if(photo != null){
						ByteArrayOutputStream baoss = new ByteArrayOutputStream();
						// photo is replaced by the result of the inherited compressImage, so a
						// second press runs the already compressed bitmap through it again.
						photo = compressImage(photo);
						photo.compress(Bitmap.CompressFormat.JPEG, 100, baoss);
						byte[] bitmapBytes = baoss.toByteArray();
						bundle.putByteArray("bitmapPhoto", bitmapBytes);
					}
					intent.putExtras(bundle);
					// If TuYaTranding is already in the task, the activities above it are finished
					// before it is started.
					intent.setClass(TuYaSend.this, TuYaTranding.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		
	}
	public void sendAlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您的此次交易金额超过最大限额,需要提供支付卡号照片");
		builder.setTitle("是否拍照");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					takePhoto();
				}
			});

		builder.setNegativeButton("否",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		builder.show();
	}
	//获取照片存放路径
	private String saveDir = Environment.getExternalStorageDirectory().getPath()+"/TAKE_PHOTOS";
	/**
	 * Set only after a camera result produces an existing file; it lifts the photo requirement on
	 * send.
	 */
	private boolean isPhoto = false;
	/**
	 * Static, so the path of the last requested photo is shared by every TuYaSend instance in the
	 * process.
	 */
	private static File file = null;
	public void takePhoto(){
		try{
		       if(HdsyUtils.ExistSDCard()){
		            File dir = new File(saveDir);
		            if(!dir.exists()){
		            dir.mkdirs();
		            }
		            //以系统当前时间命名文件名
		            String fileNameNoSuf = "TAKE_PHOTO"+DateFormat.format("yyyyMMddkkmmss",System.currentTimeMillis());
		            String suffix = ".jpg";
		            String fileNameWithSuf = fileNameNoSuf+suffix;
		            // The name has one-second resolution, so two requests within the same second
		            // map to the same file; an existing file is reused, not recreated.
		            file = new File(saveDir, fileNameWithSuf);
		            if(!file.exists()){
		                try{
		                file.createNewFile();
		                }catch(IOException e){
		                e.printStackTrace();
		                Toast.makeText(TuYaSend.this, "拍照出现异常!", Toast.LENGTH_LONG).show();
		                return;
		                }
		            } 
		 
		        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
		        // Request code 1 is the only code that onActivityResult handles.
		        startActivityForResult(intent,1);
		       }else{
		    	Toast.makeText(TuYaSend.this, "内存卡不存在", Toast.LENGTH_LONG).show();
		       }
		}catch(Exception e){
		        e.printStackTrace();
		        Toast.makeText(TuYaSend.this, "拍照出现异常!", Toast.LENGTH_LONG).show();
		}
		}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BitmapFactory.Options option;
		// A cancelled capture returns a code other than RESULT_OK and is ignored, which leaves
		// photo and isPhoto unchanged.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				if(file != null && file.exists()){
					option = new BitmapFactory.Options();
					// The decoder rounds the sample size down to a power of two, so 5 acts as 4.
					// Example: a 4000x3000 photo decodes to 1000x750.
					option.inSampleSize = 5; 
					String filePath = file.getPath();
					photo = BitmapFactory.decodeFile(filePath, option);
					photoImgTxt.setText( "图片路径:"+filePath);
					photoLinearLayout.setVisibility(View.VISIBLE);
					isPhoto = true;
				}
				break;
			}
		}
	}
	private String filename;
	public void handFilepath(){
		 SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",Locale.US);
		String fileDir;
		// Both branches end in the same folder name under external storage. The first branch uses
		// a fixed mount path when ExistSDCard reports a card; the second takes the path from
		// Environment.
		if (HdsyUtils.ExistSDCard()){
			fileDir = "/mnt/sdcard"+"/小票管理/";
		}else{
			File sd_path = Environment.getExternalStorageDirectory();
			fileDir = sd_path.getPath()+"/小票管理/";
		}
		File file = new File(fileDir);
		if (!file.exists()){
			file.mkdirs();
		}
		// The name follows yyyy-MM-dd_HH-mm-ss.png with Locale.US digits, so two calls within one
		// second return the same filename.
		filename = fileDir+ sd.format(new Date()) + ".png";
	}
}
