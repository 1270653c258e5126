/*
 * Login screen that serves as the ILoginView for LoginPresenter. The presenter drives login: it
 * reads the fields, calls isDataCorrect, and on success uses putLoginPref and jumpToMainUI. The
 * verification code is made locally: sendValidate builds four random digits, stores them in
 * validateCode, posts them as a notification and fills the input field. isDataCorrect then
 * compares the field with that stored value. Registration is started for a result, and
 * onActivityResult prefills the name and password fields.
 */
package com.zenronia.bny.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenronia.bny.MyApplication;
import com.zenronia.bny.R;
import com.zenronia.bny.bean.UserBean;
import com.zenronia.bny.presenter.LoginPresenter;
import com.zenronia.bny.util.ActivityJumpUtil;
import com.zenronia.bny.util.CommonConfigs;
import com.zenronia.bny.util.DataCheckUtil;
import com.zenronia.bny.util.DialogUtil;
import com.zenronia.bny.util.SharedPreferencesUtil;
import com.zenronia.bny.util.TerminalUtil;
import com.zenronia.bny.util.ToastUtil;
import com.zenronia.bny.widget.MyCheckBox;

import java.util.Random;

@SuppressLint("NewApi")
public class LoginActivity extends Activity implements ILoginView,
		OnClickListener {
	private final String LOGIN_NAME_KEY = "login_name_key";
	private final String REMEMBER_LOGIN_INFO_KEY = "remember_login_name_key";

	/**
	 * 成员变量
	 */
	private EditText mEditTextUserName;
	private EditText mEditTextUserPassword;
	private EditText mEditTextVaildate;
	private Button mButtonLogin;
	private Button mButtonVaildate;
	private Button visitor_login;
	private TextView forgetpassword;
	private MyCheckBox mCheckboxRememberInfo;
	private ProgressDialog progressDialog;

	LoginPresenter loginPresenter;
	SharedPreferencesUtil loginSP, deviceSP;

	/**
	 * Holds the last generated code and is empty until sendValidate first runs.
	 */
	String validateCode = "";

	/**
	 * Read from the launching Intent, with 0 as the default. Only 1 makes jumpToMainUI open
	 * MainActivity; any other value just finishes and returns to the caller.
	 */
	int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);

		flag = getIntent().getIntExtra("flag", 0);
		loginPresenter = new LoginPresenter(this);
		loginPresenter.setView(this);
		// 初始化
		loginPresenter.init();
		// forgetpassword is assigned in init(), so the views must already be bound when
		// loginPresenter.init() returns, or this line throws NullPointerException.
		forgetpassword.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LoginActivity.this.startActivity(new Intent(LoginActivity.this, ForgetPasswords.class));
				
			}
		});

	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.btn_validate:
			sendValidate();
			break;
		case R.id.btn_login:
			loginPresenter.login();
			break;
		case R.id.btn_visitor:
			loginPresenter.visitor_login();
			break;
		default:
			break;
		}
	}

	@Override
	public void setLoginName(String name) {
		mEditTextUserName.setText(name);
	}

	@Override
	public String getLoginName() {
		return mEditTextUserName.getText().toString();
	}

	@Override
	public String getLoginPassword() {
		return mEditTextUserPassword.getText().toString();
	}

	public String getVaildateStr() {
		return mEditTextVaildate.getText().toString();
	}

	@Override
	public void putLoginPref(String userId, String pk_pig_farm, String role,
			String nikeName, String userName, String url) {
		// The remember flag is stored as true whatever the checkbox says. The password is written
		// only when the checkbox is checked; otherwise an empty string is written.
		loginSP.putBoolean(REMEMBER_LOGIN_INFO_KEY, true);
		loginSP.putString("user_id_key", userId);
		loginSP.putString("pk_pig_farm_key", pk_pig_farm);
		loginSP.putString("role_key", role);
		loginSP.putString("nike_name_key", nikeName);
		loginSP.putString("user_name_key", userName);
		loginSP.putString("password_key", isCheckedRememberLoginInfo() ? getLoginPassword() : "");
		loginSP.putString(CommonConfigs.USER_ICON_URL_KEY, url);
		loginSP.putBoolean("is_auto_login", true);
		loginSP.putBoolean("is_login", true);
		loginSP.commit();

		// 设置为全局变量
		SharedPreferencesUtil sp = new SharedPreferencesUtil(this,
				"user_pref_name");
		MyApplication myApplication = (MyApplication) getApplication();
		// The name, id, nickname and role are read back from the same "user_pref_name" file just
		// committed. The password is taken straight from the input field, so MyApplication holds
		// it even when it was not remembered.
		myApplication.setUserId(sp.getString("user_id_key"));
		myApplication.setPassword(getLoginPassword());
		myApplication.setUserName(sp.getString("user_name_key"));
		myApplication.setNikeName(sp.getString("nike_name_key"));
		myApplication.setImei(TerminalUtil.getImei(this));
		myApplication.setRole(sp.getString("role_key"));
	}

	@Override
	public UserBean getLoginPref() {
		// Always returns null.
		return null;
	}

	@Override
	public void jumpToMainUI() {
		if (flag == 1) {
			ActivityJumpUtil.jumpToTargetUI(this, MainActivity.class);
		}
		this.finish();
	}

	@Override
	public void showLoadDialog() {
		progressDialog = DialogUtil.dialogProgress(this, "正在登录中...请稍候");
	}

	@Override
	public void hideLoadDialog() {
		progressDialog.dismiss();
	}

	@Override
	public void init() {
		visitor_login = (Button) findViewById(R.id.btn_visitor);
		forgetpassword=(TextView)findViewById(R.id.tv_forgetpassword);
		mButtonLogin = (Button) findViewById(R.id.btn_login);
		mButtonVaildate = (Button) findViewById(R.id.btn_validate);
		mEditTextVaildate = (EditText) findViewById(R.id.editText_validate);
		mEditTextUserName = (EditText) findViewById(R.id.editText_userName);
		mEditTextUserPassword = (EditText) findViewById(R.id.editText_userPassword);
		mCheckboxRememberInfo = (MyCheckBox) findViewById(R.id.checkBox_remember_userInfo);
		mButtonLogin.setOnClickListener(this);
		mButtonVaildate.setOnClickListener(this);
		visitor_login.setOnClickListener(this);
		loginSP = new SharedPreferencesUtil(this,
				"user_pref_name");
	}

	@Override
	public boolean isCheckedRememberLoginInfo() {
		return mCheckboxRememberInfo.isChecked();
	}

	@Override
	public boolean isDataCorrect() {
		// The checks run in order, and the first failure shows its toast and stops. For example, a
		// valid phone and password with code "12" when validateCode is "1234" reaches the last
		// comparison and shows the wrong-code toast.
		boolean flag = false;
		if (DataCheckUtil.checkNull(getLoginName())) {
			ToastUtil.showToast(this, "登录名" + getString(R.string.not_null));
		} else if (!DataCheckUtil.checkPhone(this.getLoginName())) {
			ToastUtil.showToast(this, "手机号码格式不对");
		} else if (DataCheckUtil.checkNull(getLoginPassword())) {
			ToastUtil.showToast(this, "登录密码" + getString(R.string.not_null));
		} else if (DataCheckUtil.checkNull(getVaildateStr())) {
			ToastUtil.showToast(this, "验证码" + getString(R.string.not_null));
		} else if (!getVaildateStr().equals(this.validateCode)) {
			ToastUtil.showToast(this, "验证码错误");
		} else {
			flag = true;
		}
		return flag;
	}

	// 生成验证码并通过通知栏显示
	void sendValidate() {
		sendValidate("验证码", this.generateVaildate());
	}

	// 生成验证码
	String generateVaildate() {
		// 验证码位数
		int count = 4;
		StringBuffer randomCode = new StringBuffer();
		String strRand;

		Random random = new Random();

		// Each pass appends one digit from nextInt(10), which is 0 to 9. The result is always four
		// characters, and leading zeros such as "0731" are kept because the code is built as a
		// string.
		for (int i = 0; i < count; i++) {
			// 得到随机产生的验证码数字。
			strRand = String.valueOf(random.nextInt(10));
			randomCode.append(strRand);
		}
		validateCode = randomCode.toString();
		return validateCode;
	}

	void sendValidate(String title, String content) {
		// 创建通知    
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification.Builder(this)
				.setContentTitle(title).setContentText(content)
				.setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
				.setTicker(title + ":" + content).build();
		// Notification id 1 is reused, so each new code replaces the previous notification instead
		// of adding another.
		nm.notify(1, noti);
		mEditTextVaildate.setText(content);
	}

	public void jumpToRegisterUI() {
		ActivityJumpUtil.jumpToTargetUI(this, MainActivity.class);
		this.finish();
	}

	public void goRegisterUI(View view) {
		Intent intent = new Intent(this, RegistersActivity.class);
		// Request code 1 is passed, but onActivityResult does not check it.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any RESULT_OK that carries data fills the name and password fields from the "userName"
		// and "password" extras. A missing extra sets the field to an empty value.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				mEditTextUserName.setText(data.getStringExtra("userName"));
				mEditTextUserPassword.setText(data.getStringExtra("password"));
			}

		}

	}

}
