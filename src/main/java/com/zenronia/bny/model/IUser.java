/*
 * Declares account calls (login, two registrations, profile update, password reset and change),
 * each taking a UserBean.
 */
package com.zenronia.bny.model;

import com.zenronia.bny.bean.UserBean;

import org.json.JSONObject;

public interface IUser {
     JSONObject loginByUser(UserBean user);
     JSONObject registerByUser(UserBean user);
     JSONObject registersByUser(UserBean user);
     JSONObject updateUserInfo(UserBean user);
     JSONObject Forgetpassword(UserBean user);
     JSONObject modifyPassword(UserBean user);
}
