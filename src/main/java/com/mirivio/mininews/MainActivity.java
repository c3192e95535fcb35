/*
 * Runs the main screen: a horizontal pager that opens on page 1. EventBus string events open and
 * close the detail page or apply a language change, and the SetPagerPosition callback lets
 * fragments move the pager. On create it starts ads, registers for events and the "updateStatus"
 * broadcast, calls DBNews.deleteNews, then counts news. When news exist, it shows one of two swipe
 * hints, each at most once. Moving to page 2 posts "setURL" plus the link of the first fully
 * visible card, read through NewsFragment's static layout manager and AppConst.newsPojoList. Back
 * needs a second press within three seconds to exit.
 */
package com.mirivio.mininews;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mirivio.mininews.adapter.HorizontalViewPagerAdapter;
import com.mirivio.mininews.helper.AppConst;
import com.mirivio.mininews.helper.ConnectionDetector;
import com.mirivio.mininews.model.M;
import com.mirivio.mininews.ui.HorizontalViewPager;
import com.google.android.gms.ads.MobileAds;

import de.greenrobot.event.EventBus;

public class MainActivity extends AppCompatActivity implements SetPagerPosition{
    String TAG = "MainActivity";
    Context context;
    public HorizontalViewPager viewPager;
    public HorizontalViewPagerAdapter horizontalViewPagerAdapter;
    UpdateReadStatus updateReadStatus;
    ConnectionDetector connectionDetector;
    private long lastBackPressTime = 0;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        connectionDetector = new ConnectionDetector(context);
        viewPager = findViewById(R.id.vph);

        MobileAds.initialize(this,getString(R.string.admob_appid));

        // swipe hints are hidden until needed
        final LinearLayout llhint = findViewById(R.id.llhint);
        llhint.setVisibility(View.GONE);
        final CardView cvhint1 = findViewById(R.id.cvhint1);
        cvhint1.setVisibility(View.GONE);
        final CardView cvhint2 = findViewById(R.id.cvhint2);
        cvhint2.setVisibility(View.GONE);
        horizontalViewPagerAdapter = new HorizontalViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(horizontalViewPagerAdapter);

        // Opens on page 1; selecting page 2 is what triggers the "setURL" post in the listener
        // below.
        viewPager.setCurrentItem(1);
        // Guards against registering this activity with EventBus a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //broadcast receiver registration
        updateReadStatus = new UpdateReadStatus();
        registerReceiver(updateReadStatus, new IntentFilter("updateStatus"));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 2) {
                    // Uses the first fully visible card; if none is fully visible this returns -1
                    // and nothing is posted.
                    int pos = NewsFragment.layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (pos >= 0) {
                        // The link is appended directly to "setURL" with no separator, giving one
                        // string event.
                        EventBus.getDefault().post("setURL" + AppConst.newsPojoList.get(pos).getRedirect_link());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        DBNews dbNews = new DBNews(context);
        dbNews.deleteNews();
        // The count is taken after deleteNews, so the hint decision below depends only on the news
        // still stored.
        int unreadCount = dbNews.getNewsCount();

        // Hide hints if tapped anywhere in the layout
        llhint.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        if (llhint.getVisibility() == View.VISIBLE) {
                            llhint.setVisibility(View.GONE);
                        }
                        // Returning false leaves the touch unconsumed by this listener after the
                        // hint is hidden.
                        return false;
                    }
                }
        );

        // If news are available and the first hint has not been shown yet
        if (unreadCount > 0 && M.isSwipeHint1(context)) {
            llhint.setVisibility(View.VISIBLE);
            cvhint1.setVisibility(View.VISIBLE);
            // Each flag is cleared as soon as its hint shows, and the else-if means hint 2 can
            // only appear on a later launch than hint 1.
            M.setSwipeHint1(false, context);


        // If news are available and the second hint has not been shown yet
        } else if( unreadCount > 0 && M.isSwipeHint2(context)){
            llhint.setVisibility(View.VISIBLE);
            cvhint2.setVisibility(View.VISIBLE);
            M.setSwipeHint2(false,context);


        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onEventMainThread(String event) {
        if (event.equals("showDetail"))
            horizontalViewPagerAdapter.showDetail(); /* will be called for Detail Fragment open */
        else if (event.equals("hideDetail"))
            horizontalViewPagerAdapter.hideDetail(); /* will be called for Detail Fragment close */
        else if (event.equals("changeLanguage")) {
            M.changeLang(context);
            MainActivity.this.recreate();
        }
    }

    @Override
    public void setPosition(int position) {
        // Moves the pager only when the page differs from the one already shown.
        if(viewPager.getCurrentItem()!=position) {
            viewPager.setCurrentItem(position);
        }
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        // At the root, the first press shows a toast and stores the time, and a second press
        // within 3000 ms exits. Because lastBackPressTime starts at 0, the first press always
        // shows the toast. Example: a press at 10,000 ms stores that time. A press at 12,000 ms
        // gives 10,000 < 9,000, which is false, so the app exits. A press at 14,000 ms instead
        // gives 10,000 < 11,000, which is true, so the toast is shown again.
        if (getFragmentManager().getBackStackEntryCount() == 0)
            if (lastBackPressTime < System.currentTimeMillis() - 3000) {
                toast = Toast.makeText(this, "Press back again to close this app", 3000);
                toast.show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                if (toast != null)
                    toast.cancel();
                super.onBackPressed();
            }
        else {
            if (toast != null)
                toast.cancel();
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the EventBus registration and the "updateStatus" receiver that were set up in
        // onCreate.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(updateReadStatus);
    }

}
