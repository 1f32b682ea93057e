/*
 * Shows a splash screen while it creates the app folders on external storage, saves device data on
 * first run and starts three server requests: static data, server time and coach info. After a
 * 2000 ms delay, a user with no stored login goes to GuideActivity. A stored user with
 * datum_status "10" and is_new_coach other than "1" goes straight to MineInfoActivity; every other
 * stored user waits for the coach-info reply. requestSuccese matches each reply to its request by
 * the task id that request saved. A failed coach-info request falls back to the stored login info,
 * and go2 then picks the next screen from status.
 */
package com.ixravel.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.ixravel.coach.apply.ApplyCategoryActivity;
import com.ixravel.coach.apply.ApplyInfoActivity;
import com.ixravel.coach.apply.ApplyVerifingActivity;
import com.ixravel.coach.personal.MineInfoActivity;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.GetStaticDataResponse;
import com.ixravel.coach.pub.data.NowTimeResponse;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DisplayUtil;
import com.ixravel.coach.sparring.PublishCoachCategroyActivity;
import com.ixravel.coach.sparring.ReceiveAccountSetActivity;
import com.ixravel.coach.sparring.ReserveTimeActivity;
import com.ixravel.coach.sparring.SparringServiceAreaActivity;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;

import java.io.File;

public class WelcomeActivity extends BaseActivity {

	/**
	 * 
	 * 引导页跳转，状态，status = "0"为首次申请，status =
	 * "1"为待审核，status = "2"展示审核结果，status = "3",为重新修改申请资料，status = "5"为已开通账号
	 * status = "4"为 完善资料；
	 */
	private String status = "", getStaticDataTaskid, getCoachInfoTaskid,getNowTimeTaskid, datum_status = "";
	private ImageView ivWelcome;
	/**
	 * Splash delay in milliseconds before either delayed runnable in initData routes the user.
	 */
	private int time = 2000;
	/**
	 * Copied from the launching intent by getCodeValue and left empty when absent; they are
	 * forwarded in the bundle given to MineInfoActivity.
	 */
	private String code = "", value = "";
	/**
	 * Filled only when the launching intent has rc_uid; the later tests compare against "" to
	 * decide whether rc_uid and rc_name are forwarded.
	 */
	private String rcUid = "";
	private String rcName = "";
	/**
	 * Set to true at the end of go2 and on the GuideActivity fallback in requestSuccese.
	 */
	private boolean isGo = false;//是否已跳转

	@Override
	protected int setLayout() {
		return R.layout.activity_welcome;
	}

