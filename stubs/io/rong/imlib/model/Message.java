// Stand-in for the io.rong chat SDK's Message: a received chat message. There is no chat server
// here; one arrives only through the stand-in hook RongIM.receive.
package io.rong.imlib.model;

public class Message {
}
