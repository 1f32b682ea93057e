// Stand-in for the Rong Cloud chat SDK's Message: a received chat message. There is no chat server
// here, so none is ever made.
package io.rong.imlib.model;

public class Message {
}
