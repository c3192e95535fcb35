/*
 * Pager adapter that builds a cropped ImageView for each gallery entry and has Picasso fill it
 * from AppConst.news_url followed by the entry's image name.
 */
package com.mirivio.mininews.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirivio.mininews.helper.AppConst;
import com.mirivio.mininews.model.News_medium;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The pages of a card's gallery, one image each.
 */
public class ImagesAdapter extends PagerAdapter {

    Context context;
    List<News_medium> list;

    public ImagesAdapter(Context context, List<News_medium> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so key and page view are
        // the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Picasso loads asynchronously; the page stays empty until the picture arrives.
        Picasso.get().load(AppConst.news_url + list.get(position).getImage_name()).into(iv);
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
