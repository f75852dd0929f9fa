/*
 * Runs the third step of the real-name application: the user photographs supporting documents,
 * then the collected RealNameAuthentic data and the photos are queued for upload. chosePic
 * remembers the tapped image view, and after confirmation takePhoto has the camera write into a
 * timestamped file. onActivityResult decodes that file at reduced size, shows it in the view and
 * stores it in mapPhoto. The submit button needs a network and at least one photo; after a confirm
 * dialog, initPara adds a REALDEALERAUTH Task to DoServices. refresh acts on the returned code: 0
 * marks the user as certified and returns to DealerActivity, while any other code is shown as a
 * toast.
 */
package com.cyvidor.hongdapay;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvidor.entity.RealNameAuthentic;
import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;
import com.cyvidor.utils.UserData;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证第三步：拍摄证明图片并提交实名信息
 */

public class RealDealerAuth3 extends BaseActivity implements InAsynchActivity {
	private static final String TAG = "RealDealerAuth3";

	private Button subBtn;

	/**
	 * This field is static, so it is kept across a recreated screen. It is set from the intent in
	 * onCreate and read by initPara.
	 */
	private static RealNameAuthentic realNameAuthentic;
	private ImageView photoImg;
	/**
	 * The id of photoImg, static like file so that a screen recreated while the camera is in front
	 * finds the same image view again for the camera's result.
	 */
	private static int photoImgId;
	/**
	 * This is the camera's output file, static for the same reason as photoImgId. It is cleared
	 * after a successful submit.
	 */
	private static File file = null;
	@SuppressWarnings({ "unused" })
	private Resources resource;
	private Context context;
	private SelectPicPopupWindow menuWindow;
	private static HashMap<String, File> mapFile;
	private Bitmap photo;
	/**
	 * Holds one bitmap per image view, keyed by the view id as a decimal string, so retaking a
	 * photo for the same view replaces the old one. This map is what the upload Task receives.
	 */
	private Map<String, Bitmap> mapPhoto = new HashMap<String, Bitmap>();
	private String saveDir = Environment.getExternalStorageDirectory().getPath() + "/TAKE_PHOTOS";
	private static final String SHOWDIALOGACTION = "com.cyvidor.service.msgService.SHOWDIALOGSERVICE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.real_info_auth3);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		SystemExitApplication.getInstance().addActivity(this);

		this.context = this;
		this.resource = this.getResources();
		mapFile = new HashMap<String, File>();

		subBtn = (Button) findViewById(R.id.submitBtn);
		subBtn.setOnClickListener(subBtnListener);

