// Stand-in for the io.rong chat SDK's Conversation model: only the conversation type the app
// names (private one-to-one chat).
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE
    }
}
