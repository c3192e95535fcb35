/*
 * Shows a news item's web page in a WebView. The first URL comes from the fragment argument, and
 * later URLs come as EventBus String events that start with "setURL". A page loads only when
 * ConnectionDetector reports a connection; otherwise the no-internet panel replaces the WebView.
 * The back button finishes the activity when it contains a view with id fl, and otherwise asks the
 * host, through SetPagerPosition, to move its pager to position 1. The fragment registers with
 * EventBus in onCreateView and unregisters in onDestroy.
 */
package com.mirivio.mininews;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivio.mininews.helper.ConnectionDetector;

import de.greenrobot.event.EventBus;

public class FragmentNewsDetail extends Fragment {

    String TAG = "FragmentNewsDetail";


    ImageView ivback;
    TextView tvtitle;
    LinearLayout llnointernet;
    ConnectionDetector connectionDetector;
    WebView wv;

    /**
     * Set in onAttach only when the host implements SetPagerPosition; the back handler's pager
     * branch depends on it being set.
     */
    SetPagerPosition mPagerPosition;

    private static final String ARG_PARAM1 = "param1";


    private String mParam1;


    View view;
    Context context;


    public FragmentNewsDetail() {
        // Required empty public constructor
    }


    /**
     * param1 is the URL to open when the view is first created.
     */
    public static FragmentNewsDetail newInstance(String param1) {
        FragmentNewsDetail fragment = new FragmentNewsDetail();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_news_detail, container, false);

        //Webview
        tvtitle = view.findViewById(R.id.tvhost);
        wv = view.findViewById(R.id.wv);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Callback returns false from shouldOverrideUrlLoading, so links followed on the page load
        // inside this WebView.
        wv.setWebViewClient(new Callback());
        wv.setVisibility(View.GONE);

        //No Internet
        llnointernet = view.findViewById(R.id.llnointernet);
        llnointernet.setVisibility(View.GONE);

        //Top
        ivback = view.findViewById(R.id.ivback);
        TextView tvSettings = view.findViewById(R.id.tvsetting);
        tvSettings.setVisibility(View.GONE);

        TextView tvRetry = view.findViewById(R.id.tvretry);
        tvRetry.setVisibility(View.GONE);

        TextView tvBack = view.findViewById(R.id.tvback);
        tvBack.setVisibility(View.VISIBLE);

        //register bus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        // Taken here rather than in onAttach; connectionDetector, which onEventMainThread also
        // uses, is built from it.
        context = getActivity();

        //check URL
        connectionDetector = new ConnectionDetector(context);
        if (connectionDetector.isConnectingToInternet()) {
            llnointernet.setVisibility(View.GONE);
            wv.setVisibility(View.VISIBLE);
            String url = mParam1;
            if (url != null && url.trim().length() > 0) {
                Uri uri = Uri.parse(url);
                // The header shows only the host part of the URL.
                tvtitle.setText(uri.getHost());
                wv.loadUrl(url);
            }
        } else {
            llnointernet.setVisibility(View.VISIBLE);
            wv.setVisibility(View.GONE);
        }


        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view with id fl marks a host that shows this fragment by itself, so back
                // closes the activity; otherwise the fragment is treated as a pager page.
                if (getActivity().findViewById(R.id.fl) != null) {
                    getActivity().finish();
                } else {
                    mPagerPosition.setPosition(1);

                }


            }
        });


        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivback.performClick();
            }
        });

        // Returning false lets touches pass through to the views beneath.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);



        try {

            if (context instanceof SetPagerPosition) {
                mPagerPosition = (SetPagerPosition) context;
            }

        } catch (ClassCastException e) {
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onEventMainThread(String obj) {

        if (obj.startsWith("setURL")) {
            llnointernet.setVisibility(View.GONE);
            wv.setVisibility(View.GONE);

            if (connectionDetector.isConnectingToInternet()) {
                String url = obj.replaceFirst("setURL", "");
                if (url != null && url.trim().length() > 0) {
                    wv.loadUrl(url);
                    wv.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(url);
                    tvtitle.setText(uri.getHost());

                }
            } else {
                llnointernet.setVisibility(View.VISIBLE);
                wv.setVisibility(View.GONE);
            }


        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreateView, so no further events reach this fragment.
        EventBus.getDefault().unregister(this);
    }




    private class Callback extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView  view, String url) {
            return (false);
        }
    }

}
