/*
 * Shows a coach's sport-level proof photos in a grid of up to two rows of three, lets the user add
 * photos, uploads them one after another and deletes them on the server. On start, a list request
 * loads the server photos and the level. createPhotoLayout() turns those into tiles, and
 * refreshPhotoLayout merges them with tiles for newly picked photos. Picked paths return through
 * onActivityResult and go into dataList, and overUpload/xUpLoad then send them one at a time. A
 * delete is confirmed in a dialog, and the shared index, flag and id fields carry it to
 * requestSuccese, which removes the entries and saves the gallery back to the login info.
 */
package com.ixravel.coach.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixravel.coach.R;
import com.ixravel.coach.apply.ForumChoosePhotoActivity;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.GalleryData;
import com.ixravel.coach.pub.data.GetLevelListInfo;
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
import com.welsanor.util.DisplayUtil;
import com.welsanor.util.RequestUtil;
import com.welsanor.widget.BaseEmptyLayout;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 运动水平证明页面
 */
public class SportLevelActivity extends BaseActivity implements OnClickListener
{
	/**
	 * Rows of the grid: refreshPhotoLayout puts the first three tiles in llt1 and the rest in
	 * llt2.
	 */
	private LinearLayout llt1, llt2;
	/**
	 * Attach id of the photo being deleted; startDelImageTask sets it and doStartDelImageReq sends
	 * it.
	 */
	String id;
	private Dialog dialog1;
	private Dialog dialog2;

	/**
	 * Position of the photo pending deletion, set by the NOCLickListner/MOCLickListner
	 * constructors when the dialog is built, then read on confirm and again in requestSuccese, so
	 * only one deletion is tracked at a time.
	 */
	int index;
	private BaseResponse response;
	/**
	 * Index into both dataList and widgets, which are kept in the same order.
	 */
	private int uploadingPostion; // 正在上传的图片是第几张
	String file_path = "";

	/**
	 * dataList, widgets and tags are parallel lists: entry i of each describes the same newly
	 * picked photo.
	 */
	private ArrayList<UploadData> dataList = new ArrayList<UploadData>(); // 已选择的照片
	private List<PhotoLayout> widgets = new ArrayList<PhotoLayout>();// 本地
	private List<PhotoLayout> net_widgets = new ArrayList<PhotoLayout>();// 远程
	/**
	 * Rebuilt on every refreshPhotoLayout as server tiles, then local tiles, then possibly the add
	 * tile.
	 */
	private List<PhotoLayout> all_widgets = new ArrayList<PhotoLayout>();// 本地与远程的和
	private int mItemSize;
	private int mItemDistance;
	/**
	 * True from an upload's onStart until its success or failure; it decides whether a new pick
	 * starts the chain and whether leaving asks for confirmation.
	 */
	private boolean isUpload = false;
	private GetLevelListInfo getLevelListInfo;

	/**
	 * Ids returned by requestDate, compared in the request callbacks to tell which request
	 * answered.
	 */
	private String getStartDelImageTaskid, getListLevelPhotoTaskid;
	CustomProgressDialog dialog;
	BaseResponse mBaseResponse;
	private String level;
	Dialog dialog9;
	/**
	 * Pairs each uploaded local file path with the attach id the server returned, so deleteID can
	 * find the server id from a tile's file.
	 */
	private ArrayList<UploadedFileModel> idList = new ArrayList<UploadedFileModel>();

	/**
	 * Written to the login info after a delete as galleryList followed by local_galleryList.
	 */
	List<GalleryData> all_galleryList = new ArrayList<GalleryData>();
	/**
	 * Server photos from the list request; net_widgets and net_tags follow its order.
	 */
	List<GalleryData> galleryList = new ArrayList<GalleryData>();
	/**
	 * Photos uploaded in this session, added on each upload success.
	 */
	List<GalleryData> local_galleryList = new ArrayList<GalleryData>();
	/**
	 * Tile tags are "0", "1"… for server photos and "0_", "1_"… for local ones; the tags stay on
	 * the views after list removals, so a click finds its current position by matching the tag
	 * rather than trusting the original index.
	 */
	private ArrayList<String> net_tags = new ArrayList<String>();
	private ArrayList<String> tags = new ArrayList<String>();
	/**
	 * 0 means the pending delete is a server photo, 1 a newly uploaded one; requestSuccese uses it
	 * to pick which lists lose entry index.
	 */
	int flag = 0;
	String status = "";

