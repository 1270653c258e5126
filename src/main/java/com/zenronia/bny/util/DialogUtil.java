package com.zenronia.bny.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Progress and message dialogs.
 */
public class DialogUtil {

	/** source given to DialogOnClickListener for the first, second and third button. */
	private static final int SOURCE_BUTTON1 = -5;
	private static final int SOURCE_BUTTON2 = -6;
	private static final int SOURCE_BUTTON3 = -7;

	public interface DialogOnClickListener {
		void onDialogClick(DialogInterface dialog, int whichButton, int source);
	}

	/**
	 * Shows an indeterminate progress dialog with msg and returns it; the caller dismisses it.
	 */
	public static ProgressDialog dialogProgress(Context ctx, String msg) {
		ProgressDialog dialog = new ProgressDialog(ctx);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setMessage(msg);
		dialog.show();
		return dialog;
	}

	/**
	 * Shows a message dialog. b1 is the positive, b2 the neutral and b3 the negative button; a null
	 * label leaves that button out. A click reports source -5, -6 or -7 for b1, b2 or b3.
	 */
	public static AlertDialog dialogMessage(Context ctx, String title, String msg, String b1,
			String b2, String b3, final DialogOnClickListener l) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(msg);
		if (b1 != null) {
			builder.setPositiveButton(b1, clickListener(l, SOURCE_BUTTON1));
		}
		if (b2 != null) {
			builder.setNeutralButton(b2, clickListener(l, SOURCE_BUTTON2));
		}
		if (b3 != null) {
			builder.setNegativeButton(b3, clickListener(l, SOURCE_BUTTON3));
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	private static DialogInterface.OnClickListener clickListener(final DialogOnClickListener l,
			final int source) {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (l != null) {
					l.onDialogClick(dialog, which, source);
				}
			}
		};
	}
}