		getRealNameAuthentic();

	}

	/**
	 * 获取实名信息
	 */
	public void getRealNameAuthentic() {
		Intent intent = getIntent();
		realNameAuthentic = (RealNameAuthentic) intent.getExtras()
				.getSerializable("realNameAuthentic");

	}

	@Override
	public void initPara(Object... objs) {
		Log.i(TAG, "RealDealerAuth3initPara");
		HdsyUtils.zyyshowProgressDialog(this, null,
				getString(R.string.Pleaselater), true);
		if (HdsyUtils.checkNet(this)) {
			// Registers this activity and queues the task on DoServices, starting the service only
			// when runstates is false.
			DoServices.taskActivity.add(this);
			if (!DoServices.runstates) {
				Intent intent = new Intent(this, DoServices.class);
				startService(intent);
			}
			String rPhoneNum = UserData.getPhone(context);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("dmphone", rPhoneNum);
			params.put("commissary", realNameAuthentic.getUserName());
			params.put("identitynum", realNameAuthentic.getIDNumber());
			params.put("dmname", realNameAuthentic.getMerName());
			params.put("operation", realNameAuthentic.getIndustryText());
			params.put("salesaddress", realNameAuthentic.getMerAddr());
			params.put("posno", realNameAuthentic.getPosNo());
			// The server keys differ from the getter names: screenname takes the account holder
			// name, accountname takes getAccountAddress (the ID number on the previous screen),
			// screennum takes the card number, and headname and headnum take the bank name and
			// number.
			params.put("screenname", realNameAuthentic.getAccountName());
			params.put("accountname", realNameAuthentic.getAccountAddress());
			params.put("screennum", realNameAuthentic.getCardNo());
			params.put("headname", realNameAuthentic.getTvBankList());
			params.put("headnum", realNameAuthentic.getBankNum());
			params.put("hdmcc", realNameAuthentic.getHdMcc());
			params.put("paynumber", realNameAuthentic.getPaynumber());
			params.put("posgenre", realNameAuthentic.getPosgenre());
			Task task = new Task(TaskType.REALDEALERAUTH, params, mapPhoto);
			DoServices.tasks.add(task);
		} else {
			// The progress dialog was shown before the network check, so it must be cancelled
			// here.
			HdsyUtils.cancelProgressDialog(context);
			showToast(getString(R.string.connectionError));
		}
	}

	@Override
	public void refresh(Object... objs) {
		HdsyUtils.cancelProgressDialog(this);
		// objs[0] must hold the task type and objs[1] a numeric result code as a string; a
		// non-numeric code makes parseInt throw.
		int type = (Integer) objs[0];
		String resultCode = (String) objs[1];
		int result = Integer.parseInt(resultCode);
		Intent intent = new Intent();
		String resultStr = getResultCode(result);
		if (type == TaskType.REALDEALERAUTH) {
			if (result == 0) {
				// On success the photo state is dropped, and "2" is written under
				// userinfo_iscertification before leaving this screen.
				mapFile.clear();
				file = null;
				SharedPreferences preferences = context.getSharedPreferences(
						"userinfo", MODE_PRIVATE);
				preferences.edit().putString("userinfo_iscertification", "2")
						.commit();

				// If a DealerActivity already exists in the task, CLEAR_TOP finishes every screen
				// above it, which includes this one.
				intent.setClass(this, DealerActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				showToast(this.getString(R.string.realdealerAuth3_suc));
				Intent intentMsg = new Intent();
				// Setting the package keeps the action inside this app; Android 5.0 and later
				// reject service intents that have neither a component nor a package.
				intentMsg.setAction(SHOWDIALOGACTION).setPackage(getPackageName());
				this.startService(intentMsg);

			} else {
				this.showToast(resultStr);
			}
		}
	}

	public void chosePic(View view) {
		Log.i(TAG, "RealDealerAuth3chosePic");

		// Keeps the tapped image view both as a reference and, through photoImgId, as an id that
		// still works after the screen is recreated.
		photoImg = (ImageView) this.findViewById(view.getId());
		photoImgId = view.getId();
		AlertDialog.Builder builder = new AlertDialog.Builder(RealDealerAuth3.this);
		builder.setMessage("是否打开相机");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				takePhoto();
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

	private View.OnClickListener subBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i(TAG, "RealDealerAuth3onClick");
			// With no network, only the error toast shows. With a network, at least one photo
			// leads to a confirm dialog that calls initPara, and no photo leads to the add-image
			// toast.
			boolean flag = HdsyUtils.checkNet(context);
			if (!flag) {
				showToast(getString(R.string.connectionError));
			}
			if (mapPhoto.size() > 0 && flag) {
				Log.e("-----------", mapPhoto.size()
						+ "--------------------");
				new AlertDialog.Builder(RealDealerAuth3.this)
						.setTitle("系统提示！").setMessage("确认提交申请吗？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												initPara();
											}
										}).show();
			} else if (flag) {
				showToast(getString(R.string.realdealerAuth3_Add_image));
			}
		}
	};

	private void initPopWindow() {
		Log.i(TAG, "RealDealerAuth3initPopWindow");

		// The popup sits at the bottom centre of the real_info view, and itemsOnClick dismisses it
		// before acting on the tapped item.
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		menuWindow.showAtLocation(findViewById(R.id.real_info),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {

			case R.id.btn_pick_photo:
				try {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent, 2); // 启动照片选择
				} catch (ActivityNotFoundException e) {
					// 没有可用的图库应用时忽略
				}
				break;

			default:
				break;
			}

		}

	};

	public void takePhoto() {
		try {
			if (HdsyUtils.ExistSDCard()) {
				File path = new File(saveDir);
				if (!path.exists()) {
					path.mkdirs();
				}
				// kk is the hour from 01 to 24, so a shot at 14:05:09 ends in ...140509.jpg. Two
				// shots within the same second share one file name.
				String fileNameNoSuf = "TAKE_PHOTO"
						+ DateFormat.format("yyyyMMddkkmmss",
								System.currentTimeMillis());
				String suffix = ".jpg";
				String fileNameWithSuf = fileNameNoSuf + suffix;
				file = new File(saveDir, fileNameWithSuf);
				// An existing file with that name is reused. If the file cannot be created, a
				// toast is shown and the camera is not started.
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, "拍照出现异常!", Toast.LENGTH_LONG).show();
						return;
					}
				}
				// The camera writes the full-size image into the file given as EXTRA_OUTPUT, which
				// is why onActivityResult reads that file rather than the returned intent.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 表明保存路径文件名
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				startActivityForResult(intent, 1); // 启动拍照
			} else {
				Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "拍照出现异常!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 1 with an existing file is used. A cancelled
		// capture leaves both the view and mapPhoto unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (file != null && file.exists()) {
					// The view is looked up again by the static id because photoImg is null when
					// the screen was recreated while the camera was in front.
					photoImg = (ImageView) this.findViewById(photoImgId);
					BitmapFactory.Options option = new BitmapFactory.Options();
					// The decoder rounds a sample size of 5 down to 4, so a 4000x3000 photo
					// decodes to 1000x750, which is about 1/16 of the pixels.
					option.inSampleSize = 5;
					photo = BitmapFactory.decodeFile(file.getPath(), option);
					mapPhoto.put(photoImg.getId() + "", photo);
					photoImg.setImageBitmap(photo);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * This is the crop output width; together with the fixed height of 1000 it keeps the requested
	 * 1:2 aspect ratio.
	 */
	int cropWidth = 500;

	// 调系统的图片裁剪功能
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 2);
		// outputX,outputY 是裁剪图片宽高
		intent.putExtra("outputX", cropWidth);
		intent.putExtra("outputY", 1000);

		intent.putExtra("scale", true);
		// 去黑边
		intent.putExtra("scaleUpIfNeeded", true);
		// return-data asks the crop activity to put the bitmap into the result's "data" extra,
		// which is where setPicToView reads it.
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());// 返回格式
		startActivityForResult(intent, 3);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// The map gets the result of compressImage while the view shows the uncompressed
			// bitmap. photoImg must already have been set by chosePic.
			mapPhoto.put(photoImg.getId() + "", compressImage(photo));
			photoImg.setImageBitmap(photo);
		}
	}

	private void destroyImage() {
		if (mapPhoto != null) {
			mapPhoto.clear();
			mapPhoto = null;

		}
	}

	@Override
	protected void onDestroy() {
		destroyImage();
		super.onDestroy();
	}
}
