/*
 * Shows a profile preview of the user passed in the "user_id" extra, as seen by the signed-in
 * coach. loadData puts up the loading view and sends a user_introduce request; the same method is
 * reused by the empty-layout refresh button. On a matching success with data, the reply fills the
 * header (avatar, name, gender icon, city, signature, average rating, count) and binds the comment
 * list through a CommonAdapter. Each comment's photos are shown as square thumbnails that open
 * AlbumViewActivity. Failures for this request switch to the error layout, and the "more reviews"
 * row opens CommentListActivity.
 */
package com.ixravel.coach.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.adapter.CommonAdapter;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.GetCommentBean;
import com.ixravel.coach.pub.data.GetImageListData;
import com.ixravel.coach.pub.data.GetUserIntroduceInfo;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DateUtil;
import com.ixravel.coach.pub.util.UILUtil;
import com.ixravel.coach.pub.util.ViewHolder;
import com.ixravel.coach.pub.widget.CircleImageView;
import com.ixravel.coach.pub.widget.LinearLayoutForListView;
import com.ixravel.coach.pub.widget.RoundedImageView;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;
import com.welsanor.widget.BaseEmptyLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员预览界面
 */
public class IntroductionActivity extends BaseActivity implements View.OnClickListener{

	private CircleImageView ivAvatar;
	private TextView tvName;
	private ImageView ivGender;
	private TextView tvCity;
	private ImageView ivCity;
	private TextView tvSigntrue;
	private RatingBar app_ratingbar;
	private TextView tvCommentTime;
	private LinearLayoutForListView lvReview;
	private TextView tvNoMsg;
	private RelativeLayout rlMoreReview;
	
	private String user_id;
	
	/**
	 * Comment list taken from the last successful reply; setCommentAdapter and the row callbacks
	 * read it.
	 */
	private List<GetCommentBean> comment_list;
	
	/**
	 * Side length in pixels of each square comment thumbnail, set once in initData.
	 */
	private int width;
	
	/**
	 * Task id of the latest user_introduce request; each reload through loadData replaces it.
	 */
	private String GetUserIntroduceTaskid;
	
	private GetUserIntroduceInfo getUserIntroduceInfo;
	
	private CommonAdapter<GetCommentBean> adapter;
	
	@Override
	protected int setLayout() {
		return R.layout.activity_introduction;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected void findView() {
		getTitleBar().setTitle(getString(R.string.introduction_main_text));
		ivAvatar = getViewById(R.id.iv_introduction_avatar);
		tvName = getViewById(R.id.tv_introduction_name);
		tvCity = getViewById(R.id.tv_introduction_city);
		tvSigntrue = getViewById(R.id.tv_introduction_signtrue);
		ivGender = getViewById(R.id.iv_introduction_gender);
		tvNoMsg = getViewById(R.id.tv_introduction_nomsg);
		ivCity = getViewById(R.id.iv_introduction_city);
		tvCommentTime = getViewById(R.id.tv_comment_time);
		app_ratingbar = getViewById(R.id.app_ratingbar);
		rlMoreReview = getViewById(R.id.rl_more_review);
		lvReview = getViewById(R.id.lv_review);
		rlMoreReview.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle arg0) {
		user_id = getIntent().getStringExtra("user_id");
		// Scales the display width by 138/640 with integer division; for example, a
		// 1080-pixel-wide display gives 1080*138/640 = 232.875, stored as 232.
		width = DBUtil.getDisplayWidth(this)*138/640;
		
	    // The refresh button on the empty or error layout runs the same loadData path as the first
	    // load.
	    setEmptyRefreshListener(new BaseEmptyLayout.OnRefreshButtonListener() {
			
			@Override
			public void onRefreshButton() {
				loadData();
			}
		});
		
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_more_review:
			
			Bundle bundle = new Bundle();
			bundle.putString("user_id", user_id);
			// Tells CommentListActivity which user's comments to list, with type "1" passed along
			// unchanged.
			bundle.putString("type", "1");
			startActivity(this, CommentListActivity.class, bundle, 0);
			
		
			break;
		
		case R.id.tv_main_title_left:
			finish();
			break;
			
		default:
			break;
		}
	}

	void loadData(){
		// The loading view is shown before the request, and it stays up until a callback switches
		// to content or error.
		showLoadingView();
		doGetUserIntroduceReq();
	}
	
