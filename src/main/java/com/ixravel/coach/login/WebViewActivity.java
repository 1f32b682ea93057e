/*
 * Shows a web page in a WebView, taking the URL and title from intent extras and keeping link
 * clicks inside the view. JavaScript, DOM storage, file access and a 1 MB application cache in the
 * app's cache directory are turned on before the page loads. Links starting with gosport go to
 * inUrl, whose body is empty, so those clicks do nothing; every other link loads in the same
 * WebView.
 */
package com.ixravel.coach.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.util.ShareUtil;
import com.welsanor.base.BaseActivity;

@SuppressLint("NewApi")
public class WebViewActivity extends BaseActivity implements View.OnClickListener{
	
	WebView webview;
	LinearLayout back,go,reflash;
	
	String web_url = "";
	String title = "";
	String file_path = "";
	
	ShareUtil mShareUtil;
	
	@Override
	protected int setLayout() {
		return R.layout.activity_webview;
	}
	
	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	LayoutInflater mInflater;
	@Override
	protected void findView() {
		webview = (WebView) getViewById(R.id.webview);
		
		 mShareUtil = new ShareUtil(this);
		 mInflater = getLayoutInflater();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData(Bundle savedInstanceState) {
		
		web_url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		// 支持js
	     WebSettings webSettings = webview.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        // 设置开启 DOM storage  
	        webSettings.setDomStorageEnabled(true);  
	        // 设置缓存上限  
	        webSettings.setAppCacheMaxSize(1024*1024);  
	        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();  
	        webSettings.setAppCachePath(appCachePath);  
	        webSettings.setAllowFileAccess(true);  
	        // 设置 Application Caches  
	        webSettings.setAppCacheEnabled(true);  
	        //显示缩放按钮
	        webSettings.setBuiltInZoomControls(true); 
	        webview.loadUrl(web_url);
			getTitleBar().setTitle(title);
			
        inUrl(web_url);
        
        // Returning true for every link stops the system from passing URLs to another app; this
        // client is set after the first loadUrl call.
        webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				if(url.startsWith("gosport")){//如果是内部链接
						inUrl(url);
				}else{
					view.loadUrl(url);
				}
				return true;
			}
        });
	}
	
	private void inUrl(String url){}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_title_left:
			finish();
			break;
		}
	}
	
}