	@Override
	protected void findView() {
		ivWelcome = (ImageView) getViewById(R.id.iv_welcome);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// rc_name is read only together with rc_uid, so both stay "" when the intent lacks rc_uid.
		if (getIntent().hasExtra("rc_uid")) {
			rcUid = getIntent().getStringExtra("rc_uid");
			rcName = getIntent().getStringExtra("rc_name");
		}
		// mkdir creates only the last folder level, so IxraVelCoach must be created before the
		// images, apk and CacheImages folders inside it.
		File f = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/IxraVelCoach");
		if (!f.exists()) {// 判断应用文件夹是否存在
			f.mkdir();
		}
		File dirFile = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/IxraVelCoach/images/");
		if (!dirFile.exists()) {// 判断应用文件夹是否存在
			dirFile.mkdir();
		}
		File ApkFile = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/IxraVelCoach/apk/");
		if (!ApkFile.exists()) {// 判断应用文件夹是否存在
			ApkFile.mkdir();
		}
		File dirCacheImageFile = new File(Environment
				.getExternalStorageDirectory().getPath()
				+ "/IxraVelCoach/CacheImages/");
		if (!dirCacheImageFile.exists()) {// 判断应用文件夹是否存在
			dirCacheImageFile.mkdir();
		}

		// setDeviceId writes "1" through saveDeviceIdFrist as its last step, after the other
		// device values are saved.
		if (DBUtil.getsaveDeviceIdFrist(WelcomeActivity.this)) {
			setDeviceId();
		}
		getCodeValue();

		// Static data and server time are fetched in parallel with routing; their replies are only
		// stored and never decide the next screen.
		doGetStaticDataReq();
		doGetNowTimeReq();
		// The runnables below use this snapshot, while go2 reads the login info again from DBUtil.
		final UserBean userBeanTemp = DBUtil.getLoginInfo(this);

		// All three checks must pass for the user to count as logged in; otherwise the else branch
		// opens GuideActivity after the same delay.
		if (userBeanTemp != null && userBeanTemp.getData() != null
				&& DBUtil.getUserId(this) != null) {
			status = userBeanTemp.getData().getStatus();
			datum_status = userBeanTemp.getData().getDatum_status();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 如果完善资料
					if (datum_status != null && datum_status.equals("10")) {
						Bundle bundle = new Bundle();
						bundle.putString("code", code);
						bundle.putString("value", value);
						if (!rcUid.equals("")) {
							bundle.putString("rc_uid", rcUid);
							bundle.putString("rc_name", rcName);
						}
						// A null is_new_coach is treated like "1": coach info is fetched again.
						if (userBeanTemp.getData().getIs_new_coach() != null) {
							if (userBeanTemp.getData().getIs_new_coach()
									.equals("1")) {
								// 需重新获取私教信息
								doGetCoachInfoReq();
							} else {
								startActivity(WelcomeActivity.this,
										MineInfoActivity.class, bundle, 0);
								finish();
							}
						} else {
							// 需重新获取私教信息
							doGetCoachInfoReq();
						}
					} else {
						doGetCoachInfoReq();
					}

				}
			}, time);
		} else {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(WelcomeActivity.this, GuideActivity.class,
							null, 0);
					finish();
				}
			}, time);
		}

	}
	/**
	 * Server time from the last get_now_time reply, in seconds, since it is compared with
	 * System.currentTimeMillis()/1000.
	 */
	long nowTime = 0;
	NowTimeResponse mNowTimeResponse;
	/**
	 * Counts get_now_time requests; requestSuccese retries only while this is at most 20, so at
	 * most 21 requests are sent.
	 */
	int time_count = 0;
	
	/** 获取系统当前时间 */
	private void doGetNowTimeReq() {
		// Incremented before sending so the reply handler sees the attempt number of this request.
		time_count++;
		RequestParams params = new RequestParams();
		params.put("action", "get_now_time");
		// Only the latest task id is kept, so a reply matches only the get_now_time request sent
		// last.
		getNowTimeTaskid = requestDate(params, NowTimeResponse.class);
	}

	GetStaticDataResponse mGetStaticDataResponse;

	/** 获取后台统一数据字段 */
	private void doGetStaticDataReq() {
		RequestParams params = new RequestParams();
		params.put("action", "get_static_data");
		params.setUrlType(CommonUrl.INTERFACE);
		getStaticDataTaskid = requestDate(params, GetStaticDataResponse.class);
	}
	UserBean mUserBean;

	/**
	 * The success, error and exception callbacks for this request all reach the getCoachInfoTaskid
	 * branch of requestSuccese, which routes and finishes.
	 */
	private void doGetCoachInfoReq() {
		RequestParams params = new RequestParams();
		params.put("action", "get_coach_info");
		params.put("user_id", DBUtil.getUserId(WelcomeActivity.this));
		params.setUrlType(CommonUrl.INTERFACE_COACH);
		getCoachInfoTaskid = requestDate(params, UserBean.class);
	}

	/**
	 * 教练的deviceid 绑定
	 */
	private void setDeviceId() {
		// Saves the JPush registration ID, the telephony device ID and the display width;
		// ChoosePhotoAdapter reads this width back through DBUtil.getDisplayWidth to size its
		// cells.
		DBUtil.saveRegistrationID(JPushInterface.getRegistrationID(this), this);
		System.out.println("---------     " + JPushInterface.getRegistrationID(this));
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String device_id = tm.getDeviceId();
		DBUtil.saveDeviceId(device_id, WelcomeActivity.this);
		int width = DisplayUtil.getDisplayWidth(this);
		DBUtil.saveDisplayWidth(this, width);
		DBUtil.saveDeviceIdFrist(WelcomeActivity.this, "1");
	}

	/**
	 * Missing extras leave code and value at "", so later bundles carry "" rather than null.
	 */
	private void getCodeValue() {
		if (getIntent().getStringExtra("code") != null) {
			code = getIntent().getStringExtra("code");
		}
		if (getIntent().getStringExtra("value") != null) {
			value = getIntent().getStringExtra("value");
		}

	}

	/**
	 * status "4" branches again on datum_status, and datum_status "10" branches on is_new_coach,
	 * where only "2" passes the code/value bundle on. A status that matches no branch, such as
	 * "2", starts no screen, yet isGo is still set.
	 */
	private void go2() {
		if (status.equals("0")) {// 首次申请
			startActivity(this, ApplyInfoActivity.class, null, 0);
		} else if (status.equals("1")) {// 待审核
			Bundle bundle = new Bundle();
			bundle.putInt("code", 1);
			startActivity(this, ApplyVerifingActivity.class, bundle, 0);
		} else if (status.equals("2")) {

		} else if (status.equals("3")) {// 重新修改申请
			Bundle bundle = new Bundle();
			bundle.putInt("code", 1);
			startActivity(this, ApplyInfoActivity.class, bundle, 0);
		} else if (status.equals("5")) {// 已开通账号
			Bundle bundle = new Bundle();
			bundle.putInt("code", 5);
			startActivity(this, ApplyVerifingActivity.class, bundle, 0);
		} else if (status.equals("4")) {// 完善资料
			// Shadows the field and reads DBUtil again, so it sees login info just saved from a
			// coach-info reply.
			String datum_status = DBUtil.getLoginInfo(this).getData()
					.getDatum_status();
			if ("1".equals(datum_status)) {
				startActivity(this, SparringServiceAreaActivity.class, null, 0);
			} else if ("2".equals(datum_status)) {
				startActivity(this, ReserveTimeActivity.class, null, 0);
			} else if ("4".equals(datum_status)) {
				startActivity(this, ReceiveAccountSetActivity.class, null, 0);
			} else if ("5".equals(datum_status)) {
				startActivity(this, PublishCoachCategroyActivity.class, null, 0);
			} else if ("10".equals(datum_status)) {
				Bundle bundle = new Bundle();
				bundle.putString("code", code);
				bundle.putString("value", value);
				if (!rcUid.equals("")) {
					bundle.putString("rc_uid", rcUid);
					bundle.putString("rc_name", rcName);
				}
				if ("1".equals(DBUtil.getLoginInfo(this).getData()
						.getIs_new_coach())) {
					startActivity(this, ApplyCategoryActivity.class, null, 0);
				} else if ("2".equals(DBUtil.getLoginInfo(this).getData()
						.getIs_new_coach())) {
					startActivity(this, MineInfoActivity.class, bundle, 0);
				}
			}
		}

		isGo = true;
	}

	/**
	 * Waits (n-1)*2 seconds before retrying: attempt 1 retries at once, attempt 3 after 4 s and
	 * attempt 20 after 38 s.
	 */
	private void getTimeDelay(final int n) {
		int delay =  (n-1)*2;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				doGetNowTimeReq();
			}
		}, delay * 1000);
	}

	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		if (taskid.equals(getStaticDataTaskid)) {
			mGetStaticDataResponse = (GetStaticDataResponse) response;
			DBUtil.saveStaticData(mGetStaticDataResponse.getData(),
					WelcomeActivity.this);
		} else if (taskid.equals(getNowTimeTaskid)) {// 获取当前时间
			mNowTimeResponse = (NowTimeResponse) response;
			nowTime = mNowTimeResponse.getData();
			// A positive server time stores the server-minus-device offset in seconds; server 1000
			// against device 990 stores 10. Zero or less schedules a delayed retry instead.
			if(nowTime > 0){
				long time_error = nowTime
						- (System.currentTimeMillis())/1000;
				DBUtil.setTimeError(time_error, this);
			}else{
				if(time_count <=20){
					getTimeDelay(time_count);
				}
			}
			
		} else if (taskid.equals(getCoachInfoTaskid)) {// 检查教练申请资料状态
			mUserBean = (UserBean) response;
			// Only a reply with data replaces the stored login info; without one the stored
			// status routes.
			if (mUserBean != null && mUserBean.getStatus().equals("0000")
					&& mUserBean.getData() != null) {
				DBUtil.saveLoginInfo(mUserBean, WelcomeActivity.this);
				status = mUserBean.getData().getStatus();
			}
			// status keeps its initData value when the reply had no data. It can also be null if
			// the server's data carried none. Either null or "" sends the user to GuideActivity.
			if (status != null && !status.equals("")) {
				go2();
			} else {
				Intent intent = new Intent(this, GuideActivity.class);
				this.startActivity(intent);
				isGo = true;
			}
			if(isGo){
				finish();
			}else{
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 3000);
			}
		}
	}

	@Override
	public void requestError(String taskid, String status, BaseResponse response) {
		super.requestError(taskid, status, response);
		// Failures of the static-data and time requests are ignored; those values are simply not
		// stored.
		if (taskid.equals(getStaticDataTaskid)) {
		} else if (taskid.equals(getNowTimeTaskid)) {// 获取当前时间
		} else if (taskid.equals(getCoachInfoTaskid)) {// 检查教练申请资料状态
			// No reply: the stored login info routes, as a reply without data does.
			requestSuccese(taskid, DBUtil.getLoginInfo(this));
		}
	}

	@Override
	public void requestException(String taskid, String status,
			BaseResponse response) {
		super.requestException(taskid, status, response);
		// Only the coach-info request is handled here, with the same stored-login fallback that
		// requestError uses.
		if (taskid.equals(getCoachInfoTaskid)) {// 检查教练申请资料状态
			requestSuccese(taskid, DBUtil.getLoginInfo(this));
		}
	}
}
