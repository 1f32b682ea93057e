/*
 * Lets a coach write a comment with a star rating and attach photos for an order, then post it.
 * Tapping the add button with a network connection opens a camera-or-gallery dialog.
 * onActivityResult writes the image to picPath, and up() hands it to UploadUtil, whose callbacks
 * come back through handler; a successful reply adds a CoachPhotoBean and a thumbnail. photoList
 * and photoViewtList stay matched by index. A thumbnail tap sets photoId and photoNum, a confirmed
 * delete request runs, and requestSuccese removes that index from both lists. The title's right
 * button runs commit(), which posts add_comment and finishes with result 10001 on success.
 */
package com.ixravel.coach.personal;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.CoachPhotoBean;
import com.ixravel.coach.pub.uploadPhoto.PhotoUtil;
import com.ixravel.coach.pub.uploadPhoto.UploadUtil;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.Func;
import com.ixravel.coach.pub.util.NetWorkUtil;
import com.ixravel.coach.pub.util.UILUtil;
import com.ixravel.coach.pub.widget.CustomProgressDialog;
import com.ixravel.coach.pub.widget.RoundedImageView;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;
import com.welsanor.util.RequestUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The upload listener methods below only wrap their arguments in Messages for handler. That
 * Handler is created with the activity, so it handles them on the main thread, where views may be
 * touched.
 */
public class AddCommentActivity extends BaseActivity implements View.OnClickListener, UploadUtil.OnUploadProcessListener {
	
	private LinearLayout llPhoto;
	private ImageButton ibAddphoto;
	private EditText etContent;
	private RatingBar app_ratingbar;
	private TextView tvLeft;
	
	private ArrayList<String> tags = new ArrayList<String>();
	/**
	 * Index j of photoList and index j of photoViewtList describe the same photo. Click lookup and
	 * deletion both depend on this.
	 */
	private ArrayList<CoachPhotoBean> photoList = new ArrayList<CoachPhotoBean>();
	private ArrayList<RelativeLayout> photoViewtList = new ArrayList<RelativeLayout>();
	/**
	 * Comma-joined attach ids of every uploaded photo, built in commit(), e.g. "7,9", or empty
	 * when there are none.
	 */
	private String attach_id ;
	/**
	 * Set when a thumbnail is tapped; photoId is sent by the delete request, and photoNum is the
	 * index its success handler removes.
	 */
	private String photoId = "";
	private int photoNum = 0;
	private int type = 1;
	private LayoutInflater mInflater;
	
	private BaseResponse mBaseResponse;
	private BaseResponse delBaseResponse;
	/**
	 * Values for Message.what that tag upload events sent to handler.
	 */
	protected static final int TO_UPLOAD_FILE = 11;
	protected static final int UPLOAD_FILE_DONE = 21;
	private static final int UPLOAD_INIT_PROCESS = 41;
	private static final int UPLOAD_IN_PROCESS = 51;
	
	private String coach_id;
	private String user_id;
	private String order_id;
	private String content;
	private String rank;
	
	/**
	 * Id returned by requestDate for the comment request; the request callbacks compare against it
	 * to tell which request finished.
	 */
	private String getCommentTaskid;
	
	@Override
	protected int setLayout() {
		return R.layout.activity_add_comment;
	}

	@Override
	protected void findView() {
		llPhoto = (LinearLayout) getViewById(R.id.ll_comment_photo);
		ibAddphoto = (ImageButton) getViewById(R.id.ib_comment_addphoto);
		etContent = (EditText) getViewById(R.id.et_comment_content);
		app_ratingbar =  (RatingBar) getViewById(R.id.app_ratingbar);
		tvLeft = (TextView) getViewById(R.id.tv_comment_left);
		getTitleBar().setTitle(getString(R.string.comment_main_text));
		getTitleBar().setRightText(getString(R.string.comment_right_text));
		// The listener keeps the rating from staying at zero.
		app_ratingbar.setOnRatingBarChangeListener( new RatingBarChangeListener());
	}

