/*
 * Runnable that starts SDK initialization through the API client, using the manager's shared
 * static context.
 */
package com.game.sdk;

import com.game.sdk.util.ApiClient;

class SdkInitTask implements Runnable {

    final YTSDKManager manager;

    SdkInitTask(YTSDKManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ApiClient.getInstance(YTSDKManager.acontext).initSdk();
    }
}
