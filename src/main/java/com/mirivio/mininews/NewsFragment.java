/*
 * Shows news one item per screen in a snapping vertical list, filled first from the local DBNews
 * cache and then refreshed over the network with Retrofit. setData loads the cached items for the
 * current category into the shared AppConst.newsPojoList and a new adapter. getMyfeed fetches
 * items newer than that category's last update time, stores them through DBNews, and repeats while
 * full pages arrive. getTopicsFeed pages through a topic without caching. EventBus string messages
 * and a "refreshNews" broadcast switch category or topic, slide the header in or out, or reload.
 * One of four panels (list, loading, no data, no connection) is made visible to reflect the
 * current state.
 */
package com.mirivio.mininews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirivio.mininews.adapter.NewsListAdapter;
import com.mirivio.mininews.helper.AppConst;
import com.mirivio.mininews.helper.ConnectionDetector;
import com.mirivio.mininews.model.M;
import com.mirivio.mininews.model.NewsPojo;
import com.mirivio.mininews.webservices.APIService;
import com.mirivio.mininews.webservices.DataAPI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own IFragmentManager by returning its fragment manager and itself. It moves the
 * host's pager through SetPagerPosition when the host implements that interface.
 */
public class NewsFragment extends Fragment implements IFragmentManager {

    Context context;
    /**
     * Panels switched by visibility. lldata's tag holds "category" or "topic" for the mode last
     * chosen, and the "changeLanguage" event checks it.
     */
    LinearLayout lldata, llnonet,llnodata,llloading;
    FrameLayout llheader;
    /**
     * category is the localized name taken from R.array.category_list. It is compared against
     * string resources to pick the endpoint, the empty layout and whether any network fetch
     * happens. topicid is set only by refreshTopics.
     */
    String category,topicid;
    TextView tvheading, tvsync, tvsetting,tvretry;
    RecyclerView rvdata;
    ConnectionDetector connectionDetector;
    View view;
    NewsListAdapter newsListAdapter;
    /**
     * rl's tag is "0" or "1" and records the header state that each tap on the root view toggles.
     */
    RelativeLayout rl;
    String TAG = "NewsFragment";
    /**
     * Written by the show and hide animation listeners while a header animation runs, and reset to
     * NONE when it ends.
     */
    public static final int ANIM_STATE_NONE = 0;
    public static final int ANIM_STATE_HIDING = 1;
    public static final int ANIM_STATE_SHOWING = 2;
    public int animState = ANIM_STATE_NONE;
    /**
     * Static, and replaced on every onCreateView. The scroll listener reads it to find the snapped
     * item.
     */
    public static LinearLayoutManager layoutManager;

    /**
     * True while a getMyfeed request is in flight, so only one runs at a time. Both the response
     * and the failure callback clear it.
     */
    Boolean isRunning = false;
    public static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    /**
     * Set in onAttach only when the host implements SetPagerPosition. The heading tap sends
     * position 0, and category or topic selection sends position 1.
     */
    SetPagerPosition mPagerPosition;

