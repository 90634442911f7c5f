/*
 * Fetches the remote config for the current app id on a background thread. On the main thread it
 * then applies the local config and decides from the result whether to show the floating window,
 * recording the outcome in the shared RemoteShowFloat flag.
 */
package com.game.sdk;

import android.os.AsyncTask;

import com.game.sdk.domain.RemoteConfig;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.Logger;
import com.ipaynow.plugin.conf.PluginConfig;

class RemoteConfigTask extends AsyncTask<Void, Void, RemoteConfig> {

    final YTSDKManager manager;

    RemoteConfigTask(YTSDKManager manager) {
        this.manager = manager;
    }

    @Override
    protected RemoteConfig doInBackground(Void... params) {
        ApiClient client = ApiClient.getInstance(PluginConfig.getApplicationContext());
        return client.fetchRemoteConfig(YTAppService.appId);
    }

    @Override
    protected void onPostExecute(RemoteConfig remote) {
        // A failure while applying the config is only printed, so the float decision below still
        // runs.
        try {
            com.game.sdk.util.ConfigHelper.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Status 1 with floatDisabled other than "1" shows the float and sets the flag to "1". Any
        // other status sets it to "0". Status 1 with the float disabled leaves the flag unchanged.
        if (remote.status == 1) {
            if (!remote.floatDisabled.equals("1")) {
                YTSDKManager.RemoteShowFloat = "1";
                Logger.msg("浮点启动");
                FloatWindowManager.show(YTSDKManager.acontext);
            }
        } else {
            YTSDKManager.RemoteShowFloat = "0";
        }
    }
}
