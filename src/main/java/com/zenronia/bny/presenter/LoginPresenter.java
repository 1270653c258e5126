/*
 * Drives login for a view. login() checks the view's input and connectivity, and visitor_login()
 * checks only connectivity; both then start LoginAsyncTask. The task shows a dialog and calls
 * getUserInfo on a background thread, which builds a UserBean and passes it to the user model.
 * Back on the UI thread it parses the result, which has the KEY_STATUS/KEY_RESULT shape produced
 * by HttpConnect. setView must be called before init or any login, since every path dereferences
 * loginView. The visitorLogin flag is the state shared between the entry methods and the
 * background call.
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
import com.zenronia.bny.view.ILoginView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 登录presenter
 */
public class LoginPresenter {


    public Context ctx;
    public ILoginView loginView;
    private IUser user;
    /**
     * Holds the latest task so cancelThread can cancel it; starting another login replaces this
     * reference without cancelling the earlier task.
     */
    LoginAsyncTask loginAsyncTask;
    /**
     * Chooses which credentials getUserInfo sends; it is set before the task starts so the
     * background thread sees the right mode.
     */
    private boolean visitorLogin=false;

    public LoginPresenter(Context context) {
        this.ctx = context;
        user = new User();
    }

    public void init() {
        loginView.init();
    }

    public void login() {
        // When validation fails, this method does nothing further and shows no toast of its own.
        if (loginView.isDataCorrect()) {
            visitorLogin=false;
            if (isOnLine()) {
                loginAsyncTask = new LoginAsyncTask();
                loginAsyncTask.execute();
            } else {
                ToastUtil.showToast(ctx, R.string.network_not_conn);
            }
        }
    }
    /**
     * Skips isDataCorrect because the credentials do not come from the view.
     */
    public void visitor_login() {
        visitorLogin=true;
        if (isOnLine()) {
            loginAsyncTask = new LoginAsyncTask();
            loginAsyncTask.execute();
        } else {
            ToastUtil.showToast(ctx, R.string.network_not_conn);
        }
    }

    /**
     * Runs on the background thread via doInBackground, so the view getters are read off the UI
     * thread; the device IMEI is attached in both modes.
     */
    public JSONObject getUserInfo() {
        UserBean userBean = new UserBean();
        if (visitorLogin){
            userBean.setUserName("13710001000");
            userBean.setUserPass("1");
        }else if (!visitorLogin){
            userBean.setUserName(loginView.getLoginName());
            userBean.setUserPass(loginView.getLoginPassword());
        }

        userBean.setImei(TerminalUtil.getImei(ctx));
        return user.loginByUser(userBean);
    }

    public boolean isOnLine() {
        return NetworkUtil.checkNetConn(ctx);
    }

    public void setView(ILoginView loginView) {
        this.loginView = loginView;
    }

    /**
     * cancel(true) may interrupt the background call; a cancelled task runs onCancelled instead of
     * onPostExecute.
     */
    public void cancelThread(){
        if(loginAsyncTask != null && !loginAsyncTask.isCancelled()){
            loginAsyncTask.cancel(true);
        }
    }

    class LoginAsyncTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loginView.showLoadDialog();
        }

        @Override
        protected JSONObject doInBackground(String... postParams) {
            return getUserInfo();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Hidden before any branch, so the dialog closes on every completed outcome.
            loginView.hideLoadDialog();
            if (result != null) {
                JSONObject jsonObject;
                // Status "1" means HTTP 200, and KEY_RESULT should then be a JSON array: element 0
                // carries rspCode/rspDesc, and on success element 1 carries the user fields.
                if(result.optString(HttpConnect.KEY_STATUS).equals(HttpConnect.STATUS)){
                    try {
                        // Text that is not an array, or a missing element 1, throws JSONException
                        // and ends in the generic failure toast.
                        JSONArray jsonArray = new JSONArray(result.optString(HttpConnect.KEY_RESULT));
                        if(jsonArray !=null){
                            jsonObject = jsonArray.getJSONObject(0);
                            String rspCode = jsonObject.optString("rspCode");
                            String rspDesc = jsonObject.optString("rspDesc");
                            // Only "0000" takes the success path; any other code just shows the
                            // server's rspDesc.
                            if (rspCode.equals("0000")){
                                jsonObject = jsonArray.getJSONObject(1);
                                String user_id = jsonObject.optString("user_id");
                                String pk_pig_farm = jsonObject.optString("pk_pigfarm");
                                String nikename = jsonObject.optString("nikename");
                                String url = jsonObject.optString("url");
                                String username = jsonObject.optString("username");
                                // A missing or empty role becomes "0"; e.g. role "" gives "0",
                                // while role "2" stays "2".
                                String role=jsonObject.optString("role").equals("") ? "0" : jsonObject.optString("role");
                                // Preferences are stored before navigating, so the main screen can
                                // read them.
                                loginView.putLoginPref(user_id,pk_pig_farm,role,nikename,username,url);
                                ToastUtil.showToast(ctx, rspDesc, Toast.LENGTH_LONG);
                                loginView.jumpToMainUI();

                            } else {
                                ToastUtil.showToast(ctx, rspDesc);
                            }
                        }
                    } catch (JSONException e) {
                        ToastUtil.showToast(ctx,"登录失败");
                        e.printStackTrace();
                    }
                }else{
                    // Failure path: KEY_RESULT holds a message from HttpConnect, such as its
                    // timeout or connection-failure text.
                    String errorDesc = result.optString(HttpConnect.KEY_RESULT);
                    ToastUtil.showToast(ctx, errorDesc);
                }
            }else{
                ToastUtil.showToast(ctx,"登录失败");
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
