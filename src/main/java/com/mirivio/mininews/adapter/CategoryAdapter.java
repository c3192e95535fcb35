/*
 * Binds parallel arrays of category names and icon resources to RecyclerView rows; a tap stores
 * the row position through M.setCategory and then announces the change over EventBus.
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
import com.mirivio.mininews.model.M;

import de.greenrobot.event.EventBus;

/**
 * The home page's category strip; the position of a tapped category is what M.setCategory stores.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * names sets the row count, so icons needs at least as many entries; row 3, for example, shows
     * names[3] with icons[3].
     */
    String[] names;
    int[] icons;

    public CategoryAdapter(String[] names, int[] icons, Context context) {
        this.names = names;
        this.icons = icons;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row, parent, false);
        return new ViewHolderPosts(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        ViewHolderPosts holder = (ViewHolderPosts) holder1;
        holder.tv.setText(names[position]);
        holder.iv.setImageResource(icons[position]);
        // The listener is set again on every bind, so a recycled row reports the position it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                M.setCategory(position, context);
                // Two plain string events go out in this order, hideDetail then selectCategory,
                // and subscribers tell them apart only by their value.
                EventBus.getDefault().post("hideDetail");
                EventBus.getDefault().post("selectCategory");
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    public class ViewHolderPosts extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView iv;

        public ViewHolderPosts(View view) {
            super(view);
            tv = view.findViewById(R.id.tv);
            iv = view.findViewById(R.id.iv);
        }
    }
}
