/*
 * Static helpers that build and show Material Dialogs dialogs at once, and that start the push and
 * call screens. Most showDialog overloads turn a string resource id into text and then pass it on
 * to one of the overloads that use the app name as title. In those overloads an int flag picks the
 * buttons: 1 adds a cancel button, and any other value shows OK alone. Every builder ends with
 * show(), so a returned dialog is already visible and the caller only keeps it to dismiss it or
 * update it.
 */
package com.renvovan.messenger.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.InputType;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.activity.ActivityManager;
import com.renvovan.messenger.activity.PushDialogActivity;
import com.renvovan.messenger.activity.VoiceCallActivity;
import com.renvovan.messenger.task.PresentationTask;

import java.util.ArrayList;

public class CmmDialog {

	public static final int DIALOG_POSITIVE = 0;
	public static final int DIALOG_NEGATIVE = 1;

	public static Boolean shouldClickOkayButton = true;

	/**
	 * Type 0 is passed on, so the dialog has a single OK button with no callback.
	 */
	public static MaterialDialog showDialog(Context context, int messageId) {
		String msg = context.getResources().getString(messageId);
		return showDialog(context, msg, null, null, 0);
	}
	public static MaterialDialog showDialog(Context context, String message) {
		return showDialog(context, message, null, null, 0);
	}

	/**
	 * The resolved text goes through the listener overload, so the listener runs on OK and there
	 * is no cancel button.
	 */
	public static MaterialDialog showDialog(Context context, int messageId, MaterialDialog.SingleButtonCallback listener) {
		String msg = context.getResources().getString(messageId);
		return CmmDialog.showDialog(context, msg, listener);
	}

	/**
	 * The Boolean is unboxed when passed on, so a null argument throws NullPointerException; true
	 * makes the OK-only dialog impossible to cancel.
	 */
	public static MaterialDialog showDialog(Context context, int messageId, Boolean shouldClickOkayButton, MaterialDialog.SingleButtonCallback listener) {
		String msg = context.getResources().getString(messageId);
		return showDialog(context, msg, listener, null, 0, shouldClickOkayButton);
	}

	public static MaterialDialog showDialog(Context context, String message, MaterialDialog.SingleButtonCallback listener) {
		return CmmDialog.showDialog(context, message, listener, null, 0);
	}

	// SIP, Media, Network 오류시에 사용자가 직접 치명적인 오류 발생을 확인 할 수 있도록 오류 상태 텍스트를 함께 표시한다.
	public static MaterialDialog showSipDialog(Context context, String message, String sipStatusText) {
		// This reaches the title-first overload, so message becomes the dialog title and
		// sipStatusText becomes its body, with OK only.
		return CmmDialog.showDialog(context, message, sipStatusText, null, null, 0);
	}

	/**
	 * Both message and retry are string resource ids; retry labels the positive button that runs
	 * the listener, and the cancel button gets no callback.
	 */
	public static MaterialDialog showRetryDialog(Context context, int message, int retry, MaterialDialog.SingleButtonCallback listener) {
		Resources res = context.getResources();
		MaterialDialog dialog = new MaterialDialog.Builder(context)
			.title(R.string.ucapp_name)
			.content(message)
			.positiveText(res.getString(retry))
			.onPositive(listener)
			.negativeText(android.R.string.cancel)
			.onNegative(null)
			.show();
		return dialog;
	}

	public static MaterialDialog showDialog(Context context, String title, String message, MaterialDialog.SingleButtonCallback okListener, MaterialDialog.SingleButtonCallback cancelListener, int type) {
		MaterialDialog dialog;

		// Only type 1 adds a cancel button wired to cancelListener; with 0 or any other value,
		// cancelListener is never attached.
		if (type == 1) {
			dialog = new MaterialDialog.Builder(context)
					.title(title)
					.content(message)
					.positiveText(android.R.string.ok)
					.onPositive(okListener)
					.negativeText(android.R.string.cancel)
					.onNegative(cancelListener)
					.show();
		}
		else {
			dialog = new MaterialDialog.Builder(context)
					.title(title)
					.content(message)
					.positiveText(android.R.string.ok)
					.onPositive(okListener)
					.show();
		}
		return dialog;
	}

