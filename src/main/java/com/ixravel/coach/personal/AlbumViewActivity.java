/*
 * Shows a swipeable, full-screen viewer over a list of image URLs taken from the launching intent,
 * starting at a given position. initData reads the list and the start index, then installs the
 * pager adapter, which builds one page per URL when the pager asks for it. Each page uses a web
 * view for URLs ending in "gif" and a zoomable PhotoView loaded through Universal Image Loader
 * otherwise. A progress overlay shows while loading, and a placeholder shows when loading fails.
 * Tapping the back button or a photo closes the activity.
 */
package com.ixravel.coach.personal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.widget.photo_view.HackyViewPager;
import com.ixravel.coach.pub.widget.photo_view.PhotoView;
import com.welsanor.base.BaseActivity;
import com.welsanor.util.UilUtil;
import com.welsanor.widget.GifWebView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 相册展示activity
 */
public class AlbumViewActivity extends BaseActivity {

	private HackyViewPager mViewPager;
	/**
	 * Start page from the "index" extra; it is 0 when the extra is missing.
	 */
	private int Index = 0;
	private ImageButton imgBack;

	/**
	 * Replaced in initData by the intent's list; getCount reads its size, so it must be assigned
	 * before the adapter is installed.
	 */
	ArrayList<String> photo_list = new ArrayList<String>();

	@Override
	protected int setLayout() {
		return R.layout.activity_album_viewer;
	}

	@Override
	protected void findView() {
		mViewPager = (HackyViewPager) getViewById(R.id.photopicturedetail_gallery);
		imgBack = (ImageButton)getViewById(R.id.img_back);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		photo_list = getIntent().getStringArrayListExtra("photo_list");
		Index = getIntent().getIntExtra("index", 0);
		mViewPager.setAdapter(new SamplePagerAdapter());
		// Must follow setAdapter, because the pager needs a page count before it can move to a
		// page.
		mViewPager.setCurrentItem(Index);
		
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

	}

	/**
	 * Each page is a freshly inflated layout, and that view is also returned as the page's key
	 * object.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return photo_list.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Not attached here (false) because the view is added to the container explicitly
			// before returning.
			View holder = LayoutInflater.from(AlbumViewActivity.this).inflate(
					R.layout.activity_albumview , container, false);
			final GifWebView webview = (GifWebView) holder
					.findViewById(R.id.gif_ablum_webview);
			final PhotoView photoView = (PhotoView) holder
					.findViewById(R.id.pv_ablum);
			photoView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
					
				}
			});
			final RelativeLayout rlProgress = (RelativeLayout) holder
					.findViewById(R.id.rl_ablum_progressbar);
			String imgUrl = photo_list.get(position);
			// 判断是否是gif图片并加载对应的视图
			if (imgUrl.endsWith("gif")) {
				webview.setVisibility(View.VISIBLE);
				photoView.setVisibility(View.GONE);
				webview.getWebView().setWebChromeClient(new WebChromeClient() {
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);
						// The overlay stays visible until the page reports 100 percent.
						if (newProgress < 100) {
							rlProgress.setVisibility(View.VISIBLE);
						} else {
							rlProgress.setVisibility(View.GONE);
						}
					}
				});
				webview.getWebView().setWebViewClient(new WebViewClient() {

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						// On a load error, the page swaps the web view for the PhotoView and shows
						// the placeholder there.
						webview.setVisibility(View.GONE);
						photoView.setVisibility(View.VISIBLE);
						setDefaultPhoto(photoView);

					}
				});
				webview.loadUrl(imgUrl);

			} else {
				photoView.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
				// Uses the shared default display options; the listener only toggles the overlay
				// and falls back to the placeholder.
				ImageLoader.getInstance().displayImage(imgUrl, photoView,
						UilUtil.getDefaultOption(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								// 显示加载进度
								rlProgress.setVisibility(View.VISIBLE);

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								// 显示图片失败
								Toast.makeText(AlbumViewActivity.this, "图片加载失败",
										Toast.LENGTH_SHORT).show();
								setDefaultPhoto(photoView);
								rlProgress.setVisibility(View.GONE);

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// 显示图片完毕后
								rlProgress.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								rlProgress.setVisibility(View.GONE);
								setDefaultPhoto(photoView);

							}
						});
			}
			container.addView(holder);

			return holder;
		}
		/**
		 * Sets the placeholder as the background, then re-lays out the view at full width and
		 * wrap-content height, centred in its RelativeLayout parent.
		 */
		private void setDefaultPhoto(PhotoView pv){
			pv.setBackgroundResource(R.drawable.default_business);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT);
			pv.setLayoutParams(param);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added and returned.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity is enough here because instantiateItem returns the page view itself as the
			// key.
			return view == object;
		}
	}

}
