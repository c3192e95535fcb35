package com.mirivio.mininews.adapter;

import android.content.Context;

import com.mirivio.mininews.IFragmentManager;
import com.mirivio.mininews.model.NewsPojo;

import java.util.List;

/**
 * The feed's cards: the search cards, whose tap shows and hides NewsFragment's header.
 */
public class NewsListAdapter extends SearchNewsListAdapter {

    public NewsListAdapter(List<NewsPojo> tlist, Context context, IFragmentManager fragmentManager) {
        super(tlist, context, fragmentManager);
        header = "Header";
    }
}
