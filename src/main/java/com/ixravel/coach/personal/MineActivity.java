/*
 * Coach's personal page: binds its views and click listeners, and starts AMap location updates
 * while finding views. The first non-null fix is saved through DBUtil, copied into the longitude
 * and latitude fields, and further updates are stopped. onPause also stops location, and
 * initLocation is only called from findView. Two broadcast receivers, for "RongImTips" and
 * "orderTips", are registered in onResume and unregistered in onDestroy. The click, refresh and
 * initData handlers have empty bodies.
 */
package com.ixravel.coach.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.ixravel.coach.R;
import com.ixravel.coach.pub.data.GetMessageCountBean;
import com.ixravel.coach.pub.data.LocationData;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.welsanor.base.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class MineActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	private Button btInstall, btNews, btGuide;
	private RelativeLayout rlManager, rlProject, rlOrder, rlIncome;
	private TextView tvTips, tvStudent, tvTime, tv_mineAllIncome;
	private SwipeRefreshLayout rfContainer;

	private LayoutInflater mInflater;
	private UserBean mUserBean;

	private String getTokenTaskid;
	private String GetStaticDataTaskid;
	private String getCoachInfoTaskid;
	private String doupdateCoachMessageCountid;
	private String getUpdatePushTokenTaskid;
	private String getMessageCountListTaskid;
	private String getReportPositionTaskid;
	private String code = "";
	private String value = "";
	private String rc_uid = "";
	private String rc_name = "";
	/**
	 * Stay 0 until the first non-null fix arrives in the location listener.
	 */
	private double longitude = 0;
	private double latitude = 0;
	private int caochCount = 0;

	private GetMessageCountBean countBean;

	@Override
	protected int setLayout() {
		return R.layout.activity_mine;
	}

	@Override
	protected void findView() {
		btInstall = getViewById(R.id.bt_mine_install);
		btNews = getViewById(R.id.bt_mine_news);
		btGuide = getViewById(R.id.bt_mine_guide);
		rlManager = getViewById(R.id.rl_mine_manager);
		rlProject = getViewById(R.id.rl_mine_project);
		rlOrder = getViewById(R.id.rl_mine_order);
		rlIncome = getViewById(R.id.rl_mine_income);
		tvTips = getViewById(R.id.tv_mine_tips);
		tvStudent = getViewById(R.id.tv_mine_student);
		tvTime = getViewById(R.id.tv_mine_time);
		tv_mineAllIncome = getViewById(R.id.tv_mine_allincome);
		rfContainer = getViewById(R.id.rf_mine_container);

		btInstall.setOnClickListener(this);
		btNews.setOnClickListener(this);
		btGuide.setOnClickListener(this);
		rlManager.setOnClickListener(this);
		rlProject.setOnClickListener(this);
		rlOrder.setOnClickListener(this);
		rlIncome.setOnClickListener(this);
		rfContainer.setOnRefreshListener(this);
		initLocation();
		// The receivers are created here, in findView, so that they exist before onResume
		// registers them.
		mRongImTips = new RongImTips();
		orderTips = new OrderTips();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {

	}

	RongImTips mRongImTips = null;
	OrderTips orderTips = null;

	/**
	 * Asks the RongIM client for the unread count of private conversations, but the returned count
	 * is not stored or shown.
	 */
	class RongImTips extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Both the singleton and its client are checked, because either may be unavailable
			// when the broadcast arrives.
			if (RongIM.getInstance() != null
					&& RongIM.getInstance().getRongIMClient() != null) {
				RongIM.getInstance().getRongIMClient()
						.getUnreadCount(Conversation.ConversationType.PRIVATE);
			}
		}

	}

	// 订单提示个数监听类
	class OrderTips extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 融云
		IntentFilter RongImTipsFilter = new IntentFilter("RongImTips");
		// Registration happens on every resume, while unregistering happens only once, in
		// onDestroy.
		registerReceiver(mRongImTips, RongImTipsFilter);
		// 订单
		IntentFilter OrderTipsFilter = new IntentFilter("orderTips");
		registerReceiver(orderTips, OrderTipsFilter);
	}

	@Override
	protected void onDestroy() {
		// Both receivers are unregistered here, after super.onDestroy.
		super.onDestroy();
		// 融云
		unregisterReceiver(mRongImTips);
		// 订单
		unregisterReceiver(orderTips);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location is stopped when the page is paused. Requests are only started from findView, so
		// resuming does not start them again.
		stopLocation();
	}

	private LocationManagerProxy mLocationManagerProxy;

	/**
	 * Only the AMapLocation overload of onLocationChanged does any work. The plain Location
	 * callback and the provider callbacks are empty.
	 */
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
		public void onLocationChanged(AMapLocation amapLocation) {
			// A null location is saved through DBUtil as null rather than skipped.
			if (amapLocation != null) {
				Double geoLat = amapLocation.getLatitude();
				Double geoLng = amapLocation.getLongitude();
				String cityName = amapLocation.getCity();
				LocationData bean = new LocationData();
				bean.setLatitude(geoLat);
				bean.setLongitude(geoLng);
				bean.setCityName(cityName);
				bean.setLocation(true);
				// The fix is saved with its location flag set, and updates are stopped right
				// after. So each request stores at most one fix, after which mLocationManagerProxy
				// becomes null.
				DBUtil.saveLocationData(MineActivity.this, bean);
				stopLocation();
				longitude = geoLng;
				latitude = geoLat;
			} else {
				DBUtil.saveLocationData(MineActivity.this, null);
			}
		}
	};

	@Override
	public void onRefresh() {

	}

	/* 初始化定位 */
	private void initLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 此方法为每隔2000ms调用一次。
		mLocationManagerProxy.requestLocationData("lbs", 2000, 10, mAMapLocationListener);
		// Turns on GPS for the proxy as well, alongside the "lbs" provider used for the request.
		mLocationManagerProxy.setGpsEnable(true);
	}

	/* 停止定位 */
	private void stopLocation() {
		// Both a fix and onPause call this method. Because the field is set to null below, the
		// second call skips removeUpdates and destroy.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(mAMapLocationListener);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}
}
