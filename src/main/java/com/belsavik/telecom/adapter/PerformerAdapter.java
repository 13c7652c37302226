/*
 * Feeds a list where each row shows two performers side by side, drawn from the Vector that
 * PerformerHolder.getAllPerformer() returns at construction. getCount reports rows, not
 * performers. getView maps row p to performers 2p and 2p+1 and hides the second slot when no
 * performer is left for it. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.belsavik.telecom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsavik.telecom.mytone.HomeActivity;
import com.belsavik.telecom.mytone.R;
import com.belsavik.telecom.mytone.holder.PerformerHolder;
import com.belsavik.telecom.mytone.model.Performer;
import com.welleza.utils.CircularImageView;

import java.util.Vector;

public class PerformerAdapter extends BaseAdapter {

    private HomeActivity activity;
    private Context context;
    private Vector<Performer> performerItems;

    /**
     * Holds the left performer's index for the row being bound; every getView overwrites it first,
     * so nothing carries between calls.
     */
    private int index = 0;

    public PerformerAdapter(Context context, HomeActivity activity) {
        this.activity = activity;
        this.context = context;
        this.performerItems = PerformerHolder.getAllPerformer();
    }

    @Override
    public int getCount() {
        // Two performers are shown per row
        if (this.performerItems.size() % 2 == 0) {
            // An even count divides exactly, e.g. 6 performers give 3 rows; an empty list also
            // lands here and yields 0.
            return Math.round(this.performerItems.size() / 2);
        } else {
            // An odd count is halved as a float and rounded, so 5 performers give 2.5 and then 3
            // rows, the last holding one performer.
            return Math.round(Float.parseFloat(this.performerItems.size() + "") / 2);
        }
    }

    @Override
    public Object getItem(int location) {
        return this.performerItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate home_grid_item and look up both slots' views only when no recycled row is
        // supplied.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.home_grid_item, parent, false);
            holder = new ViewHolder();
            holder.imgPerformer = (CircularImageView) convertView.findViewById(R.id.imgPerformer);
            holder.listItemTextView = (TextView) convertView.findViewById(R.id.listItemTextView);
            holder.imgPerformer1 = (CircularImageView) convertView.findViewById(R.id.imgPerformer1);
            holder.listItemTextView1 = (TextView) convertView.findViewById(R.id.listItemTextView1);
            holder.performerFirstLi = (LinearLayout) convertView.findViewById(R.id.performerFirstLi);
            holder.performerSecondLi = (LinearLayout) convertView.findViewById(R.id.performerSecondLi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row 2 binds performers 4 and 5; with 5 performers the second index is 5, which fails the
        // size check below.
        this.index = position * 2;
        holder.imgPerformer.setImageResource(this.performerItems.get(this.index).getIcon());
        holder.listItemTextView.setText(this.performerItems.get(this.index).getName());
        // The second slot must be made VISIBLE explicitly because a recycled row may have been
        // hidden earlier. INVISIBLE rather than GONE keeps the empty slot's space, so a lone left
        // item stays in its column.
        if (this.performerItems.size() > this.index + 1) {
            holder.performerSecondLi.setVisibility(View.VISIBLE);
            holder.imgPerformer1.setImageResource(this.performerItems.get(this.index + 1).getIcon());
            holder.listItemTextView1.setText(this.performerItems.get(this.index + 1).getName());
        } else {
            holder.performerSecondLi.setVisibility(View.INVISIBLE);
        }

        holder.imgPerformer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.imgPerformer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    /**
     * Caches both slots' views per row for reuse on recycling.
     */
    private static class ViewHolder {
        public CircularImageView imgPerformer;
        public TextView listItemTextView;
        public CircularImageView imgPerformer1;
        public TextView listItemTextView1;
        public LinearLayout performerFirstLi;
        public LinearLayout performerSecondLi;
    }

}
