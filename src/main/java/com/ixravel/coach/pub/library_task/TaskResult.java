/*
 * Outcome values handed to TaskListener.onPostExecute when a GenericTask finishes.
 */
package com.ixravel.coach.pub.library_task;

public enum TaskResult {
	OK, FAILED, CANCELLED, NO_MORE_DATA, NOT_FOLLOWED_ERROR, IO_ERROR, AUTH_ERROR, NOT_LOGINED, READ_LOCAL
}
