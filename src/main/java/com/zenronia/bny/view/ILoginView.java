package com.zenronia.bny.view;

import com.zenronia.bny.bean.UserBean;

public interface ILoginView {
	/**
	 * 设置登陆名
	 * 
	 * @param name
	 */
	public void setLoginName(String name);

	/**
	 * 获取输入登录名
	 * 
	 * @return : { @link String}
	 */
	public String getLoginName();

	/**
	 * 获取输入登录密码
	 * 
	 * @return : { @link String}
	 */
	public String getLoginPassword();

	/**
	 * 获取偏好设置登录信息
	 */
	public UserBean getLoginPref();

	/**
	 * 保存个人信息到Pref
	 */
	public void putLoginPref(String userId, String pk_pig_farm, String role,
			String nikeName, String userName, String url);

	/**
	 * 登录成功后跳转到主界面
	 */
	public void jumpToMainUI();

	/**
	 * 显示加载圈
	 */
	public void showLoadDialog();

	/**
	 * 隐藏loading 图
	 */
	public void hideLoadDialog();

	/**
	 * 初始化相关字段
	 */
	public void init();

	/**
	 * 查询用户是否记住登录信息
	 * 
	 * @return : { @link boolean}
	 */
	public boolean isCheckedRememberLoginInfo();

	/**
	 * true : 显示输入字段正确
	 */
	public boolean isDataCorrect();
}