	@Override
	protected void initData(Bundle savedState) {
		mInflater = getLayoutInflater();
		// The coach id comes from the stored login, while user_id and order_id come from the
		// launching intent's extras.
		coach_id = DBUtil.getUserId(AddCommentActivity.this);
		
		Intent intent = getIntent();
		user_id = intent.getStringExtra("user_id");
		order_id = intent.getStringExtra("order_id");
		
		// After recreation, thumbnails are rebuilt from the saved photoList. photoViewtList is
		// cleared first so AddPhoto refills it in the same order as photoList. The add button is
		// hidden when index 3, the fourth photo, is reached.
		if(savedState!=null){
			picPath = savedState.getString("picPath");
			photoList.clear();
			photoList.addAll((ArrayList<CoachPhotoBean>)savedState.getSerializable("photoList"));
			llPhoto.removeAllViews();
			photoViewtList.clear();
			if(photoList.size()>0){
				for (int i = 0; i < photoList.size(); i++) {
					llPhoto.addView(AddPhoto(i,photoList.get(i).getImage_url()));
					if (i == 3) {
						ibAddphoto.setVisibility(View.GONE);
					}
				}
			}
		}
		
		getTitleBar().setRightClickListener(this);
		
		ibAddphoto.setOnClickListener(this);
		
		// The button side is screen width × 140 / 640 in integer math; on a 1080 px wide screen
		// that is 151200 / 640 = 236 px.
		ibAddphoto.setLayoutParams(getParams(ibAddphoto));
		etContent.addTextChangedListener(mTextWatcher);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: left title closes, right title submits, and the add button opens
		// the picker only when the network is up.
		switch (v.getId()) {
		case R.id.tv_main_title_left:
			this.finish();
			break;
		case R.id.tv_main_title_right:
			commit();
			break;
		case R.id.ib_comment_addphoto: {
			if(NetWorkUtil.isNetworkAvailable(AddCommentActivity.this)){
				UpLoadPicDialog();
			}else{
				tipsDialogB("请检查网络");
			}
		}
		break;
		}
	}
	private boolean isSubmiting = false;
	
	/**
	 * Requires at least 10 characters after trimming; shorter input only toasts. Each id is
	 * prefixed with a comma and the first character is then dropped: ids 7 and 9 give ",7,9" and
	 * then "7,9". The rank is the float rating as text, e.g. "4.0".
	 */
	void commit() {
		isSubmiting = true;
		if (etContent.getText().toString().trim().length() < 10) {
			Func.toast(this, "请输入不少于10个字的评价");
		} else {
			content = etContent.getText().toString().trim();
			rank = app_ratingbar.getRating()+"";
			if(photoList.size()>0){
				attach_id = "";
				for(int i=0;i<photoList.size();i++){
					attach_id = attach_id + "," + photoList.get(i).getAttach_id();
				}
				attach_id = attach_id.substring(1, attach_id.length());
			}else{
				attach_id = "";
			}
			doCommentReq();
		}
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}
	
	private CustomProgressDialog mdialog;
	private void doCommentReq() {
		// A failure to show the progress dialog is swallowed so the request is still sent.
		try {
			mdialog = CustomProgressDialog.createDialog(this);
			mdialog.setMessage("正在发表评论,请稍后");
			mdialog.setCancelable(true);
			mdialog.show();
		} catch (Exception e) {
		}
        RequestParams params = new RequestParams();
        params.put("action", "add_comment");
        params.put("user_id", user_id);
        params.put("coach_id", coach_id);
        params.put("order_id", order_id);
        params.put("content", content);
        params.put("rank", rank);
        params.put("attach_id", attach_id);
        params.put("type", "1");
        // Library error toasts are off because requestError and requestException show their own
        // messages.
        params.setToastErrorMsg(false);
        params.setUrlType(CommonUrl.INTERFACE_COMMENT);
        getCommentTaskid = requestDate(params, BaseResponse.class);
	}
	
	private String getDeleteUserGalleryTaskid;
	/**
	 * Deletes the uploaded image whose attach id is in photoId; the list index to remove is read
	 * later from photoNum.
	 */
	private void doDeleteUserGalleryReq() {
		try {
			mdialog = CustomProgressDialog.createDialog(this);
			mdialog.setMessage("正在删除,请稍后");
			mdialog.setCancelable(true);
			mdialog.show();
		} catch (Exception e) {
		}
		RequestParams params = new RequestParams();
		params.put("action", "del_com_img");
		params.put("attach_id", photoId);
		params.setToastErrorMsg(false);
		params.setUrlType(CommonUrl.INTERFACE_USER);
		getDeleteUserGalleryTaskid = requestDate(params, BaseResponse.class);
	}
	
	public ViewGroup.LayoutParams getParams(ImageButton ib) { // 按屏宽比例设置控件宽高
		ViewGroup.LayoutParams params = ib.getLayoutParams();
		params.width = DBUtil.getDisplayWidth(this) * 140 / 640;
		params.height = params.width;
		return params;
	}
	
