/*
 * Callback interface for GenericTask work: a listener reports its name and is handed the task on
 * start, progress, cancellation and completion, the last with a TaskResult.
 */
package com.ixravel.coach.pub.library_task;

public abstract interface TaskListener {
	public abstract String getName();

	public abstract void onPreExecute(GenericTask task);

	public abstract void onProgressUpdate(GenericTask task, Object param);

	public abstract void onCancelled(GenericTask task);

	public abstract void onPostExecute(GenericTask task, TaskResult result);
}
