/*
 * Shows the search results one item per screen in a vertically snapping list, under a header
 * carrying the search key that slides away on its own. It reads the items from SearchList.newslist
 * and opens at the position passed to newInstance. It publishes its LinearLayoutManager statically
 * so SearchList can find the visible item. The header responds to taps on the page, to
 * "showSearchHeader" and "hideSearchHeader" strings on the EventBus, and to four-second timers
 * that hide it again. Tapping the heading closes the host SearchList.
 */
package com.mirivio.mininews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirivio.mininews.adapter.SearchNewsListAdapter;

import de.greenrobot.event.EventBus;

public class SearchNewsFragment extends Fragment implements IFragmentManager {
    /**
     * Replaced on every onCreateView; SearchList reads it to learn the first fully visible item.
     */
    public static LinearLayoutManager layoutManager;
    public static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    public static final int ANIM_STATE_HIDING = 1;
    public static final int ANIM_STATE_NONE = 0;
    public static final int ANIM_STATE_SHOWING = 2;
    SearchNewsListAdapter adapter;
    Context context;
    RecyclerView rvdata;
    RelativeLayout rl;
    View view;
    String TAG = "SearchNewsFragment";
    String title = "";
    /**
     * Set by the header animation listeners to HIDING or SHOWING at start, and back to NONE when
     * any animation ends.
     */
    public int animState = ANIM_STATE_NONE;
    FrameLayout llheader;
    TextView tvheading;
    int currentpos = 0;

    public static SearchNewsFragment newInstance(String title, int pos) {
        SearchNewsFragment searchNewsFragment = new SearchNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("pos", pos);
        searchNewsFragment.setArguments(bundle);
        return searchNewsFragment;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.title = getArguments().getString("title");
            this.currentpos = getArguments().getInt("pos");
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.view = layoutInflater.inflate(R.layout.fragment_search_news, viewGroup, false);
        this.context = getActivity();
        this.rl = this.view.findViewById(R.id.rl);
        // The tag on rl holds the tap toggle: "0" means the next tap shows the header, and "1"
        // means it hides it.
        this.rl.setTag("0");
        this.rvdata = this.view.findViewById(R.id.rvsearch);
        this.rvdata.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this.context);
        this.rvdata.setLayoutManager(layoutManager);
        // One item snaps into place per fling, so the list pages like a pager.
        new PagerSnapHelper().attachToRecyclerView(this.rvdata);
        this.llheader = this.view.findViewById(R.id.llheader);
        this.llheader.setVisibility(View.VISIBLE);
        this.tvheading = this.view.findViewById(R.id.tvheading);
        this.tvheading.setText(this.title);
        this.adapter = new SearchNewsListAdapter(SearchList.newslist, this.context, this);
        this.rvdata.setAdapter(this.adapter);
        // Opens on the item the caller chose through the "pos" argument.
        this.rvdata.scrollToPosition(this.currentpos);
        // The same fragment can create its view more than once, so it registers only when not
        // already registered, avoiding a double registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The header starts shown and slides up by its own height after 4000 ms. An offset of
        // -height moves it fully above its resting place.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (tvheading.getVisibility() == View.VISIBLE) {
                    hide(llheader, -llheader.getHeight());
                }
            }
        }, 4000);
        this.view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Example: a first tap sets the tag to "1", shows the header, and schedules a hide
                // after 4 s that resets the tag to "0". A second tap before then resets the tag
                // and hides the header at once.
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
                    }, 4000);
                    return;
                }
                rl.setTag("0");
                if (llheader.getVisibility() == View.VISIBLE) {
                    hide(llheader, -llheader.getHeight());
                }
            }
        });
        // Tapping the heading casts the context to SearchList and finishes it, so this fragment
        // must be hosted by a SearchList.
        this.tvheading.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((SearchList) context).finish();
            }
        });
        return this.view;
    }

    /**
     * EventBus calls this on the main thread for every String posted, including SearchList's
     * "setURL" string, which matches neither branch and is ignored.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onEventMainThread(String msg) {
        if (msg.equals("hideSearchHeader")) {
            if (this.llheader.getVisibility() == View.VISIBLE) {
                hide(this.llheader, -this.llheader.getHeight());
            }
        } else if (msg.equals("showSearchHeader") && this.llheader.getVisibility() != View.VISIBLE) {
            // Shown only when not already visible, then hidden again after 4 s like the other
            // shows.
            show(this.llheader);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (llheader.getVisibility() == View.VISIBLE) {
                        hide(llheader, -llheader.getHeight());
                    }
                }
            }, 4000);
        }
    }

    /**
     * Slides the view to the offset and makes it INVISIBLE only if the animation finished without
     * being cancelled, so a show that interrupts it is not undone.
     */
    private void hide(final View view, float offset) {
        // Cancelling first stops a running show, so the two animations do not fight over
        // translationY.
        view.animate().cancel();
        view.animate().translationY(offset).setInterpolator(INTERPOLATOR).setDuration(220).setListener(new AnimatorListenerAdapter() {
            private boolean isCanceled = false;

            public void onAnimationCancel(Animator animator) {
                isCanceled = true;
            }

            public void onAnimationEnd(Animator animator) {
                animState = ANIM_STATE_NONE;
                if (!isCanceled) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            // The header stays visible while it slides out and becomes INVISIBLE only in
            // onAnimationEnd.
            public void onAnimationStart(Animator animator) {
                animState = ANIM_STATE_HIDING;
                isCanceled = false;
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    private void show(final View view) {
        view.animate().cancel();
        // Returns to translation 0, the header's resting place, undoing hide's offset.
        view.animate().translationY(0).setInterpolator(INTERPOLATOR).setDuration(220).setListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                animState = ANIM_STATE_NONE;
            }

            public void onAnimationStart(Animator animator) {
                animState = ANIM_STATE_SHOWING;
                // hide leaves the header INVISIBLE, so it must be made visible before it slides
                // back in.
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    public FragmentManager getSupportFragmentManager() {
        // Returns the manager this fragment belongs to, which is what IFragmentManager callers
        // receive as the support manager.
        return getFragmentManager();
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    public Fragment getSupportFragment() {
        return this;
    }
}
