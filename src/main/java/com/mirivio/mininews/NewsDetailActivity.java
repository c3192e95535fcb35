package com.mirivio.mininews;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class NewsDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        // The URL comes in the "url" extra, as a card's footer sends it.
        String url = getIntent().getStringExtra("url");
        FragmentNewsDetail fragmentNewsDetail = FragmentNewsDetail.newInstance(url);
        getSupportFragmentManager().beginTransaction().add(R.id.fl, fragmentNewsDetail).commit();

    }
}
