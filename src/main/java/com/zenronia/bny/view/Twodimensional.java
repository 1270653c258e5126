/*
 * Shows the app's version name and lets the user share the bundled raw image two_dimensional_code
 * through the system share chooser. onCreate wires the back and share views and fills the version
 * label through getVerName. Sharing calls getUri, which makes sure a copy of the raw image exists
 * under bny/img/ on external storage. If the copy is missing, getUri creates it with
 * copyFileFromRaw and getFromRaw, then returns the file's Uri for the send intent.
 */
package com.zenronia.bny.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenronia.bny.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Twodimensional extends Activity {
    private TextView shareTextView;

    private TextView banbenview;
    private static final String TAG = null;
    private ImageView backIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.two_dimension);
        backIV = (ImageView) findViewById(R.id.iv_back);
        banbenview = (TextView) findViewById(R.id.tv_erweimaview);
        shareTextView = (TextView) findViewById(R.id.tv_share);
        shareTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chooser title is 发送, and the subject and text are empty strings.
                shareImage("发送", "", "");
            }
        });
        backIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        banbenview.setText("android   版本" + getVerName());

    }

    /**
     * Returns the versionName from the package manager, or an empty string when the lookup throws
     * NameNotFoundException.
     */
    public String getVerName() {
        String verName = "";
        try {
            verName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verName;
    }

    void shareImage(String activityTitle, String msgTitle, String msgText) {
        // The intent carries the file Uri in EXTRA_STREAM with type image/jpg.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        Uri uri = getUri("two_dimensional_code.png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, activityTitle));
    }

    /**
     * Resolved once when the activity object is created; getUri and copyFileFromRaw both build
     * their paths from it.
     */
    final String pathName = Environment.getExternalStorageDirectory() + "/bny/img/";

    Uri getUri(String fileName) {
        File dir = new File(pathName);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(pathName + fileName);
        // The raw image is copied only when the file is missing, so later shares reuse the
        // existing copy.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            copyFileFromRaw(fileName);
        }
        return Uri.fromFile(file);
    }

    public InputStream getFromRaw(String fn) {
        InputStream inputStream = null;
        try {
            // Opens the two_dimensional_code raw resource whatever fn is, and returns null if
            // opening throws.
            inputStream = getResources().openRawResource(R.raw.two_dimensional_code);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    void copyFileFromRaw(String fileName) {
        byte buffer[] = new byte[1024];
        int len;
        try {
            // Copies in 1024-byte chunks until read returns -1; try-with-resources closes both
            // streams even on error.
            try (InputStream in = getFromRaw(fileName); OutputStream os = new FileOutputStream(pathName + fileName)) {
                while ((len = in.read(buffer)) != -1) os.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
