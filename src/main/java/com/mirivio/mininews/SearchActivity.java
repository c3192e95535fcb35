/*
 * Searches news as the user types and shows the results in a list that grows page by page. A text
 * watcher starts a fresh page-1 request once the trimmed text is longer than three characters.
 * Scrolling the NestedScrollView to its bottom asks for the page after currentpage. getNews sends
 * each request, and its callback drops replies for old text or out-of-order pages. It then
 * advances currentpage and passes the items to updateView, which either replaces or extends the
 * adapter's list.
 */
package com.mirivio.mininews;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.mirivio.mininews.adapter.NewsAdapter;
import com.mirivio.mininews.helper.AppConst;
import com.mirivio.mininews.helper.ConnectionDetector;
import com.mirivio.mininews.model.M;
import com.mirivio.mininews.model.NewsPojo;
import com.mirivio.mininews.webservices.APIService;
import com.mirivio.mininews.webservices.DataAPI;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {
    Context context;
    EditText etsearch;
    RecyclerView recyclerView;
    String TAG = "SearchActivity";
    ConnectionDetector connectionDetector;
    NewsAdapter adapter;
    /**
     * Scroll container of the results. It is hidden while the text is too short or when page 1
     * comes back empty, and shown when page 1 returns items.
     */
    NestedScrollView nsv;
    /**
     * One-based number of the last page of results shown; reset to 1 on every text change.
     */
    int currentpage=1;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search);
        context = this;
        connectionDetector = new ConnectionDetector(context);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        etsearch = findViewById(R.id.etsearch);
        etsearch.setTypeface(AppConst.font_regular(context));
        recyclerView = findViewById(R.id.rvnews);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        nsv=findViewById(R.id.nsv);
        // Starts with an empty list and empty search text; getNews fills it.
        adapter = new NewsAdapter(new ArrayList<>(), context,"");
        recyclerView.setAdapter(adapter);
        etsearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                // The trimmed length must exceed 3, so "news" (4) searches and "abc" (3) hides the
                // results. Every qualifying edit restarts at page 1.
                if (etsearch.getText().toString().trim().length() > 3) {
                    setPage(1);
                    getNews(1);
                } else {
                    nsv.setVisibility(View.GONE);
                }
            }
        });
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // reached the bottom: load the next page
                if (scrollY == (nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())) {
                    Log.i(TAG, "BOTTOM SCROLL");
                    // The page number has not moved yet, so repeated bottom events before a reply
                    // all ask for the same page, and the check in onResponse keeps only the first
                    // reply. Example: with currentpage 2 this requests page 3, and once it lands
                    // currentpage is 3. A duplicate reply for page 3 then fails page ==
                    // getPage()+1 (3 != 4) and is dropped.
                    getNews(getPage()+1);
                }
            }
        });
    }

    /**
     * Sends the current text and the given page. Nothing is sent while offline; the page number
     * moves to the given page only when its results arrive.
     */
    private void getNews(final int page) {
        // The text is captured now so the reply can be matched against what the box holds when it
        // arrives.
        final String txt = etsearch.getText().toString();
        if (this.connectionDetector.isConnectingToInternet()) {
            // The page goes as a string after the language id from M. While offline no call is
            // made and nothing changes.
            APIService.createService(context, DataAPI.class).searchNews(M.getLangId(context),page+"",txt).enqueue(new retrofit2.Callback<List<NewsPojo>>() {
                public void onResponse(Call<List<NewsPojo>> call, Response<List<NewsPojo>> response) {
                    // Results for text that has changed since, or for a page that is not the next
                    // one, are stale.
                    if (!txt.equals(etsearch.getText().toString()) || (page != 1 && page != getPage() + 1)) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        List<NewsPojo> list = response.body();
                        if (list != null && list.size() > 0){
                            // setPage must run before updateView, which reads getPage() to choose
                            // between replacing and appending.
                            setPage(page);
                            if(getPage()==1){
                                nsv.setVisibility(View.VISIBLE);
                            }
                            updateView(list,txt);
                        }
                        else{
                            // An empty later page leaves the shown results alone; only an empty
                            // page 1 hides them.
                            if(page==1){
                                nsv.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A non-successful reply is logged with its status code and currentpage
                        // stays put, so the next bottom scroll asks for the same page again.
                        int statuscode = response.code();
                        ResponseBody err = response.errorBody();
                        Log.d(TAG, "error:" + statuscode + " " + err);
                        M.hideLoadingDialog();
                    }
                }

                // Network failures are only logged; currentpage is unchanged, so a later bottom
                // scroll retries the same page.
                public void onFailure(Call<List<NewsPojo>> call, Throwable th) {
                    Log.d(TAG, "fail:" + th.getMessage());
                }
            });
        }
    }

    /**
     * Page 1 replaces the adapter's list and refreshes it. Later pages add the new items to the
     * list the adapter returns and pass the combined list back.
     */
    private void updateView(List<NewsPojo> list,String txt) {
        if(getPage()!=1){
            List<NewsPojo> items=adapter.getNews();
            items.addAll(list);
            adapter.updateList(items,txt);
        }
        else{
            adapter.updateList(list,txt);
            adapter.notifyDataSetChanged();
        }
    }

    private void setPage(int page) {
       this.currentpage=page;
    }
    private int getPage(){
        return this.currentpage;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home arrow acts as the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
