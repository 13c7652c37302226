package com.belsavik.telecom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belsavik.telecom.mytone.R;
import com.belsavik.telecom.mytone.holder.DeleteDedicatedNoHolder;
import com.belsavik.telecom.mytone.model.DedicatedNo;
import com.welleza.utils.SharedPreferencesHelper;
import com.welleza.utils.Tools;

import java.util.Vector;

/**
 * Single-choice list of dedicated numbers from DeleteDedicatedNoHolder. The chosen row's number
 * and id are published in the static mobileNo and objectId, so every instance shares them.
 */
public class DeleteDedicateNoAdapter extends BaseAdapter{

    private Context context;
    private Vector<DedicatedNo> dedicatedNoItems;
    public static String mobileNo="";
    Integer selected_position = -1;
    /**
     * An empty string means no row is selected.
     */
    public static String objectId="";

    public DeleteDedicateNoAdapter(Context context){

        this.context = context;
        dedicatedNoItems = DeleteDedicatedNoHolder.getAllDedicatedNo();
        // A new list starts with nothing selected.
        mobileNo = "";
        objectId = "";

    }

    /**
     * The number of items in the list is determined by the number of dedicated
     * numbers in our data set.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() {
        return dedicatedNoItems.size();
    }

    /**
     * @see android.widget.ListAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return dedicatedNoItems.get(position);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.dedicated_no_item, parent, false);
            // Creates a ViewHolder and store references to the child views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.nameDedicated = (TextView) convertView.findViewById(R.id.nameDedicated);
            holder.noDedicated = (TextView) convertView.findViewById(R.id.noDedicated);
            holder.checkBoxDedicated = (CheckBox) convertView.findViewById(R.id.checkBoxDedicated);

            // Bind the data efficiently with the holder.
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the child views.
            holder = (ViewHolder) convertView.getTag();
        }


        holder.nameDedicated.setText(dedicatedNoItems.get(position).getName());
        holder.noDedicated.setText(dedicatedNoItems.get(position).getMobileNo());


        String language = SharedPreferencesHelper.getLanguage(context);
        if(language.equalsIgnoreCase("1")) {

            Tools.setTypeface(0, context, holder.nameDedicated);
            Tools.setTypeface(0,context,holder.noDedicated);

        }
        else  if(language.equalsIgnoreCase("2")) {

            Tools.setTypefaceArabic(0,context,holder.nameDedicated);
            Tools.setTypefaceArabic(0,context,holder.noDedicated);

        }

        // Detach the listener of a previous binding so setChecked does not change the selection.
        holder.checkBoxDedicated.setOnCheckedChangeListener(null);
        // A recycled checkbox keeps the state of its previous row, so the state is always set from
        // selected_position.
        if(position == selected_position){
            holder.checkBoxDedicated.setChecked(true);
        }
        else{
            holder.checkBoxDedicated.setChecked(false);
        }

        holder.checkBoxDedicated.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Checking a row replaces any earlier choice and publishes its number and id
                    // together. The rebind below unchecks the old row while its listener is
                    // detached, so only this row stays selected.
                    selected_position = position;
                    mobileNo = dedicatedNoItems.get(position).getMobileNo();
                    objectId = dedicatedNoItems.get(position).getId();
                }
                else{
                    // Unchecking the selected row leaves nothing selected and clears both
                    // published values.
                    selected_position = -1;
                    mobileNo = "";
                    objectId = "";
                }

                notifyDataSetChanged();
            }
        });


        return convertView;
    }



    private static class ViewHolder {
        public TextView nameDedicated;
        public TextView noDedicated;
        public CheckBox checkBoxDedicated;
    }
}