	/**
	 * Works like the titled overload but always uses the app name resource as the title.
	 */
	public static MaterialDialog showDialog(Context context, String message, MaterialDialog.SingleButtonCallback okListener, MaterialDialog.SingleButtonCallback cancelListener, int type) {
		MaterialDialog dialog;
		if (type == 1) {
			dialog = new MaterialDialog.Builder(context)
				.title(R.string.ucapp_name)
				.content(message)
				.positiveText(android.R.string.ok)
				.onPositive(okListener)
				.negativeText(android.R.string.cancel)
				.onNegative(cancelListener)
				.show();
		}
		else {
			dialog = new MaterialDialog.Builder(context)
				.title(R.string.ucapp_name)
				.content(message)
				.positiveText(android.R.string.ok)
				.onPositive(okListener)
				.show();
		}
		return dialog;
	}
	/**
	 * The boolean parameter hides the static field of the same name, so only the argument decides
	 * whether the dialog can be cancelled.
	 */
	public static MaterialDialog showDialog(Context context, String message, MaterialDialog.SingleButtonCallback okListener, MaterialDialog.SingleButtonCallback cancelListener, int type, boolean shouldClickOkayButton) {
		MaterialDialog dialog;
		if (type == 1) {
			dialog = new MaterialDialog.Builder(context)
				.title(R.string.ucapp_name)
				.content(message)
				.positiveText(android.R.string.ok)
				.onPositive(okListener)
				.negativeText(android.R.string.cancel)
				.onNegative(cancelListener)
				.show();
		}
		else {
			// cancelable(false) stops the back key and outside touches from closing the dialog, so
			// OK is the only way out; with type 1 the flag has no effect.
			if (shouldClickOkayButton) {
				dialog = new MaterialDialog.Builder(context)
					.title(R.string.ucapp_name)
					.content(message)
					.positiveText(android.R.string.ok)
					.onPositive(okListener)
					.cancelable(false)
					.show();
			}
			else {
				dialog = new MaterialDialog.Builder(context)
					.title(R.string.ucapp_name)
					.content(message)
					.positiveText(android.R.string.ok)
					.onPositive(okListener)
					.show();
			}
		}
		return dialog;
	}
	public static MaterialDialog showDownloadDialog(Context context, int title, String msg, MaterialDialog.SingleButtonCallback downloadListener,
												   MaterialDialog.SingleButtonCallback cancelListener, int download) {
		MaterialDialog dialog;
		// download works like type elsewhere: 1 adds a cancel button with cancelListener, and any
		// other value shows OK with downloadListener only.
		if (download == 1) {
			dialog = new MaterialDialog.Builder(context)
				.title(title)
				.content(msg)
				.positiveText(android.R.string.ok)
				.onPositive(downloadListener)
				.negativeText(android.R.string.cancel)
				.onNegative(cancelListener)
				.show();
		}
		else {
			dialog = new MaterialDialog.Builder(context)
				.title(title)
				.content(msg)
				.positiveText(android.R.string.ok)
				.onPositive(downloadListener)
				.show();
		}
		return dialog;
	}

