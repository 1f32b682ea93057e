/*
 * Shows one coach order, loaded from the server by the order_id extra, and lets the coach act on
 * it. initData may first report a message count update, then loadData sends the coach_order_info
 * request. requestSuccese matches the returned task id and fills every view. It also stores
 * user_id, phone, rc_uid and Name, which the click handlers in onClick read later. Error or
 * exception responses show the error layout, whose refresh button calls loadData again. Results
 * returned from the comment and complaint screens update their buttons in place.
 */
package com.ixravel.coach.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.GetCoachOrderInfo;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DateUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.EventBusUtil;
import com.ixravel.coach.pub.util.Func;
import com.ixravel.coach.pub.util.Help;
import com.ixravel.coach.pub.util.QYDUtil;
import com.ixravel.coach.pub.util.UILUtil;
import com.ixravel.coach.pub.util.UmengUtil;
import com.ixravel.coach.pub.widget.CircleImageView;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;
import com.welsanor.widget.BaseEmptyLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Parsed response of the last successful order request; null until one arrives. The complaint
	 * click reads the nick name from it.
	 */
	GetCoachOrderInfo getCoachOrderInfo;
	/**
	 * Task id returned by requestDate; the three callbacks compare against it so responses to
	 * other requests, such as the message count update, are ignored.
	 */
	private String getCoachOrderInfoTaskid;
	private TextView tvName;
	private CircleImageView ivAvatar;
	private ImageView ivGender;
	private TextView tvPhone;
	private TextView tvStatus;
	private TextView tvItem;
	private TextView tvDate;
	private TextView tvLong;
	private TextView tvAddress;
	private TextView tvAssess;
	private TextView tvSignature;
	private TextView tvMoney;
	private RelativeLayout rlInfo;
	private RelativeLayout rlPhone;
	private TextView tvOrder;
	private RelativeLayout rlChat;
	TextView tvChat;
	LinearLayout llBottom;
	/**
	 * Read from the intent in initData, sent in the order request and passed on to the comment and
	 * complaint screens.
	 */
	String order_id;


	String user_id;// 学员id
	String phone;// 联系电话
	 // 融云uid
    String rc_uid ="";
    /**
     * Starts empty and is replaced by the nick name on success; passed as the chat title when
     * starting a conversation.
     */
    String Name = "";

	@Override
	protected int setLayout() {
		return R.layout.activity_order_details;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected void findView() {
		getTitleBar().setTitle(getString(R.string.details_main_text));
		// Complaint label set up front; the button stays hidden (see initData) until the order
		// reaches show_status "3".
		getTitleBar().setRightText(getString(R.string.details_right_text));
		tvName = (TextView) getViewById(R.id.detail_item_name);
		tvSignature = (TextView) getViewById(R.id.detail_item_signature);
		tvPhone = (TextView) getViewById(R.id.detail_tv_phone);
		tvStatus = (TextView) getViewById(R.id.detail_tv_status);
		tvItem = (TextView) getViewById(R.id.detail_item);
		tvDate = (TextView) getViewById(R.id.detail_date);
		tvLong = (TextView) getViewById(R.id.detail_long);
		tvAddress = (TextView) getViewById(R.id.detail_address);
		tvAssess = (TextView) getViewById(R.id.detail_assess);
		tvMoney = (TextView) getViewById(R.id.detail_tv_money);
		rlInfo = (RelativeLayout) getViewById(R.id.rlt_detail_info);
		rlPhone = (RelativeLayout) getViewById(R.id.detail_phone);
		ivAvatar = (CircleImageView) getViewById(R.id.details_item_iv);
		ivGender = (ImageView) getViewById(R.id.iv_gender);
		tvOrder = (TextView) getViewById(R.id.detail_order);
		rlChat = (RelativeLayout) getViewById(R.id.rll_chat);
		llBottom = (LinearLayout) getViewById(R.id.llt_bottom);
		tvChat = (TextView) getViewById(R.id.btn_chat);

		// Right title clicks arrive in onClick as tv_main_title_right.
		getTitleBar().setRightClickListener(this);
		rlInfo.setOnClickListener(this);
		rlPhone.setOnClickListener(this);
		tvAssess.setOnClickListener(this);
		rlChat.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		// Only the presence of the "code" extra matters, not its value; when present, the message
		// count is updated on the server and a tips refresh event is posted.
		if (getIntent().hasExtra("code")) {
			doupdateCoachMessageCountReq();
			EventBusUtil.postUpdateTips();
		}
		order_id = getIntent().getStringExtra("order_id");
		// Hidden until requestSuccese sees show_status "3", so the complaint handler only runs
		// once getCoachOrderInfo is set.
		getTitleBar().setRightIsVisible(View.GONE);
		// Refresh button of the empty/error layout retries the same order request.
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
		case R.id.rlt_detail_info:
			Bundle bundle = new Bundle();
			// user_id is null until the order has loaded, so the intro screen gets no id if tapped
			// early.
			bundle.putString("user_id", user_id);
			startActivity(this, IntroductionActivity.class, bundle, 0);
			UmengUtil.onEvent(this, "order_detail_page_click_student_introduce");
			break;
		case R.id.detail_phone:
			DialogUtil.getCallPhoneDialog(this, phone, phone);
			UmengUtil.onEvent(this, "order_detail_page_click_phone");
			break;
		case R.id.detail_assess:
			Bundle bundle2 = new Bundle();
			bundle2.putString("user_id", user_id);
			bundle2.putString("order_id", order_id);
			startActivity(this, AddCommentActivity.class, bundle2, 10002);
			break;
		case R.id.rll_chat:
			// An empty stored token means chat is not ready and only a toast is shown; with a
			// token, the conversation opens only when the RongIM client exists and rc_uid is
			// non-empty, otherwise nothing happens. The analytics event is logged in every case.
			if (!DBUtil.getToken(this).equals("")) {
				if (RongIM.getInstance() != null
						&& RongIM.getInstance().getRongIMClient() != null) {
					if (rc_uid != null && !rc_uid.equals("")) {
						RongIM.getInstance().startConversation(this,
								Conversation.ConversationType.PRIVATE, rc_uid, Name);
					}
				}
			} else {
				Func.toast(this, "聊天界面还没初始化");
			}
			UmengUtil.onEvent(this, "my_info_page_click_message");
			break;

		case R.id.tv_main_title_left:
			finish();
			break;

		case R.id.tv_main_title_right:
			// 投诉

			Bundle bundle1 = new Bundle();
			bundle1.putString("user_id", user_id);
			bundle1.putString("order_id", order_id);
			bundle1.putString("name", getCoachOrderInfo.getData().getNick_name());
			startActivity(this, ComplaintActivity.class, bundle1, 10000);
			UmengUtil.onEvent(this, "order_detail_page_click_complaint");
			break;
		}
	}

	void loadData() {
		// Loading view first, then the request; the callbacks later swap it for content, empty or
		// error views.
		showLoadingView();
		doGetCoachOrderInfoReq();
	}

	private void doGetCoachOrderInfoReq() {
		RequestParams params = new RequestParams();
		params.put("action", "coach_order_info");
		params.put("order_id", order_id);
		params.setUrlType(CommonUrl.INTERFACE_ORDER);
		// Failures are reported through requestError/requestException, which show the error layout
		// instead.
		params.setToastErrorMsg(false);
		getCoachOrderInfoTaskid = requestDate(params, GetCoachOrderInfo.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode: 10001 means the comment was submitted, 10000
		// means the complaint was sent. Each mirrors the matching server-driven state set in
		// requestSuccese.
		if (resultCode == 10001) {
			tvAssess.setBackgroundResource(R.drawable.btn_click_gray_press);
			tvAssess.setText("已评价");
			tvAssess.setClickable(false);
		} else if (resultCode == 10000) {
			getTitleBar().setRightText(getString(R.string.details_right_text2));
			getTitleBar().tv_main_title_right.setClickable(false);
		}
	}

	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);

		// Ignores callbacks for any other request, such as the fire-and-forget message count
		// update.
		if (taskid.equals(getCoachOrderInfoTaskid)) {
			showContentView();
			llBottom.setVisibility(View.VISIBLE);
			getCoachOrderInfo = (GetCoachOrderInfo) response;

			// A null response shows the empty layout, whose refresh button reloads.
			if (getCoachOrderInfo != null) {
				// 性别
				if (getCoachOrderInfo.getData().getGender().equals("m")) {
					ivGender.setImageResource(R.drawable.icon_preview_man);
				} else if (getCoachOrderInfo.getData().getGender().equals("f")) {
					ivGender.setImageResource(R.drawable.icon_preview_lady);
				} else {
					ivGender.setVisibility(View.GONE);
				}
				// 订单状态
				if (getCoachOrderInfo.getData().getShow_status().equals("1")) {
					tvStatus.setTextColor(getResources()
							.getColor(R.color.orange));
					tvStatus.setText(getString(R.string.details_status1));
				} else if (getCoachOrderInfo.getData().getShow_status()
						.equals("2")) {
					tvStatus.setTextColor(getResources()
							.getColor(R.color.orange));
					tvStatus.setText(getString(R.string.details_status2));
				} else if (getCoachOrderInfo.getData().getShow_status()
						.equals("3")) {
					getTitleBar().setRightIsVisible(View.VISIBLE);
					tvStatus.setText(getString(R.string.details_status3));
					tvStatus.setTextColor(getResources().getColor(R.color.col_33));
					if (getCoachOrderInfo.getData().getIs_complain().equals("0")) {
						getTitleBar().setRightText(getString(R.string.details_right_text));
					} else {
						getTitleBar().setRightText(getString(R.string.details_right_text2));
						getTitleBar().tv_main_title_right.setClickable(false);
					}
				} else {
					tvStatus.setTextColor(getResources()
							.getColor(R.color.col_cd));
					tvStatus.setText(getString(R.string.details_status4));
				}
				// 是否评价
				if (getCoachOrderInfo.getData().getIs_comment().equals("0")) {
					tvAssess.setVisibility(View.GONE);
				} else if (getCoachOrderInfo.getData().getIs_comment()
						.equals("1")) {
					tvAssess.setText("评价");
				} else {
					tvAssess.setClickable(false);
					tvAssess.setBackgroundResource(R.drawable.btn_click_gray_press);
					tvAssess.setText("已评价");
				}
				// Kept in fields because the click handlers need them after this callback returns.
				user_id = getCoachOrderInfo.getData().getUser_id();
				phone = getCoachOrderInfo.getData().getMobile();

				ImageLoader.getInstance().displayImage(getCoachOrderInfo.getData().getAvatar_original(), ivAvatar,
						UILUtil.getDefaultResourceOption(R.drawable.avatar_default_apply));
				rc_uid = getCoachOrderInfo.getData().getRc_uid();
                Name = getCoachOrderInfo.getData().getNick_name();
				tvName.setText(Name);
				tvPhone.setText(getCoachOrderInfo.getData().getMobile());
				tvItem.setText(getCoachOrderInfo.getData().getCat_name());
				// Start uses full date and time, end only the clock time, so the result reads
				// "yyyy-MM-dd HH:mm-HH:mm".
				String start_time = DateUtil.getMD(getCoachOrderInfo.getData()
						.getStart_time(), "yyyy-MM-dd HH:mm");
				String end_time = DateUtil.getMD(getCoachOrderInfo.getData()
						.getEnd_date(), "HH:mm");
				tvDate.setText(start_time + "-" + end_time);
				tvOrder.setText(getCoachOrderInfo.getData().getOrder_sn());
				tvLong.setText(getCoachOrderInfo.getData().getHour() + "小时");
				tvSignature.setText(getCoachOrderInfo.getData().getSignature());
				tvAddress.setText(getCoachOrderInfo.getData().getAddress());
				tvMoney.setText(QYDUtil.toValidPriceString(getCoachOrderInfo
						.getData().getGoods_amount())
						+ "元");
			} else {
				showEmptyLayout();
			}

		}

	}

	@Override
	public void requestError(String taskid, String status,
			BaseResponse response) {
		super.requestError(taskid, status, response);
		// Server errors and exceptions both show the error layout; its refresh button calls
		// loadData.
		if (taskid.equals(getCoachOrderInfoTaskid)) {
			showErrorLayout();
		}
	}

	@Override
	public void requestException(String taskid, String status,
			BaseResponse response) {
		super.requestException(taskid, status, response);
		if (taskid.equals(getCoachOrderInfoTaskid)) {
			showErrorLayout();
		}
	}

	/**
	 * Sends type "2" and count "1" for the logged-in coach; the returned task id is not stored, so
	 * its response goes unhandled here.
	 */
	private void doupdateCoachMessageCountReq() {
		RequestParams params = new RequestParams();
		params.put("action", "update_coach_message_count");
		params.put("coach_id", DBUtil.getUserId(this));
		params.put("type", "2");
		params.put("count", "1");
		params.setUrlType(CommonUrl.INTERFACE_INDEX);
		params.setToastErrorMsg(false);
		requestDate(params, BaseResponse.class);
	}

}
