/*
 * Runs the coach's home screen, which shows student count, total hours, income and an
 * account-status tip. It also keeps two badges up to date: pending order messages and unread
 * private chats. On start it reads stored login data, asks the server for static data (whose reply
 * drives the app-update prompt), connects the chat client with a stored or freshly fetched token,
 * registers the push id once, takes a single location fix to report, and then follows any
 * notification extras. Every request goes through requestDate, which returns a task id that is
 * saved in a field. requestSuccese matches that id to decide how to handle the reply.
 */
package com.ixravel.coach.personal;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.ixravel.coach.GuideActivity;
import com.ixravel.coach.R;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.EventBusStringTagEntry;
import com.ixravel.coach.pub.data.GetImTokenResponse;
import com.ixravel.coach.pub.data.GetMessageCountBean;
import com.ixravel.coach.pub.data.GetStaticDataResponse;
import com.ixravel.coach.pub.data.GetStaticDataUpdate;
import com.ixravel.coach.pub.data.LocationData;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.service.UpdateService;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DateUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.Func;
import com.ixravel.coach.pub.util.Help;
import com.ixravel.coach.pub.util.QYDUtil;
import com.ixravel.coach.pub.util.UmengUtil;
import com.ixravel.coach.rongcloud.RongCloudEvent;
import com.ixravel.coach.sparring.CoachCategoryListActivity;
import com.welsanor.base.BaseActivity;
import com.welsanor.base.EventBusBaseEntry;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;
import com.welsanor.util.ActivityHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Click and pull-to-refresh callbacks are both delivered to this instance; each view set up in
 * findView registers it as its listener.
 */
