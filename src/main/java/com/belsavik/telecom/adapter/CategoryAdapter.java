/*
 * Shows the category list two per row, as a grid of circular images with names under them. The
 * adapter reads every category from CategoryHolder once, when it is built. getCount turns that
 * count into rows, and getView maps row n to categories 2n and 2n+1. The language preference picks
 * the English or Arabic name and its typeface. Each image carries its category index in its tag,
 * so a click sends that category's id and name to BrowseActivity through the HomeActivity given to
 * the constructor.
 */
package com.belsavik.telecom.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belsavik.telecom.mytone.BrowseActivity;
import com.belsavik.telecom.mytone.HomeActivity;
import com.belsavik.telecom.mytone.R;
import com.belsavik.telecom.mytone.holder.CategoryHolder;
import com.belsavik.telecom.mytone.model.Category;
import com.welleza.utils.CircularImageView;
import com.welleza.utils.RoundTransform;
import com.welleza.utils.SharedPreferencesHelper;
import com.welleza.utils.Tools;

import java.util.Vector;

public class CategoryAdapter extends BaseAdapter{

    private Context context;
    /**
     * Filled once in the constructor, so categories added to the holder later do not show until a
     * new adapter is made; all row and index maths uses this Vector.
     */
    private Vector<Category> categoryItems;
    private HomeActivity activity;
    /**
     * Index of the first category in the row being bound; each getView call overwrites it, so it
     * only means something during that call.
     */
    private int index=0;

    public CategoryAdapter(Context context, HomeActivity activity){
        this.activity = activity;
        this.context = context;
        categoryItems = CategoryHolder.getAllCategory();
    }


    /**
     * Each row shows two categories, so the row count is half the number of
     * categories, rounded up.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() {
        // For an even size the division is exact: 6 categories give 6/2 = 3 rows, and the round
        // call changes nothing.
        if(categoryItems.size()%2 == 0){
            return Math.round(categoryItems.size()/2);
        }
        else{
            // Turning the size into a float stops integer division from dropping the half, so 5
            // categories give 2.5, which rounds to 3 rows and leaves the last row one category
            // short.
            return Math.round(Float.parseFloat(""+categoryItems.size())/2);
        }
    }

    /**
     * @see android.widget.ListAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return categoryItems.get(position);
    }

    /**
     * Use the array index as a unique id.
     *
     * @see android.widget.ListAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.home_grid_item, parent, false);
            // Creates a ViewHolder and store references to the child views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.imgPerformer = (CircularImageView) convertView.findViewById(R.id.imgPerformer);
            holder.listItemTextView = (TextView) convertView.findViewById(R.id.listItemTextView);
            holder.imgPerformer1 = (CircularImageView) convertView.findViewById(R.id.imgPerformer1);
            holder.listItemTextView1 = (TextView) convertView.findViewById(R.id.listItemTextView1);

            holder.performerFirstLi = (LinearLayout) convertView.findViewById(R.id.performerFirstLi);
            holder.performerSecondLi = (LinearLayout) convertView.findViewById(R.id.performerSecondLi);

            // Bind the data efficiently with the holder.
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the child views.
            holder = (ViewHolder) convertView.getTag();
        }

        // Row 2 binds categories 4 and 5; the first cell always exists because getCount rounds up.
        index = position*2;
        Picasso.with(activity).load(categoryItems.get(index).getImageUrl()).placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .transform(new RoundTransform()).into(holder.imgPerformer);

        final String language = SharedPreferencesHelper.getLanguage(context);
        // Only "1" (English) and "2" (Arabic) are handled; for any other value the text keeps what
        // a recycled view held before.
        if(language.equalsIgnoreCase("1")) {
            holder.listItemTextView.setText(categoryItems.get(index).getEnglishName());
            Tools.setTypeface(0,context,holder.listItemTextView);

        }
        else  if(language.equalsIgnoreCase("2")) {
            holder.listItemTextView.setText(categoryItems.get(index).getArabicName());
            Tools.setTypefaceArabic(0,context,holder.listItemTextView);
        }
        // The tag holds the category index, not the row, as a string; the click listeners parse it
        // back, so a recycled view opens its new category.
        holder.imgPerformer.setTag(""+index);

        // Example: with 5 categories, row 2 has index 4, and 5 > 5 is false, so the second cell is
        // hidden.
        if(categoryItems.size() > index+1){

            holder.performerSecondLi.setVisibility(View.VISIBLE);
            holder.imgPerformer1.setTag(""+(index+1));
            Picasso.with(activity).load(categoryItems.get(index + 1).getImageUrl()).placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .transform(new RoundTransform()).into(holder.imgPerformer1);

            if(language.equalsIgnoreCase("1")) {
                holder.listItemTextView1.setText(categoryItems.get(index + 1).getEnglishName());
                Tools.setTypeface(0,context,holder.listItemTextView1);
            }
            else  if(language.equalsIgnoreCase("2")) {
                holder.listItemTextView1.setText(categoryItems.get(index + 1).getArabicName());
                Tools.setTypefaceArabic(0,context,holder.listItemTextView1);
            }
        }
        else{
            // INVISIBLE rather than GONE keeps the second cell's space in the layout; a later bind
            // of a full row sets it visible again.
            holder.performerSecondLi.setVisibility(View.INVISIBLE);
        }

        // The listener is set again on each bind so that it captures the language read in this
        // call.
        holder.imgPerformer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index comes from the clicked view's tag, not from position or the index
                // field, which may already belong to another row.
                int categoryPosition = Integer.parseInt(""+view.getTag());
                String categoryName = "";
                if(language.equalsIgnoreCase("1")) {
                    categoryName = categoryItems.get(categoryPosition).getEnglishName();
                }
                else  if(language.equalsIgnoreCase("2")) {
                    categoryName = categoryItems.get(categoryPosition).getArabicName();
                }
                String categoryId = categoryItems.get(categoryPosition).getId();
                // BrowseActivity gets the category id and the name in the current language; the
                // name stays empty when the language is neither 1 nor 2.
                Intent intent = new Intent(activity,BrowseActivity.class);
                intent.putExtra("categoryId",categoryId);
                intent.putExtra("categoryName",categoryName);
                activity.startActivity(intent);
            }
        });

        // Same steps as the first cell, but for the tag index+1 set when the second cell was
        // shown.
        holder.imgPerformer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int categoryPosition = Integer.parseInt(""+view.getTag());
                String categoryName = "";
                if(language.equalsIgnoreCase("1")) {
                    categoryName = categoryItems.get(categoryPosition).getEnglishName();
                }
                else  if(language.equalsIgnoreCase("2")) {
                    categoryName = categoryItems.get(categoryPosition).getArabicName();
                }

                String categoryId = categoryItems.get(categoryPosition).getId();

                Intent intent = new Intent(activity,BrowseActivity.class);
                intent.putExtra("categoryId",categoryId);
                intent.putExtra("categoryName",categoryName);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the two image and name pairs of one row, found once per inflated view and then reused
     * through the view's tag.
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
