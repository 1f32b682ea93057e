/*
 * Shows the coach's personal album as a grid of up to nine photo tiles: photos already on the
 * server (read from the stored login info), then photos picked in this screen, plus an add tile
 * while there are fewer than nine. Picked photos upload one at a time through xUpLoad. Each
 * success appends the returned gallery entry to the stored login info, then overUpload starts the
 * next pending one, with isUpload and uploadingPostion tracking the single upload in flight. A
 * delete goes through a confirmation dialog whose listener sets index and flag and sends a
 * del_photo request. On success, requestSuccese removes that position from the matching lists,
 * writes the combined gallery back and redraws. Leaving the screen depends on how many photos
 * there are and whether an upload is running.
 */
package com.ixravel.coach.apply;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.ixravel.coach.R;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.GalleryData;
import com.ixravel.coach.pub.data.GetCoachData;
import com.ixravel.coach.pub.data.UploadData;
import com.ixravel.coach.pub.data.UploadedFileModel;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.Func;
import com.ixravel.coach.pub.widget.CustomProgressDialog;
import com.ixravel.coach.pub.widget.PhotoLayout;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.util.RequestUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ApplyPhotosActivity extends BaseActivity implements OnClickListener {

	/**
	 * Tiles go into three row containers, three per row: llt1 for positions 0-2, llt2 for 3-5,
	 * llt3 for 6-8.
	 */
	private LinearLayout llt1;
	
	private LinearLayout llt2;
	
	private LinearLayout llt3;

	LinearLayout lltImg;
	
	String filePath = "";

	private int mItemSize;
	
	private int mItemDistance;
	
	/**
	 * Photos picked in this screen, in pick order; each entry's upload flag is false until its
	 * upload returns status "0000".
	 */
	private ArrayList<UploadData> dataList = new ArrayList<UploadData>();
	
	/**
	 * One tile per dataList entry at the same position, so uploadingPostion indexes both lists.
	 */
	private List<PhotoLayout> widgets = new ArrayList<PhotoLayout>();
	
	/**
	 * Tiles for the server gallery, parallel to galleryList and netTags.
	 */
	private List<PhotoLayout> net_widgets = new ArrayList<PhotoLayout>();

	/**
	 * Rebuilt by refreshPhotoLayout as net_widgets, then widgets, then the add tile when fewer
	 * than nine photos, so its size is one more than the photo count until nine is reached.
	 */
	private List<PhotoLayout> all_widgets = new ArrayList<PhotoLayout>();
	
	/**
	 * Position in dataList and widgets of the upload in progress, or of the last one started.
	 */
	private int uploadingPostion;
	
	private boolean isUpload = false;
	
	/**
	 * Pairs a local file path with the attach_id the server returned, so a deleted uploaded tile
	 * can be mapped back to its server id.
	 */
	private ArrayList<UploadedFileModel> idList = new ArrayList<UploadedFileModel>();
	
	List<GalleryData> allGalleryList = new ArrayList<GalleryData>();
	List<GalleryData> galleryList = new ArrayList<GalleryData>();
	/**
	 * Gallery entries built from successful uploads in this screen, appended in upload order.
	 */
	List<GalleryData> localGalleryList = new ArrayList<GalleryData>();
	private GetCoachData getCoachData;
	private Dialog dialog1;
	/**
	 * Tags "0", "1", … for server tiles and "0_", "1_", … (tags) for local tiles, so the two
	 * delete listeners can find a clicked tile's position.
	 */
	private ArrayList<String> netTags = new ArrayList<String>();
	private ArrayList<String> tags = new ArrayList<String>();
	/**
	 * Position of the photo pending deletion, set by the MOCLickListner or NOCLickListner
	 * constructor when the dialog is built, and read again in requestSuccese.
	 */
	int index;
	CustomProgressDialog dialog;
	String id;
	private Dialog dialog2;
	private String getStartDelImageTaskid;
	/**
	 * Which lists requestSuccese trims: 0 for a server photo, 1 for a photo uploaded in this
	 * screen.
	 */
	int flag = 0;
	Dialog dialog9;
	/**
	 * Account status from the login info; the value "10" turns on the five-photo minimum in back()
	 * and in both delete listeners.
	 */
	String datum_status = "";
	BaseResponse mBaseResponse;
	BaseResponse response;
	
	@Override
	protected int setLayout() {
		return R.layout.activity_apply_photo;
	}

	@Override
	protected void findView() {
		llt1 = (LinearLayout) getViewById(R.id.llt1);
		llt2 = (LinearLayout) getViewById(R.id.llt2);
		llt3 = (LinearLayout) getViewById(R.id.llt3);
		datum_status = DBUtil.getLoginInfo(this).getData().getDatum_status();
		getTitleBar().setTitle("个人相册");
		getTitleBar().setRightText("0/9");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The starting gallery is copied from the stored login info, so tiles show what was last
		// saved locally.
		getCoachData = DBUtil.getLoginInfo(this).getData();
		if(DBUtil.getLoginInfo(this)!=null){
			galleryList.addAll(getCoachData.getGallery_list());
		}
		
		// Tile side is 11/40 of the screen width and the gap splits what is left by four, using
		// integer division; e.g., width 1080 gives 297, and (1080 - 891) / 4 = 47.
		mItemSize = DBUtil.getDisplayWidth(this) * 11 / 40;
		mItemDistance = (DBUtil.getDisplayWidth(this) - mItemSize * 3) / 4;
		getTitleBar().setLeftClickListener(this);
		// A saved size, if present, replaces the one just computed.
		if (savedInstanceState != null) {
			mItemSize = savedInstanceState.getInt("mItemSize");
		}
		
		// Server tiles must exist before the first refresh places them.
		createPhotoLayout();
		refreshPhotoLayout();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_title_left:
			back();
			break;

		default:
			break;
		}
	}
	void back(){
		System.out.println("all_widgets.size()----->"+all_widgets.size());
		// all_widgets includes the add tile here, so a size below 6 means at most four photos; at
		// five photos the size is exactly 6.
		if(all_widgets.size()<6){
			if("10".equals(datum_status))
			{
				Func.toast(this, "上传图片不能少于5张");
			}else {
				cancelDialog();
			}
	
		}else {
			// The result is set before any dialog, so confirming in the upload dialog also returns
			// RESULT_OK.
			setResult(Activity.RESULT_OK, getIntent());
			if (isUpload) {
				View view = this.getLayoutInflater().inflate(R.layout.dialog_exit, null);
				dialog9 = DialogUtil.getDialogOnMiddleIsScale(this, view, dialog9);
				((TextView) view.findViewById(R.id.text)).setText("图片正在上传，确认返回？");
				Button cancle_bth = (Button) view.findViewById(R.id.cancle_bth);
				cancle_bth.setText("取消");
				final Button sure_bth = (Button) view.findViewById(R.id.sure_bth);
				
				cancle_bth.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog9.dismiss();
					}
				});
				sure_bth.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}else {
				finish();
			}
		}
		
	}
	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	/**
	 * 刷新图片布局
	 */
	private void refreshPhotoLayout() {
		
		llt1.removeAllViews();
		llt2.removeAllViews();
		llt3.removeAllViews();
		all_widgets.clear();
		all_widgets.addAll(net_widgets);
		all_widgets.addAll(widgets);
		// The counter is set before the add tile is appended, so it counts only photos.
		getTitleBar().setRightText(all_widgets.size() + "/9");
		if (all_widgets.size() < 9) {
			PhotoLayout rlt = new PhotoLayout(this);
			MarginLayoutParams source = new MarginLayoutParams(mItemSize,
					mItemSize);
			source.setMargins(mItemDistance, 0, 0, mItemDistance);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					source);
			rlt.setLayoutParams(params);
			rlt.img_photo.setImageResource(R.drawable.personal_photo);
			rlt.setTextGone();
			rlt.setOnClickListener(addClickListener);
			all_widgets.add(rlt);
		}

		// Position decides the row: index 4, for example, lands in llt2.
		for (int i = 0; i < all_widgets.size(); i ++) {
			if (i < 3) {
				llt1.addView(all_widgets.get(i));
			} else if (i < 6) {
				llt2.addView(all_widgets.get(i));
			} else {
				llt3.addView(all_widgets.get(i));
			}
		}
	}

	private void createPhotoLayout() {
	
		for (int i = 0; i < galleryList.size(); i ++) {
			PhotoLayout rlt = new PhotoLayout(this);
			MarginLayoutParams source = new MarginLayoutParams(mItemSize,
					mItemSize);
			source.setMargins(mItemDistance, 0, 0, mItemDistance);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					source);
			rlt.setLayoutParams(params);
			rlt.setTextGone();
			rlt.setOnClickListener(deleteClickListener);
			// The tag is the position in galleryList as text, matched against netTags by
			// deleteClickListener.
			rlt.setTag(i+"");
			netTags.add(i+"");
			net_widgets.add(rlt);
			Picasso.with(this).load((galleryList.get(i).getImage_url()))
			.placeholder(R.drawable.default_error).resize(mItemSize, mItemSize).centerCrop()
					.into(rlt.img_photo);
		}
	}
	private void createPhotoLayout(List<String> array) {
		widgets.clear();
		tags.clear();
		for (int i = 0; i < dataList.size(); i ++) {
			// Only the first nine picked entries get a tile, even if dataList grows larger.
			if (i < 9) {
				PhotoLayout rlt = new PhotoLayout(this);
				MarginLayoutParams source = new MarginLayoutParams(mItemSize,
						mItemSize);
				source.setMargins(mItemDistance, 0, 0, mItemDistance);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						source);
				rlt.setLayoutParams(params);

				Picasso.with(this).load(new File(dataList.get(i).getFile()))
						.placeholder(R.drawable.default_error).resize(mItemSize, mItemSize).centerCrop()
						.into(rlt.img_photo);
				// Entries already uploaded get the delete listener right away; others show their
				// progress text and get a listener only when their upload ends.
				if (dataList.get(i).isUploadSuccess()) {
					rlt.setTextGone();
					rlt.setOnClickListener(uploadSuccessClickListener);
				}
				// The "_" suffix keeps local tags distinct from server tags of the same number.
				rlt.setTag(i+"_");
				tags.add(i+"_");
				widgets.add(rlt);
				
				
			}
		}
		
		
		
	}

	void overUpload() {
			// Picks the first entry not yet uploaded, so entries go up in pick order, one request
			// at a time; it does nothing if all are done.
			for (int j = 0; j < dataList.size(); j++) {
				if (!dataList.get(j).isUploadSuccess()) {
					uploadingPostion = j;
					xUpLoad();
					break;
				}
			}
		
		
	}
	

	/**
	 * 添加
	 */
	private OnClickListener addClickListener = new OnClickListener() {
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// Subtracting one drops the add tile, so the picker receives the current photo count.
			bundle.putInt("size",  all_widgets.size() -1);
			startActivity(ApplyPhotosActivity.this, ForumChoosePhotoActivity.class, bundle, 55);
		}
	};
	/**
	 * 删除
	 */
	private OnClickListener deleteClickListener = new OnClickListener() {
		public void onClick(View v) {
			
			final String tag = v.getTag().toString();
			if(v.isClickable()){
				for (int j = 0; j < galleryList.size(); j++) {
					// Only a matching tag opens the dialog; the NOCLickListner built there
					// captures the position.
					if(tag.equals(netTags.get(j))){
						int position = j;
						delDialog(position,new NOCLickListner(position));
					}
				}
				
			}
			
		}
	};

	/**
	 * 已经上传成功的删除
	 */
	private OnClickListener uploadSuccessClickListener = new OnClickListener() {
		public void onClick(View v) {
			final String tag = v.getTag().toString();
			if(v.isClickable()){
				for (int j = 0; j < dataList.size(); j++) {
					if(tag.equals(tags.get(j))){
						int position = j;
						delDialog(position,new MOCLickListner(position));
					}
				}
				
			}
		
			
		}
	};
	
	/**
	 * 上传失败的重传
	 **/
	private OnClickListener uploadFailClickListener = new OnClickListener() {
		public void onClick(View v) {
			for (int j = 0; j < widgets.size(); j++) {
				// The clicked tile's position in widgets becomes the upload target before xUpLoad
				// reads it.
				if(widgets.get(j).equals(v)){
					uploadingPostion = j;
				}
			}
			
			xUpLoad();
			widgets.get(uploadingPostion).setText("等待上传..");
		}
	};
	private void delDialog(final int position,OnClickListener listener) {
		// A new Dialog is made only when the previous one is absent or hidden; DialogUtil then
		// fills it with the inflated view.
		if ((dialog1 == null) || (!dialog1.isShowing())) {
			dialog1 = new Dialog(this);
		}
		View view = this.getLayoutInflater().inflate(R.layout.dialog_exit, null);
		dialog1 = DialogUtil.getDialogOnMiddleIsScale(this, view, dialog1);
		((TextView) view.findViewById(R.id.text)).setText("确认删除该照片？");
		Button cancle_bth = (Button) view.findViewById(R.id.cancle_bth);
		cancle_bth.setText("取消");
		final Button sure_bth = (Button) view.findViewById(R.id.sure_bth);
		
		cancle_bth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		sure_bth.setOnClickListener(listener);
	}
	/**
	 * Confirm action for a photo uploaded in this screen; the constructor writes the shared index
	 * field.
	 */
	class MOCLickListner implements OnClickListener {
		MOCLickListner(int ind){
			index = ind;
		}
		@Override
		public void onClick(View view) {
			if ("10".equals(datum_status)) {
				// When status is "10", deletion is refused only if the stored gallery holds
				// exactly five photos.
				if(DBUtil.getLoginInfo(ApplyPhotosActivity.this).getData().getGallery_list().size()==5){
					Func.toast(ApplyPhotosActivity.this, "无法删除，教练图片不能少于5张");
				}else {
					flag = 1;
					// Deletion goes by file path through idList to find the server attach_id.
					deleteID(dataList.get(index).getFile());
					
				}
			}else {
				flag = 1;
				deleteID(dataList.get(index).getFile());
			}
			
			dialog1.dismiss();
		}
	}
	/**
	 * Confirm action for a server photo; it also writes the shared index field.
	 */
	class NOCLickListner implements OnClickListener {
		NOCLickListner(int ind){
			index = ind;
		}
		@Override
		public void onClick(View view) {
			if ("10".equals(datum_status)) {
				// When status is "10", any stored gallery below six photos blocks the delete,
				// keeping at least five.
				if(DBUtil.getLoginInfo(ApplyPhotosActivity.this).getData().getGallery_list().size()<6){
					Func.toast(ApplyPhotosActivity.this, "无法删除，教练图片不能少于5张");
				}else {
					flag = 0;
					deleteNetID(index);
				}
			}else {
				flag = 0;
				deleteNetID(index);
			}
			
			dialog1.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 55 is the request code used by addClickListener and 50 the result code the picker
		// returns with its "path" list.
		if (resultCode == 50 && requestCode == 55) {
			List<String> list = data.getStringArrayListExtra("path");
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					UploadData updata = new UploadData();
					updata.setFile(list.get(i));
					updata.setUploadSuccess(false);
					dataList.add(updata);
				}
			
				
				createPhotoLayout(list);
				refreshPhotoLayout();
				// A running upload goes on to the new entries itself when it succeeds.
				if (!isUpload)
					overUpload();
			}
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mItemSize", mItemSize);
		outState.putParcelableArrayList("idList", idList);
	}
	
	/**
	 * Sends the delete for the first idList entry whose path matches and drops that entry; if none
	 * matches, no request is sent.
	 */
	private void deleteID(String path) {
		for (int i = 0; i < idList.size(); i++) {
			if (idList.get(i).getPath().equals(path)) {
				startDelImageTask(idList.get(i).getId());
				idList.remove(i);
				break;
			}
		}
	}
	/**
	 * Server photos already carry their attach_id in galleryList.
	 */
	private void deleteNetID(int position) {
		startDelImageTask(galleryList.get(position).getAttach_id());
	}

	private void cancelDialog() {
		// Reuses the leave dialog only while it is showing, as delDialog does.
		if ((dialog2 == null) || (!dialog2.isShowing())) {
			dialog2 = new Dialog(this);
		}
		View view = this.getLayoutInflater().inflate(R.layout.dialog_exit, null);
		dialog2 = DialogUtil.getDialogOnMiddleIsScale(this, view, dialog2);
		((TextView) view.findViewById(R.id.text)).setText("上传图片不够5张，确认返回?");
		Button cancle_bth = (Button) view.findViewById(R.id.cancle_bth);
		cancle_bth.setText("取消");
		final Button sure_bth = (Button) view.findViewById(R.id.sure_bth);
		
		cancle_bth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		sure_bth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK, getIntent());
				finish();
				dialog2.dismiss();
			}
		});
	}
	/**
	 * Uploads the file at uploadingPostion as the multipart part "uploadedfile"; the action,
	 * version and user id are built into the URL by RequestUtil rather than sent in the body.
	 */
	private void xUpLoad() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uploadedfile",new File(dataList.get(uploadingPostion).getFile()));
		HttpUtils http = new HttpUtils();
		com.welsanor.net.RequestParams params2 = new com.welsanor.net.RequestParams();
		params2.put("action", "upload_coach_photo");
		params2.put("ver", "1.0");
		params2.put("user_id", DBUtil.getUserId(this));
		
		params2.setToastErrorMsg(false);
		params2.setUrlType(CommonUrl.INTERFACE_USER);
		String requestUrl = RequestUtil.getUrl(params2);
		http.send(HttpMethod.POST, requestUrl, params,new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// isUpload stays true until success or failure, which is how back() and
						// onActivityResult know an upload is running.
						isUpload = true;
						widgets.get(uploadingPostion).setText("正在连接");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						if (isUploading) {
							// Percent uses integer arithmetic on longs and is capped at 99; e.g.,
							// 512 of 1024 bytes gives 50, and the text is hidden once the upload
							// succeeds.
							long progress = Math.abs(100*current/total);
							if(progress>99){
								progress = 99;
							}

							widgets.get(uploadingPostion).setText(Math.abs(progress) + " %");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						isUpload = false;
						try {
							System.out.println("-result------->"+responseInfo.result);
							 JSONObject json = new JSONObject(responseInfo.result);
							 if(json!=null){
								 // Only status "0000" counts as success; any other status, or any
								 // exception while parsing, turns the tile into a retry button.
								 if(json.get("status").equals("0000")){
									 if(json.has("data")){
										 JSONObject data = json.optJSONObject("data");
										 String attach_id = data.optString("attach_id");
										 String image_url = data.optString("image_url");
										 String thumb_url = data.optString("thumb_url");
										 String image_id = data.optString("image_id");
										 UserBean bean = DBUtil.getLoginInfo(ApplyPhotosActivity.this);
										 GalleryData gallerydata = new GalleryData();
										 gallerydata.setAttach_id(attach_id);
										 gallerydata.setImage_id(image_id);
										 gallerydata.setThumb_url(thumb_url);
										 gallerydata.setImage_url(image_url);
										 localGalleryList.add(gallerydata);
										 // The new entry is added to the stored login info at
										 // once, so the gallery-size checks in the delete
										 // listeners see it.
										 bean.getData().getGallery_list().add(gallerydata);
										 DBUtil.saveLoginInfo(bean, ApplyPhotosActivity.this);
										 boolean init = false;
										 // The attach_id is recorded only once, even if the server
										 // returns an id already in idList.
										 for (int i = 0; i < idList.size(); i++) {
											 if (idList.get(i).getId().equals(attach_id)) {
												 init = true;
												 break;
											 }
										
										 }
										 if (!init) {
											 idList.add(new UploadedFileModel(dataList.get(uploadingPostion).getFile(), attach_id));
										 }
									 }
									 
									 widgets.get(uploadingPostion).setTextGone();
									 widgets.get(uploadingPostion).setOnClickListener(uploadSuccessClickListener);
									 dataList.get(uploadingPostion).setUploadSuccess(true);
									 // Success chains to the next pending entry; this keeps
									 // uploads sequential.
									 overUpload();
								 }else {
									 System.out.println("------------0----------->");
									widgets.get(uploadingPostion).setText("点击重传");
									widgets.get(uploadingPostion).setOnClickListener(uploadFailClickListener);
								}
								
								 
							 }
						} catch (Exception e) {
							System.out.println("------------1----------->");
							widgets.get(uploadingPostion).setText("点击重传");
							widgets.get(uploadingPostion).setOnClickListener(uploadFailClickListener);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						isUpload = false;
						System.out.println("------------2----------->" );
						widgets.get(uploadingPostion).setText("点击重传");
						widgets.get(uploadingPostion).setOnClickListener(uploadFailClickListener);
					}
				});
	}
	/**
	 * Shows a cancelable progress dialog, then sends del_photo for the attach_id in the id field
	 * and keeps the task id so the callbacks can tell this request apart from others.
	 */
	private void doStartDelImageReq() {
		try {
			dialog = CustomProgressDialog.createDialog(this);
			dialog.setMessage("请稍等,正在删除...");
			dialog.setCancelable(true);
			dialog.show();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		com.welsanor.net.RequestParams params = new com.welsanor.net.RequestParams();
		params.put("action", "del_photo");
		params.put("type", "1");
		params.put("user_id", DBUtil.getUserId(this));
		params.put("attach_id", id);
		params.setUrlType(CommonUrl.INTERFACE_USER);
		params.setToastErrorMsg(false);
		getStartDelImageTaskid = this.requestDate(params, BaseResponse.class);

	}

	/**
	 * Stores the id first because doStartDelImageReq reads it from the field.
	 */
	private void startDelImageTask(String id) {
		this.id = id;
		doStartDelImageReq();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// back() decides alone whether the screen closes, as for the title's back.
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void requestError(String taskid, String status, BaseResponse response) {
		super.requestError(taskid, status, response);
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		if (taskid.equals(getStartDelImageTaskid)) {
			Func.toast(this, "删除失败");
		}
	}

	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		// Only the delete task changes the lists; other task ids just close the dialog.
		if(taskid.equals(getStartDelImageTaskid)){
			UserBean bean = DBUtil.getLoginInfo(this);
				allGalleryList.clear();	
				// Removes the entry at index from each list of the side chosen by flag, so those
				// lists stay aligned by position.
				if(flag ==0){
					galleryList.remove(index);
					net_widgets.remove(index);
					netTags.remove(index);
				}else if (flag == 1){
					localGalleryList.remove(index);
					dataList.remove(index);
					widgets.remove(index);
					tags.remove(index);
				}
			// The stored gallery is rebuilt as server photos followed by photos uploaded here,
			// then saved and redrawn.
			allGalleryList.addAll(galleryList);
			allGalleryList.addAll(localGalleryList);	
			System.out.println(allGalleryList.size());
			bean.getData().setGallery_list(allGalleryList);
			DBUtil.saveLoginInfo(bean, ApplyPhotosActivity.this);	
			refreshPhotoLayout();
			Func.toast(this, "删除成功");
		}
	}

	@Override
	public void requestException(String taskid, String status,
			BaseResponse response) {
		super.requestException(taskid, status, response);
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		if (taskid.equals(getStartDelImageTaskid)) {
			Func.toast(this, "删除失败");
		}
	}
	
	

	
}
