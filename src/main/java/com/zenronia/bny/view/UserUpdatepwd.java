/*
 * Runs the change-password screen: it collects the old password, the new one and its confirmation,
 * checks them in a fixed order, checks the network, then on a background thread sends the user id
 * with both passwords to the user model. The JSON reply comes back to the main thread through the
 * Handler, which hands it to handlerSave, closes the screen and dismisses the progress dialog.
 * initView must run after setContentView, because every view field is looked up from that layout.
 */
package com.zenronia.bny.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenronia.bny.R;
import com.zenronia.bny.bean.UserBean;
import com.zenronia.bny.model.IUser;
import com.zenronia.bny.model.User;
import com.zenronia.bny.util.CommonConfigs;
import com.zenronia.bny.util.DataCheckUtil;
import com.zenronia.bny.util.DialogUtil;
import com.zenronia.bny.util.NetworkUtil;
import com.zenronia.bny.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 * 
 * @ClassName: UserUpdatepwd
 */
@SuppressLint("NewApi")
public class UserUpdatepwd extends Activity {
	
	private TextView mBackView;
	private TextView mSaveView;
	private TextView mTitleView;
	private EditText oldPasswordView;
	private EditText newPasswordView;
	private EditText newPasswordsView;

	private ProgressDialog mProgressDialog;
	/**
	 * Message codes the Handler switches on: one carries the server reply, the other only shows a
	 * failure toast.
	 */
	final int MSG_SAVE_SUCCESS = 1;
	final int MSG_SAVE_FAIL = 2;
	/**
	 * Created while the activity is constructed, so it handles messages on the main thread; each
	 * message, success or fail, ends by dismissing the progress dialog.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SAVE_SUCCESS:
				// handlerSave runs before finish, so its toast still shows while the screen
				// closes; any MSG_SAVE_FAIL it posts is handled in a later pass of this Handler.
				handlerSave((JSONObject) msg.obj);
				finish();
				break;
			case MSG_SAVE_FAIL:
				ToastUtil.showToast(UserUpdatepwd.this, "保存失败!");
				break;
			}
			hideSaveLoadingDialog();
		};
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_password);
		initView();
	}
	
	/**
	 * 初始化视图
	 */
	public void initView() {
		
		// Besides the title, this wires the back and save listeners, so no separate listener setup
		// is needed.
		initTitleView();
		this.oldPasswordView = (EditText) findViewById(R.id.et_original_password);
		this.newPasswordView = (EditText) findViewById(R.id.et_new_password);
		this.newPasswordsView = (EditText) findViewById(R.id.et_new_password_again);
	}
	
	public void initTitleView() {
		mTitleView = (TextView) findViewById(R.id.titleTV);
		mBackView = (TextView) findViewById(R.id.leftTV);
		// The right-hand title view acts as the save button.
		mSaveView = (TextView) findViewById(R.id.rightIV);
		mTitleView.setText("修改密码");
		/**
		 * 返回按钮监听器
		 */
		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		/**
		 * 保存按钮监听器
		 */
		mSaveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}
	
	/**
	 * 资料填写正确性判断
	 * 
	 * @return boolean
	 */
	@SuppressLint("NewApi")
	@TargetApi(9)
	public boolean isDataCorrect() {
		// The first failed check shows its toast and the method returns false, so only one message
		// appears; for example, a blank old password with a mismatched confirmation reports only
		// the blank old password. Every value is trimmed, so " abc " and "abc" count as equal.
		if (this.oldPasswordView.getText().toString().trim().isEmpty()) {
			ToastUtil.showToast(this, "原始密码不能为空!");
		} else if (this.newPasswordView.getText().toString().trim().isEmpty()) {
			ToastUtil.showToast(this, "新密码不能为空!");
		} else if (!DataCheckUtil.checkPassword(this.newPasswordView.getText().toString().trim())) {
			ToastUtil.showToast(this, "密码格式不正确,密码只包括数字、字母以及常用符号!");
        } else if (this.newPasswordsView.getText().toString().trim().isEmpty()) {
			ToastUtil.showToast(this, "确认密码不能为空!");
        } else if (!this.newPasswordsView.getText().toString().trim().equals(this.newPasswordView.getText().toString().trim())) {
			ToastUtil.showToast(this, "新密码和确认密码不一致!");
        } else if (this.newPasswordView.getText().toString().trim().equals(this.oldPasswordView.getText().toString().trim())) {
			ToastUtil.showToast(this, "新密码和原始密码不能一样!");
		}else {
			return true;
		}
		return false;
	}

