/*
 * Feeds a list view with one row per Tone from the Vector that LatestToneHolder.getAllTone()
 * returns when the adapter is built. Each row gets an image, texts and a rating, and tapping the
 * row or its image opens MyTonePlayActivity. Count, item lookups, binding and click handlers all
 * read that same Vector reference by position. getView reuses rows through a ViewHolder kept in
 * the row's tag, so new rows are inflated once, while data and listeners are bound again on every
 * call.
 */
package com.belsavik.telecom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belsavik.telecom.mytone.HomeActivity;
import com.belsavik.telecom.mytone.MyTonePlayActivity;
import com.belsavik.telecom.mytone.R;
import com.belsavik.telecom.mytone.holder.LatestToneHolder;
import com.belsavik.telecom.mytone.model.Tone;
import com.welleza.utils.CircularImageView;
import com.welleza.utils.RoundTransform;
import com.welleza.utils.Tools;

import java.util.Vector;

public class LatestToneAdapter extends BaseAdapter {

    /**
     * Used only as the Picasso context; inflation, fonts, resources and starting the player all go
     * through context instead.
     */
    private HomeActivity activity;
    private Context context;
    /**
     * Fetched once in the constructor; the adapter never refreshes this reference, so it reflects
     * whatever that Vector object holds at each call.
     */
    private Vector<Tone> toneItems;

    public LatestToneAdapter(Context context, HomeActivity activity) {
        this.activity = activity;
        this.context = context;
        this.toneItems = LatestToneHolder.getAllTone();
    }

    @Override
    public int getCount() {
        return this.toneItems.size();
    }

    @Override
    public Object getItem(int location) {
        return this.toneItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id names a slot in the list, not a particular
        // tone.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available: inflate tab_list_item and cache
        // its child views in a ViewHolder tag. Otherwise reuse the cached holder and skip the
        // findViewById lookups.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.tab_list_item, parent, false);
            holder = new ViewHolder();
            holder.imgPerformerToneListItem = (CircularImageView) convertView.findViewById(R.id.imgPerformerToneListItem);
            holder.toneName = (TextView) convertView.findViewById(R.id.toneName);
            holder.tonePerformer = (TextView) convertView.findViewById(R.id.tonePerformer);
            holder.toneCategory = (TextView) convertView.findViewById(R.id.toneCategory);
            holder.toneRatingBar = (RatingBar) convertView.findViewById(R.id.toneRatingBar);
            holder.toneDownloads = (TextView) convertView.findViewById(R.id.toneDownloads);
            holder.toneItemLi = (LinearLayout) convertView.findViewById(R.id.toneItemLi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // default_image shows while the image loads and also replaces it if the load fails;
        // RoundTransform is applied to the loaded bitmap before it reaches the view.
        Picasso.with(this.activity)
                .load(this.toneItems.get(position).getImage())
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .transform(new RoundTransform())
                .into(holder.imgPerformerToneListItem);

        holder.toneName.setText(this.toneItems.get(position).getEnglishName());
        Tools.setTypeface(0, context, holder.toneName);

        holder.tonePerformer.setText(this.toneItems.get(position).getPerformerEnglishName());
        Tools.setTypeface(0, context, holder.tonePerformer);

        holder.toneCategory.setText(this.toneItems.get(position).getCategoryEnglishName());
        Tools.setTypeface(0, context, holder.toneCategory);

        // getRating must return a numeric string such as "3.5"; anything else makes
        // Float.parseFloat throw while the row is being bound.
        holder.toneRatingBar.setRating(Float.parseFloat(this.toneItems.get(position).getRating()));

        // The label is the download count, a space, then the player_download_count string, so a
        // count of 120 gives "120 " followed by that text.
        holder.toneDownloads.setText(this.toneItems.get(position).getDownload() + " " + this.context.getResources().getString(R.string.player_download_count));
        Tools.setTypeface(0, context, holder.toneDownloads);

        // Listeners are set on every bind so that a recycled row drops the handler of the tone it
        // showed before. The handler looks up toneItems by the captured position only when tapped.
        holder.toneItemLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is cast to Activity below, so the adapter must be built with an Activity
                // or a tap throws ClassCastException.
                Intent intent = new Intent(LatestToneAdapter.this.context, MyTonePlayActivity.class);
                intent.putExtra("toneId", LatestToneAdapter.this.toneItems.get(position).getId());
                intent.putExtra("categoryToneMapID", LatestToneAdapter.this.toneItems.get(position).getCategoryToneMapID());
                ((Activity) LatestToneAdapter.this.context).startActivity(intent);
            }
        });

        // Tapping the circular image opens the player with the same two extras as tapping the
        // whole row.
        holder.imgPerformerToneListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LatestToneAdapter.this.context, MyTonePlayActivity.class);
                intent.putExtra("toneId", LatestToneAdapter.this.toneItems.get(position).getId());
                intent.putExtra("categoryToneMapID", LatestToneAdapter.this.toneItems.get(position).getCategoryToneMapID());
                ((Activity) LatestToneAdapter.this.context).startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's child views so that rebinding a recycled row needs no further findViewById
     * calls.
     */
    private static class ViewHolder {
        public CircularImageView imgPerformerToneListItem;
        public TextView toneName;
        public TextView tonePerformer;
        public TextView toneCategory;
        public TextView toneDownloads;
        public RatingBar toneRatingBar;
        public LinearLayout toneItemLi;
    }

}
