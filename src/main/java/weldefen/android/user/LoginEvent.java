package weldefen.android.user;

import weldefen.android.sdk.user.HLoginInfo;

/** Hands the outcome of a platform login to the one listener that registered, the shell. */
public class LoginEvent {
	private static LoginListener listener;

	public interface LoginListener {
		void onLoginSuccess(HLoginInfo loginInfo);

		void onLoginCancle();
	}

	public static void register(LoginListener loginListener) {
		// Only the last registration is kept; either outcome raised before any register throws
		// NullPointerException.
		listener = loginListener;
	}

	public static void onLoginSuccess(HLoginInfo loginInfo) {
		listener.onLoginSuccess(loginInfo);
	}

	public static void onLoginCancle() {
		listener.onLoginCancle();
	}
}
