package com.ixravel.coach.rongcloud;

import android.content.Intent;

import com.ixravel.coach.pub.application.MyApplication;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * Holds the app's chat SDK listeners. setOtherListener, called once the chat connection is up,
 * registers them: every received message sends the "RongImTips" broadcast, on which the home
 * screen re-reads the unread count and shows or hides its chat dot.
 */
public class RongCloudEvent implements RongIMClient.OnReceiveMessageListener {

	private static RongCloudEvent mRongCloudInstance;

	private RongCloudEvent() {
	}

	public static synchronized RongCloudEvent getInstance() {
		if (mRongCloudInstance == null) {
			mRongCloudInstance = new RongCloudEvent();
		}
		return mRongCloudInstance;
	}

	/** Registers the listeners that need a connection. */
	public void setOtherListener() {
		RongIM.setOnReceiveMessageListener(this);
	}

	/**
	 * A message arrived (left = how many more are still on their way); the SDK goes on to handle
	 * it as usual.
	 */
	@Override
	public boolean onReceived(Message message, int left) {
		MyApplication.mInstance.sendBroadcast(new Intent("RongImTips"));
		return false;
	}
}
