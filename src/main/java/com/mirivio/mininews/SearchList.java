/*
 * Pages horizontally between a search-result list and a news detail view. Page 0 is a
 * SearchNewsFragment built from the "searchkey" and "pos" intent extras, and page 1 is a
 * FragmentNewsDetail. On reaching page 1 it reads which item the list fragment fully shows,
 * through that fragment's static layoutManager. It then posts that item's redirect link on the
 * EventBus.
 */
package com.mirivio.mininews;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.mirivio.mininews.model.NewsPojo;
import com.mirivio.mininews.ui.HorizontalViewPager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SearchList extends AppCompatActivity implements SetPagerPosition {
    /**
     * Shared with SearchNewsFragment, whose adapter shows it, and indexed here by the list's
     * visible position, so both must see the same list.
     */
    public static List<NewsPojo> newslist;
    public HorizontalViewPager viewPager;
    int pos = 0;
    String searchkey = "";
    HorizontalViewPagerAdapter adapter;

    public class HorizontalViewPagerAdapter extends FragmentStatePagerAdapter {
        public HorizontalViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public Fragment getItem(int position) {
            if (position == 0) {
                return SearchNewsFragment.newInstance(searchkey, pos);
            }
            return new FragmentNewsDetail();
        }

        public int getCount() {
            // Fixed at two pages: the list, then the detail.
            return 2;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search_list);
        viewPager = findViewById(R.id.vph);
        pos = getIntent().getIntExtra("pos", 0);
        searchkey = getIntent().getStringExtra("searchkey");
        adapter = new HorizontalViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int i) {
            }

            public void onPageScrolled(int i, float f, int i2) {
            }

            public void onPageSelected(int position) {
                // detail page opened: send it the link of the visible item
                if (position == 1) {
                    // Returns -1 when no item is fully visible, such as mid-snap, and the check
                    // below skips that case.
                    int visible = SearchNewsFragment.layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (visible >= 0) {
                        // Posted as one string, "setURL" followed by the link, to every String
                        // subscriber.
                        EventBus.getDefault().post("setURL" + newslist.get(visible).getRedirect_link());
                    }
                }
            }
        });
    }

    public void setPosition(int i) {
        // Always returns to the list page, page 0, whatever index is passed.
        this.viewPager.setCurrentItem(0);
    }
}
