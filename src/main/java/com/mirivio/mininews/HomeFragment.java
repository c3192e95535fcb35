/*
 * Builds the home page: a horizontal strip of categories with icons, a three-column grid of
 * topics, and buttons for settings, search and moving on to the news. Topics are shown at once
 * from the local DBTopics cache and are then refreshed from the server through DataAPI. A
 * successful, non-empty reply replaces the whole cache and the grid adapter. A "refreshTopics"
 * broadcast re-runs the server fetch; the receiver is registered in onCreateView and removed in
 * onDestroy. onAttach keeps the host as SetPagerPosition when it implements that interface.
 */
package com.mirivio.mininews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivio.mininews.adapter.CategoryAdapter;
import com.mirivio.mininews.adapter.TopicsAdapter;
import com.mirivio.mininews.helper.ConnectionDetector;
import com.mirivio.mininews.model.M;
import com.mirivio.mininews.model.TopicPojo;
import com.mirivio.mininews.webservices.APIService;
import com.mirivio.mininews.webservices.DataAPI;

import de.greenrobot.event.EventBus;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements View.OnClickListener {
    Context context;
    String TAG = "FragmentHome";
    View view;
    ImageView ivsetting, ivnext;
    RecyclerView rvcat, rvtopics;
    TextView tvsearch;
    public static ViewPager mViewPager;
    ConnectionDetector connectionDetector;

    public HomeFragment() {

    }

    //broadcast receiver to refresh topics
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes straight to the network fetch, which does nothing while offline because
            // getTopics checks connectivity itself.
            getTopics();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        context = getActivity();
        connectionDetector = new ConnectionDetector(context);
        ivsetting = view.findViewById(R.id.ivsetting);
        ivnext = view.findViewById(R.id.ivnext);

        rvcat = view.findViewById(R.id.rvcat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvcat.setLayoutManager(layoutManager);
        rvcat.setHasFixedSize(true);

        rvtopics = view.findViewById(R.id.rvtopics);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        rvtopics.setLayoutManager(gridLayoutManager);
        // Nested scrolling is turned off so the grid scrolls together with its parent instead of
        // on its own.
        rvtopics.setNestedScrollingEnabled(false);
        rvtopics.setHasFixedSize(true);

        tvsearch = view.findViewById(R.id.tvsearch);
        //broadcast receiver registration
        context.registerReceiver(broadcastReceiver, new IntentFilter("refreshTopics"));
        // Six icon resources, the first two the same, handed to CategoryAdapter together with the
        // category names from resources.
        int[] image = new int[]{R.drawable.icon_news, R.drawable.icon_news, R.drawable.icon_star, R.drawable.icon_trending, R.drawable.icon_bookmark, R.drawable.icon_unread};
        String[] catList = context.getResources().getStringArray(R.array.category_list);
        final CategoryAdapter categoryAdapter = new CategoryAdapter(catList, image, context);
        rvcat.setAdapter(categoryAdapter);

        setTopics();

        ivsetting.setOnClickListener(this);
        ivnext.setOnClickListener(this);
        tvsearch.setOnClickListener(this);
        return view;
    }

    SetPagerPosition mPagerPosition;
    @Override
    public void onAttach(Context context) {
        // The host is kept only when it implements SetPagerPosition; otherwise mPagerPosition
        // stays null.
        super.onAttach(context);
        try {
            if(context instanceof SetPagerPosition){
                mPagerPosition = (SetPagerPosition) context;
            }
        } catch (ClassCastException e) {

        }
    }

    @Override
    public void onClick(View view) {
        // Posts two EventBus strings in order, "hideDetail" then "selectCategory". MainActivity
        // answers "hideDetail" by calling its pager adapter's hideDetail.
        if (view == ivnext) {
            EventBus.getDefault().post("hideDetail");
            EventBus.getDefault().post("selectCategory");
        } else if (view == ivsetting) {
            Intent intent = new Intent(context, SettingActivity.class);
            context.startActivity(intent);
        } else if (view == tvsearch) {
            Intent intent = new Intent(context, SearchActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * With cached topics, the grid shows them at once and a fetch follows to refresh them. With an
     * empty cache, a fetch runs only when a connection is available.
     */
    private void setTopics() {
        List<TopicPojo> list = new DBTopics(context).getTopics();
        if (list != null && list.size() > 0) {
            TopicsAdapter topicsAdapter = new TopicsAdapter(list, context);
            rvtopics.setAdapter(topicsAdapter);
            getTopics();
        } else {
            if (connectionDetector.isConnectingToInternet())
                getTopics();
        }
    }

    private void getTopics() {
        // The id is captured before the request, so the saved topics are stored under the language
        // that was active when the request was sent.
        final String langid = M.getLangId(context);

        if (connectionDetector.isConnectingToInternet()) {
            DataAPI dataAPI = APIService.createService(context, DataAPI.class);

            dataAPI.getTopics(langid).enqueue(new Callback<List<TopicPojo>>() {
                @Override
                public void onResponse(Call<List<TopicPojo>> call, Response<List<TopicPojo>> response) {
                    if (response.isSuccessful()) {
                        List<TopicPojo> list = response.body();
                        // A null or empty body leaves both the cache and the grid as they were, so
                        // an empty reply never wipes cached topics.
                        if (list != null && list.size() > 0) {
                            DBTopics dbTopics = new DBTopics(context);
                            // The cache is cleared before inserting, so it holds only the latest
                            // list; for example, a reply with 12 topics leaves exactly those 12
                            // stored.
                            dbTopics.deleteAll();
                            for (TopicPojo topic : list) {
                                dbTopics.addTopic(topic, langid);
                            }
                            TopicsAdapter topicsAdapter = new TopicsAdapter(list, context);
                            rvtopics.setAdapter(topicsAdapter);
                        }
                    } else {
                        int statusCode = response.code();
                        ResponseBody errorBody = response.errorBody();
                        Log.d(TAG, "error:" + statusCode + " " + errorBody);
                        // Only the HTTP error path hides M's loading dialog; a network failure is
                        // just logged.
                        M.hideLoadingDialog();
                    }
                }

                @Override
                public void onFailure(Call<List<TopicPojo>> call, Throwable t) {
                    Log.d(TAG, "fail:" + t.getMessage());
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        context.unregisterReceiver(broadcastReceiver);
    }

}
