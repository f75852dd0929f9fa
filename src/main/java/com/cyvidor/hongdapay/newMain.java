/*
 * Home screen that sends each tile tap to another screen or a toast, and shows the logged-in
 * user's phone, avatar and balance. All taps go through one listener, which uses a local number to
 * decide whether to start the built intent and whether to finish. The avatar is fetched on a
 * worker thread and posted to imageHandler. Changing it runs the popup, then the camera (request
 * 1) or gallery (2), then crop (3), then setPicToView, which draws a circular copy and uploads it,
 * with the result code going to handler. initPara queues a balance task on DoServices, whose
 * answer arrives in refresh and sets moneyType until onStart clears it.
 */
package com.cyvidor.hongdapay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvidor.service.DoServices;
import com.cyvidor.service.HdsyServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;
import com.cyvidor.utils.UserData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class newMain extends BaseActivity implements InAsynchActivity {
	/**
	 * newmainImg1 is hidden once a real avatar has been drawn into newmainImg, whether downloaded
	 * or freshly cropped.
	 */
	private ImageView newmainImg,newmainImg1;//头像的点击事件
	private TextView newmainLogin,newmain_money;
	private LinearLayout newmain1, newmain2, newmain3, newmain4, newmain5,newmain6, newmain7, 
	newmain8, newmain9;
	private SelectPicPopupWindow menuWindow;
	private Context context;
	private Bitmap photo;// 保存图片
	/**
	 * Reset to false in onStart, so coming back to this screen always needs a fresh balance query
	 * before initPara will open MyBalance.
	 */
	private boolean moneyType=false;//余额显示时true 显示我的资产时false
	/**
	 * Used both as the crop output size and as the side of the circular bitmap, so a 300x300 crop
	 * fills the circle exactly.
	 */
	private int avatarSize = 300;// 头像后的图片大小
	private int imagew,imageh;// 头像大小
	/**
	 * Static so the camera output path survives between launching the camera and onActivityResult
	 * request 1, which reads it instead of the result intent.
	 */
	private static File file = null;
	private static HashMap<String, File> mapFile;
	private ProgressBar newmain_progressbar;//进度条
	
	/**
	 * Camera pictures go here; the directory is created on demand before each capture.
	 */
	private String saveDir = Environment.getExternalStorageDirectory().getPath() + "/TAKE_PHOTOS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_main);
		// 添加销毁类
		SystemExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
		mapFile = new HashMap<String, File>();
		// Only a logged-in user has a stored avatar url to load; otherwise the layout's default
		// image stays.
		if (islogin) {//已登录
			getImage(UserData.getUser(context).getFileurl());
		} 
	}
	
	/**
	 * Downloads the avatar off the main thread and hands the bitmap to imageHandler as what=1. Any
	 * failure is only logged, and the default avatar stays.
	 */
	public void getImage(final String fileurl) {
		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					URL url = new URL(fileurl);
					InputStream inputStream = url.openStream();
					Bitmap bitmap = null;
					if(url!=null){
						bitmap = BitmapFactory.decodeStream(inputStream);
					}
					inputStream.close();
					msg.obj = bitmap;
					msg.what = 1;
					// imageHandler is created on the main thread with the activity, so its
					// handleMessage runs there and may touch views.
					imageHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}
	Handler imageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Bitmap bitmap = (Bitmap) msg.obj;
				// decodeStream gives null for data that is not an image, in which case the default
				// avatar is left visible.
				if(bitmap!=null){
					newmainImg.setImageBitmap(createFramedPhoto(bitmap));
					newmainImg1.setVisibility(View.GONE);
				}
			}
		}

	};
	/**
	 * Runs from onCreate and again from onResume while logged out, so labels and listeners are
	 * rebound each time the screen returns.
	 */
	public void initView() {
		newmain1 = (LinearLayout) findViewById(R.id.newmain1);
		newmain2 = (LinearLayout) findViewById(R.id.newmain2);
		newmain3 = (LinearLayout) findViewById(R.id.newmain3);
		newmain4 = (LinearLayout) findViewById(R.id.newmain4);
		newmain5 = (LinearLayout) findViewById(R.id.newmain5);
		newmain6 = (LinearLayout) findViewById(R.id.newmain6);
		newmain7 = (LinearLayout) findViewById(R.id.newmain7);
		newmain8 = (LinearLayout) findViewById(R.id.newmain8);
		newmain9 = (LinearLayout) findViewById(R.id.newmain9);
		newmainLogin = (TextView) findViewById(R.id.newmain_login);
		newmainImg = (ImageView) findViewById(R.id.newmain_img);
		
		newmainImg1 = (ImageView) findViewById(R.id.newmain_img1);
		
		newmain_money=(TextView) findViewById(R.id.newmain_money);
		newmain_progressbar=(ProgressBar) findViewById(R.id.newmain_progressbar);
		// 读取头像大小
		ViewGroup.LayoutParams para = newmainImg.getLayoutParams();
		imagew = para.width;
		imageh = para.height;

		if (islogin) {
			newmainLogin.setText(UserData.getPhone(context));
			if(!moneyType){
				newmain_money.setText("我的资产");
			}
			// Only a logged-in user gets a click listener on the balance text.
			newmain_money.setOnClickListener(clickListener);
		} else {
			newmainLogin.setText("点击登录");
			newmain_money.setText("我的资产");
		}

		newmainLogin.setOnClickListener(clickListener);
		newmain1.setOnClickListener(clickListener);
		newmain2.setOnClickListener(clickListener);
		newmain3.setOnClickListener(clickListener);
		newmain4.setOnClickListener(clickListener);
		newmain5.setOnClickListener(clickListener);
		newmain6.setOnClickListener(clickListener);
		newmain7.setOnClickListener(clickListener);
		newmain8.setOnClickListener(clickListener);
		newmain9.setOnClickListener(clickListener);
		newmainImg.setOnClickListener(clickListener);
	}
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// number 0 starts the built intent, 1 starts it and then finishes this activity, 2
			// starts nothing, used for toasts, the avatar popup and gotoLogin.
			int number = 0;
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.newmain1://刷卡
				Bundle bundle = new Bundle();
				// SwipActivity receives state 1 through the extras bundle.
				bundle.putInt("state", 1);
				intent.putExtras(bundle);
				intent.setClass(newMain.this, SwipActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;
			case R.id.newmain6://话费充值
				intent.setClass(newMain.this, PhoneRecharge.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;

			case R.id.newmain5://余额查询
				intent.setClass(newMain.this, AccountBlanace.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;

			case R.id.newmain3://交易明细
				intent.setClass(newMain.this, ConsumActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;

			case R.id.newmain7://信用卡还款
				if (islogin) {
					intent.setClass(newMain.this, RepayCreditCardActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else {
					number=2;
					// number 2 keeps the still-empty intent from being started alongside
					// gotoLogin.
					gotoLogin(context);
				}
			 	break;


			case R.id.newmain_login:
				if (islogin) {	
					intent.setClass(newMain.this, DealerActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else {
					number = 1;
					intent.setClass(newMain.this, LoginActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				break;
			
			case R.id.newmain_img://头像
				if (islogin) {
					// A logged-in avatar tap opens the photo popup instead of a new screen, so no
					// intent is started.
					pictures();
					number=2;
				} else {
					number = 1;
					intent.setClass(newMain.this, LoginActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				
				break;
			case R.id.newmain_money://我的资产
				showToast("此功能暂时关闭");
				number=2;
				break;
			case R.id.newmain9://工具
				intent.setClass(newMain.this, ToolActivity.class)
				  .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;
			
			case R.id.newmain2:
				showToast("该功能正在建设中");
				number=2;
				break;
			case R.id.newmain4:
				showToast("此功能暂时关闭");
				number=2;
				break;
				
			case R.id.newmain8:
				showToast("该功能正在建设中");
				number=2;
				intent.setClass(newMain.this, TransferCardActivity.class)
				   .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;
			}
			// The intent is started before finish, so the next screen is launched before this one
			// closes.
			if(number!=2){
				startActivity(intent);
			}
			if(number==1){
				finish();
			}
		}
	};

	// 修改头像
	public void pictures() {
		// The popup is anchored to the bottom centre of the root view, and its buttons are handled
		// by itemsOnClick.
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		menuWindow.showAtLocation(findViewById(R.id.newmain),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				exit();
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void initPara(Object... objects) {
		if(HdsyUtils.checkNet(context)){
		if(!moneyType){
		newmain_progressbar.setVisibility(View.VISIBLE);
		newmain_money.setVisibility(View.GONE);
		// Registering here lets DoServices call refresh; the service is started only if not
		// already running, then the task is queued.
		DoServices.taskActivity.add(this);
		if(!DoServices.runstates){
			Intent intent=new Intent(this,DoServices.class);
			startService(intent);
		}
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("phone", UserData.getPhone(context));
		Task task=new Task(TaskType.SHOWWITHDRAWALMONEY,map);
		DoServices.tasks.add(task);
		}else{
			Intent intent=new Intent();
			intent.setClass(this, MyBalance.class).addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		}else{
			// Restores the balance text in case a previous query left the spinner showing.
			newmain_progressbar.setVisibility(View.GONE);
			newmain_money.setVisibility(View.VISIBLE);
			showToast(getString(R.string.connectionError));
		}
	}

	@Override
	public void refresh(Object... obj) {
		// The spinner is hidden before the type check, so any refresh brings the balance text
		// back.
		newmain_progressbar.setVisibility(View.GONE);
		newmain_money.setVisibility(View.VISIBLE);
		if((Integer)obj[0]==TaskType.SHOWWITHDRAWALMONEY){
		String []re=(String[]) obj[1];
		int result = Integer.parseInt(re[0]);
		String resultStr=getResultCode(result);
		if(result==0){
			newmain_money.setText(re[1]+"元");
			newmain_money.setTextSize(25);
			moneyType=true;
		}else{
			showToast(resultStr);
		}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		moneyType=false;
		newmain_money.setText("点击查看");
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		if(!islogin){
			initView();
		}
	}

	// 为弹出式窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed first, so it closes whichever button was tapped.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:// 拍照按钮
				try {
					// 判断内存卡是否可用，可用的话就进行存储
					if (HdsyUtils.ExistSDCard()) {
						File myDir = new File(saveDir);
						if (!myDir.exists()) {
							myDir.mkdirs();
						}
						// Names the file by the second of capture, so two captures in the same
						// second share one file name.
						CharSequence pictureDate = "TAKE_PHOTO"+ DateFormat.format("yyyyMMddkkmmss",System.currentTimeMillis());
						String name = pictureDate + ".jpg";
						file = new File(saveDir, name);
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(
										newMain.this,
										"拍照出现异常!",
										Toast.LENGTH_LONG).show();
								// A failed createNewFile leaves the switch without opening the
								// camera.
								break;
							}
						}
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// With EXTRA_OUTPUT the camera writes to this file, which is why request 1
						// reads the static file rather than the result intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
						startActivityForResult(intent, 1);// 直接打开相机
					} else {
						Toast.makeText(newMain.this,
								"内存卡不存在",
								Toast.LENGTH_LONG).show();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.btn_pick_photo:// 选择照片按钮

				try {
					Intent i = new Intent(Intent.ACTION_PICK, null);
					i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
					// If no app can pick images, the exception is swallowed and nothing happens.
					startActivityForResult(i, 2);
				} catch (ActivityNotFoundException ex) {

				}
				break;

			default:
				break;
			}
		}
	};

	/*
	 * 剪切照片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results skip every step, so the avatar stays unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:// 直接启动相机
				// file is null if no capture was started in this process, and then the result is
				// ignored.
				if (file != null) {
					if (file.exists()) {
						String headPortrait = file.getPath();// 获得相机路径
						File f = new File(headPortrait);
						startPhotoZoom(Uri.fromFile(f));
					}
				}
				break;
			case 2:// 从相册选择图片
				// 获得图片的uri
				if (data != null) {
					startPhotoZoom(data.getData());
				}
				break;
			case 3:// 剪裁图片
				if (data != null) {
					// The crop request asks for return-data, so the cropped bitmap comes back in
					// the intent's extras.
					setPicToView(data);
				}
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 将小图变圆
	 */
	Bitmap createFramedPhoto(Bitmap image) {//创建新的位图
		Paint paint = new Paint();
		paint.setAntiAlias(true);//抗锯齿
		Bitmap output = Bitmap.createBitmap(avatarSize, avatarSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawCircle(avatarSize / 2, avatarSize / 2, avatarSize / 2, paint);//画圆
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(image, 0, 0, paint);
		return output;
	}

	/*
	 * 裁剪图片
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests a 1:1 crop scaled to avatarSize square, returned as bitmap data on request code
		// 3 instead of a file.
		Intent intent = new Intent("com.android.camera.action.CROP");//裁剪
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");// 设置裁剪
		intent.putExtra("aspectX", 1);// 设置剪切框的宽高比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", avatarSize);// 设置输出的大小
		intent.putExtra("outputY", avatarSize);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 3);
	}

	/*
	 * 显示裁剪后的头像并上传
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		// Nothing is shown or uploaded when the crop result carries no "data" bitmap.
		if (extras != null && extras.getParcelable("data") != null) {
			final Bitmap photo = (Bitmap) extras.getParcelable("data");
			newmainImg.setImageBitmap(createFramedPhoto(photo));
			newmainImg1.setVisibility(View.GONE);
			new Thread() {
				@Override
				public void run() {
					HdsyServices hdsyService = new HdsyServices();
						// The network upload runs on a worker thread keyed by the user's phone,
						// and the integer result is posted to handler for the UI.
						int result = hdsyService.setBitmap(UserData.getPhone(context),compressImage(photo));
					Message message = Message.obtain();
					message.what = 1;
					message.obj = result;
					handler.sendMessage(message);
				}
			}.start();
		}
	}
	/**
	 * Maps upload result codes to toasts; codes not listed show nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int result = (Integer) msg.obj;
				switch (result) {
				case 0:
					showToast("上传成功");
					break;
				case 3:// 参数错误
					showToast(getString(R.string.parametersError));
					break;
				case 5:
					showToast(getString(R.string.receivablesError));
					break;
				case 7:
					showToast(getString(R.string.phoneNoReg));
					break;
				case 48:
					showToast(getString(R.string.rc_forty_eight));
					break;
				}
			}
		}

	};
}
