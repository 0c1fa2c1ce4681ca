package com.lordador;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class OpenPermission {
	/**
	 * Shows the message; when the user agrees, opens this app's system settings page so that its
	 * permissions can be granted. Refusing does nothing.
	 */
	public static void showPermission(final Activity activity, String message, int type) {
		new AlertDialog.Builder(activity).setTitle("授权").setMessage(message)
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
									Uri.parse("package:" + activity.getPackageName())));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("拒绝", null).show();
	}
}
