/*
 * Hosts one AlertDialog built from the launch intent's dialogTitle, dialogContent and dialogUrl
 * extras: the open button views the url, cancel only closes, and any dismissal finishes the
 * activity.
 */
package com.raldalin.Tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.crush.toyhexa.R;

/**
 * The cross-promotion screen: the promoted app's title and text, a button that opens its url,
 * and one that just closes.
 */
public class DialogUtil extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Final so the click listener can read dialogUrl later; a launch with no extras at all
		// gives null here.
		final Bundle extras = getIntent().getExtras();
		new AlertDialog.Builder(this)
				.setTitle(extras.getString("dialogTitle"))
				.setMessage(extras.getString("dialogContent"))
				.setPositiveButton(R.string.dialog_open, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(extras.getString("dialogUrl"))));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// The cancel button has no listener of its own and relies on this to end
						// the screen.
						finish();
					}
				})
				.show();
	}
}
