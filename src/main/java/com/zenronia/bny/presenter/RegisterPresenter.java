/*
 * Drives registration for a view. register() checks the view's input and connectivity and then
 * runs RegisterAsyncTask. The task shows a dialog and calls getUserInfo on a background thread,
 * which copies the form fields and the device IMEI into a UserBean for the user model. Back on the
 * UI thread it parses the KEY_STATUS/KEY_RESULT object produced by HttpConnect and either closes
 * the screen or shows a message. setView must be called before init or register, because every
 * path uses registerView.
 */
package com.zenronia.bny.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zenronia.bny.R;
import com.zenronia.bny.bean.UserBean;
import com.zenronia.bny.model.IUser;
import com.zenronia.bny.model.User;
import com.zenronia.bny.net.HttpConnect;
import com.zenronia.bny.util.NetworkUtil;
import com.zenronia.bny.util.TerminalUtil;
import com.zenronia.bny.util.ToastUtil;
import com.zenronia.bny.view.IRegisterView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 注册presenter
 */
public class RegisterPresenter {


    public Context ctx;
    public IRegisterView registerView;
    private IUser user;
    /**
     * Latest task, kept so cancelThread can cancel it; a second register call replaces the
     * reference without cancelling the first task.
     */
    RegisterAsyncTask registerAsyncTask;

    public RegisterPresenter(Context context) {
        this.ctx = context;
        user = new User();
    }

    public void init() {
        registerView.init();
    }

    public void register() {
        // Invalid input stops here, and this class shows no message for it.
        if (registerView.isDataCorrect()) {
            if (isOnLine()) {
                registerAsyncTask = new RegisterAsyncTask();
                registerAsyncTask.execute();
            } else {
                ToastUtil.showToast(ctx, R.string.network_not_conn);
            }
        }
    }

    /**
     * Called from doInBackground, so the view getters run off the UI thread; both getPassword and
     * getPasswords are sent, and any comparison of the two happens outside this method.
     */
    public JSONObject getUserInfo() {
        UserBean userBean = new UserBean();
        userBean.setUserName(registerView.getUserName());
        userBean.setNikeName(registerView.getNikeName());
        userBean.setUserPass(registerView.getPassword());
        userBean.setUserPasswords(registerView.getPasswords());
        userBean.setImei(TerminalUtil.getImei(ctx));
        return user.registerByUser(userBean);
    }

    public boolean isOnLine() {
        return NetworkUtil.checkNetConn(ctx);
    }

    public void setView(IRegisterView registerView) {
        this.registerView = registerView;
    }

    public void cancelThread(){
        // cancel(true) may interrupt the background call; a cancelled task gets onCancelled rather
        // than onPostExecute.
        if(registerAsyncTask != null && !registerAsyncTask.isCancelled()){
            registerAsyncTask.cancel(true);
        }
    }

    class RegisterAsyncTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            registerView.showLoadDialog();
        }

        @Override
        protected JSONObject doInBackground(String... postParams) {
            return getUserInfo();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            registerView.hideLoadDialog();
            // A null result only hides the dialog and shows no toast, unlike login, which shows a
            // failure message.
            if (result != null) {
                JSONObject jsonObject;
                if(result.optString(HttpConnect.KEY_STATUS).equals(HttpConnect.STATUS)){
                    try {
                        // Only element 0 is read; with "0000" the registration counts as done, and
                        // no user data is taken from the reply.
                        JSONArray jsonArray = new JSONArray(result.optString(HttpConnect.KEY_RESULT));
                        if(jsonArray !=null){
                            jsonObject = jsonArray.getJSONObject(0);
                            String rspCode = jsonObject.optString("rspCode");
                            String rspDesc = jsonObject.optString("rspDesc");
                            if (rspCode.equals("0000")){
                                ToastUtil.showToast(ctx, rspDesc, Toast.LENGTH_LONG);
                                // The toast is shown before the screen closes, so the server's
                                // message stays visible after finishActivity.
                                registerView.finishActivity();

                            } else {
                                ToastUtil.showToast(ctx, rspDesc);
                            }
                        }
                    } catch (JSONException e) {
                        // Non-array text or a missing element 0 lands here.
                        ToastUtil.showToast(ctx, "注册失败");
                        e.printStackTrace();
                    }
                }else{
                    // HTTP or network failure: KEY_RESULT holds one of HttpConnect's error
                    // messages, which is shown as is.
                    String errorDesc = result.optString(HttpConnect.KEY_RESULT);
                    ToastUtil.showToast(ctx, errorDesc);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

}
