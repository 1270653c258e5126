/*
 * Registers a new account from a nickname, a phone number, a password and a repeated password.
 * register, the View-taking entry, calls registers, which validates the inputs, checks
 * connectivity, shows a progress dialog and calls IUser.registersByUser on a worker thread. The
 * reply is posted to handler, which passes it to handlerRegister on the main thread and then hides
 * the dialog. On response code "0000" the phone number and password go back to the caller with
 * RESULT_OK and the screen closes; any other outcome shows a toast and keeps the form.
 */
package com.zenronia.bny.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenronia.bny.R;
import com.zenronia.bny.bean.UserBean;
import com.zenronia.bny.model.IUser;
import com.zenronia.bny.model.User;
import com.zenronia.bny.util.DataCheckUtil;
import com.zenronia.bny.util.DialogUtil;
import com.zenronia.bny.util.NetworkUtil;
import com.zenronia.bny.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 * 
 */
public class RegistersActivity extends Activity {
	private EditText mEditTextUserNikeNam;// 昵称
	private EditText mEditTextUserName;// 手机号
	private EditText mEditTextPassword;// 密码
	private EditText mEditTextPasswords;// 重复密码
	private ProgressDialog progressDialog;// 加载进度条
	IUser user;
	final int MSG_REGISTER_SUCCESS = 1;// 注册成功
	final int MSG_REGISTER_FAIL = 2;// 注册失败
	String validateCode = "";// 验证码
	/**
	 * 注册加载提示
	 */
	public void showLoadDialog() {
		progressDialog = DialogUtil.dialogProgress(this, "正在注册中...请稍候");
	}

	/**
	 * 取消注册加载提示
	 */
	public void hideLoadDialog() {
		// Dismisses without checks, so it relies on showLoadDialog having set progressDialog
		// first; the handler calls it after every message.
		progressDialog.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registers);
		initView();
	}

	/**
	 * 初始化页面
	 */
	public void initView() {
		mEditTextUserNikeNam = (EditText) findViewById(R.id.editText_userNames);
		mEditTextUserName = (EditText) findViewById(R.id.editText_phone);
		mEditTextPassword = (EditText) findViewById(R.id.editText_password);
		mEditTextPasswords = (EditText) findViewById(R.id.editText_passwords);
		// The IUser model is created together with the views, before registers can use it from the
		// worker thread.
		user = new User();
	}

	/**
	 * 检查数据是否正确完整
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public boolean isDataCorrect() {
		// Checks run in the order nickname, phone empty, phone format, password empty, password
		// format, confirmation empty, confirmation match, and only the first failure is shown as a
		// toast.
		boolean isCorrect = false;
		if (mEditTextUserNikeNam.getText().toString().trim().isEmpty()) {
			ToastUtil.showToast(this, "昵称不能为空!");
		} else if (DataCheckUtil.checkNull(getUserName())) {
			ToastUtil.showToast(this, "手机号" + getString(R.string.not_null));
		} else if (!DataCheckUtil.checkPhone(getUserName())) {
			ToastUtil.showToast(this, "手机号码格式不对");
		} else if (DataCheckUtil.checkNull(getPassword())) {
			ToastUtil.showToast(this, "密码不能为空!");
		} else if (!DataCheckUtil.checkPassword(getPassword())) {
			ToastUtil.showToast(this, "密码格式不正确,密码只包括数字、字母以及常用符号!");
		} else if (DataCheckUtil.checkNull(getPasswords())) {
			ToastUtil.showToast(this, "确认密码不能为空!");
		} else if (!getPasswords().equals(getPassword())) {
			ToastUtil.showToast(this, "密码和确认密码不一致!");
		} else {
			isCorrect = true;
		}
		return isCorrect;
	}

	/**
	 * 检查网络事否接连
	 * 
	 * @return
	 */
	public boolean isOnLine() {
		// Unlike registers, this check shows no toast; registers shows network_not_conn when it
		// returns false.
		if (NetworkUtil.checkNetConn(this) == false) {
			return false;
		}
		return true;
	}

	/**
	 * 提交数据
	 */

	public void registers() {
		if (isDataCorrect()) {
			if (isOnLine()) {
				showLoadDialog();
				// The worker calls registersByUser and posts the result, even null, as
				// MSG_REGISTER_SUCCESS for handlerRegister to judge.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Field values are read again from the views through the getters, so each
						// is trimmed.
						UserBean bean = new UserBean();
						bean.setNikeName(getNikeName());
						bean.setUserName(getUserName());
						bean.setUserPass(getPassword());
						JSONObject object = user.registersByUser(bean);
						Message message = handler.obtainMessage();
						message.obj = object;
						message.what = MSG_REGISTER_SUCCESS;
						handler.sendMessage(message);

					}
				}).start();
			} else {
				ToastUtil.showToast(this, R.string.network_not_conn);
			}
		}
	}

	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	public String getUserName() {
		// The phone number field serves as the user name, both for validation and in the result
		// intent.
		return mEditTextUserName.getText().toString().trim();
	}

	/**
	 * 获取密码
	 * 
	 * @return
	 */
	public String getPassword() {
		return mEditTextPassword.getText().toString().trim();
	}

	/**
	 * 获取重复密码
	 * 
	 * @return
	 */
	public String getPasswords() {
		return mEditTextPasswords.getText().toString().trim();
	}
	
	public String getNikeName( ){
		return mEditTextUserNikeNam.getText().toString().trim();
	}
	/**
	 * 注册事件
	 */
	public void register(View view) {
		// Takes a View so it can act as a click callback, and does nothing beyond calling
		// registers.
		registers();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REGISTER_SUCCESS:
				handlerRegister((JSONObject) msg.obj);
				break;
			case MSG_REGISTER_FAIL:
				ToastUtil.showToast(RegistersActivity.this, "注册失败!");
				break;
			default:
				break;
			}
			// Runs for every message, including a MSG_REGISTER_FAIL posted from handlerRegister.
			hideLoadDialog();
		}
	};

	/**
	 * 处理注册数据
	 * 
	 * @param object
	 */
	void handlerRegister(JSONObject object) {
		if (object != null) {
			// Only status "1" goes on to parse result as a JSON array and read rspCode and rspDesc
			// from its first element; a reply with no elements throws JSONException and becomes
			// MSG_REGISTER_FAIL.
			if (object.optString("status").equals("1")) {
				try {
					JSONArray jsonArray = new JSONArray(
							object.optString("result"));
					if (jsonArray != null) {
						JSONObject item = jsonArray.getJSONObject(0);
						String rspCode = item.optString("rspCode");
						String rspDesc = item.optString("rspDesc");
						if (rspCode.equals("0000")) {
							ToastUtil.showToast(this, rspDesc,
									Toast.LENGTH_LONG);
							Intent data = new Intent();
							// The caller gets the trimmed phone number and password under
							// "userName" and "password".
							data.putExtra("userName", getUserName());
							data.putExtra("password", getPassword());
							setResult(RESULT_OK, data);
							finish();
						} else {
							ToastUtil.showToast(this, rspDesc);
						}
					} else {
						handler.sendEmptyMessage(MSG_REGISTER_FAIL);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_REGISTER_FAIL);
				}
			} else {
				// Any status other than "1" ends in the generic 注册失败 toast, and the server's
				// result text is not shown.
				handler.sendEmptyMessage(MSG_REGISTER_FAIL);
			}
		} else {
			handler.sendEmptyMessage(MSG_REGISTER_FAIL);
		}
	}

	/**
	 * 返回事件处理
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}
}
