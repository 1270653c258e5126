/*
 * Shows a three-choice dialog that dismisses itself and then launches the camera, opens the image
 * gallery, or just closes. Both launches go through the hosting Activity's startActivityForResult,
 * so results arrive there with request code 1 for a captured photo and 2 for a picked image.
 */
package com.zenronia.bny.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenronia.bny.R;

public class TakePicDialog extends Dialog implements android.view.View.OnClickListener {

	public TakePicDialog(Context context, int theme) {
		super(context, theme);
		// Kept because both launches cast it to Activity, and a non-Activity context would throw
		// ClassCastException there.
		ctx = context;
		setContentView(R.layout.take_pictrue_dialog);
		takePic = (TextView)findViewById(R.id.tv_take_pic);
		selPic = (TextView) findViewById(R.id.tv_sel_pic);
		cancel = (TextView) findViewById(R.id.tv_cancel);
		takePic.setOnClickListener(this);
		selPic.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}


	

	Context ctx;
	private TextView takePic;
	private TextView selPic;
	private TextView cancel;
	final int freeSize = 5;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_take_pic:
			dismiss();
			takePic();
			break;
		case R.id.tv_sel_pic:
			dismiss();
			selPic();
			break;
		case R.id.tv_cancel:
			dismiss();						
			break;
		}
	}

	void takePic() {
		// Camera capture is attempted only when external storage is mounted; otherwise a toast is
		// shown instead.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent;
			try {
				// This action string equals MediaStore's image-capture action; with no camera app,
				// startActivityForResult throws ActivityNotFoundException, which is caught below.
				intent = new Intent("android.media.action.IMAGE_CAPTURE");
				((Activity) ctx).startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(ctx, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(ctx, "没有外部储存", Toast.LENGTH_LONG).show();
		}
	}

	void selPic() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((Activity) ctx).startActivityForResult(intent, 2);
	}
	
}
