/*
 * Lets the user take or pick a photo of a certificate, upload it, and return the resulting image
 * address to the caller. findView shows the card image already stored in the login info. Tapping
 * the image checks the network and opens a chooser dialog, whose camera or gallery button starts
 * another activity for a result. onActivityResult writes the picture to picPath and calls xUp,
 * which posts the file. If the reply has a data object, xUp stores image_url in the saved login
 * record and shows it. back() returns photoCardOriginal as the extra "photo_card_original" and is
 * reached from the title-bar left button or the back key.
 */
package com.ixravel.coach.apply;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixravel.coach.R;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.uploadPhoto.PhotoUtil;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.Func;
import com.ixravel.coach.pub.util.NetWorkUtil;
import com.ixravel.coach.pub.util.UILUtil;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.util.RequestUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <li>描述:认证：上传证件照</li>
 */
public class UploadCoachCardActivity extends BaseActivity implements
		View.OnClickListener,View.OnLongClickListener {

	UploadCoachCardActivity UploadCoachCardActivity_2;
	/**
	 * Local file the upload reads. The camera branch sets it before launching the camera so the
	 * camera can write there, and onSaveInstanceState keeps it in case the activity is recreated
	 * meanwhile.
	 */
	private String picPath = "";

	String photoCard = "";// 证件照缩略图
	String photoCardOriginal = "";// 原始大小
	String idCard = ""; // 证号
	/**
	 * Set true when a stored image address exists or an upload reply has data; set false when the
	 * HTTP request fails.
	 */
	boolean cardUp = false;// 是否上传证件照
	int isUpload = 0;
	String content = "";
	
	 LayoutInflater mInflater;
	    private Dialog dialog9 = null;
	    private Dialog dialog = null;
	    BaseResponse response;
	    ImageView ivCardPhoto;
	    UserBean mUserBean;
	/**
	 * Spinner shown for the whole upload. A new one is created on each xUp call and dismissed by
	 * whichever callback ends the upload.
	 */
	ProgressDialog pDialog;  //图片上传对话框
	@Override
	protected int setLayout() {
		return R.layout.activity_identitycheck;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected void findView() {
		ivCardPhoto = (ImageView) getViewById(R.id.iv_addCardPhoto);
		ivCardPhoto.setOnClickListener(this);
		UploadCoachCardActivity_2 = new UploadCoachCardActivity();
		mInflater = LayoutInflater.from(UploadCoachCardActivity.this);
		getTitleBar().setLeftClickListener(this);
		getTitleBar().setRightClickListener(this);
		getTitleBar().setTitle(getString(R.string.authenticate));
		// Starts from the card image address kept in the stored login info, so a photo uploaded
		// earlier is shown again on the next visit.
		photoCardOriginal = DBUtil.getLoginInfo(this).getData().getCard_img();
		idCard = getIntent().getStringExtra("content");
		content = getIntent().getStringExtra("content");
		
		// Only a non-null address is displayed and marks cardUp; with null, the layout's own image
		// stays.
		if(photoCardOriginal != null){
			ImageLoader.getInstance().displayImage(photoCardOriginal,ivCardPhoto,UILUtil.getCardAvatarOption());
			cardUp = true;
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// After recreation the saved path is restored, so a camera result arriving later still
		// finds the file it asked the camera to write.
		if (savedInstanceState != null) {
			picPath = savedInstanceState.getString("picPath");
			mUserBean = (UserBean) savedInstanceState.getSerializable("UserBean");
		} else {
			mUserBean = DBUtil.getLoginInfo(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_addCardPhoto: //点击上传证件照
			
			// Checked before the chooser opens, so an offline user gets the tips dialog rather
			// than a photo that cannot be sent.
			if (NetWorkUtil.isNetworkAvailable(this)) {
				UpLoadPicDialog();
			} else {
				tipsDialogB("请检查网络");
			}
			break;
		case R.id.tv_main_title_left:
			back();
			break;
		}
	}

	void back() {
 		// Puts the address into the intent that started this activity and returns it as the
 		// result. It is either the stored address or the one from the latest successful upload.
 		getIntent().putExtra("photo_card_original", photoCardOriginal);
 		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	public boolean onLongClick(View v) {
		// 长按
		return false;
	}
	// 提示弹窗
		private void tipsDialogB(String string) {
			// One-button message dialog; its button only dismisses it. Each call replaces dialog9
			// with a new dialog.
			dialog9 = new Dialog(UploadCoachCardActivity.this);
			View view = mInflater.inflate(R.layout.dialog_tips, null);
			dialog9 = DialogUtil.getDialogOnMiddleIsScale(UploadCoachCardActivity.this, view,
					dialog9);
			Button sure_bth;
			sure_bth = (Button) view.findViewById(R.id.sure_bth);
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(string);
			sure_bth.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					dialog9.dismiss();
				}
			});

		}
		

		
		
	public void UpLoadPicDialog() {
		dialog = new Dialog(this);
		View view = mInflater.inflate(R.layout.dialog_up_photo, null);
		this.dialog = DialogUtil.getDialog(this, view, this.dialog, true);
		TextView btn_take = (TextView) view.findViewById(R.id.btn_take); // 拍摄
		TextView btn_select = (TextView) view.findViewById(R.id.btn_select); // 从相册选择
		TextView btn_cancle = (TextView) view.findViewById(R.id.btn_cancle);// 取消

		// 文件夹
		String folderPath = Environment.getExternalStorageDirectory()
				.getPath() + "/coach";
		// mkdir creates a single level, so /coach is made before /coach/images.
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdir();
		}
		// 文件夹
		String folderPath1 = Environment.getExternalStorageDirectory()
				.getPath() + "/coach/images";
		File folder1 = new File(folderPath1);
		if (!folder1.exists()) {
			folder1.mkdir();
		}

		btn_take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadCoachCardActivity.this.dialog.dismiss();
				// A millisecond timestamp gives each shot its own file name under /coach/images.
				picPath = Environment.getExternalStorageDirectory().getPath()
						+ "/coach/images/" + System.currentTimeMillis() + ".jpg";
				// On a device without a camera the request is never started, and only a toast is
				// shown.
				boolean doesHaveCamera = getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA); // 判断相机是否可用
				if (doesHaveCamera) {
					Intent startCamera = new Intent("android.media.action.IMAGE_CAPTURE");
					// EXTRA_OUTPUT makes the camera write the full picture to picPath, which is
					// why the result handler reads the file rather than the returned Intent.
					startCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath)));
					startActivityForResult(startCamera, ApplyInfoActivity.APPLY_PHOTOS_TAKE);
				} else {
					Toast.makeText(UploadCoachCardActivity.this, "没有可用相机!",Toast.LENGTH_LONG).show();
				}
			}
		});
		btn_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadCoachCardActivity.this.dialog.dismiss();
				try {
					Intent aintent = new Intent();
					aintent.setType("image/*");
					aintent.setAction(Intent.ACTION_GET_CONTENT);
					// APPLY_PHOTOS_SELECT is matched as the gallery result in onActivityResult. If no
					// app can pick an image, nothing happens.
					startActivityForResult(aintent,ApplyInfoActivity.APPLY_PHOTOS_SELECT);
				} catch (ActivityNotFoundException e) {
				}
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadCoachCardActivity.this.dialog.dismiss();
			}
		});

	}

	/**
	 * 保存图片路径和用户信息，供 Activity 被回收后恢复
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("picPath", picPath);
		// Falls back to the stored login info so a null bean is never saved.
		if (mUserBean == null ){
			mUserBean = DBUtil.getLoginInfo(this);
		}
		outState.putSerializable("UserBean", mUserBean);
	}
	
	/**
	 * 回调函数,获取图片
	 */
	@SuppressWarnings({ "unused", "deprecation" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// APPLY_PHOTOS_TAKE is the camera request started in UpLoadPicDialog. The picture is already
		// at picPath, so no data from the Intent is used here.
		if (ApplyInfoActivity.APPLY_PHOTOS_TAKE == requestCode
				&& resultCode == RESULT_OK) { // 拍照
			// An empty path means there is no file to send, so nothing is compressed or uploaded.
			if (picPath != null && !picPath.equals("")) {
				// The file at picPath is compressed through PhotoUtil before xUp sends it.
				PhotoUtil.compressImage(picPath, 100, 600);// 压缩图片
				xUp();
			}
		} else if (requestCode == ApplyInfoActivity.APPLY_PHOTOS_SELECT
				&& resultCode == RESULT_OK) { // 相册
			// The picked image lives elsewhere, so a fresh timestamped path is made and the
			// decoded bitmap is written there.
			picPath = Environment.getExternalStorageDirectory().getPath()
					+ "/coach/images/" + System.currentTimeMillis() + ".jpg";
			if (data != null) {
				Uri mImageCaptureUri = data.getData();
				if (mImageCaptureUri != null) {
					// Decodes the chosen image through PhotoUtil, passing 600.
					Bitmap image = PhotoUtil.getBitpMap(this,
							mImageCaptureUri, 600);
					if (image != null) {
						/**
						 * 按图片的旋转角度纠正方向
						 */
						// 创建 Matrix 对象
						Matrix matrix = new Matrix();
						// 根据图片的旋转角度设置旋转
						if (mImageCaptureUri.toString().startsWith("content:")) {
							String filePath = PhotoUtil.getFilePath(this,
									mImageCaptureUri);
							matrix.setRotate(PhotoUtil
									.readPictureDegree(filePath));
						}

						// Applies the matrix to make an upright copy; the final true turns on
						// filtering while it transforms.
						Bitmap bm = Bitmap.createBitmap(image, 0, 0,
								image.getWidth(), image.getHeight(), matrix,
								true);
						PhotoUtil.writeToFile(picPath, bm, 100);
						image.recycle();
						xUp();
					}
				} else {
					// With no URI, the bitmap in the "data" extra is copied and written to picPath
					// instead.
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap image = (Bitmap) extras.getParcelable("data");
						if (image != null) {
							Bitmap bm = Bitmap.createBitmap(image, 0, 0,
									image.getWidth(), image.getHeight());
							PhotoUtil.writeToFile(picPath, bm, 100);
							image.recycle();
							xUp();
						}
					}
				}
			}
		}
	}
	
	private void xUp(){
		if (NetWorkUtil.isNetworkAvailable(this)) {
			
			// The xUtils params carry only the file, under "uploadedfile". The separate welsanor
			// params below are used only to build the URL with action, ver and user_id.
			RequestParams params = new RequestParams();
			params.addBodyParameter("uploadedfile", new File(picPath));
			HttpUtils http = new HttpUtils();
			
			
			com.welsanor.net.RequestParams requestParams = new com.welsanor.net.RequestParams();
			requestParams.put("action", "upload_coach_card");
			requestParams.put("ver", "1.0");
			requestParams.put("user_id", DBUtil.getUserId(this));
			// Turns off the request's own error toast; failures are reported here with "上传失败".
			requestParams.setToastErrorMsg(false);
			requestParams
					.setUrlType(CommonUrl.INTERFACE_USER);
			String requestAvaterURL = RequestUtil.getUrl(requestParams);
			/**
			 * 进度条
			 */
			try {
				//进度条
				pDialog = new ProgressDialog(this);			
				// The spinner is shown before the request is sent. Its creation sits in a try, so
				// a failure to show it does not stop the upload.
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog.setMessage("正在上传~~");
				pDialog.setCanceledOnTouchOutside(false); 
				pDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST,
					requestAvaterURL, // 上传图片
					params, new RequestCallBack<String>() {
						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								JSONObject datajsonObject = null;
								// Only a reply with a "data" object counts as success. The
								// thumb_url and image_url keys are each optional; a missing key
								// keeps the previous value.
								if (jsonObject != null
										&& jsonObject.has("data")) {
									datajsonObject = jsonObject
											.getJSONObject("data");
								}
								if (datajsonObject != null) { 
									cardUp = true;
									if (datajsonObject.has("thumb_url")) {
										photoCard = datajsonObject
												.optString("thumb_url");
									}
									if (datajsonObject.has("image_url")) {
										photoCardOriginal = datajsonObject
												.optString("image_url"); // 保存到本地的缓存中
									}
									if (mUserBean == null ){
										mUserBean = DBUtil.getLoginInfo(UploadCoachCardActivity.this);
									}
									// Writes the new address into the login record and saves it,
									// so findView and later screens show this upload.
									mUserBean.getData().setCard_img(photoCardOriginal);
									DBUtil.saveLoginInfo(mUserBean,UploadCoachCardActivity.this);
									
									// The spinner is dismissed in onLoadingComplete, so it stays
									// up until the uploaded image is on screen.
									ImageLoader.getInstance().displayImage(photoCardOriginal,ivCardPhoto,UILUtil.getCardAvatarOption() , new ImageLoadingListener() {
										
										@Override
										public void onLoadingStarted(String imageUri,
												View view) {
											
										}
										
										@Override
										public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
											
										}
										
										@Override
										public void onLoadingComplete(String imageUri, View view,
												Bitmap loadedImage) {
											if (pDialog != null
													&& pDialog.isShowing()
													&& UploadCoachCardActivity.this != null
													&& !UploadCoachCardActivity.this.isFinishing()) {
												try {
													pDialog.dismiss();
												} catch (Exception e) {
												}
											}
											
										}
										
										@Override
										public void onLoadingCancelled(String imageUri, View view) {
											
										}
									});
									// This toast appears as soon as the image load starts, before
									// the image is shown.
									Func.toast(UploadCoachCardActivity.this, "上传成功");
								} else {
									// A reply without data (a refusal) stored nothing.
									pDialog.dismiss();
									// A reply without data stores nothing, and cardUp stays as it
									// was.
									Func.toast(UploadCoachCardActivity.this, "上传失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								pDialog.dismiss();
								Func.toast(UploadCoachCardActivity.this, "上传失败");
							}
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							// A transport failure clears cardUp. photoCardOriginal and the stored
							// record keep their earlier value.
							cardUp = false;
							if (pDialog != null && pDialog.isShowing()) {
								pDialog.dismiss();
							}
							Func.toast(UploadCoachCardActivity.this, "上传失败");
						}
					});
		} else {
			
			// Offline, nothing is sent; the written file stays at picPath.
			tipsDialogB("请检查网络");
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键时回传证件照地址
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			// back() sets the result and finishes; the event is still passed to the superclass.
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

}