	private void doGetUserIntroduceReq() {
		RequestParams params = new RequestParams();
		
		params.put("action", "user_introduce");
		params.put("user_id", user_id);
		// The signed-in account id is sent as coach_id next to the previewed user's id.
		params.put("coach_id", DBUtil.getUserId(this));
		
		// Error toasts are turned off for this request; the callbacks below report failure with
		// showErrorLayout.
		params.setToastErrorMsg(false);
		params.setUrlType(CommonUrl.INTERFACE_COMMENT);
		GetUserIntroduceTaskid = requestDate(params, GetUserIntroduceInfo.class);
		
	}

	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		if (taskid.equals(GetUserIntroduceTaskid)) {
			getUserIntroduceInfo = (GetUserIntroduceInfo)response;
			// With null data, showContentView is never called, so the screen keeps the loading
			// view.
			if (getUserIntroduceInfo.getData() != null) {
				
				showContentView();
				
				tvName.setText(getUserIntroduceInfo.getData().getNick_name());
				ImageLoader.getInstance().displayImage(getUserIntroduceInfo.getData().getAvatar_original(), ivAvatar, UILUtil.getDefaultResourceOption(R.drawable.avatar_default_apply));
				// Only "m" and "f" have icons; any other value hides the gender icon but keeps its
				// space (INVISIBLE).
				if (getUserIntroduceInfo.getData().getGender().equals("m")) {
					ivGender.setImageResource(R.drawable.icon_preview_man);
				}else if (getUserIntroduceInfo.getData().getGender().equals("f")) {
					ivGender.setImageResource(R.drawable.icon_preview_lady);
				}else {
					ivGender.setVisibility(View.INVISIBLE);
				}
				// An empty region name hides the city icon, while the text view is still set to
				// the empty name.
				if (getUserIntroduceInfo.getData().getRegion_name().equals("")) {
					ivCity.setVisibility(View.INVISIBLE);
				}
				tvCity.setText(getUserIntroduceInfo.getData().getRegion_name());
				tvSigntrue.setText(getUserIntroduceInfo.getData().getSignature());
				
				app_ratingbar.setRating(getUserIntroduceInfo.getData().getAverage());
				tvCommentTime.setText("被评价次数  "+getUserIntroduceInfo.getData().getCom_number());
				
				comment_list = getUserIntroduceInfo.getData().getComment_list();
				// An empty list shows the "no message" text and hides the list instead of building
				// an adapter.
				if (comment_list.size() > 0) {
					tvNoMsg.setVisibility(View.GONE);
					lvReview.setVisibility(View.VISIBLE);
					setCommentAdapter();
					// The "more reviews" row is shown only when the reply holds three or more
					// comments.
					if (comment_list.size() >= 3) {
						rlMoreReview.setVisibility(View.VISIBLE);
					}else {
						rlMoreReview.setVisibility(View.GONE);
					}
					
				}else {
					tvNoMsg.setVisibility(View.VISIBLE);
					lvReview.setVisibility(View.GONE);
				}
				
			}
			
		}
	}

	@Override
	public void requestError(String taskid, String status, BaseResponse response) {
		super.requestError(taskid, status, response);
		if (taskid.equals(GetUserIntroduceTaskid)) {
			showErrorLayout();
		}
	}

	@Override
	public void requestException(String taskid, String status, BaseResponse response) {
		super.requestException(taskid, status, response);
		if (taskid.equals(GetUserIntroduceTaskid)) {
			showErrorLayout();
		}
	}

	private void setCommentAdapter() {
		adapter = new CommonAdapter<GetCommentBean>(IntroductionActivity.this, comment_list, R.layout.adapter_comment_item) {
			
			@Override
			protected void convert(final ViewHolder holder, GetCommentBean item) {
				
				
				// The last row gets a plain white background, and every other row uses bg_comment.
				if (holder.getPosition() == comment_list.size() - 1) {
					holder.getConvertView().setBackgroundResource(R.color.white);
				}else {
					holder.getConvertView().setBackgroundResource(R.drawable.bg_comment);
				}
				holder.setText(R.id.iv_title,  item.getCoach_name());
			
				// Content goes through ToDBC, so full-width characters appear in their half-width
				// forms.
				holder.setText(R.id.tv_content, ToDBC(item.getContent()));
			
				holder.setText(R.id.tv_date, DateUtil.getMD(item.getAdd_time(), "yyyy.MM.dd HH:mm"));
				holder.setRating(R.id.app_ratingbar, item.getComment_rank());
				
				// The photo strip is made visible only for comments that have images.
				if (item.getCom_img().size()>0) {
					
					holder.getView(R.id.llt_photo).setVisibility(View.VISIBLE);
					
					// Full-size image URLs are collected once per comment, so each thumbnail can
					// pass the whole set to the album.
					final ArrayList<String> photo_list = new ArrayList<String>();
					for (int i = 0; i < item.getCom_img().size(); i++) {
						photo_list.add(item.getCom_img().get(i).getUrl());
					}
					
					for (int i = 0; i < item.getCom_img().size(); i++) {
						RoundedImageView iv_image = null;
						// Copied into a final local so the click listener opens the album at this
						// thumbnail's position.
						final int index = i;
						final RelativeLayout view = (RelativeLayout) LayoutInflater.from(IntroductionActivity.this).inflate(R.layout.image_item, null);
						
						iv_image = (RoundedImageView) view.findViewById(R.id.iv_image);
						
						// The thumbnail URL is loaded for display, while the album receives the
						// full-size URLs from photo_list.
						ImageLoader.getInstance().displayImage(item.getCom_img().get(i).getThumb_url(), iv_image, UILUtil.getMaleAvatarOption2());
						
						// Each thumbnail is a width-by-width square with an 8-pixel right margin
						// separating it from the next.
						LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(width, width);  
						lp1.setMargins(0, 0, 8, 0);
						view.setLayoutParams(lp1);
						
						view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(IntroductionActivity.this, AlbumViewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("index", index);
								bundle.putStringArrayList("photo_list", photo_list);
								intent.putExtras(bundle);
								startActivity(intent);
								
							}
						});
						((ViewGroup)holder.getView(R.id.llt_photo)).addView(view);
					}
				}
				
				
			}
			
		};
		
		lvReview.setAdapter(adapter);

	}
	
	// 全角字符转半角
	public String ToDBC(String input) { 
		char[] c = input.toCharArray(); 
		for (int i = 0; i < c.length; i++) { 
			// Character 12288, the ideographic space, becomes the ASCII space 32.
			if (c[i] == 12288) { 
				c[i] = (char) 32; 
				continue;
			}
			// The range 65281 to 65374 holds the full-width forms of ASCII 33 to 126, so
			// subtracting 65248 maps them directly; for example, full-width 'A' at 65313 becomes
			// 65, 'A'.
			if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		} 
		return new String(c); 
	} 
}
