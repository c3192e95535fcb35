/*
 * Fetches a page address from the server and shows it in a web view under a toolbar. The tag extra
 * is sent to DataAPI.getURL; when the reply comes back on the main thread its url is loaded into
 * the WebView, while a failed or empty reply is only logged and the view stays blank.
 */
package com.mirivio.mininews;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirivio.mininews.model.SettingPojo;
import com.mirivio.mininews.webservices.APIService;
import com.mirivio.mininews.webservices.DataAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the page whose address the server gives for the "tag" extra, under the "title" extra.
 */
public class TermsActivity extends AppCompatActivity {
    String TAG = "TermsActivity";
    Context context;
    WebView wv;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_terms);
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        wv = findViewById(R.id.wv);
        // With a WebViewClient set, links followed inside the page load in this same view instead
        // of being handed to another app.
        wv.setWebViewClient(new WebViewClient());

        DataAPI dataAPI = APIService.createService(context, DataAPI.class);
        // The request runs off the main thread, and APIService posts the callback back to the main
        // looper, so loadUrl below runs on the UI thread.
        dataAPI.getURL(getIntent().getStringExtra("tag")).enqueue(new Callback<SettingPojo>() {
            @Override
            public void onResponse(Call<SettingPojo> call, Response<SettingPojo> response) {
                // A success code with an empty body also falls through to the log branch.
                if (response.isSuccessful() && response.body() != null) {
                    wv.loadUrl(response.body().getUrl());
                } else {
                    Log.d(TAG, "error:" + response.code() + " " + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<SettingPojo> call, Throwable t) {
                Log.d(TAG, "fail:" + t.getMessage());
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow acts as the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