    /**
     * OK sends a NOTIFICATION_LOGOUT event through the PresentationTask singleton, and the cancel
     * callback does nothing; passing 1 is what makes the cancel button appear.
     */
    public static void showLogoutDialog(Context context) {
		CmmDialog.showDialog(context, context.getResources().getString(R.string.sen126), new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.NOTIFICATION_LOGOUT));
			}
		}, new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
                // empty
			}
		}, 1);
    }

	/**
	 * progress(true, 0) shows an indeterminate spinner with no buttons, so the caller must keep
	 * the returned dialog and dismiss it.
	 */
	public static MaterialDialog showLoadingDialog(Context context, int messageId) {
		MaterialDialog dialog = new MaterialDialog.Builder(context)
			.content(messageId)
			.progress(true, 0).show();
		return dialog;
	}

	/**
	 * progress(false, 100) makes a bar that runs from 0 to 100, which the caller moves through the
	 * returned dialog; dismissListener runs when the dialog closes.
	 */
	public static MaterialDialog showProgressDialog(Context context, String content, DialogInterface.OnDismissListener dismissListener) {
		MaterialDialog dialog = new MaterialDialog.Builder(context)
			.content(content)
			.progress(false, 100)
			.dismissListener(dismissListener).show();
		return dialog;
	}

	/**
	 * The first item (index 0) is selected when the list opens, and the callback gets the chosen
	 * item.
	 */
	public static void showListDialog(Context context, int title, ArrayList<String> list, MaterialDialog.ListCallbackSingleChoice callback) {
		new MaterialDialog.Builder(context)
			.title(title)
			.items(list)
			.itemsCallbackSingleChoice(0, callback)
			.positiveText(android.R.string.ok).show();
	}

	/**
	 * hint is a string resource id, 0 is given as the prefill resource, and input is limited to
	 * plain text.
	 */
	public static void showInputDialog(Context context, int title, int hint, MaterialDialog.InputCallback callback) {
		new MaterialDialog.Builder(context)
			.title(title)
			.inputType(InputType.TYPE_CLASS_TEXT)
			.input(hint, 0, callback).show();
	}

	public static void showInputDialog(Context context, int title, String hint, String prefill, MaterialDialog.InputCallback callback) {
		new MaterialDialog.Builder(context)
			.title(title)
			.inputType(InputType.TYPE_CLASS_TEXT)
			.input(hint, prefill, callback).show();
	}

	public static void showSingleChoiceDialog(Context context, int title, int items, MaterialDialog.ListCallbackSingleChoice callback) {
		new MaterialDialog.Builder(context)
			.title(title)
			.items(items)
			.itemsCallbackSingleChoice(0, callback)
			.positiveText(android.R.string.ok)
			.negativeText(android.R.string.cancel).show();
	}

	/**
	 * selItems lists the indices of items already checked when the dialog opens.
	 */
	public static void showMultiChoiceDialog(Context context, int title, int items, Integer[] selItems, MaterialDialog.ListCallbackMultiChoice callback) {
		new MaterialDialog.Builder(context)
			.title(title)
			.items(items)
			.itemsCallbackMultiChoice(selItems, callback)
			.positiveText(android.R.string.ok)
			.negativeText(android.R.string.cancel)
			.show();
	}

	/**
	 * The values reach PushDialogActivity as extras under action ("fcm"), sendName, message, kind,
	 * key and count; FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
	 */
	public static void showPushDialog(Context context, String sendName, String message, String kind, String key, int roomCount) {
		Intent intent = new Intent(context, PushDialogActivity.class);
		intent.putExtra("action", "fcm");
		intent.putExtra("sendName", sendName);
		intent.putExtra("message", message);
		intent.putExtra("kind", kind);
		intent.putExtra("key", key);
		intent.putExtra("count", roomCount);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The one-shot PendingIntent with request code 0 is sent at once; if sending throws, the
		// stack trace is printed and no screen opens.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		try {
			pIntent.send();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands off to the ActivityManager singleton with VoiceCallActivity; showFaceCallActivity
	 * takes the same arguments but calls the face-chat starter.
	 */
	public static void showVoiceCallActivity(Context context, String callKey, String userEmail, String userName, String profileUrl, String toUserState, String callKind) {
		ActivityManager.sharedInstance().startReadyVoiceChatActivity(context, VoiceCallActivity.class, callKey, userEmail, userName, profileUrl, toUserState, callKind);
	}

	public static void showFaceCallActivity(Context context, String callKey, String userEmail, String userName, String profileUrl, String toUserState, String callKind) {
		ActivityManager.sharedInstance().startReadyFaceChatActivity(context, VoiceCallActivity.class, callKey, userEmail, userName, profileUrl, toUserState, callKind);
	}
}
