/*
 * Sends a password-reset SMS for the phone number the user enters. save runs check (input first,
 * then network), shows a progress dialog and starts a thread that calls IUser.Forgetpassword. The
 * JSON result is posted to the main-thread Handler. The Handler hands it to handlerSave, which
 * shows the server's message as a toast or posts MSG_SAVE_FAIL. The dialog is then hidden.
 */
package com.zenronia.bny.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class ForgetPasswords  extends Activity{
	/**
	 * Handler message codes. MSG_SAVE_SUCCESS only means the request returned; handlerSave reads
	 * the JSON to decide what the user sees.
	 */
	final int MSG_SAVE_SUCCESS = 1;
	final int MSG_SAVE_FAIL = 2;
	private Button savebutton;
	private EditText mPhoneView;
	private TextView mTitleView;
	private TextView mBackView;
	private TextView mSaveView;
	private ProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.user_info_forgetpassword);
		// 初始化字段
			this.initTitleView();
			
	}
	
	/**
	 * Must run after setContentView, because every findViewById here depends on that layout being
	 * inflated.
	 */
	public void initTitleView() {
		savebutton = (Button) findViewById(R.id.btn_validate);
		mPhoneView = (EditText) this.findViewById(R.id.editText_phone);
		mTitleView = (TextView) findViewById(R.id.titleTV);
		mBackView = (TextView) findViewById(R.id.leftTV);
		mSaveView = (TextView) findViewById(R.id.rightIV);
		mTitleView.setText("找回密码");
		mBackView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		savebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * 检查数据是否正确
	 */
	@SuppressLint("NewApi")
	public boolean isDataCorrect() {
		boolean flag = false;
		// 手机号码不能为空
		if (mPhoneView.getText().toString().isEmpty()) {
			ToastUtil.showToast(this,"请输入手机号码!");
		} else if (!DataCheckUtil.checkPhone(mPhoneView
				.getText().toString().trim())) {
			ToastUtil.showToast(this, "手机号码格式不对");
		} else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 检查网络
	 */
	public boolean isOnLine() {
		boolean flag = true;
		if (!NetworkUtil.checkNetConn(this)) {
			ToastUtil.showToast(this, "网络未连接,请检查网络配置!");
			flag = false;
		}
		return flag;
	}

	/**
	 * 检查数据和网络
	 */
	boolean check() {
		// Connectivity is only tested when the input is valid, so at most one toast appears per
		// attempt.
		return isDataCorrect() ? isOnLine() : false;
	}

	/**
	 * 显示保存时的进度条
	 */
	void showSaveLoadingDialog() {
		mProgressDialog = DialogUtil.dialogProgress(this, "正在发送短信,请稍候...");
	}

	/**
	 * 关闭保存时的进度条
	 */
	void hideSaveLoadingDialog() {
		if (this != null && mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	/**
	 * 保存事件
	 */
	public void save() {
		if (check()) {
			showSaveLoadingDialog();
			// The request runs off the main thread. Its result goes back through the Handler
			// because toasts and the dialog must be touched on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					IUser iUser = new User();
					UserBean userBean = new UserBean();
					userBean.setPhone(mPhoneView.getText().toString().trim());
					JSONObject result=iUser.Forgetpassword(userBean);
					Message msg = handler.obtainMessage();  
					msg.obj=result;
					// The code is always MSG_SAVE_SUCCESS, even when result is null; handlerSave
					// turns that case into MSG_SAVE_FAIL.
					msg.what = MSG_SAVE_SUCCESS;  
					handler.sendMessage(msg); 
				}
			}).start();
		}
	}

	/**
	 * 处理发送短信的返回结果
	 */
	public void handlerSave(JSONObject result) {
		
		try {
		    if(result!=null){
		    	//如果status等于1说明成功
		    	if(result.optString("status").equals("1")){
		    			// If "result" is not array text, this throws JSONException, and so does
		    			// getJSONObject(0) on an empty array. Both end in the catch below, which
		    			// posts MSG_SAVE_FAIL.
		    			JSONArray jsonArray = new JSONArray(result.optString("result"));
		    			if(jsonArray!=null){
		    				JSONObject jsonObject=jsonArray.getJSONObject(0);
		    				String rspCode=jsonObject.optString("rspCode");
		    				String rspDesc=jsonObject.optString("rspDesc");
		    				if(rspCode.equals("0000")){
		    					ToastUtil.showToast(this, rspDesc,Toast.LENGTH_LONG);
		    				}else{
		    					if(this!=null){
			    					ToastUtil.showToast(this, rspDesc);
			    				}
		    				}
		    			}else{
		    				handler.sendEmptyMessage(MSG_SAVE_FAIL); 
		    			}
		    	}else{
		    		String errorDesc=result.optString("result");
		    		if(this!=null){
    					ToastUtil.showToast(this, errorDesc);
    				}
		    	}
		    }else{
		    	// This runs inside handleMessage, so it queues a second message. The dialog is
		    	// hidden after the current one, and the later message only shows the failure
		    	// toast.
		    	handler.sendEmptyMessage(MSG_SAVE_FAIL); 
		    }
		} catch (JSONException e1) {
			e1.printStackTrace();
			handler.sendEmptyMessage(MSG_SAVE_FAIL);
		}
	}
	
	/**
	 * 返回事件
	 */
	public void back() {
		finish();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SAVE_SUCCESS:
				handlerSave((JSONObject) msg.obj);
				break;
			case MSG_SAVE_FAIL:
					ToastUtil.showToast(ForgetPasswords.this, "发送失败");
				break;
			default:
				break;
			}
			// Runs after every message, whatever its code, so the dialog closes on success, on
			// failure and on unknown codes alike.
			hideSaveLoadingDialog();
		}

	};

}
