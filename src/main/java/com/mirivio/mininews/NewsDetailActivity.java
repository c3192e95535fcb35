package com.mirivio.mininews;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class NewsDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        // The URL is read from an extra whose key is that literal string, so senders must use the
        // same key.
        String url = getIntent().getStringExtra("http://mininews.in/miniadmin/news_list.php");
        FragmentNewsDetail fragmentNewsDetail = FragmentNewsDetail.newInstance(url);
        getSupportFragmentManager().beginTransaction().add(R.id.fl, fragmentNewsDetail).commit();

    }
}