	@Override
	protected int setLayout()
	{
		return R.layout.activity_sport_level;
	}

	@Override
	protected void findView()
	{
		llt1 = (LinearLayout) getViewById(R.id.llt1);
		llt2 = (LinearLayout) getViewById(R.id.llt2);
		status = DBUtil.getLoginInfo(SportLevelActivity.this).getData().getStatus();
		getTitleBar().setTitle("运动水平证明");
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		// Three tiles per row, sharing the width left after 60dp; e.g. 1080px at density 3 gives
		// (1080 - 180) / 3 = 300px per tile.
		mItemSize = (DisplayUtil.getDisplayWidth() - DisplayUtil.dip2px(60)) / 3;
		mItemDistance = DisplayUtil.dip2px(15);
		getTitleBar().setLeftClickListener(this);
		// A saved size replaces the computed one after recreation.
		if (savedInstanceState != null)
		{
			mItemSize = savedInstanceState.getInt("mItemSize");
		}
		// The empty/error layout's refresh button repeats the same list request.
		setEmptyRefreshListener(new BaseEmptyLayout.OnRefreshButtonListener()
		{

			@Override
			public void onRefreshButton()
			{
				doListLevelPhotoReq();
			}
		});
		doListLevelPhotoReq();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_main_title_left:
			back();
			break;
		}
	}

	/**
	 * While an upload runs, a dialog asks before finishing; otherwise the activity finishes at
	 * once.
	 */
	void back()
	{
		if (isUpload)
		{
			final View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
			// dialog1 is passed in as the dialog the helper builds on, and the result is kept in
			// dialog9.
			dialog9 = DialogUtil.getDialogOnMiddleIsScale(SportLevelActivity.this, view, dialog1);
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText("图片正在上传中，是否返回？");
			Button cancle_bth = (Button) view.findViewById(R.id.cancle_bth);
			cancle_bth.setText("取消");
			Button sure_bth = (Button) view.findViewById(R.id.sure_bth);
			cancle_bth.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog9.dismiss();
				}
			});
			sure_bth.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					finish();

				}
			});
		}
		else
		{
			finish();
		}
	}

	@Override
	protected boolean useDynamicTitleBar()
	{
		return true;
	}

	/**
	 * Rebuilds both rows from scratch, so it must run after any change to net_widgets or widgets.
	 */
	private void refreshPhotoLayout()
	{
		llt1.removeAllViews();
		llt2.removeAllViews();
		all_widgets.clear();
		all_widgets.addAll(net_widgets);
		all_widgets.addAll(widgets);
		// Level "3" shows the photos read-only: no counter and no add tile.
		if (!level.equals("3"))
		{
			getTitleBar().setRightText(all_widgets.size() + "/6");
			// The add tile appears only while there are fewer than six photos; e.g. 2 server + 3
			// local = 5 shows "5/6" and the add tile becomes the sixth slot.
			if (all_widgets.size() < 6)
			{
				final PhotoLayout rlt = new PhotoLayout(this);
				ViewGroup.MarginLayoutParams source = new ViewGroup.MarginLayoutParams(mItemSize, mItemSize);
				source.setMargins(mItemDistance, 0, 0, mItemDistance);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(source);
				rlt.setLayoutParams(params);
				rlt.img_photo.setImageResource(R.drawable.ic_leve_add);
				rlt.setTextGone();
				rlt.setOnClickListener(addClickListener);
				all_widgets.add(rlt);
			}
		}
		else
		{
			getTitleBar().setRightText("");
		}
		// Indices 0–2 go to the first row and 3 onward to the second.
		for (int i = 0; i < all_widgets.size(); i++)
		{
			if (i < 3)
			{
				llt1.addView(all_widgets.get(i));
			}
			else
			{
				llt2.addView(all_widgets.get(i));
			}
		}
	}

	/**
	 * Appends one tile per server photo to net_widgets, loading each image URL cropped to the tile
	 * size; deletion clicks are attached unless level is "3".
	 */
	private void createPhotoLayout()
	{
		for (int i = 0; i < galleryList.size(); i++)
		{
			PhotoLayout rlt = new PhotoLayout(this);
			ViewGroup.MarginLayoutParams source = new ViewGroup.MarginLayoutParams(mItemSize, mItemSize);
			source.setMargins(mItemDistance, 0, 0, mItemDistance);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(source);
			rlt.setLayoutParams(params);
			rlt.setTextGone();
			if (!level.equals("3"))
			{
				rlt.setOnClickListener(deleteClickListener);
			}

			rlt.setTag(i + "");
			net_tags.add(i + "");
			net_widgets.add(rlt);
			Picasso.with(this).load(galleryList.get(i).getImage_url()).placeholder(R.drawable.default_error).resize(mItemSize, mItemSize).centerCrop().into(rlt.img_photo);
		}
	}

	// 创建新选的图片
	private void createPhotoLayout(List<String> array)
	{
		// Rebuilds every local tile from all of dataList rather than only the new paths, so tiles
		// for earlier photos come back with their upload state.
		widgets.clear();
		tags.clear();
		for (int i = 0; i < dataList.size(); i++)
		{
			if (i < 9)
			{
				PhotoLayout rlt = new PhotoLayout(this);
				ViewGroup.MarginLayoutParams source = new ViewGroup.MarginLayoutParams(mItemSize, mItemSize);
				source.setMargins(mItemDistance, 0, 0, mItemDistance);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(source);
				rlt.setLayoutParams(params);
				Picasso.with(this).load(new File(dataList.get(i).getFile())).placeholder(R.drawable.default_error).resize(mItemSize, mItemSize).centerCrop().into(rlt.img_photo);

				// Tiles not yet uploaded keep their text and get no listener here; the upload
				// callbacks set both later.
				if (dataList.get(i).isUploadSuccess())
				{
					rlt.setTextGone();
					if (!level.equals("3"))
					{
						rlt.setOnClickListener(uploadSuccessClickListener);
					}
				}
				rlt.setTag(i + "_");
				tags.add(i + "_");
				widgets.add(rlt);
			}
		}
	}

	/**
	 * Uploads the first photo not yet marked successful; since each success calls this again,
	 * photos go up one at a time in list order, and nothing happens once all are done.
	 */
	void overUpload()
	{
		for (int j = 0; j < dataList.size(); j++)
		{
			if (!dataList.get(j).isUploadSuccess())
			{
				uploadingPostion = j;
				xUpLoad();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 55 is the request code used by addClickListener, and 50 the result code the chooser
		// returns with the "path" list.
		if (resultCode == 50 && requestCode == 55)
		{
			List<String> list = data.getStringArrayListExtra("path");

			if (list.size() > 0)
			{
				for (int i = 0; i < list.size(); i++)
				{
					UploadData updata = new UploadData();
					updata.setFile(list.get(i));
					updata.setUploadSuccess(false);
					dataList.add(updata);
				}
				// 创建图片控件并设置父布局
				createPhotoLayout(list);
				refreshPhotoLayout();
				// 开始上传; while an upload runs, its success chains on to the new photos
				if (!isUpload)
				{
					overUpload();
				}
			}
		}
	}

	/**
	 * Uploaded local tiles open the delete dialog; the tag gives the photo's current position in
	 * dataList.
	 */
	private OnClickListener uploadSuccessClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			String tag = v.getTag().toString();
			if (v.isClickable())
			{
				for (int j = 0; j < dataList.size(); j++)
				{
					if (tag.equals(tags.get(j)))
					{
						final int position = j;
						delDialog(position, new MOCLickListner(position));
					}
				}
			}
		}
	};
	/**
	 * Confirm action for deleting a server photo: flag 0, then delete by the photo's attach id.
	 */
	class NOCLickListner implements OnClickListener
	{

		NOCLickListner(int ind)
		{
			index = ind;
		}

		@Override
		public void onClick(View arg0)
		{
			flag = 0;
			deleteNetID(index);
			dialog1.dismiss();
		}
	}

	/**
	 * Confirm action for deleting an uploaded local photo: flag 1, then delete by looking up the
	 * file path in idList.
	 */
	class MOCLickListner implements OnClickListener
	{

		MOCLickListner(int ind)
		{
			index = ind;
		}

		@Override
		public void onClick(View arg0)
		{
			flag = 1;
			deleteID(dataList.get(index).getFile());
			dialog1.dismiss();
		}
	}

	/**
	 * Opens the photo chooser, saying how many photos exist and that six is the limit.
	 */
	private OnClickListener addClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Bundle bundle = new Bundle();
			// Minus one because the add tile itself is in all_widgets; e.g. 5 photos plus the add
			// tile passes 5.
			bundle.putInt("size", all_widgets.size() - 1);
			bundle.putInt("pic_count", 6);
			startActivity(SportLevelActivity.this, ForumChoosePhotoActivity.class, bundle, 55);
		}
	};

	/**
	 * Shows the shared confirm dialog; the caller's listener runs on confirm and owns dismissing
	 * it.
	 */
	private void delDialog(int position, OnClickListener listener)
	{
		if (dialog1 == null || !dialog1.isShowing())
		{
			dialog1 = new Dialog(this);
		}
		final View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
		dialog1 = DialogUtil.getDialogOnMiddleIsScale(SportLevelActivity.this, view, dialog1);

		TextView text = (TextView) view.findViewById(R.id.text);
		text.setText("确认删除该照片？");

		Button cancle_bth = (Button) view.findViewById(R.id.cancle_bth);
		cancle_bth.setText("取消");
		Button sure_bth = (Button) view.findViewById(R.id.sure_bth);

		cancle_bth.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog1.dismiss();
			}
		});
		sure_bth.setOnClickListener(listener);
	}

	/**
	 * Server-photo tiles open the delete dialog; the position comes from matching the tag in
	 * net_tags.
	 */
	private OnClickListener deleteClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			String tag = v.getTag().toString();
			if (v.isClickable())
			{
				for (int j = 0; j < galleryList.size(); j++)
				{
					if (tag.equals(net_tags.get(j)))
					{
						final int position = j;
						delDialog(position, new NOCLickListner(position));
					}
				}
			}
		}
	};

	/**
	 * Finds the tapped tile's position by view identity and uploads that photo again.
	 */
	private OnClickListener uploadFailClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			for (int j = 0; j < widgets.size(); j++)
			{
				if (widgets.get(j).equals(v))
				{
					uploadingPostion = j;
				}
			}
			xUpLoad();
			widgets.get(uploadingPostion).setText("等待上传..");
		}
	};

	/**
	 * Keeps the tile size and the path-to-id pairs across recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("mItemSize", mItemSize);
		outState.putParcelableArrayList("idList", idList);
	}

	/**
	 * Sends the delete for the first idList entry with this path and drops that entry; a path not
	 * in idList sends nothing.
	 */
	private void deleteID(String path)
	{
		for (int i = 0; i < idList.size(); i++)
		{
			if (idList.get(i).getPath().equals(path))
			{
				startDelImageTask(idList.get(i).getId());
				idList.remove(i);
				break;
			}
		}
	}

	/**
	 * Server photos carry their attach id directly in galleryList.
	 */
	private void deleteNetID(int position)
	{
		startDelImageTask(galleryList.get(position).getAttach_id());
	}

	/**
	 * Confirm dialog for leaving with too few photos; on confirm the activity finishes.
	 */
	private void cancelDialog()
	{
		if (dialog2 == null || !dialog2.isShowing())
		{
			dialog2 = new Dialog(SportLevelActivity.this);
		}
		final View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
		dialog2 = DialogUtil.getDialogOnMiddleIsScale(SportLevelActivity.this, view, dialog2);

		TextView text = (TextView) view.findViewById(R.id.text);
		text.setText("上传图片不够5张，确认返回?");
		Button cancle_bth = (Button) view.findViewById(R.id.cancle_bth);
		cancle_bth.setText("取消");
		Button sure_bth = (Button) view.findViewById(R.id.sure_bth);

		cancle_bth.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog2.dismiss();
			}
		});
		sure_bth.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// RESULT_OK is set, so the caller still gets a result even though fewer than 5
				// photos were uploaded.
				setResult(RESULT_OK, getIntent());
				finish();
				dialog2.dismiss();
			}
		});
	}

	/**
	 * 上传当前位置的图片
	 */
	private void xUpLoad()
	{
		// The xUtils params carry the multipart file, while the app's params only build the URL
		// with its query values.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uploadedfile", new File(dataList.get(uploadingPostion).getFile()));

		HttpUtils http = new HttpUtils();

		com.welsanor.net.RequestParams params2 = new com.welsanor.net.RequestParams();
		params2.put("action", "upload_level_photo");
		params2.put("ver", "1.0");
		params2.put("user_id", DBUtil.getUserId(this));
		params2.setToastErrorMsg(false);
		params2.setUrlType(CommonUrl.INTERFACE_USER);
		String requestUrl = RequestUtil.getUrl(params2);

		// Every callback writes to widgets.get(uploadingPostion), so that index must keep pointing
		// at this photo until the call ends.
		http.send(HttpRequest.HttpMethod.POST, requestUrl, params, new RequestCallBack<String>()
		{
			@Override
			public void onStart()
			{
				isUpload = true;
				widgets.get(uploadingPostion).setText("正在连接");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading)
			{
				if (isUploading)
				{
					// Percentage of bytes sent, held at 99 so 100 % never shows before success
					// hides the text; e.g. 512 of 1024 bytes shows "50 %".
					long progress = Math.abs((100 * current / total));
					if (progress > 99)
					{
						progress = 99;
					}
					widgets.get(uploadingPostion).setText((Math.abs(progress)) + " %");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				isUpload = false;
				try
				{
					System.out.println("-result------->" + responseInfo.result);
					JSONObject json = new JSONObject(responseInfo.result);

					if (json != null)
					{
						// "0000" is the success status; any other status is handled as a failure
						// and offers a retry.
						if (json.get("status").equals("0000"))
						{
							if (json.has("data"))
							{
								JSONObject data = json.optJSONObject("data");
								final String attach_id = data.optString("attach_id");
								final String image_url = data.optString("image_url");
								String thumb_url = data.optString("thumb_url");
								String image_id = data.optString("image_id");

								UserBean bean = DBUtil.getLoginInfo(SportLevelActivity.this);
								GalleryData data2 = new GalleryData();
								data2.setAttach_id(attach_id);
								data2.setImage_id(image_id);
								data2.setThumb_url(thumb_url);
								data2.setImage_url(image_url);
								local_galleryList.add(data2);
								// The new photo is also appended to the stored login info's
								// gallery and saved.
								bean.getData().getGallery_list().add(data2);
								DBUtil.saveLoginInfo(bean, SportLevelActivity.this);
								// Adds the path/id pair only if this attach id is not already in
								// idList.
								boolean init = false;
								for (int i = 0; i < idList.size(); i++)
								{
									if (idList.get(i).getId().equals(attach_id))
									{
										init = true;
										break;
									}
								}
								if (!init)
								{
									idList.add(new UploadedFileModel(dataList.get(uploadingPostion).getFile(), attach_id));
								}
							}
							// Marks the photo done, makes its tile deletable, then moves on to the
							// next pending photo.
							widgets.get(uploadingPostion).setTextGone();
							widgets.get(uploadingPostion).setOnClickListener(uploadSuccessClickListener);
							dataList.get(uploadingPostion).setUploadSuccess(true);
							overUpload();
						}
						else
						{
							System.out.println("------------0----------->");
							// Server refusal and parse errors both turn the tile into a
							// tap-to-retry button.
							widgets.get(uploadingPostion).setText("点击重传");
							widgets.get(uploadingPostion).setOnClickListener(uploadFailClickListener);
						}
					}
				}
				catch (Exception e)
				{
					System.out.println("------------1----------->");
					widgets.get(uploadingPostion).setText("点击重传");
					widgets.get(uploadingPostion).setOnClickListener(uploadFailClickListener);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				System.out.println("------------2----------->");
				isUpload = false;
				widgets.get(uploadingPostion).setText("点击重传");
				widgets.get(uploadingPostion).setOnClickListener(uploadFailClickListener);
			}
		});
	}

	/**
	 * 删除服务器图片
	 */
	private void doStartDelImageReq()
	{
		// Showing the progress dialog is wrapped so that a failure to show it does not stop the
		// delete request.
		try
		{
			dialog = CustomProgressDialog.createDialog(this);
			dialog.setMessage("请稍等,正在删除...");
			dialog.setCancelable(true);
			dialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		com.welsanor.net.RequestParams params = new com.welsanor.net.RequestParams();
		params.put("action", "del_photo");
		params.put("type", "3");
		params.put("user_id", DBUtil.getUserId(this));
		params.put("attach_id", id);
		params.setUrlType(CommonUrl.INTERFACE_USER);
		params.setToastErrorMsg(false);

		// The answer arrives in requestSuccese, requestError or requestException under this task
		// id.
		getStartDelImageTaskid = requestDate(params, BaseResponse.class);
	}

	/**
	 * 获取运动水平证明
	 */
	private void doListLevelPhotoReq()
	{
		// Shows loading until the list answer switches to content or to the error layout.
		showLoadingView();
		
		com.welsanor.net.RequestParams params = new com.welsanor.net.RequestParams();
		params.put("action", "list_level_photo");
		params.put("coach_id", DBUtil.getUserId(this));
		params.setUrlType(CommonUrl.INTERFACE_COACH);
		params.setToastErrorMsg(false);

		getListLevelPhotoTaskid = requestDate(params, GetLevelListInfo.class);
	}

	/**
	 * Stores the id in the field that doStartDelImageReq reads.
	 */
	private void startDelImageTask(String attachId)
	{
		id = attachId;
		doStartDelImageReq();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key takes the same path as the title bar's back button.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			back();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void requestError(String taskid, String status, BaseResponse response)
	{
		super.requestError(taskid, status, response);
		// Each outcome closes the delete progress dialog if it is showing.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		if (taskid.equals(getStartDelImageTaskid))
		{
			Func.toast(this, "删除失败");
		}
		else if (taskid.equals(getListLevelPhotoTaskid))
		{
			showErrorLayout();
		}
	}

	@Override
	public void requestSuccese(String taskid, BaseResponse response)
	{
		super.requestSuccese(taskid, response);
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		// The delete has succeeded, so remove entry index from the lists chosen by flag, then
		// rebuild and save the stored gallery.
		if (taskid.equals(getStartDelImageTaskid))
		{
			UserBean bean = DBUtil.getLoginInfo(this);
			all_galleryList.clear();
			if (flag == 0)
			{
				galleryList.remove(index);
				net_widgets.remove(index);
				net_tags.remove(index);
			}
			else if (flag == 1)
			{
				local_galleryList.remove(index);
				dataList.remove(index);
				widgets.remove(index);
				tags.remove(index);
				// A later photo still uploading moves up one place with the lists.
				if (index < uploadingPostion)
				{
					uploadingPostion--;
				}
			}
			// The stored gallery becomes the remaining server photos followed by the session's
			// uploads.
			all_galleryList.addAll(galleryList);
			all_galleryList.addAll(local_galleryList);
			bean.getData().setGallery_list(all_galleryList);
			DBUtil.saveLoginInfo(bean, this);
			refreshPhotoLayout();
			Func.toast(this, "删除成功");
		}
		else if (taskid.equals(getListLevelPhotoTaskid))
		{
			showContentView();
			getLevelListInfo = (GetLevelListInfo) response;
			level = getLevelListInfo.getData().getLevel();
			// The level is stored before the tiles are built, because both layout methods read it.
			if (getLevelListInfo.getData().getLevelPhoto().size() > 0)
			{
				galleryList.addAll(getLevelListInfo.getData().getLevelPhoto());
			}
			createPhotoLayout();
			refreshPhotoLayout();
		}
	}

	@Override
	public void requestException(String taskid, String status, BaseResponse response)
	{
		super.requestException(taskid, status, response);
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		if (taskid.equals(getStartDelImageTaskid))
		{
			Func.toast(this, "删除失败");
		}
		else if (taskid.equals(getListLevelPhotoTaskid))
		{
			showErrorLayout();
		}
	}
}