public class MineInfoActivity extends BaseActivity implements  View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
	private Button btInstall;
	private Button btNews;
	private Button btGuide;
	private RelativeLayout rlManager;
	private RelativeLayout rlProject;
	private RelativeLayout rlOrder;
	private RelativeLayout rlIncome;
	private TextView tvTips;
	private TextView tvStudent;
	private TextView tvTime;
	private TextView tvAllIncome;
	private LayoutInflater mInflater;
	private UserBean mUserBean;
	private  SwipeRefreshLayout rfContainer;
	
	// 推送类型，2=订单消息
	private String code = "";
	/**
	 * When code is "2", value holds the order id that jump() sends to OrderDetailActivity. Both
	 * fields come from launch extras and are null when the extra is absent.
	 */
	private String value = "";
	
	/**
	 * Changed only when the launch intent has an rc_uid extra, so it otherwise stays "" and jump()
	 * can call equals on it.
	 */
	private String rc_uid = "";
	private String rc_name = "";
	
    private TextView tvCircle;
    
    /**
     * Each task id is compared in requestSuccese, requestError and requestException to route a
     * reply. A field stays null until its request has been sent.
     */
    private String getCoachInfoTaskid;
    private ImageView ivImTips;
    private String getMessageCountListTaskid;
	private String doupdateCoachMessageCountid;
	private GetMessageCountBean countBean;
	/**
	 * Pending order-message badge count, shared by the count-list reply, the OrderTips receiver,
	 * the update_tips event and the reset request. It is capped at 99 only when loaded from the
	 * server; OrderTips increments it without a cap.
	 */
	private int caochCount = 0;
	/**
	 * Holds the last fix stored by the location listener and sent by doReportPositionReq; it is 0
	 * until a fix arrives.
	 */
	double longitude = 0;
	double latitude = 0;
	private String getTokenTaskid;//获取token
	private String getUpdatePushTokenTaskid;//更新推送token
	private String getReportPositionTaskid;//报告位置
	
	/**
	 * Set to null by stopLocation and created again only in initLocation, which runs from
	 * findView.
	 */
	private LocationManagerProxy mLocationManagerProxy;
	
	/**
	 * 静态数据
	 */
	private String GetStaticDataTaskid;
	GetStaticDataResponse mGetStaticDataResponse;
	GetImTokenResponse mGetImTokenResponse;
	
	@Override
	protected int setLayout() {
		return R.layout.activity_mine;
	}

	@Override
	protected void findView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		btInstall = (Button) getViewById(R.id.bt_mine_install);
		btNews = (Button) getViewById(R.id.bt_mine_news);
		btGuide = (Button) getViewById(R.id.bt_mine_guide);
		
		rlManager = (RelativeLayout) getViewById(R.id.rl_mine_manager);
		rlProject = (RelativeLayout) getViewById(R.id.rl_mine_project);
		rlOrder = (RelativeLayout) getViewById(R.id.rl_mine_order);
		rlIncome = (RelativeLayout) getViewById(R.id.rl_mine_income);
		tvTips = (TextView) getViewById(R.id.tv_mine_tips);
		tvStudent = (TextView) getViewById(R.id.tv_mine_student);
		tvTime = (TextView) getViewById(R.id.tv_mine_time);
		tvAllIncome = (TextView) getViewById(R.id.tv_mine_allincome);
		rfContainer = (SwipeRefreshLayout) getViewById(R.id.rf_mine_container);
		tvCircle = (TextView) getViewById(R.id.tv_mine_circle);
		ivImTips = (ImageView) getViewById(R.id.iv_im_tips);
		
		btInstall.setOnClickListener(this);
		btNews.setOnClickListener(this);
		btGuide.setOnClickListener(this);
		
		rlManager.setOnClickListener(this);
		rlProject.setOnClickListener(this);
		rlOrder.setOnClickListener(this);
		rlIncome.setOnClickListener(this);
		rfContainer.setOnRefreshListener(this);
		
		// Location updates start here, once per activity creation; onPause stops them and onResume
		// does not restart them.
		initLocation();
		
		// The receivers are created here but registered in onResume. onDestroy unregisters both of
		// them.
		mRongImTips = new RongImTips();
		orderTips = new OrderTips();
	}

	@Override
	protected void initData(Bundle _savedInstanceState) {
		rfContainer.setColorSchemeResources(R.color.blue_1e);
			
		if(getIntent().hasExtra("rc_uid")){
			rc_uid = getIntent().getStringExtra("rc_uid");
			rc_name = getIntent().getStringExtra("rc_name");
		}
		
		code = getIntent().getStringExtra("code");
		value = getIntent().getStringExtra("value");
		
		mInflater = getLayoutInflater();	
		// Message counts and the stat texts are loaded only when a stored user record with data
		// exists, because setContent reads mUserBean.getData() without a null check.
		mUserBean = DBUtil.getLoginInfo(this);
		if (mUserBean != null && mUserBean.getData() != null) {		
			doGetMessageCountListReq();			
			setContent();
		} 
		// Sent on every start; its reply saves the update profile and then runs checkUpdate.
		doGetStaticDataReq();
		
		//获取token
		if (!DBUtil.getUserId(this).equals("")) {
			if (DBUtil.getToken(this).equals("")) {
				doGetTokenReq();
			} else {
				connectRongIM(DBUtil.getToken(this));
			}
		}
		
		//获取推送的id
		if (DBUtil.getRegistrationID(this).equals("")) {
			DBUtil.saveRegistrationID(JPushInterface.getRegistrationID(this),this);
			doUpdatePushTokenReq();

		}
		// Runs last, after the data requests have been sent, so navigation to the order or
		// conversation happens on top of this screen.
		jump();
	}
	
	/**
	 * Handles a launch from a notification. Code "2" opens the order detail with value as
	 * order_id, and any other non-empty code does nothing. With no code, a non-empty rc_uid opens
	 * a private conversation if the chat instance exists.
	 */
	private void jump() {
		if (code != null && !code.equals("")) {
			if (code.equals("2")) {
				String order_id = value;
				Bundle bundle = new Bundle();
				bundle.putString("order_id", order_id);
				bundle.putString("code", code);
				startActivity(this, OrderDetailActivity.class, bundle, 0);
			}
		}else{
			if(!rc_uid.equals("")){
				if(RongIM.getInstance()!=null){
					RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, rc_uid, rc_name);	
				}	
			}
		}
	}
	
	
	void loadData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_mine_install:
			// Request code 10001 is what onActivityResult checks before it reopens GuideActivity.
			startActivity(this, MoreActivity.class, null, 10001);
			UmengUtil.onEvent(this, "my_info_page_click_setting");
			break;
		case R.id.bt_mine_news:
			UmengUtil.onEvent(this, "my_info_page_click_message");
			// Needs a stored token. If the chat client is not ready, this tap only initialises and
			// connects; the conversation list is not opened, and the connection just refreshes the
			// unread badge.
			if (!DBUtil.getToken(this).equals("")) {
				if(RongIM.getInstance()!=null && RongIM.getInstance().getRongIMClient()!=null){
					RongIM.getInstance().startConversationList(this);
				}else{
					RongIM.init(this);
					connectRongIM(DBUtil.getToken(this));		
				}	
			}else{
				Func.toast(this, "聊天界面还没初始化");
			}
			
			break;
		case R.id.rl_mine_manager:
			Bundle bundle= new Bundle();
			bundle.putInt("status", 10);
			startActivity(this, PersonalManagerActivity.class, bundle, 10002);
			UmengUtil.onEvent(this, "my_info_page_click_edit_info");
			break;
		case R.id.rl_mine_project:	
			startActivity(new Intent(this,CoachCategoryListActivity.class));
			break;
		case R.id.rl_mine_order:
			startActivity(this, MyOrderActivity.class, null, 0);
			// The server count is cleared only when a badge count is pending. Its reply sets
			// caochCount to 0 and hides the badge.
			if(caochCount!=0){
				doupdateCoachMessageCountReq();
			}
			break;
		case R.id.rl_mine_income:
			startActivity(this, MyWalletActivity.class, null, 0);
			UmengUtil.onEvent(this, "my_info_page_click_my_wallet");
			break;
		default:
			break;
		}
	}
	private void doGetStaticDataReq() {
		RequestParams params = new RequestParams();
		params.put("action", "get_static_data");
		params.setUrlType(com.ixravel.coach.pub.api.CommonUrl.INTERFACE);
		params.setToastErrorMsg(false);
		GetStaticDataTaskid = requestDate(params, GetStaticDataResponse.class);
	}
	/**
	 * Coordinates are sent as strings made by concatenation, for example 116.4 becomes "116.4".
	 * The reply gets no handling in requestSuccese.
	 */
	private void doReportPositionReq(){
		RequestParams params = new RequestParams();
		params.put("action", "report_position");
		params.put("user_id", DBUtil.getUserId(this));
		params.put("longitude", longitude + "");
		params.put("latitude", latitude + "");
		params.setUrlType(com.ixravel.coach.pub.api.CommonUrl.INTERFACE_COACH);
		params.setToastErrorMsg(false);
		getReportPositionTaskid = requestDate(params, UserBean.class);
	}
	
	/**
	 * Its reply stores the token in the login record and then calls connectRongIM;
	 * onTokenIncorrect sends it again.
	 */
	private void doGetTokenReq() {
		RequestParams params = new RequestParams();
		params.put("action", "get_im_token");
		params.put("user_id", DBUtil.getUserId(this));
		params.setUrlType(com.ixravel.coach.pub.api.CommonUrl.INTERFACE_INDEX);
		params.setToastErrorMsg(false);
		getTokenTaskid = requestDate(params, GetImTokenResponse.class);
	}
	private void doUpdatePushTokenReq() {
		RequestParams params = new RequestParams();
		params.put("action", "update_push_token");
		params.put("user_id", DBUtil.getUserId(this));
		params.put("registration_id", DBUtil.getRegistrationID(this));
		params.put("device", "android");
		params.put("device_id", DBUtil.getDeviceId(this));
		params.setUrlType(com.ixravel.coach.pub.api.CommonUrl.INTERFACE);
		params.setToastErrorMsg(false);
		getUpdatePushTokenTaskid = requestDate(params, BaseResponse.class);
	}
	/**
	 * Its reply sets the order badge. Success, error and exception replies all stop the refresh
	 * spinner.
	 */
	private void doGetMessageCountListReq() {
		RequestParams params = new RequestParams();
		params.put("action", "get_message_count_list");
		params.put("coach_id", DBUtil.getUserId(this));
		params.setUrlType(com.ixravel.coach.pub.api.CommonUrl.INTERFACE_INDEX);
		params.setToastErrorMsg(false);
		getMessageCountListTaskid = requestDate(params, GetMessageCountBean.class);
	}
	
	/**
	 * Type "2" matches the entry type that the count-list reply reads, and count sends the current
	 * badge value.
	 */
	private void doupdateCoachMessageCountReq() {
		RequestParams params = new RequestParams();
		params.put("action", "update_coach_message_count");
		params.put("coach_id", DBUtil.getUserId(this));
		params.put("type", "2");
		params.put("count", caochCount + "");
		params.setUrlType(com.ixravel.coach.pub.api.CommonUrl.INTERFACE_INDEX);
		params.setToastErrorMsg(false);
		doupdateCoachMessageCountid = requestDate(params, BaseResponse.class);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The settings screen is started with request code 10001. A result of 10004 sends the user
		// to GuideActivity and closes this screen.
		if (requestCode == 10001 && resultCode == 10004) {
			startActivity(this, GuideActivity.class, null, 0);
			finish();
		}		
	}
	/**
	 * Sent on every onResume and on pull-to-refresh. Its reply replaces mUserBean, redraws the
	 * stats and saves the record.
	 */
	private void doGetCoachInfoReq() {
		RequestParams params = new RequestParams();
		params.put("action","get_coach_info");
		params.put("user_id", DBUtil.getUserId(this));
		params.setUrlType(CommonUrl.INTERFACE_COACH);
		params.setToastErrorMsg(false);
		getCoachInfoTaskid = requestDate(params, UserBean.class);
	}
	/**
	 * Draws the image left of the text. setCompoundDrawables uses the bounds set on the drawable,
	 * so they are set to its intrinsic size first.
	 */
	void setDraw(TextView tv,int id){
		Drawable drawable = getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
	}
	
	/**
	 * Static, so the double-back flag is shared by every instance of this screen and by the timer
	 * thread that clears it.
	 */
	private  static  Boolean isExit = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		// Returns false for every key, including back.
		return false;
	}
	/**
	 * The first back press sets isExit, shows a toast and schedules a Timer that clears the flag
	 * after 2000 ms. A second press before then calls ActivityHelper.destoryActivitys; a press at
	 * 2.5 s just starts the cycle again.
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			Func.toast(this, "再按一次退出程序");
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			ActivityHelper.destoryActivitys();
		}
	}
	
	private  Dialog dialog;
	
	/**
	 * Reads the update profile saved from the static-data reply, and acts only when
	 * QYDUtil.isHadUpdated is true for app_version. With is_forced "1", mustUpdate follows
	 * isHadUpdated for last_version. With "0" it is false, and any other value leaves the previous
	 * mustUpdate in place.
	 */
	private void checkUpdate() {
		GetStaticDataUpdate mGetConfigUpdate = DBUtil
				.getConfigData(getApplicationContext());
		if (mGetConfigUpdate != null) {
			// 检测更新
			if (QYDUtil.isHadUpdated(this, mGetConfigUpdate.getApp_version())) {
				if (mGetConfigUpdate.getIs_forced().equals("1")) {
					// 强制更新
					if (QYDUtil.isHadUpdated(this,
							mGetConfigUpdate.getLast_version())) {
						mustUpdate = true;
					} else {
						mustUpdate = false;
					}
				} else if (mGetConfigUpdate.getIs_forced().equals("0")) {
					// 非强制更新
					mustUpdate = false;
				}
				// A forced update always shows the dialog. An optional one shows it only when no
				// time is saved, when more than 3 days have passed, or when the clock went
				// backwards.
				if (mustUpdate) {
					chatDialog(mGetConfigUpdate.getMessage(), mInflater,
							MineInfoActivity.this);
				} else {		
					// 上次更新的时间
					long time = DBUtil.getTime(this);
					if(time > 0){
						// 上次与这次更新的时间差超过3天或者小于0（说明时间错乱）
						long currentTime = System.currentTimeMillis();
						// 3*24*60*60*1000 = 259,200,000 ms. A prompt saved one day ago (86,400,000
						// ms) therefore does not show again.
						if (currentTime - time >((long)3*24*60*60*1000)){
							chatDialog(mGetConfigUpdate.getMessage(), mInflater,
									MineInfoActivity.this);
						}else if(currentTime - time < (long)0){
							chatDialog(mGetConfigUpdate.getMessage(), mInflater,
									MineInfoActivity.this);
						}
					}else{
						chatDialog(mGetConfigUpdate.getMessage(), mInflater,
								MineInfoActivity.this);
					}
				}
			}
		}
	}
	/**
	 * Written by checkUpdate and read by chatDialog to choose between the single-button and the
	 * two-button layout.
	 */
	boolean mustUpdate = false;
	private Dialog dialog2 = null;
	/**
	 * Consumes the first back event (repeat count 0), so back alone does not close the
	 * forced-update dialog. Every other key event, and held-back repeats, return false.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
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

	private void chatDialog(String message, LayoutInflater mInflater,Context context) {
		// 记录本次更新的时间
		DBUtil.saveTime(System.currentTimeMillis(),this);
		
		dialog2 = new Dialog(context);
		View view = mInflater.inflate(R.layout.dialog_update, null);
		dialog2 = DialogUtil.getDialogOnMiddleIsScaleIsCancel(
				MineInfoActivity.this, view, dialog2, false);
		TextView tv_update = (TextView) view.findViewById(R.id.tv_update);
		tv_update.setText(message);
		Button sure = (Button) view.findViewById(R.id.sure_bth);
		Button cancle_bth = (Button) view.findViewById(R.id.cancle_bth);
		Button sure_bth2 = (Button) view.findViewById(R.id.sure_bth2);
		LinearLayout btn_lyout = (LinearLayout) view
				.findViewById(R.id.btn_lyout);

		// A forced update hides the button row that holds cancel and shows only sure_bth2. An
		// optional update shows the row with both confirm and cancel.
		if (mustUpdate) {
			dialog2.setOnKeyListener(keylistener);
			btn_lyout.setVisibility(View.GONE);
			sure_bth2.setVisibility(View.VISIBLE);
		} else {
			btn_lyout.setVisibility(View.VISIBLE);
			sure_bth2.setVisibility(View.GONE);
		}

		// Both confirm buttons close the dialog before starting the download service; cancel only
		// closes it.
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
				downLoad();
			}
		});
		cancle_bth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		sure_bth2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
				downLoad();
			}
		});
	}
	/**
	 * 下载更新
	 */
	private void downLoad() {
		// Passes the app-name string resource id as titleId to UpdateService.
		Intent updateIntent = new Intent(this, UpdateService.class);
		updateIntent.putExtra("titleId", R.string.app_name);
		startService(updateIntent);
	}
	
	private void initLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Requests updates from the "lbs" provider, with 2000 and 10 as the time and distance
		// thresholds, delivered to mAMapLocationListener.
		mLocationManagerProxy.requestLocationData(
				"lbs", 2000, 10, mAMapLocationListener);
		mLocationManagerProxy.setGpsEnable(true);
	}
	
	/**
	 * Sets the proxy to null after removing updates and destroying it. onPause and the listener
	 * can both call it, and a second call only repeats the null assignment.
	 */
	private void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(mAMapLocationListener);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}
	AMapLocationListener mAMapLocationListener = new AMapLocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// The first non-null fix is saved, stops further updates, and is reported once. A null
			// fix saves null location data instead.
			if (aMapLocation != null) {
				Double geoLat = aMapLocation.getLatitude();
				Double geoLng = aMapLocation.getLongitude();
				String cityName = aMapLocation.getCity();

				LocationData bean = new LocationData();
				bean.setLatitude(geoLat);
				bean.setLongitude(geoLng);
				bean.setCityName(cityName);
				bean.setLocation(true);
				// 定位之后关闭定位的服务
				DBUtil.saveLocationData(MineInfoActivity.this,bean);
				stopLocation();
				longitude = geoLng;
				latitude = geoLat;
				doReportPositionReq();
				}else {
					DBUtil.saveLocationData(MineInfoActivity.this,null);
				}
			
		}
	};
	@Override
	protected void onPause() {
		//停止定位
		super.onPause();
		// Stops location as well. Since initLocation runs only from findView, returning to this
		// screen does not request a new fix.
		stopLocation();
	}

	/**
	 * On success it builds a UserInfo from the stored login record, refreshes the chat user cache
	 * and sets the chat badge from the private unread count. A rejected token fetches a new one,
	 * whose reply connects again. Exceptions thrown by connect are printed.
	 */
	void connectRongIM(String token) {
		try {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				@Override
				public void onSuccess(String userId) {

					UserInfo muserInfo = null;
					if (DBUtil.getLoginInfo(MineInfoActivity.this) != null
							&& DBUtil.getLoginInfo(MineInfoActivity.this).getData() != null) {
						String id = DBUtil.getLoginInfo(MineInfoActivity.this).getData().getUser_id();
						String name = DBUtil.getLoginInfo(MineInfoActivity.this).getData().getName();
						String portraitUri = DBUtil.getLoginInfo(MineInfoActivity.this).getData().getAvatar();
						muserInfo = new UserInfo(id, name, Uri.parse(portraitUri));
					}
					
					RongCloudEvent.getInstance().setOtherListener();
					
					if (muserInfo != null) {
						RongIM.getInstance().refreshUserInfoCache(muserInfo);
					}

					int count = RongIM.getInstance().getRongIMClient()
							.getUnreadCount(Conversation.ConversationType.PRIVATE);
					if(count>0){
						ivImTips.setVisibility(View.VISIBLE);
					}else{
						ivImTips.setVisibility(View.GONE);
					}
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {

				}

				@Override
				public void onTokenIncorrect() {
					doGetTokenReq();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();	
		doGetCoachInfoReq();
		// The receivers are registered at the first resume only; onDestroy unregisters them.
		if (receiversRegistered) {
			return;
		}
		// The flag is set before registering, so later resumes return early and register nothing.
		receiversRegistered = true;
		IntentFilter mFilter = new IntentFilter("RongImTips");
		registerReceiver(mRongImTips, mFilter);
		
		IntentFilter orderFilter = new IntentFilter("orderTips");
		registerReceiver(orderTips, orderFilter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// Both receivers are unregistered here; the flag in onResume ensures they were registered
		// only once.
		unregisterReceiver(mRongImTips);
		unregisterReceiver(orderTips);
	}
	RongImTips mRongImTips = null;
	OrderTips orderTips = null;
	private boolean receiversRegistered = false;
	/**
	 * On a "RongImTips" broadcast it recomputes the private unread count and shows the badge only
	 * when the count is non-zero. It does nothing when the chat client is unavailable.
	 */
	class RongImTips extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(RongIM.getInstance()!=null && RongIM.getInstance().getRongIMClient()!=null){
				int count = RongIM.getInstance().getRongIMClient()
						.getUnreadCount(Conversation.ConversationType.PRIVATE);
				if(count==0){
					ivImTips.setVisibility(View.GONE);
				}else{
					ivImTips.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	
	/**
	 * Each "orderTips" broadcast adds one to caochCount and shows it in the badge.
	 */
	class OrderTips extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			tvCircle.setVisibility(View.VISIBLE);
			caochCount++;
			tvCircle.setText(caochCount + "");
		}
		
	}
	
	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		if (taskid.equals(GetStaticDataTaskid)) {
			mGetStaticDataResponse = (GetStaticDataResponse) response;
			// The config is saved before checkUpdate runs, because checkUpdate reads it back from
			// storage through DBUtil.getConfigData.
			DBUtil.saveStaticData(mGetStaticDataResponse.getData(), this);
			DBUtil.saveConfigData(mGetStaticDataResponse.getData().getUpdate_profile(),this);//用作更新
			// 检测更新
			checkUpdate();
		}else if(taskid.equals(getReportPositionTaskid)){
			// 上报位置无需处理结果
		}else if (taskid.equals(getTokenTaskid)) {
			mGetImTokenResponse = (GetImTokenResponse) response;
			// The token is written into the stored login record and read back through
			// DBUtil.getToken before connecting. The record is updated only when a record with
			// data is stored.
			if (mGetImTokenResponse.getData() != null) {
				UserBean bean = DBUtil.getLoginInfo(this);
				if (bean != null && bean.getData() != null) {
					bean.getData().setIm_token(
							mGetImTokenResponse.getData().getToken());
					DBUtil.saveLoginInfo(bean, this);
				}
				String token = DBUtil.getToken(this);
				connectRongIM(token);
			}
		}else if(taskid.equals(getCoachInfoTaskid)){
			mUserBean = (UserBean) response;
			setContent();		
			DBUtil.saveLoginInfo(mUserBean, this);
		}else if(taskid.equals(getMessageCountListTaskid)){
			// Stops the spinner started by pull-to-refresh.
			rfContainer.setRefreshing(false);
			countBean = (GetMessageCountBean) response;
			// Uses the count of the entry whose type is 2; if several match, the last one wins.
			// When none matches, caochCount keeps its previous value.
			if(countBean.getData().size()>0){			
				for (int i = 0; i < countBean.getData().size(); i++) {
					if(countBean.getData().get(i).getType()==2){
						caochCount = countBean.getData().get(i).getCount();
					}
				}
			}
			if (caochCount != 0) {
				// For example, a count of 150 shows "99" and also stores 99, so later decrements
				// start from 99.
				if(caochCount>99){
					caochCount = 99;
				}
				tvCircle.setVisibility(View.VISIBLE);
				tvCircle.setText(caochCount + "");
			} else {
				tvCircle.setVisibility(View.GONE);
			}
		}else if(taskid.equals(doupdateCoachMessageCountid)){		
			// Runs after the server has accepted the count reset sent from the order row.
			caochCount = 0;
			tvCircle.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void requestError(String taskid, String status, BaseResponse response) {
		super.requestError(taskid, status, response);
		// Only the count-list request stops the spinner; failures of the coach-info request sent
		// by refresh leave it unchanged.
		if(taskid.equals(getMessageCountListTaskid)){
			rfContainer.setRefreshing(false);
		}
	}

	@Override
	public void requestException(String taskid, String status,
			BaseResponse response) {
		super.requestException(taskid, status, response);
		if(taskid.equals(getMessageCountListTaskid)){
			rfContainer.setRefreshing(false);
		}
	}
	/**
	 * Sends both requests; only the count-list reply or failure stops the spinner.
	 */
	@Override
	public void onRefresh() {
		doGetCoachInfoReq();
		doGetMessageCountListReq();
	}
	@Override
	public void onEventMainThread(EventBusBaseEntry entry) {
		if (entry instanceof EventBusStringTagEntry) {
			EventBusStringTagEntry _StringEntry = (EventBusStringTagEntry) entry;
			if ("update_tips".equals(_StringEntry.getTag())) {
				if(caochCount!=0){
				caochCount-=1;
				if (caochCount != 0) {					
					tvCircle.setVisibility(View.VISIBLE);
					tvCircle.setText(caochCount + "");
				} else {
					tvCircle.setVisibility(View.GONE);
				}					
				}
			}else if("content_tips".equals(_StringEntry.getTag())){	
				mUserBean = DBUtil.getLoginInfo(this);
				setContent();
			}
		}
	}
	
	/**
	 * Needs mUserBean with non-null data. Audit status "1" and "3" show fixed tips, and "2" shows
	 * a ban message with banned_time formatted by DateUtil.getMD. Any other status hides the tip.
	 */
	private void setContent(){
		tvStudent.setText(mUserBean.getData().getStudent_count()+"人");
		tvTime.setText(mUserBean.getData().getTotoal_time()+"小时");
		
		String money = QYDUtil.toValidPriceString(mUserBean.getData().getIncome_money());
		tvAllIncome.setText(money+"元");
		
		if (mUserBean.getData().getAudit_status().equals("1")) {
			tvTips.setText(getString(R.string.mine_tips1));
			tvTips.setVisibility(View.VISIBLE);
		} else if (mUserBean.getData().getAudit_status().equals("2")) {
			tvTips.setText("您已被封禁，"
					+ DateUtil.getMD(mUserBean.getData().getBanned_time(),"yyyy:MM:dd") + "解除封禁！");
			tvTips.setVisibility(View.VISIBLE);
		} else if (mUserBean.getData().getAudit_status().equals("3")) {
			tvTips.setText(getString(R.string.mine_tips3));
			tvTips.setVisibility(View.VISIBLE);
		} else {
			tvTips.setVisibility(View.GONE);
		}
	}

}
