/*
 * Settings screen whose rows open the password, feedback and about screens, run an update check,
 * clear the cache, and log in or out. A single onClick dispatches on the view id. The update check
 * reads the stored config profile and shows a dialog whose confirm button starts UpdateService. A
 * second path, updateAlert then download, runs UpdateTextTask to write the APK to external
 * storage. The task posts percent progress through the handler on the main thread, and the shared
 * isBreakDownload flag lets the progress dialog's cancel button stop the task.
 */
package com.ixravel.coach.personal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.login.LoginActivity;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.GetStaticDataUpdate;
import com.ixravel.coach.pub.service.UpdateService;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.FileUtil;
import com.ixravel.coach.pub.util.Func;
import com.ixravel.coach.pub.util.QYDUtil;
import com.ixravel.coach.pub.util.UmengUtil;
import com.ixravel.coach.pub.widget.GeneralItemView;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Registered as the click listener for each row and for the logout button, so every click arrives
 * in the one onClick switch.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener{

	private GeneralItemView item_about;
	private GeneralItemView item_clear;
	private GeneralItemView item_feedback;
	private GeneralItemView item_update;
	private GeneralItemView item_password;

	private Button logout;
	private LayoutInflater mInflater;
	
	/**
	 * Holds the task id that requestDate returns for the push-token request.
	 */
	private String getUpdatePushTokenTaskid;
	
	@Override
	protected int setLayout() {
		return R.layout.activity_more;
	}

	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected void findView() {
		// The inflater is cached here because chatDialog and onActivityResult inflate with it, so
		// findView must run before either of them.
		this.mInflater = getLayoutInflater();
		this.item_about = getViewById(R.id.item_about);
		this.item_clear = getViewById(R.id.item_clear);
		this.item_feedback = getViewById(R.id.item_feedback);
		this.item_update = getViewById(R.id.item_update);
		this.item_password = getViewById(R.id.item_password);
		this.logout = getViewById(R.id.btn_logout);
		getTitleBar().setTitle( getString(R.string.more_main_text) );
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		this.item_about.setOnClickListener(this);
		this.item_clear.setOnClickListener(this);
		this.item_feedback.setOnClickListener(this);
		this.item_update.setOnClickListener(this);
		this.logout.setOnClickListener(this);
		this.item_password.setOnClickListener(this);
		// Shows the current cache size on the right of the row; onClick refreshes it after
		// clearing.
		this.item_clear.setRightText( FileUtil.getCacheSize() );
		// With no stored login the button doubles as a login entry; onClick tests the same
		// condition to decide between login and logout.
		if( DBUtil.getLoginInfo(this)==null )
			this.logout.setText(getString(R.string.login));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_password:
			// Request code 10000 is matched in onActivityResult, together with result 10002, to
			// show the password-changed tip.
			startActivity(this, AlterPwdActivity.class, null, 10000);
			UmengUtil.onEvent(this, "my_info_page_click_change_password");
			break;
		case R.id.item_update:
			checkUpdate();
			UmengUtil.onEvent(this, "more_page_click_check_version");
			break;
		case R.id.item_clear:
			FileUtil.cleanCache();
			this.item_clear.setRightText(FileUtil.getCacheSize());
			Func.toast(this, "已清除");
			UmengUtil.onEvent(this, "more_page_click_clear_cache");
			break;
		case R.id.item_feedback:
			startActivity(this, FeedBackActivity.class, null, 0);
			UmengUtil.onEvent(this, "more_page_click_feedback");
			break;
		case R.id.item_about:
			startActivity(this, AboutActivity.class, null, 0);
			UmengUtil.onEvent(this, "more_page_click_about");
			break;
		case R.id.btn_logout:
			UmengUtil.onEvent(this, "more_page_click_logout");
			if( DBUtil.getLoginInfo(this)==null ){
				startActivity( this, LoginActivity.class, null, 10111 );
			}else{
				// Tells broadcast receivers for these two actions that the user is logging out,
				// before any local state is cleared.
				Intent intent = new Intent("logoutout");
				sendBroadcast(intent);
				
				Intent intent1 = new Intent("UpdateCard");
				sendBroadcast(intent1);
				
				// The IM client is logged out only when an instance exists.
				if(RongIM.getInstance() != null)
					RongIM.getInstance().logout();
				
				// Login and apply info are cleared first, and the token request then sends an
				// empty user_id. It runs before saveDeviceIdFrist, so it reads the device values
				// as they stand at that point.
				DBUtil.saveLoginInfo(null, this);
				DBUtil.saveApplyInfo(null, this);
				doUpdatePushTokenReq();
				DBUtil.saveDeviceIdFrist(this, "0");
				Func.toast(this, getString(R.string.logout_success) );
				// Result 10004 lets the calling screen know a logout happened.
				setResult(10004);
				finish();
			}
			break;
		case R.id.tv_main_title_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void checkUpdate(){
		/**
		 * 获取配置更新
		 */
		GetStaticDataUpdate mGetConfigUpdate = null;
		
		// When no config profile is stored, the method returns silently with no toast.
		mGetConfigUpdate = DBUtil.getConfigData(getApplicationContext());
		if( mGetConfigUpdate != null ){
			// A true result for app_version means a newer version is offered; otherwise the toast
			// reports that the app is up to date.
			if( QYDUtil.isHadUpdated(this, mGetConfigUpdate.getApp_version()) ){
				// For is_forced "1", mustUpdate follows a second check against last_version. For
				// "0" it is cleared, and any other value leaves the previous value in place.
				if( mGetConfigUpdate.getIs_forced().equals("1") ){
					if( QYDUtil.isHadUpdated(this, mGetConfigUpdate.getLast_version()) ){
						mustUpdate = true;
					}else{
						mustUpdate = false;
					}
				}else if( mGetConfigUpdate.getIs_forced().equals("0") ){
					mustUpdate = false;
				}
				
				// Both branches make the same call, so mustUpdate does not change which dialog
				// appears here.
				if( mustUpdate )
					chatDialog( mGetConfigUpdate.getMessage(), mInflater, this );
				else
					chatDialog( mGetConfigUpdate.getMessage(), this.mInflater, this );
				
			}else{
				Func.toast( this, "已是最新版本" );
			}
		}
	}
	
	/**
	 * A field rather than a local, so its value carries over between update checks.
	 */
	boolean mustUpdate = false;
	private ProgressDialog progressDialog = null;
	private Dialog dialog2 = null;
	private void chatDialog( String message, LayoutInflater mInflater, Context context ){
		// Stores the current time before the dialog is built.
		DBUtil.saveTime(System.currentTimeMillis(), this );
		dialog2 = new Dialog( context );
		View view = mInflater.inflate(R.layout.dialog_update, null);
		dialog2 = DialogUtil.getDialogOnMiddleIsScaleIsCancel(this, view, dialog2, false);

		TextView tv_update = (TextView) view.findViewById( R.id.tv_update );
		tv_update.setText( message );
		Button sure = (Button) view.findViewById( R.id.sure_bth );
		Button cancle_bth = (Button) view.findViewById(R.id.cancle_bth);
		Button sure_bth2 = (Button) view.findViewById( R.id.sure_bth2 );
		LinearLayout btn_lyout = (LinearLayout) view.findViewById( R.id.btn_lyout );
		// Shows the two-button row and hides the single button; both confirm buttons dismiss the
		// dialog and call downLoad.
		btn_lyout.setVisibility(View.VISIBLE);
		sure_bth2.setVisibility( View.GONE );
		
		sure.setOnClickListener( new View.OnClickListener() {
			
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
		
		sure_bth2.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
				downLoad();
			}
		});
	}
	
	/**
	 * The download itself is handed to UpdateService, with the app name resource id passed as
	 * titleId; UpdateTextTask is not used on this path.
	 */
	private void downLoad(){
		Intent updateIntent =new Intent( this,UpdateService.class);
		updateIntent.putExtra("titleId",R.string.app_name);
		startService(updateIntent);
	}
	
	/*******下载******/
	String pathName;
	/**
	 * updateDir and updateFile are resolved in initAlert from the down_file_path string and the
	 * stored APK name.
	 */
	private File updateDir = null;
	private File updateFile = null;
	private GetStaticDataUpdate bean;
	
	void initAlert(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("安装");
		builder.setMessage("新版本已经下载好了，是否安装？");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				String path = getString(R.string.down_file_path);
				String fileName = DBUtil.getApkName(MoreActivity.this);
				
				// The two files are resolved only while external storage is mounted. The directory
				// and an empty file are created if absent before the installer is opened on that
				// file.
				if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
					updateDir = new File(Environment.getExternalStorageDirectory(),path);
					updateFile = new File(updateDir.getPath(), fileName);
				}
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					try {
						updateFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				Uri uri = Uri.fromFile(updateFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				// NEW_TASK is added so the package installer starts in its own task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}

		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	void updateAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("更新");
		builder.setMessage("检测到有新版本，是否更新？");
		// Not cancelable, so the user must choose confirm, which starts download, or cancel, which
		// does nothing.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				download();
			}

		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}

		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	void download(){
		// The task reads the download address from the stored update profile.
		bean = DBUtil.getConfigData(getApplicationContext());
		// The task reads bean, which is why bean is loaded on the line above before execute.
		new UpdateTextTask().execute();
		isBreakDownload = false;
		try {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgress(0);
			// A maximum of 100 matches the whole-percent values that the task sends in arg1.
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("下载");
			progressDialog.setCancelable(false);
			progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					/* 用户button被点击取消 */
					isBreakDownload = true;
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			});
			progressDialog.show();
		} catch (Exception e) {
		}
	}
		
	private boolean isBreakDownload = false;
	/**
	 * Created on the main thread as an activity field, so handleMessage runs on the UI thread even
	 * though the messages come from doInBackground.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.setProgress(msg.arg1);
			}
			
		  	// The install screen opens only when a message reports exactly 100, which means
		  	// downSize has reached the content length, or the stream ended when there is none.
		  	if(msg.arg1==100){
		  		// pathName was set by the task before it sent any message, so it names the
		  		// finished file.
		  		Uri uri = Uri.fromFile(new File( pathName ));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				MoreActivity.this.startActivity(intent);
		  	}
		}
	};
	
	/**
	 * Progress goes through the handler instead of publishProgress, which leaves onProgressUpdate
	 * empty. onPostExecute closes the dialog however the run ends.
	 */
	class UpdateTextTask extends AsyncTask<Void,Integer,Integer>{

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			URL url;
			InputStream input = null;
			FileOutputStream output = null;
			try {
				String SDCard =""+ Environment.getExternalStorageDirectory();
				// A fixed file in the storage root is deleted and recreated, so bytes from an
				// earlier download never remain in it.
				pathName = SDCard + File.separator + "quyundong.apk";// 文件存储路径
	
				File file = new File(pathName);
				
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				
				url = new URL(  bean.getDownload_address() );
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				input = conn.getInputStream();
				output = new FileOutputStream(file);
				conn.connect();
				int downSize = 0;
				// HttpURLConnection returns -1 when the length is unknown, which selects the
				// count<=0 branches below.
				int count = conn.getContentLength();
				byte[] buffer = new byte[1024];
				int size = 0;
				do{
					// Reads up to 1024 bytes per pass; -1 marks the end of the stream.
					size = input.read(buffer);
					if( size==-1 ){
						// With no content length the end of the stream is the 100 that opens the
						// install screen.
						if( count<=0 ){
							handler.sendMessage(handler.obtainMessage(0, 100, 0));
						}
						break;
					}
					// Checked after each read, so cancel stops the loop within one buffer. The
					// early return sends no 100, and the installer never opens.
					if( isBreakDownload ){
						conn.disconnect();
						return null;
					}
					downSize = downSize + size;
					output.write( buffer, 0, size);
					Message msg = handler.obtainMessage();
					// Percent of the body received so far, from 0 to 100, in long so large files
					// don't overflow. For example, 512 of 2048 bytes gives 512*100/2048 = 25.
					msg.arg1 = count>0 ? (int) (downSize*100L/count) : 0;
					handler.sendMessage(msg);
				}while( size!=-1 );
				output.flush();
				conn.disconnect();
				
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				// Both streams are closed in finally, whether the loop ended, was cancelled or
				// failed.
				if( output!=null ){
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if( input!=null ){
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Also runs after a cancelled run, when the dialog may already be dismissed, hence the
			// isShowing check.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();		
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
		
	}
	
	/**注销后更新推送Token*/
	private void doUpdatePushTokenReq(){
		RequestParams params = new RequestParams();
		params.put("action", "update_push_token" );
		// Sends an empty user_id, together with the registration and device ids, to update the
		// push token after logout.
		params.put("user_id",  "" );
		params.put("device",  "android" );
		params.put("registration_id",  DBUtil.getRegistrationID(this) );
		params.put("device", "android");
		params.put("device_id", DBUtil.getDeviceId(this));
		params.setUrlType( CommonUrl.INTERFACE );
		// Turns off the error toast for this request, since the screen closes right after logout.
		params.setToastErrorMsg( false );
		getUpdatePushTokenTaskid = this.requestDate( params , BaseResponse.class );
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10002 is the result AlterPwdActivity returns for the request code 10000 sent from
		// onClick.
		if (requestCode == 10000 && resultCode == 10002) {
			View view = mInflater.inflate( R.layout.dialog_tv_tips, null );
			TextView text_title = (TextView) view.findViewById(R.id.text_title);
			text_title.setText( R.string.password_success );
			setDraw(text_title, R.drawable.icon_password_sc );
			final Dialog dialog = DialogUtil.getDialogOnMiddleIsScale(this, view, null);
			
			// The tip closes itself after 1000 ms through a Handler on the main looper.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					dialog.dismiss();
				}
			}, 1000 );
			
		}
	}
	void setDraw( TextView text, int drawableId ){
		Drawable drawable = getResources().getDrawable( drawableId );
	    // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
	    // intrinsic size first, or the icon would not appear.
	    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		text.setCompoundDrawables( drawable, null, null, null );
	}
	
}
