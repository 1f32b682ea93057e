// Stand-in for the io.rong chat SDK's RongIM: there is no chat server or chat screen here.
// connect succeeds for any non-empty token (the user id is derived from the token) and fails with
// an error otherwise; the client exists only while connected. Opening a conversation or the
// conversation list shows nothing: the request is logged and kept in lastRequest. There is no chat
// server, so a message arrives only through the stand-in hook receive.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.UUID;

public class RongIM {

    private static final String TAG = "RongIMStandIn";

    private static final RongIM INSTANCE = new RongIM();

    /** The last chat screen the app asked for, e.g. "conversation PRIVATE 12 Name" or "conversationList"; null if none. */
    public static volatile String lastRequest;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile RongIMClient client;
    private static volatile RongIMClient.OnReceiveMessageListener receiveMessageListener;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs; the chat SDK's init reads the app key and sets up its client.
     */
    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    /**
     * Connects with the given token; the callback is told on the main thread. An empty token is an
     * error (ErrorCode.TOKEN_EMPTY); any other token connects as a user id derived from it.
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        INSTANCE.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only a null or empty token fails here, and onTokenIncorrect is never called; the
                // chat SDK checks the token with its server.
                if (token == null || token.length() == 0) {
                    Log.w(TAG, "connect failed: empty token");
                    if (callback != null) {
                        callback.onError(RongIMClient.ErrorCode.TOKEN_EMPTY);
                    }
                    return;
                }
                // The same token always gives the same 32-hex-digit id, a name-based UUID without
                // dashes, not the id the token was issued for.
                String userId = UUID.nameUUIDFromBytes(token.getBytes()).toString().replace("-", "");
                INSTANCE.client = new RongIMClient();
                Log.i(TAG, "connected as " + userId);
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
    }

    /** Keeps the listener for received messages (told by receive). */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /**
     * Stand-in hook: a private message arrives, as the chat server would deliver it while connected.
     * The private unread count goes up by one and the receive listener is told; nothing happens when
     * not connected.
     */
    public static void receive(Message message) {
        RongIMClient c = INSTANCE.client;
        if (c == null) {
            return;
        }
        c.setUnreadCount(Conversation.ConversationType.PRIVATE, c.getUnreadCount(Conversation.ConversationType.PRIVATE) + 1);
        if (receiveMessageListener != null) {
            receiveMessageListener.onReceived(message, 0);
        }
    }

    /** The connected client, or null when not connected. */
    public RongIMClient getRongIMClient() {
        return client;
    }

    /** Disconnects; getRongIMClient returns null afterwards. */
    public void logout() {
        client = null;
        Log.i(TAG, "logout");
    }

    /** No chat screen shows user info here; the call is only logged. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        Log.d(TAG, "user info " + userInfo.getUserId() + " " + userInfo.getName());
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        lastRequest = "conversation " + type + " " + targetId + " " + title;
        Log.i(TAG, "no chat screen here; asked for " + lastRequest);
    }

    public void startConversationList(Context context) {
        lastRequest = "conversationList";
        Log.i(TAG, "no chat screen here; asked for " + lastRequest);
    }
}