	/**
	 * Builds one thumbnail the same size as the add button, with an 8 px right margin, and appends
	 * it to photoViewtList. The caller must add the returned view to llPhoto. The tag is not used
	 * for lookup; clicks are matched by view identity.
	 */
	private RelativeLayout AddPhoto(int i,String image_url) {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.image_item, null);
		RoundedImageView iv_image = (RoundedImageView) view.findViewById(R.id.iv_image);
		
		ImageLoader.getInstance().displayImage(image_url,
				iv_image, UILUtil.getMaleAvatarOption());
		view.setOnClickListener(OnClickListener);
		int wid = DBUtil.getDisplayWidth(this) * 140 /640;
		view.setTag(i + "");
		tags.add( i + "");
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				wid, wid);
		lp1.setMargins(0, 0, 8, 0);
		view.setLayoutParams(lp1);
		photoViewtList.add(view);
		return view;
	}

	View.OnClickListener OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			String tag = v.getTag().toString();
			if(v.isClickable()){
				// Finds the tapped view's position in photoViewtList and takes the attach id at
				// the same position in photoList. chatDialog only shows a dialog, so photoNum is
				// set before any confirm click can run.
				for(int j = 0;j<photoList.size();j++){
					if(v == photoViewtList.get(j)){
						photoId = photoList.get(j).getAttach_id();
						chatDialog();
						photoNum = j;
					}
				}
			}
		}
	};
	private Dialog dialog = null;
	/**
	 * Asks for confirmation; only the sure button sends the delete request, after re-reading
	 * coach_id from storage.
	 */
	private void chatDialog() {
		dialog = new Dialog(this);
		View view = mInflater.inflate(com.ixravel.coach.R.layout.dialog_exit,
				null);
		dialog = DialogUtil.getDialogOnMiddleIsScale(this, view, dialog);

		Button cancle_btn = (Button) view.findViewById(com.ixravel.coach.R.id.cancle_bth);
		Button sure_btn = (Button) view.findViewById(com.ixravel.coach.R.id.sure_bth);
		TextView tvTip = (TextView) view.findViewById(com.ixravel.coach.R.id.text);
		tvTip.setText("确定要删除？");
		cancle_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		sure_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
				coach_id = DBUtil
						.getUserId(AddCommentActivity.this);
				doDeleteUserGalleryReq();
			}
		});
	}
	
	private Dialog dialog5 = null;
	/**
	 * Offers camera capture (request code 10005) or gallery pick (10006); both results arrive in
	 * onActivityResult.
	 */
	private void UpLoadPicDialog() {
		dialog5 = new Dialog(this);
		View view = mInflater.inflate(com.ixravel.coach.R.layout.dialog_up_photo,
		null);
		dialog5 = DialogUtil.getDialog(this, view, dialog5, true);
		TextView btn_take = (TextView) view.findViewById(com.ixravel.coach.R.id.btn_take);//打开相机
		TextView btn_select = (TextView) view.findViewById(com.ixravel.coach.R.id.btn_select);//从相册获取
		TextView btn_cancle = (TextView) view.findViewById(com.ixravel.coach.R.id.btn_cancle);//取消

		btn_take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog5.dismiss();
				// The path is chosen before launching so the camera writes its full image there
				// through EXTRA_OUTPUT, and onActivityResult can read it back.
				picPath = Environment.getExternalStorageDirectory().getPath() + "/coach/images/"
						+ System.currentTimeMillis() + ".jpg";
				boolean doesHaveCamera = getPackageManager()
						.hasSystemFeature(PackageManager.FEATURE_CAMERA);
				if(doesHaveCamera){
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath)));
					startActivityForResult(intent, 10005);
				}else{
					Toast.makeText(AddCommentActivity.this, "没有可用相机!",Toast.LENGTH_LONG).show();
				}
				
			}
		});

		btn_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog5.dismiss();
				try {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, 10006);
				} catch (ActivityNotFoundException e) {
				}
			}
		});

		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog5.dismiss();
			}
		});

	}
	
	ProgressDialog pDialog;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// UPLOAD_INIT_PROCESS opens a non-cancelable spinner, and UPLOAD_FILE_DONE closes it.
			// Progress messages are ignored.
			switch (msg.what) {
			case UPLOAD_FILE_DONE:
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				// arg1 of 1 marks a successful upload. The reply's "data" object supplies
				// attach_id and the image URLs. A reply that fails to parse is only logged, and no
				// photo is added.
				if (msg.arg1 == 1) {
					String jsonStr = (String) msg.obj;
					try {
						JSONObject json = new JSONObject(jsonStr);
						if(json!=null ){
							JSONObject json1 = null;
							if(json.has("data")){
					        	json1 = json.getJSONObject("data");
					        }else{
					        	// A reply without data holds no photo: handled like an unreadable one.
					        	throw new JSONException("no data");
					        }
							image_url = json1.optString("image_url");
							CoachPhotoBean bean = new CoachPhotoBean();
							bean.setAttach_id(json1.optString("attach_id"));
							bean.setImage_url(json1.optString("image_url"));
							bean.setThumb_url(json1.optString("thumb_url"));
							photoList .add(bean);
							int j = photoList .size()+1;
							llPhoto.addView(AddPhoto(j,image_url));
							// Four or more photos hide the add button; fewer show it again.
							if(photoList.size()>=4 ){
								ibAddphoto.setVisibility(View.GONE);
							}else{
								ibAddphoto.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Func.toast(AddCommentActivity.this,
							"上传失败");
				}
				break;
			case UPLOAD_INIT_PROCESS:
				try {
					pDialog = new ProgressDialog(AddCommentActivity.this);
					pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pDialog.setMessage("正在上传~~");
					pDialog.setCancelable(false);
					pDialog.show();
				} catch (Exception e) {
				}
				break;
			case UPLOAD_IN_PROCESS:
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onUploadDone(int responseCode, String message) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
		
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}
	/**
	 * Posts the file under the form key "uploadedfile" to requestUrl. Without a network it shows a
	 * tip and sends nothing.
	 */
	private void toUploadAvater(String filePath,
			String requestUrl) {
		if(NetWorkUtil.isNetworkAvailable(AddCommentActivity.this)){
			String fileKey = "uploadedfile";
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
			uploadUtil.uploadFile(filePath, fileKey, requestUrl, null);
		}else{
			tipsDialogB("请检查网络");
		}
		
	}
	private String picPath = "";
	protected void onActivityResult(int requestCode, int resultCode,
			Intent mIntent) {
		super.onActivityResult(requestCode, resultCode, mIntent);
		if (10005 == requestCode && resultCode == RESULT_OK) {
			if (picPath != null) {
				PhotoUtil.compressImage(picPath, 100, 600);
				up();
			}
		} else if (requestCode == 10006 && resultCode == RESULT_OK) {
			// A gallery image is re-encoded to a fresh file under /coach/images, so the upload
			// always reads a local file.
			picPath = Environment.getExternalStorageDirectory().getPath() + "/coach/images/"
					+ System.currentTimeMillis() + ".jpg";
			if (mIntent != null) {
				Uri mImageCaptureUri = mIntent.getData();
				if (mImageCaptureUri != null) {
					Bitmap bitmap = PhotoUtil.getBitpMap(this, mImageCaptureUri, 600);
					if (bitmap != null) {
						Bitmap saveBitmap;
						Matrix matrix = new Matrix();
						// For content: URIs the rotation read from the underlying file is applied,
						// so the written image is upright. Other URIs keep an identity matrix.
						if (mImageCaptureUri.toString().startsWith("content:")) {
							String path = PhotoUtil.getFilePath(this,
									mImageCaptureUri);
							matrix.setRotate(PhotoUtil.readPictureDegree(path));
						}
						saveBitmap = Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), matrix,
								true);
						PhotoUtil.writeToFile(picPath, saveBitmap,
								100);
						bitmap.recycle();// 销毁内存
						up();
					}
				} else {
					// When the result has no data URI, the bitmap in the "data" extra is written
					// instead.
					Bundle extras = mIntent.getExtras();
					if (extras != null) {
						Bitmap bitmap = (Bitmap) extras.getParcelable("data");
						if (bitmap != null) {
							Bitmap saveBitmap = Bitmap.createBitmap(bitmap, 0,
									0, bitmap.getWidth(), bitmap.getHeight());
							PhotoUtil.writeToFile(picPath, saveBitmap,
									100);
							bitmap.recycle();// 销毁内存
							up();
						}
					}
				}
			}
		}
	}
	/**
	 * Builds the upload_image URL with RequestUtil and uploads whatever file is currently at
	 * picPath, so picPath must already be written.
	 */
	private void up() {
		RequestParams params2 = new RequestParams();
		params2.put("action", "upload_image");
		params2.put("ver", "1.0");
		params2.setToastErrorMsg(false);
		params2.setUrlType(CommonUrl.INTERFACE_USER);
		String requestURL2 = RequestUtil.getUrl(params2);
		toUploadAvater(picPath, requestURL2);
	}
	private Dialog dialog8 = null;
	
	private String image_url = "";
	/**
	 * Shows a tip with one button. The back key is swallowed, so the button is the way to close
	 * it.
	 */
	private void tipsDialog(String tips) {
		dialog8 = new Dialog(this);
		View view8 = mInflater.inflate(
				com.ixravel.coach.R.layout.dialog_tips, null);
		dialog8 = DialogUtil.getDialogOnMiddleIsScaleIsCancel(this, view8,
				dialog8, false);
		dialog8.setOnKeyListener(keylistener);
		Button sure_bth = (Button) view8.findViewById(com.ixravel.coach.R.id.sure_bth);

		TextView text = (TextView) view8.findViewById(com.ixravel.coach.R.id.text);
		text.setText(tips);
		sure_bth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog8.dismiss();
			}
		});
	}

	/**
	 * Consumes only the first back press (repeat count 0); repeated presses and other keys return
	 * false and pass on.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
		KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
			&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};
	private Dialog dialog9 = null;
	/**
	 * Same tip dialog as tipsDialog but kept in its own field, dialog9.
	 */
	private void tipsDialogB(String tips) {
		dialog9 = new Dialog(this);
		View view9 = mInflater.inflate(
				com.ixravel.coach.R.layout.dialog_tips, null);
		dialog9 = DialogUtil.getDialogOnMiddleIsScaleIsCancel(this, view9,
				dialog9, false);
		dialog9.setOnKeyListener(keylistener);
		Button sure_bth = (Button) view9.findViewById(com.ixravel.coach.R.id.sure_bth);

		TextView text = (TextView) view9.findViewById(com.ixravel.coach.R.id.text);
		text.setText(tips);
		sure_bth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog9.dismiss();
			}
		});
	}
	
	/*
	 * 保存照片路径和已上传的照片列表
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// picPath is saved so a camera result delivered after the activity is recreated still
		// finds its file.
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("picPath", picPath);
		savedInstanceState.putSerializable("photoList", photoList);
	}
	
	/**
	 * Keeps the counter at "length/140". When text passes 140, the character before the cursor is
	 * removed. For example, typing a 141st character at the end gives editStart 141, so
	 * delete(140, 141) brings it back to 140. The following setText runs the watcher again, which
	 * then finds 140 and stops.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before,
		int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {
		}

		public void afterTextChanged(Editable s) {
			editStart = etContent.getSelectionStart();
			editEnd = etContent.getSelectionEnd();
			tvLeft.setText(temp.length() + "/140");
			if (temp.length() > 140) {
				Toast.makeText(AddCommentActivity.this,
						"你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				etContent.setText(s);
				etContent.setSelection(tempSelection);
			}
		}
	};
	
	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		if(mdialog!=null && mdialog.isShowing()){
			mdialog.dismiss();
		}
		// The comment task sets result 10001 for the caller and closes the screen.
		if(taskid.equals(getCommentTaskid)){//发表评论
			setResult(10001);
			Func.toast(this, "评价成功！");
			finish();
		}else if(taskid.equals(getDeleteUserGalleryTaskid)){//删除评论图片
			// The same index is removed from photoList, the layout, photoViewtList and tags,
			// keeping them aligned. Add-button visibility is then recomputed from the new count.
			photoList.remove(photoNum);
			llPhoto.removeView(photoViewtList.get(photoNum));
			photoViewtList.remove(photoNum);
			tags.remove(photoNum);
			Func.toast(this, "已删除");
			if(photoList.size()>=4 ){
				ibAddphoto.setVisibility(View.GONE);
			}else{
				ibAddphoto.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void requestError(String taskid, String status, BaseResponse response) {
		super.requestError(taskid, status, response);
		if(mdialog!=null && mdialog.isShowing()){
			mdialog.dismiss();
		}
		if(taskid.equals(getCommentTaskid)){
			Toast.makeText(AddCommentActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
		}else if(taskid.equals(getDeleteUserGalleryTaskid)){
			Toast.makeText(AddCommentActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void requestException(String taskid,String status, BaseResponse response) {
		super.requestException(taskid, status, response);
		if(mdialog!=null && mdialog.isShowing()){
			mdialog.dismiss();
		}
		if(taskid.equals(getCommentTaskid)){
			Toast.makeText(AddCommentActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
		}else if(taskid.equals(getDeleteUserGalleryTaskid)){
			Toast.makeText(AddCommentActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * A rating of 0 is raised to 1, so the rank sent is at least "1.0". The setRating call fires
	 * this listener again with 1, which changes nothing.
	 */
	class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {

		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			if (rating == 0) {
				app_ratingbar.setRating(1); 
			}
		}
	}
}