    /**
     * Registered for "refreshNews" in onCreateView and unregistered in onDestroy. A broadcast that
     * arrives during a fetch is dropped, not queued.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isRunning) {
                getMyfeed();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_news, container, false);
        context = getActivity();
        connectionDetector = new ConnectionDetector(context);
        // The guard avoids a second registration if the view is recreated, since unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rl = view.findViewById(R.id.rl);
        // "0" means the next tap should show the header.
        rl.setTag("0");
        rvdata = view.findViewById(R.id.rvdata);
        layoutManager = new LinearLayoutManager(context);
        rvdata.setLayoutManager(layoutManager);
        rvdata.setHasFixedSize(true);
        // Snapping makes each fling settle on exactly one item, so the first completely visible
        // position is the item being read.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(rvdata);

        lldata = view.findViewById(R.id.lldata);
        lldata.setVisibility(View.GONE);
        llnodata = view.findViewById(R.id.llnodata);
        llnodata.setVisibility(View.GONE);
        llloading = view.findViewById(R.id.llloading);
        llheader = view.findViewById(R.id.llheader);
        llheader.setVisibility(View.VISIBLE);
        llnonet = view.findViewById(R.id.llnointernet);
        tvsetting = view.findViewById(R.id.tvsetting);
        tvretry = view.findViewById(R.id.tvretry);
        tvretry.setVisibility(View.GONE);
        tvheading = view.findViewById(R.id.tvheading);
        topicid=null;
        // M.getCategory supplies the saved index into the array. For example, index 2 selects the
        // third category name.
        category = context.getResources().getStringArray(R.array.category_list)[M.getCategory(context)];
        tvheading.setText(category);
        tvsync = view.findViewById(R.id.tvsync);
        tvsync.setVisibility(View.GONE);

        setData();

        // The first auto-hide fires after four seconds. A translation of minus the header's height
        // slides it fully above the top edge.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (tvheading.getVisibility() == View.VISIBLE) {
                    hide(llheader, -llheader.getHeight());
                }
            }
        }, 4000L);


        tvheading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPagerPosition.setPosition(0);
            }
        });

        // The receiver stays registered until onDestroy.
        context.registerReceiver(broadcastReceiver, new IntentFilter("refreshNews"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the header state. Showing starts a fresh four-second auto-hide,
                // which sets the state back, but earlier timers still run, so a pending hide from a
                // previous show can fire early.
                if (rl.getTag().toString().equals("0")) {
                    rl.setTag("1");
                    show(llheader);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (llheader.getVisibility() == View.VISIBLE) {
                                hide(llheader, -llheader.getHeight());
                                rl.setTag("0");
                            }
                        }
                    }, 4000L);
                } else {
                    rl.setTag("0");
                    if (llheader.getVisibility() == View.VISIBLE) {
                        hide(llheader, -llheader.getHeight());
                    }
                }
            }
        });

        rvdata.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When the list comes to rest, the snapped item is saved and marked read. A
                    // value of -1 (no fully visible item) is skipped.
                    int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (pos >= 0) {
                        // The saved position lets setData restore the place on the next load. The
                        // index into AppConst.newsPojoList matches the adapter because both are
                        // built from the same list.
                        M.setCurrentPos(pos, context);
                        DBNews dbNews=new DBNews(context);
                        dbNews.updateRead(AppConst.newsPojoList.get(pos).getId());
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        tvsync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tvsync appears when getMyfeed stores new items while the list is already
                // showing. Tapping it rebuilds the list from the database.
                tvsync.setVisibility(View.GONE);
                setData();
            }
        });

        tvsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system settings from the no-connection panel.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                ((MainActivity) context).finish();
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the view's click listener still
                // receives taps.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, mPagerPosition stays null.
            if(context instanceof SetPagerPosition){
                mPagerPosition = (SetPagerPosition) context;
            }
        } catch (ClassCastException e) {

        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onEventMainThread(String msg) {
        if (msg.equals("selectCategory")){
            refreshCategory();
        } else if(msg.startsWith("selectTopic")){
            refreshTopics(msg);
        }
        else if (msg.equals("hideHeader")) {
            if (llheader.getVisibility() == View.VISIBLE) {
                hide(llheader, -llheader.getHeight());
            }
        } else if (msg.equals("showHeader")) {
            if (llheader.getVisibility() != View.VISIBLE) {
                show(llheader);
                // The header shown by this message hides itself after four seconds, like a tap
                // does.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (llheader.getVisibility() == View.VISIBLE) {
                            hide(llheader, -llheader.getHeight());
                        }
                    }
                }, 4000L);
            }
        } else if (category != null && msg.equals("updateBookmark") && category.equals(getString(R.string.cat_bookmarks))) {
            // A bookmark change reloads only when the bookmarks list is the one on screen.
            setData();
        } else if (msg.equals("changeLanguage") && lldata.getTag()!=null && lldata.getTag().equals("category")) {
            refreshCategory();
        }
    }

    private void refreshCategory(){
        // Setting rl's tag to "0" before performClick makes the click listener take its show
        // branch. The header appears and starts its four-second auto-hide.
        lldata.setTag("category");
        mPagerPosition.setPosition(1);
        rl.setTag("0");
        view.performClick();
        // The category is read again after the selection. If it differs from the heading, the
        // panels reset to loading and setData reloads. If it is unchanged, only network-backed
        // categories fetch again, because bookmarks and unread are local only.
        category = context.getResources().getStringArray(R.array.category_list)[M.getCategory(context)];
        if (!category.equals(tvheading.getText().toString())) {
            llnodata.setVisibility(View.GONE);
            llloading.setVisibility(View.VISIBLE);
            lldata.setVisibility(View.GONE);
            tvheading.setText(category);
            setData();
        } else {
            if(!category.equals(context.getString(R.string.cat_bookmarks)) && !category.equals(context.getString(R.string.cat_unread)))
                getMyfeed();
        }

    }

    private void refreshTopics(String msg){
        lldata.setTag("topic");
        // performClick toggles the header from whatever state rl's tag holds, just as a tap would.
        view.performClick();
        mPagerPosition.setPosition(1);
        // The message carries the id after its prefix. For example, "selectTopic42" gives topicid
        // "42".
        topicid = msg.replaceFirst("selectTopic", "");
        DBTopics dbTopics=new DBTopics(context);
        String topicName = dbTopics.getTopicName(topicid);
        tvheading.setText(topicName);
        // Topics are never cached, so with no connection the only thing to show is the
        // no-connection panel.
        if (!connectionDetector.isConnectingToInternet()) {
            llnonet.setVisibility(View.VISIBLE);
            lldata.setVisibility(View.GONE);
            llnodata.setVisibility(View.GONE);
            llloading.setVisibility(View.GONE);
        } else {
            llnonet.setVisibility(View.GONE);
            lldata.setVisibility(View.GONE);
            llnodata.setVisibility(View.GONE);
            llloading.setVisibility(View.VISIBLE);
            // Topic paging always starts at page 1, and getTopicsFeed requests the next page
            // itself.
            getTopicsFeed(1);
        }
    }

    private void setData() {
        DBNews dbNews = new DBNews(context);
        List<NewsPojo> list = dbNews.getNews(category);
        // The shared list is never left null, because later code calls get and addAll on it.
        if(AppConst.newsPojoList==null)
            AppConst.newsPojoList=new ArrayList<NewsPojo>();

        if (list != null && list.size() > 0) {
            // The shared list and the adapter use the same list object, so scroll positions index
            // both alike.
            AppConst.newsPojoList=list;
            newsListAdapter = new NewsListAdapter(list, context, this);
            rvdata.setAdapter(newsListAdapter);
            // The saved position is used only if it is in range. For example, a saved 12 with 10
            // items leaves the list at the top.
            if(M.getCurrentPos(context)<list.size())
                rvdata.scrollToPosition(M.getCurrentPos(context));

            llnodata.setVisibility(View.GONE);
            llloading.setVisibility(View.GONE);
            lldata.setVisibility(View.VISIBLE);
            // Other subscribers learn that items are now available.
            EventBus.getDefault().post("showDetail");
            // Cached items appear immediately, and then a network refresh runs for categories
            // other than bookmarks and unread.
            if (category != null && !category.equals(context.getString(R.string.cat_bookmarks)) && !category.equals(context.getString(R.string.cat_unread))) {
                if (connectionDetector.isConnectingToInternet()) {
                    getMyfeed();
                }
            }
        } else {
            // With an empty cache, a network category fetches if online and otherwise shows the
            // no-connection panel.
            if (category != null && !category.equals(context.getString(R.string.cat_bookmarks)) && !category.equals(context.getString(R.string.cat_unread))) {
                if (connectionDetector.isConnectingToInternet()) {
                    getMyfeed();
                } else {
                    llnonet.setVisibility(View.VISIBLE);
                    llnodata.setVisibility(View.GONE);
                    llloading.setVisibility(View.GONE);
                    lldata.setVisibility(View.GONE);
                }
            }else{
                // Bookmarks, unread and a null category have no network source, so an empty cache
                // shows the empty layout.
                llnodata.setVisibility(View.VISIBLE);
                setEmptyList();
                llloading.setVisibility(View.GONE);
                lldata.setVisibility(View.GONE);
            }
        }
    }

    private void getMyfeed() {
        final DBNews dbNews = new DBNews(context);
        // This check repeats the receiver's guard, because setData and the callback also call this
        // method.
        if (connectionDetector.isConnectingToInternet() && !isRunning) {
            isRunning = true;
            String key ="myfeed";
            DataAPI dataAPI = APIService.createService(context,DataAPI.class);
            String trending = null, topstory = null,myfeed=null;
            Call<List<NewsPojo>> call = null;
            // The stored last update time for the category is sent so the server returns only
            // newer items.
            String lastUpdateTime="";
            // The category picks the endpoint, the key and a flag. For example, trending gives key
            // "trending", getTrending and finalTrending "yes". Any unmatched category falls back
            // to my feed.
            if (category != null && category.equals(context.getString(R.string.cat_all_news))) {
                key="allnews";
                lastUpdateTime=dbNews.getLastUpdateTime(context.getString(R.string.cat_all_news));
                call = dataAPI.getAllNews(M.getLangId(context), "1",lastUpdateTime);
            } else if (category != null && category.equals(context.getString(R.string.cat_top_stories))) {
                key="topstory";
                lastUpdateTime=dbNews.getLastUpdateTime(context.getString(R.string.cat_top_stories));
                call = dataAPI.getTopStories(M.getLangId(context), "1",lastUpdateTime);
                topstory = "yes";
            } else if (category != null && category.equals(context.getString(R.string.cat_trending))) {
                key="trending";
                lastUpdateTime=dbNews.getLastUpdateTime(context.getString(R.string.cat_trending));
                call = dataAPI.getTrending(M.getLangId(context), "1",lastUpdateTime);
                trending = "yes";
            } else {
                key="myfeed";
                lastUpdateTime=dbNews.getLastUpdateTime(context.getString(R.string.cat_my_feed));
                call = dataAPI.getNews(M.getLangId(context), "1",lastUpdateTime);
                myfeed = "yes";
            }

            // Final copies are needed because the anonymous callback captures them.
            final String finalKey=key;
            final  String finalTrending = trending;
            final  String finalTopstory = topstory;
            final String finalMyfeed=myfeed;
            call.enqueue(new Callback<List<NewsPojo>>() {
                @Override
                public void onResponse(Call<List<NewsPojo>> call, Response<List<NewsPojo>> response) {
                    // The flag is cleared first, so the repeat fetch below can pass the guard in
                    // getMyfeed.
                    isRunning = false;
                    if (response.isSuccessful()) {
                        List<NewsPojo> list = response.body();
                        DBNews dbNews1=new DBNews(context);
                        if (list != null && list.size() > 0) {
                            if(category!=null){
                                // The first item's updated_at is saved through M under the
                                // category key.
                                M.setUpdateTime(finalKey,list.get(0).getUpdated_at(),context);
                            }
                            for (NewsPojo pojo : list) {
                                // The flags tell DBNews which of trending, top stories or my feed
                                // each item belongs to.
                                dbNews1.checkNews(pojo, finalTrending, finalTopstory ,finalMyfeed);
                            }

                            // The visibility is read before setData can make the list visible, so
                            // it reflects whether items were already on screen.
                            boolean listShown = lldata.getVisibility() != View.GONE;
                            if (!listShown) {
                                setData();
                            } else {
                                tvsync.setVisibility(View.VISIBLE);
                            }
                            // A full page means more items may be waiting, so the fetch repeats
                            // from the new last-update time, unless setData has just started it.
                            // A list already on screen gets this page appended; one that setData
                            // has just built holds it already.
                            if(list.size()==AppConst.per_page_data) {
                                if (listShown) {
                                    AppConst.newsPojoList.addAll(list);
                                    newsListAdapter.updateFeeds(AppConst.newsPojoList);
                                }
                                getMyfeed();
                            }
                        } else if (lldata.getVisibility() == View.GONE) {
                            llnodata.setVisibility(View.VISIBLE);
                            llloading.setVisibility(View.GONE);
                            lldata.setVisibility(View.GONE);
                            llnonet.setVisibility(View.GONE);
                            setEmptyList();
                        }
                    } else {
                        // A non-success response is only logged, and the panels stay as they were.
                        int statusCode = response.code();
                        ResponseBody errorBody = response.errorBody();
                        Log.d(TAG, "error:" + statusCode + " " + errorBody);
                    }
                }

                @Override
                public void onFailure(Call<List<NewsPojo>> call, Throwable t) {
                    // A failure is only logged, but the flag is cleared so a later refresh can
                    // run.
                    isRunning = false;
                    Log.d(TAG, "fail:" + t.getMessage());
                }
            });
        }
    }

    /**
     * Topic items are not cached. A full page triggers the request for the next page, which has no
     * cursor (the last argument is null), and each response is appended.
     */
    private void getTopicsFeed(final int page) {
        // With no connection, nothing happens here. refreshTopics has already shown the right
        // panel.
        if (connectionDetector.isConnectingToInternet()) {
            DataAPI dataAPI = APIService.createService(context, DataAPI.class);
            Call<List<NewsPojo>> call = dataAPI.getCategoryNews(M.getLangId(context), topicid, String.valueOf(page),null);
            call.enqueue(new Callback<List<NewsPojo>>() {
                @Override
                public void onResponse(Call<List<NewsPojo>> call, Response<List<NewsPojo>> response) {
                    if (response.isSuccessful()) {
                        List<NewsPojo> list = response.body();
                        if (list != null && list.size() > 0) {
                            // When the list is hidden, the response becomes the new shared list
                            // and gets a new adapter. Later pages are appended to the shared list,
                            // and the adapter is updated.
                            if(lldata.getVisibility()==View.GONE) {
                                if (AppConst.newsPojoList == null)
                                    AppConst.newsPojoList = new ArrayList<NewsPojo>();
                                AppConst.newsPojoList = list;
                                setTopicsFeed();
                            }else {
                                AppConst.newsPojoList.addAll(list);
                                newsListAdapter.updateFeeds(AppConst.newsPojoList);
                            }
                            // Any non-empty page ends in the list panel being shown.
                            llnonet.setVisibility(View.GONE);
                            llnodata.setVisibility(View.GONE);
                            llloading.setVisibility(View.GONE);
                            lldata.setVisibility(View.VISIBLE);

                            // Only a full page asks for more. For example, if per_page_data is 20,
                            // a page of 20 items requests page 2, while a page of 15 items stops.
                            if(list.size()==AppConst.per_page_data) {
                                getTopicsFeed(page + 1);
                            }
                        } else if (lldata.getVisibility() == View.GONE) {
                            llnodata.setVisibility(View.VISIBLE);
                            llloading.setVisibility(View.GONE);
                            lldata.setVisibility(View.GONE);
                            llnonet.setVisibility(View.GONE);
                            setEmptyList();
                        }
                    } else {
                        int statusCode = response.code();
                        ResponseBody errorBody = response.errorBody();
                        Log.d(TAG, "error:" + statusCode + " " + errorBody);
                    }
                }

                @Override
                public void onFailure(Call<List<NewsPojo>> call, Throwable t) {
                    Log.d(TAG, "fail:" + t.getMessage());
                }
            });
        }
    }

