package com.welsanor.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Shows an animated picture (e.g. a GIF) from a URL in a WebView that fills this view; the page
 * is zoomed out so the whole picture fits the width. getWebView() gives the WebView for clients.
 */
public class GifWebView extends FrameLayout {

	private final WebView webView;

	public GifWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		webView.setBackgroundColor(Color.BLACK);
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public WebView getWebView() {
		return webView;
	}

	/** Loads the picture at url. */
	public void loadUrl(String url) {
		webView.loadUrl(url);
	}
}
