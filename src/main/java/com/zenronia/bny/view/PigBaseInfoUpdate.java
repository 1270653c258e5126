/*
 * Lets the user edit a single text value of the pig farm or the user account and send it to the
 * server. receiveUpdateContent reads the flag extra, which picks the title and initial text. save
 * runs check (content first, then network), shows a progress dialog and calls startSave on a
 * worker thread. The result returns to the UI thread through handler, where handlerSave reads the
 * server response. On success, backSrcUI hands the trimmed text back to the caller. The flag field
 * is shared state read by validation, saving and dispatch.
 */
package com.zenronia.bny.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenronia.bny.R;
import com.zenronia.bny.bean.PigFarmBean;
import com.zenronia.bny.bean.UserBean;
import com.zenronia.bny.model.IPigFarm;
import com.zenronia.bny.model.IUser;
import com.zenronia.bny.model.PigFarm;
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
 * Edits one text field chosen by the "flag" extra. Flags 1 to 3 update the pig farm; other flags
 * update the user.
 */
public class PigBaseInfoUpdate extends Activity implements View.OnClickListener{
	
	private TextView title,save;
	private ImageView back,delete;
	private EditText updateContent;
	
	/**
	 * Set once in receiveUpdateContent from the intent, defaulting to 0. It selects the title, the
	 * validation rule and which model is called.
	 */
	int flag ;
	IUser user;
	IPigFarm pigFarm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pig_info_edit);
		initView();
	}
	
	void initView(){
		title = (TextView)findViewById(R.id.title);
		save =(TextView)findViewById(R.id.tv_save);
		back =(ImageView)findViewById(R.id.backIV);
		delete =(ImageView)findViewById(R.id.iv_delete);
		
		updateContent =(EditText)findViewById(R.id.et_content);
		save.setOnClickListener(this);
		back.setOnClickListener(this);
		delete.setOnClickListener(this);
		
		receiveUpdateContent();
		user = new User();
		pigFarm = new PigFarm();
	}
	
	void receiveUpdateContent(){
		// A missing flag gives 0, which matches no case, so the title and text stay as the layout
		// defines them.
		flag = getIntent().getIntExtra("flag", 0);
		switch (flag) {
		case CommonConfigs.PIG_FARM_FLAG:
			title.setText("\u732a\u573a");
			updateContent.setText(getIntent().getStringExtra("pigfarm"));
			break;
		case CommonConfigs.PIG_FARMER_FLAG:
			title.setText("\u573a\u957f");
			updateContent.setText(getIntent().getStringExtra("farmer"));
			break;
		case CommonConfigs.INTRODUCE_FLAG:
			title.setText("\u732a\u573a\u7b80\u4ecb");
			updateContent.setText(getIntent().getStringExtra("introduce"));
			break;
		case CommonConfigs.PHONE_FLAG:
			title.setText("\u624b\u673a\u53f7");
			updateContent.setText(getIntent().getStringExtra("phone"));
			break;
		case CommonConfigs.NIKE_NAME_FLAG:
			title.setText("\u540d\u5b57");
			updateContent.setText(getIntent().getStringExtra("nikename"));
			break;
		}
		// put the cursor at the end of the text
		updateContent.setSelection(updateContent.length());
	}
	
	public boolean isOnLine(){
		if(!NetworkUtil.checkNetConn(this)){
			ToastUtil.showToast(this, "\u7f51\u7edc\u672a\u8fde\u63a5,\u8bf7\u68c0\u67e5\u7f51\u7edc\u914d\u7f6e!");
			return false;
		}
		return true;
	}
	
	/**
	 * For the phone flag the text must pass DataCheckUtil.checkPhone and be non-empty. Any other
	 * flag only needs non-empty trimmed text. Each failure shows its own toast and returns false.
	 */
	boolean isDataCorrect(){
		boolean ret = false;
		if(flag == CommonConfigs.PHONE_FLAG){
			if(!DataCheckUtil.checkPhone(getUpdateContentStr())){
				Toast.makeText(this, "\u624b\u673a\u53f7\u7801\u683c\u5f0f\u9519\u8bef!", Toast.LENGTH_SHORT).show();
			}else if(getUpdateContentStr().equals("")){
				Toast.makeText(this, "\u4fdd\u5b58\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a!", Toast.LENGTH_SHORT).show();
			}else{
				ret = true;
			}
		}else{
			if(getUpdateContentStr().equals("")){
				Toast.makeText(this, "\u4fdd\u5b58\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a!", Toast.LENGTH_SHORT).show();
			}else {		
				ret = true;
			}
		}
		return ret ;
	}
	
	boolean check(){
		// The network is checked only after the content passes, so at most one toast appears.
		return isDataCorrect() ?  isOnLine() : false;
	}
	
	String getUpdateContentStr(){
		// Leading and trailing whitespace is dropped, so text made only of spaces counts as empty.
		return updateContent.getText().toString().trim();
	}
	
	ProgressDialog progressDialog;
	void showSaveLoadingDialog(){
		progressDialog = DialogUtil.dialogProgress(this, "\u6b63\u5728\u4fdd\u5b58\u6570\u636e,\u8bf7\u7a0d\u5019...");
	}
	
	void hideSaveLoadingDialog(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	final int MSG_SAVE_SUCCESS = 1;
	final int MSG_SAVE_FAIL = 2;
	
	void save(){
		if(check()){
			showSaveLoadingDialog();
			// the save request runs off the UI thread, the result is handled by the handler
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// startSave blocks on the network. Whatever it returns, even null, is posted
					// as MSG_SAVE_SUCCESS, and handlerSave sorts out the failures.
					JSONObject result = startSave();
					Message msg = handler.obtainMessage();
					msg.obj = result;
					msg.what = MSG_SAVE_SUCCESS;
					PigBaseInfoUpdate.this.handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	void handlerSave(JSONObject result){
		if(result != null){
			// Status "1" means "result" holds a JSON array string. Only an rspCode of "0000" in
			// its first element closes the screen; other codes show rspDesc.
			if(result.optString("status").equals("1")){
				try {
					JSONArray jsonArray = new JSONArray(result.optString("result"));
					if(jsonArray != null){
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						String rspCode = jsonObject.optString("rspCode");
						String rspDesc = jsonObject.optString("rspDesc");
						ToastUtil.showToast(this, rspDesc);
						if(rspCode.equals("0000")){
							backSrcUI();
						}
					}else{
						handler.sendEmptyMessage(MSG_SAVE_FAIL);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(MSG_SAVE_FAIL);
				}
			}else{
				// Any status other than "1" treats the result field as the error text and keeps
				// the screen open.
				String errorDesc = result.optString("result");
				ToastUtil.showToast(this, errorDesc);
			}
		}else{
			// A null result queues MSG_SAVE_FAIL, whose toast appears in a later message.
			handler.sendEmptyMessage(MSG_SAVE_FAIL);
		}
	}
	
	/**
	 * Created on the UI thread together with the activity, so handleMessage runs there and may
	 * touch views and dialogs.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SAVE_SUCCESS:
				handlerSave((JSONObject)msg.obj);
				break;
			case MSG_SAVE_FAIL:
				ToastUtil.showToast(PigBaseInfoUpdate.this, "\u4fdd\u5b58\u5931\u8d25!");
				break;
			}
			// The dialog is dismissed after every message. When a follow-up MSG_SAVE_FAIL arrives,
			// the isShowing check skips the second dismissal.
			hideSaveLoadingDialog();
		}
	};
	
	/**
	 * Returns the saved content to the calling screen and closes this one.
	 */
	void backSrcUI(){
		Intent intent = new Intent();
		intent.putExtra("updateContent", getUpdateContentStr());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	JSONObject startSave(){
		// Flags other than 1 to 3 go to updateUser, where only 4 and 5 set a field.
		return (flag == CommonConfigs.PIG_FARM_FLAG || flag == CommonConfigs.PIG_FARMER_FLAG || flag == CommonConfigs.INTRODUCE_FLAG) ? updatePigFarm(flag) : updateUser(flag);
	}
	
	/**
	 * Only the field matching the flag is set on a fresh bean; the rest keep the bean's defaults.
	 */
	JSONObject updatePigFarm(int flag){
		PigFarmBean bean = new PigFarmBean();
		if(flag == CommonConfigs.PIG_FARM_FLAG){
			bean.setPigfarm(getUpdateContentStr());
		}else if(flag == CommonConfigs.PIG_FARMER_FLAG){
			bean.setPigfarmer(getUpdateContentStr());
		}else if(flag == CommonConfigs.INTRODUCE_FLAG){
			bean.setIntroduce(getUpdateContentStr());
		}
		return pigFarm.update(bean);
	}

	JSONObject updateUser(int flag){
		UserBean bean = new UserBean();
		if(flag == CommonConfigs.NIKE_NAME_FLAG){
			bean.setNikeName(getUpdateContentStr());
		}else if(flag == CommonConfigs.PHONE_FLAG){
			// The phone flag writes into the bean's user name field.
			bean.setUserName(getUpdateContentStr());
		}
		return user.updateUserInfo(bean);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIV:
			finish();
			break;
		case R.id.tv_save:
			save();
			break;
		case R.id.iv_delete:
			// Clears the text only; nothing is saved until tv_save is pressed.
			updateContent.setText("");
			break;
		}
	}
}
