/*
 * Builds the Twodimensional activity under Robolectric and checks its version label. It then
 * clicks the share view and checks that a chooser was started around an ACTION_SEND intent whose
 * stream is bny/img/two_dimensional_code.png in external storage. Finally it checks that this file
 * holds exactly the bytes of the raw resource two_dimensional_code.
 */
package com.zenronia.bny.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.zenronia.bny.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwodimensionalTest {

	@Test
	public void showsTheVersionAndSharesTheQrImageFromExternalStorage() throws Exception {
		// setup() runs the activity through create, start and resume, so its views exist before
		// findViewById.
		Twodimensional qr = Robolectric.buildActivity(Twodimensional.class).setup().get();
		assertEquals("android   版本1.0", ((TextView) qr.findViewById(R.id.tv_erweimaview)).getText().toString());

		qr.findViewById(R.id.tv_share).performClick();

		Intent chooser = shadowOf(qr).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File image = new File(Environment.getExternalStorageDirectory(), "bny/img/two_dimensional_code.png");
		assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertArrayEquals(rawBytes(qr), Files.readAllBytes(image.toPath()));
	}

	private static byte[] rawBytes(Twodimensional qr) throws Exception {
		InputStream in = qr.getResources().openRawResource(R.raw.two_dimensional_code);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// The last read may return fewer than 1024 bytes, so only n bytes are written; -1 marks
		// the end of the stream.
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
