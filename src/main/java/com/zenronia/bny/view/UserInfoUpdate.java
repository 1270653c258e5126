/*
 * Profile screen: onCreate shows the stored nickname and user name, loads the icon through
 * ImageLoader and starts a pig farm query. Network calls run on plain threads that post their
 * result to handler as MSG_SEARCH or MSG_UPLOAD, so handlerSearch and handlerUpload update views
 * on the main thread. Row taps open either the editor, with the row's flag as request code, or the
 * picture dialog. onActivityResult tells editor answers from picture answers by the updateContent
 * extra before reading the request code.
 */
package com.zenronia.bny.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zenronia.bny.R;
import com.zenronia.bny.dialog.TakePicDialog;
import com.zenronia.bny.model.PigFarm;
import com.zenronia.bny.util.CommonConfigs;
import com.zenronia.bny.util.DialogUtil;
import com.zenronia.bny.util.NetworkUtil;
import com.zenronia.bny.util.ToastUtil;
import com.zenronia.bny.widget.CircularImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料: icon, nickname, phone and the pig farm fields. A text row opens PigBaseInfoUpdate with
 * its flag as request code; the icon row opens TakePicDialog (camera request 1, gallery request 2)
 * and uploads the picture to CommonConfigs.PIC_UPLOAD_URL.
 */
public class UserInfoUpdate extends Activity implements View.OnClickListener {

	private ImageView backIV;
	private TextView titleTV;
	private CircularImage iconView;
	private TextView nikeNameView, phoneView, pigfarmView, farmerView, introduceView;

	/**
	 * Fixed at construction from CommonConfigs.USER_ID; the same string is the cache key evicted
	 * after an upload, so display and eviction stay in step.
	 */
	final String iconUrl = "http://www.farm-service.example/Bny/ShowPic?pic=" + CommonConfigs.USER_ID;

	final int MSG_SEARCH = 1;
	final int MSG_UPLOAD = 2;

	/**
	 * Set by uploadPic and dismissed when MSG_UPLOAD arrives.
	 */
	ProgressDialog progressDialog;

	/**
	 * Created on the main thread, so this Handler runs handleMessage on the main looper; the
	 * worker threads reach the views only through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SEARCH:
				handlerSearch((JSONObject) msg.obj);
				break;
			case MSG_UPLOAD:
				// The checks let a message arrive after the dialog is already gone without
				// dismissing it twice.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				handlerUpload((String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which fixes the window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_info_update);
		initView();
		displayUserIcon();
		// Returns at once; the farm rows stay empty until MSG_SEARCH comes back, and stay empty
		// when offline.
		searchPigFarm();
	}

	void initView() {
		backIV = (ImageView) findViewById(R.id.backIV);
		titleTV = (TextView) findViewById(R.id.titleTV);
		iconView = (CircularImage) findViewById(R.id.iv_user_icon);
		nikeNameView = (TextView) findViewById(R.id.tv_nikename_value);
		phoneView = (TextView) findViewById(R.id.tv_phone_value);
		pigfarmView = (TextView) findViewById(R.id.tv_pigfarm_value);
		farmerView = (TextView) findViewById(R.id.tv_farmer_value);
		introduceView = (TextView) findViewById(R.id.tv_introduce_value);

		titleTV.setText("个人资料");
		// Both rows start from the static CommonConfigs values; later edits change only these
		// views.
		nikeNameView.setText(CommonConfigs.NIKE_NAME);
		phoneView.setText(CommonConfigs.USER_NAME);

		backIV.setOnClickListener(this);
		findViewById(R.id.rl_icon).setOnClickListener(this);
		findViewById(R.id.rl_nikename).setOnClickListener(this);
		findViewById(R.id.rl_phone).setOnClickListener(this);
		findViewById(R.id.rl_pigfarm).setOnClickListener(this);
		findViewById(R.id.rl_farmer).setOnClickListener(this);
		findViewById(R.id.rl_introduce).setOnClickListener(this);
	}

	/**
	 * 用ImageLoader加载用户头像
	 */
	void displayUserIcon() {
		// Disk cache only, RGB_565 at 2 bytes per pixel instead of 4; the default icon shows while
		// loading, for an empty uri and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(iconUrl, iconView, options);
	}

	boolean isOnLine() {
		if (!NetworkUtil.checkNetConn(this)) {
			ToastUtil.showToast(this, "网络未连接,请检查网络配置!");
			return false;
		}
		return true;
	}

