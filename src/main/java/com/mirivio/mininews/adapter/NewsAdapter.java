/*
 * Lists search results by main title and, on a tap, opens SearchList at the tapped row. The list
 * reaches SearchList through the static SearchList.newslist rather than through the intent; only
 * the position and the search key travel as extras.
 */
package com.mirivio.mininews.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivio.mininews.R;
import com.mirivio.mininews.SearchList;
import com.mirivio.mininews.model.NewsPojo;

import java.util.List;

/**
 * Search results, a title a row; a tap opens the results as cards at that row.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<NewsPojo> tlist;
    String searchkey;

    public NewsAdapter(List<NewsPojo> tlist, Context context, String searchkey) {
        this.tlist = tlist;
        this.context = context;
        this.searchkey = searchkey;
    }

    public List<NewsPojo> getNews() {
        return tlist;
    }

    /**
     * Replaces the list and the key together and redraws every row, so a later tap passes the new
     * list along with the key that produced it.
     */
    public void updateList(List<NewsPojo> list, String searchkey) {
        this.tlist = list;
        this.searchkey = searchkey;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_row, parent, false);
        return new ViewHolderPosts(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        ViewHolderPosts holder = (ViewHolderPosts) holder1;
        holder.tvtitle.setText(tlist.get(position).getMain_title());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time, tlist is whatever updateList set last, which matches the
                // position captured when this row was last bound.
                SearchList.newslist = tlist;
                Intent intent = new Intent(context, SearchList.class);
                intent.putExtra("pos", position);
                intent.putExtra("searchkey", searchkey);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the current list; an empty list shows no rows.
        return tlist.size();
    }

    public class ViewHolderPosts extends RecyclerView.ViewHolder {
        TextView tvtitle;

        public ViewHolderPosts(View view) {
            super(view);
            tvtitle = view.findViewById(R.id.tvtitle);
        }
    }
}
