/*
 * Background task that serializes the shared SDK info and uploads it through the API client off
 * the main thread, then stops the SDK service.
 */
package com.game.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.game.sdk.util.ApiClient;

import org.json.JSONObject;

class ExitReportTask extends AsyncTask<Void, Void, Void> {

    final YTSDKManager manager;
    final Context context;

    ExitReportTask(YTSDKManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        JSONObject obj = YTAppService.sdkInfo.toJson();
        ApiClient client = ApiClient.getInstance(context);
        client.uploadSdkInfo(obj.toString());
        return null;
    }

    /**
     * Runs on the main thread after doInBackground returns, so the service is stopped only once
     * the upload call has finished.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        Intent intent = new Intent(context, YTAppService.class);
        context.stopService(intent);
    }
}
