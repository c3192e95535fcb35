/*
 * Shows a list of topics in a RecyclerView, one row per TopicPojo with its name and picture.
 * onCreateViewHolder inflates every row as a ViewHolderPosts, onBindViewHolder fills it from the
 * list entry at the same position, and a tap on the picture becomes two string events on the
 * default EventBus. The adapter keeps a reference to the list it is given, so changes the caller
 * makes show up once the RecyclerView is told to redraw.
 */
package com.mirivio.mininews.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivio.mininews.R;
import com.mirivio.mininews.helper.AppConst;
import com.mirivio.mininews.model.TopicPojo;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TopicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;

    Context context;
    List<TopicPojo> tlist;
    String TAG = "TopicsAdapter";

    public TopicsAdapter(List<TopicPojo> list, Context context){

        this.context = context;
        this.tlist = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.topic_row, parent, false);
        return (new ViewHolderPosts(v));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {

        // The cast holds because onCreateViewHolder builds nothing but ViewHolderPosts.
        final ViewHolderPosts holder = (ViewHolderPosts) holder1;
        final TopicPojo model = tlist.get(position);

        holder.tv.setText(model.getName());
        holder.tv.setTextColor(context.getResources().getColor(R.color.white));

        // Only a non-blank image name is loaded, appended to topic_url, so "a.png" is requested
        // from topic_url + "a.png".
        if (model.getImg() != null && model.getImg().trim().length() > 0){

            Picasso.get()
                    .load(AppConst.topic_url+model.getImg())
                    .into(holder.iv);
        } else {
            // A recycled row keeps no earlier topic's picture.
            Picasso.get().cancelRequest(holder.iv);
            holder.iv.setImageDrawable(null);
        }

        // Setting the listener on every bind replaces the one left by the row's previous topic, so
        // a recycled row reports its current topic. Events go out in order, "hideDetail" first and
        // then "selectTopic" plus the id, e.g. "selectTopic7" for id 7.
        holder.iv.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view) {

                                       EventBus.getDefault().post("hideDetail");
                                       EventBus.getDefault().post("selectTopic"+model.getId());
                                   }
                               });


    }

    @Override
    public int getItemCount() {
        return tlist.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public class ViewHolderPosts extends RecyclerView.ViewHolder{

        TextView tv;
        ImageView iv;

        public ViewHolderPosts(View view) {
            super(view);

            tv = view.findViewById(R.id.tv);
            iv = view.findViewById(R.id.iv);

        }
    }

    /**
     * The position serves as the id, so ids follow rows, not topics.
     */
    @Override
    public long getItemId(int position) {
        return position;

    }

}
