/*
 * Broadcast receiver that sends the read news ids to the server for the stored user and, only on a
 * reply whose success is "1", marks those ids as sent in the local database.
 */
package com.mirivio.mininews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirivio.mininews.model.M;
import com.mirivio.mininews.model.SuccessPojo;
import com.mirivio.mininews.webservices.APIService;
import com.mirivio.mininews.webservices.DataAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * On "updateStatus", reports the news read since the last report for the registered user, and
 * marks them sent once the server took them.
 */
public class UpdateReadStatus extends BroadcastReceiver {
    String TAG = "UpdateReadStatus";

    @Override
    public void onReceive(final Context context, Intent intent) {
        String userId = M.getUserId(context);
        final String ids = new DBNews(context).getReadNewsIds();
        // Nothing is sent without a user id or without ids to report.
        if (userId == null || ids == null) {
            return;
        }
        DataAPI dataAPI = APIService.createService(context, DataAPI.class);
        dataAPI.sendReadNews(userId, ids).enqueue(new Callback<SuccessPojo>() {
            @Override
            public void onResponse(Call<SuccessPojo> call, Response<SuccessPojo> response) {
                if (response.isSuccessful() && response.body() != null && "1".equals(response.body().getSuccess())) {
                    // Marks exactly the ids string captured before the request, so news read while
                    // the call was in flight stays unmarked; any other reply or a failure leaves
                    // all of them unmarked.
                    new DBNews(context).updateReadSend(ids);
                }
            }

            @Override
            public void onFailure(Call<SuccessPojo> call, Throwable t) {
                Log.d(TAG, "fail:" + t.getMessage());
            }
        });
    }
}