	// 查询猪场信息
	void searchPigFarm() {
		// isOnLine already shows the offline toast, so callers only return.
		if (!isOnLine()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; the result travels in msg.obj, and handlerSearch
				// reports null as a load failure.
				JSONObject result = new PigFarm().search(CommonConfigs.PK_PIG_FARM);
				handler.sendMessage(handler.obtainMessage(MSG_SEARCH, result));
			}
		}).start();
	}

	/**
	 * Expects an object with status "1" and a result string that holds a JSON array: element 0
	 * carries rspCode and rspDesc, element 1 the farm fields.
	 */
	void handlerSearch(JSONObject result) {
		if (result == null) {
			ToastUtil.showToast(this, "加载数据失败!");
		} else if (result.optString("status").equals("1")) {
			try {
				JSONArray jsonArray = new JSONArray(result.optString("result"));
				// getJSONObject throws JSONException when the array is too short, e.g. a success
				// head with no element 1, and the catch reports a load failure.
				JSONObject head = jsonArray.getJSONObject(0);
				if (head.optString("rspCode").equals(CommonConfigs.SUCCESS)) {
					JSONObject farm = jsonArray.getJSONObject(1);
					pigfarmView.setText(farm.optString("pigfarm"));
					farmerView.setText(farm.optString("pigfarmer"));
					introduceView.setText(farm.optString("introduce"));
				} else {
					ToastUtil.showToast(this, head.optString("rspDesc"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(this, "加载数据失败!");
			}
		} else {
			ToastUtil.showToast(this, result.optString("result"));
		}
	}

	// 上传头像
	void uploadPic(final Bitmap bitmap) {
		// A null bitmap, from a missing camera extra or a failed decode, is dropped without a
		// message.
		if (bitmap == null || !isOnLine()) {
			return;
		}
		// Shown before the thread starts; handler dismisses it when MSG_UPLOAD arrives, also when
		// postPic returns null.
		progressDialog = DialogUtil.dialogProgress(this, "正在上传头像,请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(MSG_UPLOAD, postPic(bitmap)));
			}
		}).start();
	}

	/**
	 * POSTs the picture as JPEG to PIC_UPLOAD_URL?user_id=USER_ID and returns the answer text, or
	 * null when the request fails.
	 */
	String postPic(Bitmap bitmap) {
		HttpURLConnection conn = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Quality 90 of 100; the whole JPEG is built in memory so its length is known before
			// connecting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			byte[] bytes = bos.toByteArray();
			conn = (HttpURLConnection) new URL(CommonConfigs.PIC_UPLOAD_URL + "?user_id="
					+ CommonConfigs.USER_ID).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "image/jpeg");
			// Sends that exact Content-Length without buffering the body again; writing more or
			// fewer bytes makes the request fail.
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// Any status other than 200 is a failure, and the body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				answer.write(buf, 0, n);
			}
			in.close();
			return answer.toString("utf-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * result is postPic's answer: a JSON array whose element 0 holds rspCode and rspDesc; rspDesc
	 * is shown for success and failure alike.
	 */
	void handlerUpload(String result) {
		if (result == null) {
			ToastUtil.showToast(this, "上传失败!");
			return;
		}
		try {
			JSONObject head = new JSONArray(result).getJSONObject(0);
			if (head.optString("rspCode").equals(CommonConfigs.SUCCESS)) {
				// drop the old icon from the caches so the new one is fetched
				MemoryCacheUtils.removeFromCache(iconUrl, ImageLoader.getInstance().getMemoryCache());
				DiskCacheUtils.removeFromCache(iconUrl, ImageLoader.getInstance().getDiskCache());
				displayUserIcon();
			}
			ToastUtil.showToast(this, head.optString("rspDesc"));
		} catch (JSONException e) {
			// A body that is not such an array is shown raw as the message.
			ToastUtil.showToast(this, result);
		}
	}

	/**
	 * The flag goes out both as the "flag" extra and as request code, with the row's current text
	 * under key; onActivityResult maps the code back to the row.
	 */
	void editInfo(int flag, String key, TextView view) {
		Intent intent = new Intent(this, PigBaseInfoUpdate.class);
		intent.putExtra("flag", flag);
		intent.putExtra(key, view.getText().toString());
		startActivityForResult(intent, flag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIV:
			finish();
			break;
		case R.id.rl_icon:
			new TakePicDialog(this, android.R.style.Theme_Dialog).show();
			break;
		case R.id.rl_nikename:
			editInfo(CommonConfigs.NIKE_NAME_FLAG, "nikename", nikeNameView);
			break;
		case R.id.rl_phone:
			editInfo(CommonConfigs.PHONE_FLAG, "phone", phoneView);
			break;
		case R.id.rl_pigfarm:
			editInfo(CommonConfigs.PIG_FARM_FLAG, "pigfarm", pigfarmView);
			break;
		case R.id.rl_farmer:
			editInfo(CommonConfigs.PIG_FARMER_FLAG, "farmer", farmerView);
			break;
		case R.id.rl_introduce:
			editInfo(CommonConfigs.INTRODUCE_FLAG, "introduce", introduceView);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty answers change nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// Flags 1 and 2 share their request codes with the camera (1) and the gallery (2):
		// only PigBaseInfoUpdate answers with "updateContent".
		if (data.hasExtra("updateContent")) {
			String content = data.getStringExtra("updateContent");
			// A request code that matches no flag is ignored.
			switch (requestCode) {
			case CommonConfigs.PIG_FARM_FLAG:
				pigfarmView.setText(content);
				break;
			case CommonConfigs.PIG_FARMER_FLAG:
				farmerView.setText(content);
				break;
			case CommonConfigs.INTRODUCE_FLAG:
				introduceView.setText(content);
				break;
			case CommonConfigs.PHONE_FLAG:
				phoneView.setText(content);
				break;
			case CommonConfigs.NIKE_NAME_FLAG:
				nikeNameView.setText(content);
				break;
			}
		} else if (requestCode == 1 && data.getExtras() != null) {
			// Bundle.get returns null for a missing "data" extra, and uploadPic then returns
			// without uploading.
			uploadPic((Bitmap) data.getExtras().get("data"));
		} else if (requestCode == 2 && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				// Decoded at full size with no sampling; decodeStream returns null for data it
				// cannot decode.
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				uploadPic(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtil.showToast(this, "读取图片失败!");
			}
		}
	}
}