	/**
	 * 判断网络是否连接
	 */
	public boolean isOnLine() {
		if (!NetworkUtil.checkNetConn(this)) {
			ToastUtil.showToast(this, "网络未连接,请检查网络配置!");
			return false;
		}
		return true;
	}

	/**
	 * Validation runs first, so the network toast appears only once the input is valid.
	 */
	boolean check() {
		if (isDataCorrect())
			return isOnLine();
		return false;
	}

	void showSaveLoadingDialog() {
		// The dialog is kept in a field so the Handler can dismiss it later.
		mProgressDialog = DialogUtil.dialogProgress(this, "正在修改密码,请稍候...");
	}

	void hideSaveLoadingDialog() {
		if(this != null){
			// The null check covers the case where no dialog was ever shown.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	public void save() {
		if (check()) {
			showSaveLoadingDialog();
			// The model call runs off the main thread, and its result reaches the UI only through
			// the Handler.
			new Thread(new Runnable() {
				public void run() {
					IUser iUser = new User();
					UserBean user = new UserBean();
					user.setUserId(CommonConfigs.USER_ID);
					user.setNewPassword(UserUpdatepwd.this.newPasswordView.getText().toString().trim());
					// The old password goes in userPass, the new one in newPassword.
					user.setUserPass(UserUpdatepwd.this.oldPasswordView.getText().toString().trim());
					JSONObject json = iUser.modifyPassword(user);
					Message msg = handler.obtainMessage();
					msg.obj = json;
					// Always posted as success; handlerSave decides the outcome from the reply's
					// contents, including a null reply.
					msg.what = MSG_SAVE_SUCCESS;
					handler.sendMessage(msg);
				}
			}).start();

		}
	}
	
	/**
	 * Expects status "1" with "result" holding a JSON array whose first item has rspCode and
	 * rspDesc. Code "0000" shows rspDesc as a long toast and any other code as a short one. Any
	 * other status shows the "result" text, and a null reply posts MSG_SAVE_FAIL.
	 */
	public void handlerSave(JSONObject json) {
		if (null != json) {
			if (json.optString("status").equals("1")) {
				try {
					// "result" is read as a string and parsed again as an array.
					JSONArray array = new JSONArray(json.optString("result"));
					if (null != array) {
						// An empty array throws here; the catch below posts MSG_SAVE_FAIL.
						JSONObject item = array.getJSONObject(0);
						String rspCode = item.optString("rspCode");
						String rspDesc = item.optString("rspDesc");
						if (rspCode.equals("0000")) {
							ToastUtil.showToast(UserUpdatepwd.this, rspDesc, Toast.LENGTH_LONG);
							
						} else {
							if (this != null) {
								ToastUtil.showToast(UserUpdatepwd.this, rspDesc);
							}
						}
					} else {
						handler.sendEmptyMessage(MSG_SAVE_FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_SAVE_FAIL);
				}
			} else {
				String errorDesc = json.optString("result");
				if (this != null) {
					ToastUtil.showToast(this, errorDesc);
				}
			}
		} else {
			handler.sendEmptyMessage(MSG_SAVE_FAIL);
		}
	}

	/**
	 * 回退操作
	 * 
	 * @return void
	 */
	public void back() {
		finish();
	}
	
	/**
	 * Dispatches by view id to the same back and save actions that the title listeners use.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftTV:
			back();
			break;
		case R.id.rightIV:
			save();
			break;
		}
	}

}
