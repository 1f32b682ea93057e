// Stand-in for the io.rong chat SDK's RongIMClient: the connected chat client. There is no chat
// server here; the unread counts are kept in memory and stay 0 unless a message comes through the
// stand-in hook RongIM.receive or setUnreadCount (a stand-in hook, e.g. for tests) changes them.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.EnumMap;
import java.util.Map;

public class RongIMClient {

    private final Map<Conversation.ConversationType, Integer> unread =
            new EnumMap<Conversation.ConversationType, Integer>(Conversation.ConversationType.class);

    public synchronized int getUnreadCount(Conversation.ConversationType type) {
        Integer n = unread.get(type);
        return n == null ? 0 : n;
    }

    /** Stand-in hook: sets the unread count of one conversation type. */
    public synchronized void setUnreadCount(Conversation.ConversationType type, int count) {
        unread.put(type, count);
    }

    /** Why a connect failed. */
    public enum ErrorCode {
        /** connect was given no token. */
        TOKEN_EMPTY
    }

    /** Told of each received message; returns whether it handled the message itself. */
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** Told the outcome of RongIM.connect, on the main thread. */
    public static abstract class ConnectCallback {

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }
}
