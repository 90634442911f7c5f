/*
 * Receives showLogin's outcome on the main thread.
 */
package com.game.sdk.domain;

public interface OnLoginListener {
	void loginSuccess(LogincallBack callback);

	void loginError(LoginErrorMsg errorMsg);
}
