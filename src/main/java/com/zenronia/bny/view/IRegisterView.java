/*
 * Calls a registration screen exposes: read its fields, validate, show or hide loading, navigate
 * or close.
 */
package com.zenronia.bny.view;

public interface IRegisterView {

	void init();

	boolean isDataCorrect();

	void jumpToMainUI();

	void finishActivity();

	String getUserName();

	String getNikeName();

	String getPassword();

	String getPasswords();

	void showLoadDialog();

	void hideLoadDialog();

}
