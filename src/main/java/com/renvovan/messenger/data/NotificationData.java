/*
 * Holds a notification builder together with an integer progress value in two public, mutable
 * fields.
 */
package com.renvovan.messenger.data;

import android.app.Notification;

public class NotificationData {
	public Notification.Builder mBuilder;
	public int progress;
	
	public NotificationData(Notification.Builder builder, int progress)
	{
		this.mBuilder = builder;
		this.progress = progress;
	}
}
