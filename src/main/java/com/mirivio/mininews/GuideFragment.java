/*
 * Builds one page of the first-run guide. Its position argument picks which of two layouts is
 * visible, and its buttons pick English or Hindi or continue into the app. A language tap saves
 * the button's tag as the language id through M, applies the locale, re-reads this page's strings,
 * and sends a "refreshLang" broadcast. The broadcast makes every registered page refresh its text
 * through the receiver. Continue clears the first-time flag, dismisses the SplashScreen dialog,
 * finishes the splash and starts MainActivity. Before that, it posts "changeLanguage" on the
 * EventBus when the chosen id is not "1".
 */
package com.mirivio.mininews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivio.mininews.model.M;

import de.greenrobot.event.EventBus;

public class GuideFragment extends Fragment {
    /**
     * Page index read from the arguments: 0 shows llg1, 1 shows llg2, and any other value leaves
     * both layouts as inflated.
     */
    private int pos;
    private static final String ARG_PARAM1 = "param1";
    Context context;
    String TAG = "GuideFragment";
    View view;
    TextView tveng,tvhi,tvcontinue,tvswipe,tv1,tv2;
    /**
     * Fires on every "refreshLang" broadcast, including the one this page sends itself, so the
     * other pager page also picks up the new language.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changeLang();
        }
    };
    public GuideFragment() {

    }


    /**
     * Keeps the position in the arguments so a page recreated through the empty constructor still
     * knows which layout to show.
     */
    public static GuideFragment newInstance(int pos) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pos = getArguments().getInt(ARG_PARAM1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_guide, container, false);

        // The context is the hosting activity, and the continue handler casts it to SplashScreen,
        // so this page expects to be shown from that activity.
        context = getActivity();
        LinearLayout llg1 = view.findViewById(R.id.llg1);
        LinearLayout llg2 = view.findViewById(R.id.llg2);
        tvcontinue = view.findViewById(R.id.tvcountine);
        tveng = view.findViewById(R.id.tveng);
        tvhi = view.findViewById(R.id.tvhindi);
        tvswipe = view.findViewById(R.id.tvswipe);
        tv1 = view.findViewById(R.id.txt1);
        tv2 = view.findViewById(R.id.txt2);

        if(pos == 0){
            llg1.setVisibility(View.VISIBLE);
            llg2.setVisibility(View.GONE);
        }else if(pos == 1){
            llg2.setVisibility(View.VISIBLE);
            llg1.setVisibility(View.GONE);
        }
        context.registerReceiver(broadcastReceiver,new IntentFilter("refreshLang"));

        tvcontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The language handlers only switch to English when the id is not "1" and only
                // switch to Hindi when it is "1". So "1" stands for English here, and the event is
                // posted only when another language was picked.
                if(!M.getLangId(context).equals("1")){
                    EventBus.getDefault().post("changeLanguage");
                }
                // Clears the first-time flag before leaving, then closes the guide dialog and the
                // splash screen ahead of opening the main screen.
                M.setFirstTime(false,context);
                ((SplashScreen)context).customDailog.dismiss();
                Intent intent = new Intent(context,MainActivity.class);
                ((SplashScreen)context).finish();
                startActivity(intent);
            }
        });

        tveng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when English is already active, which avoids a needless locale
                // change and broadcast.
                if(!M.getLangId(context).equals("1")) {
                    tveng.setBackgroundResource(R.drawable.layout_active);
                    tveng.setTextColor(context.getResources().getColor(R.color.white));
                    tvhi.setBackgroundResource(R.drawable.layout_inactive);
                    tvhi.setTextColor(context.getResources().getColor(R.color.primary_text));
                    // The language id comes from the tag set on the button in the layout.
                    M.setLangId(tveng.getTag().toString(), context);
                    M.setLang("en", context);
                    // M.changeLang must run before changeLang() so that getString returns text in
                    // the new locale. The broadcast that follows then updates every other
                    // registered page.
                    M.changeLang(context);
                    changeLang();
                    Intent intent = new Intent("refreshLang");
                    context.sendBroadcast(intent);
                }
            }
        });

        tvhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the English handler and only acts when English, id "1", is the current
                // language.
                if(M.getLangId(context).equals("1")) {
                    tvhi.setBackgroundResource(R.drawable.layout_active);
                    tvhi.setTextColor(context.getResources().getColor(R.color.white));
                    tveng.setBackgroundResource(R.drawable.layout_inactive);
                    tveng.setTextColor(context.getResources().getColor(R.color.primary_text));
                    M.setLangId(tvhi.getTag().toString(), context);
                    M.setLang("hi",context);
                    M.changeLang(context);
                    changeLang();
                    Intent intent = new Intent("refreshLang");
                    context.sendBroadcast(intent);
                }
            }
        });
        return view;
    }

    /**
     * Re-reads the four localized strings from resources, so it only shows new text once
     * M.changeLang has applied the locale.
     */
    private void changeLang(){
        tvswipe.setText(context.getString(R.string.swipe_up));
        tv1.setText(context.getString(R.string.less_is_more));
        tv2.setText(context.getString(R.string.you_can_consume_more_news_in_less_time));
        tvcontinue.setText(context.getString(R.string.btn_continue));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so the receiver does not outlive this
        // fragment.
        context.unregisterReceiver(broadcastReceiver);
    }
}
