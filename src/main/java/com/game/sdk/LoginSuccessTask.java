package com.game.sdk;

import com.game.sdk.util.ApiClient;
import com.game.sdk.util.Logger;

/** After a login: the user's own pay channels, from the channel server, replace the defaults. */
class LoginSuccessTask implements Runnable {

	final YTAppService service;

	LoginSuccessTask(YTAppService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			// If this fails, the previous list, which may be the defaults, stays in use.
			YTAppService.payChannels = ApiClient.getInstance(service).getPayChannels(YTAppService.userToken);
		} catch (Exception e) {
			Logger.msg("pay channels: " + e);
		}
	}
}
