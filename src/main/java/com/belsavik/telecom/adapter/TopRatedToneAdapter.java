/*
 * Binds the tone list from TopRatedToneHolder.getAllTone() into rows of the tab_list_item layout
 * for a ListView-style widget. The list is fetched once in the constructor, and getCount, getItem
 * and getView all index that same Vector by position. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag. It loads the performer image with Picasso, rounded and with a
 * default image while loading or on failure, then fills the name, performer, category, rating and
 * download texts. Tapping either the row layout or the image starts MyTonePlayActivity for that
 * tone.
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
import com.belsavik.telecom.mytone.holder.TopRatedToneHolder;
import com.belsavik.telecom.mytone.model.Tone;
import com.welleza.utils.CircularImageView;
import com.welleza.utils.RoundTransform;
import com.welleza.utils.Tools;

import java.util.Vector;

public class TopRatedToneAdapter extends BaseAdapter {
    private Context context;
    /**
     * Used only as the Picasso context when loading row images.
     */
    private HomeActivity activity;
    /**
     * Positions passed to getItem and getView index this Vector directly, so they must lie in 0 to
     * size()-1.
     */
    private Vector<Tone> toneItems;

    public TopRatedToneAdapter(Context context,
                             HomeActivity activity) {
        this.activity = activity;
        this.context = context;
        // Fetched once here, and toneItems is never reassigned afterwards.
        toneItems = TopRatedToneHolder.getAllTone(); 

    }

    @Override
    public int getCount() {
        return toneItems.size();
    }

    @Override
    public Object getItem(int position) {
        return toneItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views are looked up once and stored in its tag. A recycled row takes its holder from the
        // tag instead, which is why every field below is set again on each call.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Passing false uses parent only for layout params and leaves adding the row to the
            // list itself.
            convertView = mInflater.inflate(R.layout.tab_list_item, parent,
                    false);
            holder = new ViewHolder();
            holder.imgPerformerToneListItem=(CircularImageView)convertView
                    .findViewById(R.id.imgPerformerToneListItem);
            holder.toneName=(TextView)convertView
                    .findViewById(R.id.toneName);
            holder.tonePerformer=(TextView)convertView
                    .findViewById(R.id.tonePerformer);
            holder.toneCategory=(TextView)convertView
                    .findViewById(R.id.toneCategory);
            holder.toneRatingBar=(RatingBar)convertView
                    .findViewById(R.id.toneRatingBar);
            holder.toneDownloads=(TextView)convertView
                    .findViewById(R.id.toneDownloads);
            holder.toneItemLi=(LinearLayout)convertView
                    .findViewById(R.id.toneItemLi);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // adding data.
// image set
        Picasso
                .with(activity)
                .load(toneItems.get(position).getImage())
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .transform(new RoundTransform())
                .into(holder.imgPerformerToneListItem);
        // tone name
        holder.toneName.setText(toneItems.get(position).getEnglishName());
        // Each text view gets the same Tools.setTypeface call right after its text is set.
        Tools.setTypeface(0, context, holder.toneName);
//     tone performer name
        holder.tonePerformer.setText(toneItems.get(position).getPerformerEnglishName());
        Tools.setTypeface(0, context, holder.tonePerformer);
//        tone category name
        holder.toneCategory.setText(toneItems.get(position).getCategoryEnglishName());
        Tools.setTypeface(0, context, holder.toneCategory);
// tone rating
        holder.toneRatingBar.setRating(Float.parseFloat(toneItems.get(position).getRating()));
// tone download count
        holder.toneDownloads.setText(toneItems.get(position).getDownload()+" "+context.getResources().getString(R.string.player_download_count));
        Tools.setTypeface(0, context, holder.toneDownloads);
        // Listeners are replaced on every bind, so a recycled row opens the tone at its current
        // position, which the final position parameter captures.
        holder.toneItemLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player gets the tone's id as "toneId" and its category map id as
                // "categoryToneMapID". The context given to the constructor must be an Activity,
                // because it is cast here to start the player.
                Intent intent = new Intent(context,
                        MyTonePlayActivity.class)
                        .putExtra(
                                "toneId",
                                toneItems
                                        .get(position)
                                        .getId())
                        .putExtra(
                                "categoryToneMapID",
                                toneItems.get(position)
                                        .getCategoryToneMapID());
                ((Activity) context)
                        .startActivity(intent);
            }
        });
        // Tapping the round image opens the same player with the same extras as tapping the row.
        holder.imgPerformerToneListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        MyTonePlayActivity.class)
                        .putExtra(
                                "toneId",
                                toneItems
                                        .get(position)
                                        .getId())
                        .putExtra(
                                "categoryToneMapID",
                                toneItems.get(position)
                                        .getCategoryToneMapID());
                ((Activity) context)
                        .startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter. It keeps one row's child views so
     * findViewById runs only when a row is inflated.
     */
    private static class ViewHolder {

        public CircularImageView imgPerformerToneListItem;
        public TextView toneName,tonePerformer,toneCategory,toneDownloads;
        public RatingBar toneRatingBar;
        public LinearLayout toneItemLi;
    }
}
