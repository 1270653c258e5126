/*
 * Performs the account requests (login, two kinds of registration, profile update, password reset
 * and password change) by posting JSON to the server. Each method builds a new RequestHeader with
 * the same request code and fills a body from the UserBean. Some calls also take shared
 * CommonConfigs values. Each then returns HttpConnect.post's reply, or null when a JSONException
 * is caught. Methods that act on the signed-in account read CommonConfigs.USER_ID, so it must be
 * set before they are called.
 */
package com.zenronia.bny.model;

import com.zenronia.bny.bean.RequestHeader;
import com.zenronia.bny.bean.UserBean;
import com.zenronia.bny.net.HttpConnect;
import com.zenronia.bny.util.CommonConfigs;
import com.zenronia.bny.util.DateFormat;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements IUser {

    @Override
    public JSONObject loginByUser(UserBean user) {
        JSONObject responceJson = null;
        RequestHeader requestHeader = new RequestHeader();
        // All six methods share this request code. tokenId is the string "0", and reqTime is the
        // current time as yyyyMMddHHmmss, 14 digits down to the second.
        requestHeader.reqCode = "yyz01001";
        requestHeader.reqTime = DateFormat.formateTime(new Date().getTime(), "yyyyMMddHHmmss");
        requestHeader.transactionId = "11";
        requestHeader.tokenId = "" + 0;
        // Login takes the device id from the bean, where the other methods use CommonConfigs.imei,
        // and sends it both in the header and in the body.
        requestHeader.imei = user.getImei();
        requestHeader.deviceType = "a";
        JSONObject requestBody = new JSONObject();

        try {
            requestBody.put("userName", user.getUserName());
            requestBody.put("password", user.getUserPass());
            requestBody.put("imei", user.getImei());
            responceJson = HttpConnect.post("http://www.farm-service.example/Bny/Loginservice", requestHeader, requestBody);
        } catch (JSONException e) {
            // When a JSONException is caught, the trace is printed and null is returned, so
            // callers must check for null.
            e.printStackTrace();
        }
        return responceJson;
    }

    @Override
    public JSONObject registerByUser(UserBean user) {
        JSONObject responceJson = null;
        RequestHeader requestHeader = new RequestHeader();
        requestHeader.reqCode = "yyz01001";
        requestHeader.reqTime = DateFormat.formateTime(new Date().getTime(), "yyyyMMddHHmmss");
        requestHeader.transactionId = "11";
        requestHeader.tokenId = "" + 0;
        requestHeader.imei = CommonConfigs.imei;
        requestHeader.deviceType = "a";
        JSONObject requestBody = new JSONObject();

        try {
            // This registration also sends the farm key from CommonConfigs; registersByUser sends
            // only nickname, user name and password.
            requestBody.put("pk_pigfarm", CommonConfigs.PK_PIG_FARM);
            requestBody.put("userName", user.getUserName());
            requestBody.put("nikeName", user.getNikeName());
            requestBody.put("password", user.getUserPass());
            responceJson = HttpConnect.post("http://www.farm-service.example/Bny/RegisterServlet", requestHeader,
                    requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responceJson;
    }

    @Override
    public JSONObject registersByUser(UserBean user) {
        JSONObject responceJson = null;
        RequestHeader requestHeader = new RequestHeader();
        requestHeader.reqCode = "yyz01001";
        requestHeader.reqTime = DateFormat.formateTime(new Date().getTime(), "yyyyMMddHHmmss");
        requestHeader.transactionId = "11";
        requestHeader.tokenId = "" + 0;
        requestHeader.imei = CommonConfigs.imei;
        requestHeader.deviceType = "a";
        JSONObject requestBody = new JSONObject();

        try {
            requestBody.put("nikeName", user.getNikeName());
            requestBody.put("userName", user.getUserName());
            requestBody.put("password", user.getUserPass());
            responceJson = HttpConnect.post("http://www.farm-service.example/Bny/AddRegistersServlet", requestHeader,
                    requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responceJson;
    }

    @Override
    public JSONObject updateUserInfo(UserBean user) {
        JSONObject responceJson = null;
        RequestHeader requestHeader = new RequestHeader();
        requestHeader.reqCode = "yyz01001";
        requestHeader.reqTime = DateFormat.formateTime(new Date().getTime(), "yyyyMMddHHmmss");
        requestHeader.transactionId = "11";
        requestHeader.tokenId = "" + 0;
        requestHeader.imei = CommonConfigs.imei;
        requestHeader.deviceType = "a";
        JSONObject requestBody = new JSONObject();

        try {
            // The account to change is picked by CommonConfigs.USER_ID, not by anything in the
            // bean.
            requestBody.put("user_id", CommonConfigs.USER_ID);
            requestBody.put("userName", user.getUserName());
            requestBody.put("nikeName", user.getNikeName());
            responceJson = HttpConnect.post("http://www.farm-service.example/Bny/UpdatePersonal", requestHeader,
                    requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responceJson;
    }

    @Override
    public JSONObject Forgetpassword(UserBean user) {
        JSONObject responceJson = null;
        RequestHeader requestHeader = new RequestHeader();
        requestHeader.reqCode = "yyz01001";
        requestHeader.reqTime = DateFormat.formateTime(new Date().getTime(), "yyyyMMddHHmmss");
        requestHeader.transactionId = "11";
        requestHeader.tokenId = "" + 0;
        requestHeader.imei = CommonConfigs.imei;
        requestHeader.deviceType = "a";
        JSONObject requestBody = new JSONObject();

        try {
            // The phone from the bean goes under the key user_name; getUserName is not used here.
            requestBody.put("user_name", user.getPhone());
            responceJson = HttpConnect.post("http://www.farm-service.example/Bny/BnyPasswordServlet",
                    requestHeader, requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responceJson;
    }

    @Override
    public JSONObject modifyPassword(UserBean user) {
        JSONObject responceJson = null;
        RequestHeader requestHeader = new RequestHeader();
        requestHeader.reqCode = "yyz01001";
        requestHeader.reqTime = DateFormat.formateTime(new Date().getTime(), "yyyyMMddHHmmss");
        requestHeader.transactionId = "11";
        requestHeader.tokenId = "" + 0;
        requestHeader.imei = CommonConfigs.imei;
        requestHeader.deviceType = "a";
        JSONObject requestBody = new JSONObject();

        try {
            // Sends the current password alongside the new one for the account in
            // CommonConfigs.USER_ID. A null new password is dropped from the body by org.json.
            requestBody.put("user_id", CommonConfigs.USER_ID);
            requestBody.put("password", user.getUserPass());
            requestBody.put("new_password", user.getNewPassword());
            responceJson = HttpConnect.post("http://www.farm-service.example/Bny/BnyUpdatePasswordServlet",
                    requestHeader, requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responceJson;
    }

}