    /**
     * Posts "showDetail", then builds the adapter over the shared list so that scroll tracking
     * indexes the same items.
     */
    private void setTopicsFeed() {
        EventBus.getDefault().post("showDetail");
        newsListAdapter = new NewsListAdapter(AppConst.newsPojoList, context, this);
        rvdata.setAdapter(newsListAdapter);
    }

    /**
     * Any running header animation is canceled first, so show and hide never fight. The view is
     * then slid to finalValue over 220 ms.
     */
    private void hide(final View view, float finalValue) {
        view.animate().cancel();
        final ViewPropertyAnimator animator = view.animate();
        animator.translationY(finalValue)
                .setInterpolator(INTERPOLATOR)
                .setDuration(220)
                .setListener(new AnimatorListenerAdapter() {
                    // Records whether a newer animation interrupted this one.
                    private boolean isCanceled = false;

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animState = ANIM_STATE_HIDING;
                        isCanceled = false;
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        isCanceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animState = ANIM_STATE_NONE;

                        // A canceled hide does not set INVISIBLE, so a show that interrupts it
                        // keeps the header visible. INVISIBLE keeps its layout space, and the
                        // visibility checks elsewhere treat it as hidden.
                        if (!isCanceled) {
                            view.setVisibility(View.INVISIBLE);
                        }

                    }
                });
    }

    /**
     * Slides the view back to its laid-out position over 220 ms, and makes it visible when the
     * animation starts.
     */
    private void show(final View view) {
        view.animate().cancel();
        final ViewPropertyAnimator animator = view.animate();
        animator.translationY(0)
                .setInterpolator(INTERPOLATOR)
                .setDuration(220)
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animState = ANIM_STATE_SHOWING;
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animState = ANIM_STATE_NONE;
                    }
                });
    }

    /**
     * Posts "hideDetail", then fills llnodata with the empty layout for the category: bookmarks,
     * unread or general.
     */
    private void setEmptyList() {
        EventBus.getDefault().post("hideDetail");
        if(context==null)
            context=getActivity();
        // Old views are removed first, so repeated calls do not stack empty layouts.
        llnodata.removeAllViews();
        if (category.equals(getString(R.string.cat_bookmarks))) {
            View viewHolder = LayoutInflater.from(context).inflate(R.layout.layout_empty_bookmark, llnodata, false);
            llnodata.addView(viewHolder);
        } else if (category.equals(getString(R.string.cat_unread))) {
            View viewHolder = LayoutInflater.from(context).inflate(R.layout.layout_empty_unread, llnodata, false);
            llnodata.addView(viewHolder);
        } else {
            View viewHolder = LayoutInflater.from(context).inflate(R.layout.layout_empty_list, llnodata, false);
            llnodata.addView(viewHolder);
        }
    }

    /**
     * Broadcasts "updateStatus", then releases the receiver and the EventBus subscription that
     * onCreateView registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent intent=new Intent("updateStatus");
        context.sendBroadcast(intent);
        context.unregisterReceiver(broadcastReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Part of IFragmentManager: returns this fragment's own FragmentManager.
     */
    @Override
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    /**
     * Part of IFragmentManager: returns this fragment.
     */
    @Override
    public Fragment getSupportFragment() {
        return this;
    }
}
