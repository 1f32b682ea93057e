/*
 * Shares content to Sina Weibo and WeChat. A Weibo share reads the saved token and posts at once
 * while it is valid; otherwise it starts SSO login, and AuthDialogListener saves the new token and
 * then posts. The title waits in sina_str until the post, so a second share started before login
 * finishes replaces it. WeChat shares build a message for the IWXAPI registered in the
 * constructor, and flag picks the scene.
 */
package com.ixravel.coach.pub.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.weibo.AccessTokenKeeper;
import com.welsanor.net.BaseResponse;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareUtil {
	String token = "";
	String sina_str = "";
	boolean shareReuslt = false;
	Context mContext;
	private SsoHandler mSsoHandler;
	BaseResponse mBaseResponse;
	private IWXAPI api;
	private AuthInfo mAuthInfo;
	private Oauth2AccessToken mAccessToken;

	public ShareUtil(Context context) {
		this.mContext = context;
		api = WXAPIFactory.createWXAPI(mContext, "");
		api.registerApp("");
		mAuthInfo = new AuthInfo(mContext, "",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	}

	/**
	 * 登录微博
	 */
	private void sinaLogin(String url, RequestListener mRequestListener) {
		// The login path needs mContext to be an Activity; any other Context makes this cast throw
		// ClassCastException.
		mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
		mSsoHandler.authorize(new AuthDialogListener(url, mRequestListener));
	}

	public SsoHandler getHandler() {
		// Stays null until sinaShare has started a login.
		return mSsoHandler;
	}

	/**
	 * 微博分享
	 */
	public void sinaShare(String title, String url, RequestListener mRequestListener) {
		sina_str = title;
		mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
		if (mAccessToken.isSessionValid()) {
			sendShareContent(mAccessToken.getToken(), url, mRequestListener);
		} else {
			sinaLogin(url, mRequestListener);
		}
	}

	/**
	 * Carries one share's url and listener across the login round trip, because sendShareContent
	 * needs both after authorisation.
	 */
	class AuthDialogListener implements WeiboAuthListener {
		String url = "";
		RequestListener mRequestListener;

		AuthDialogListener(String url, RequestListener requestListener) {
			this.url = url;
			this.mRequestListener = requestListener;
		}

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			mAccessToken = new Oauth2AccessToken(token, expires_in);
			// Only a valid token is saved and used. An invalid token, a cancel or a Weibo error
			// sends nothing and never calls mRequestListener.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences

				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
				sendShareContent(token, url, mRequestListener);
			}
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * 发送微博
	 * 
	 * @param token
	 * @param url
	 * @param mRequestListener
	 */
	private void sendShareContent(String token, String url,
			RequestListener mRequestListener) {

		shareReuslt = false;
		this.token = token;
		WeiboParameters params = new WeiboParameters("");
		params.put("access_token", this.token);
		params.put("status", sina_str);
		String action = "";
		// A non-empty url is posted to upload_url_text.json with a url parameter, and an empty one
		// goes to update.json with the status text alone. url must not be null.
		if (!url.equals("")) {
			params.put("url", url);
			action += "upload_url_text.json";
		} else {
			action += "update.json";
		}

		// The request runs asynchronously, and its result or error arrives only through
		// mRequestListener.
		AsyncWeiboRunner runner = new AsyncWeiboRunner(mContext);
		runner.requestAsync("https://api.weibo.com/2/statuses/" + action, params,
				"POST", mRequestListener);
	}

	/**
	 * 微信分享（网页）
	 * 
	 * @param flag
	 *            (0:分享到微信朋友圈，1：分享到微信好友，2：收藏)
	 * @param url
	 *            url地址
	 * @param title
	 *            分享标题
	 * @param des
	 *            分享内容
	 * @param file
	 *            图片
	 */
	public void shareByWeb(int flag, String url, String title, String des,
			Bitmap file) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = des;
		// Without a bitmap, the bundled share icon is used as the thumbnail.
		if (file == null) {
			Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.app_share_icon);
			msg.thumbData = Util.bmpToByteArray(thumb, true);
		} else {
			msg.thumbData = BitmapUtil.bmpToByteArray(file, 30);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds tags the request so that a reply can be matched to it.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Flag 0 targets the timeline, 1 a chat and 2 favourites; any other value leaves req.scene
		// unset.
		if (flag == 0) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else if (flag == 1) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (flag == 2) {
			req.scene = SendMessageToWX.Req.WXSceneFavorite;
		}
		api.sendReq(req);
	}

	/**
	 * 微信分享（文本）
	 * 
	 * @param flag
	 * @param ShareString
	 */
	public void shareByText(int flag, String ShareString) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = ShareString;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = ShareString;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Uses the same flag-to-scene mapping as shareByWeb.
		if (flag == 0) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else if (flag == 1) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (flag == 2) {
			req.scene = SendMessageToWX.Req.WXSceneFavorite;
		}
		api.sendReq(req);
	}
}
