/*
 * Adapts a fixed String array for a spinner, showing each string in spinner_item. The typeface
 * depends on the language stored in shared preferences. Only getView is overridden, and
 * BaseAdapter's default getDropDownView delegates to it, so the drop-down rows use the same
 * layout.
 */
package com.belsavik.telecom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsavik.telecom.mytone.R;
import com.welleza.utils.SharedPreferencesHelper;
import com.welleza.utils.Tools;

public class SpinnerAdapter extends BaseAdapter {

    private Context context;
    private String[] itemList;

    public SpinnerAdapter(Context context, String[] itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return this.itemList.length;
    }

    @Override
    public Object getItem(int location) {
        return this.itemList[location];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = mInflater.inflate(R.layout.spinner_item, parent, false);

            holder = new ViewHolder();

            holder.spinnerItemName = (TextView) convertView.findViewById(R.id.spinnerItemName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The language is read on every bind, so a preference change applies to rows drawn
        // afterwards. Any value other than "1" or "2" sets no typeface and leaves whatever a
        // recycled view already had.
        String selected_language = SharedPreferencesHelper.getLanguage(this.context);
        holder.spinnerItemName.setText(this.itemList[position]);
        // "1" uses the default typeface, "2" the Arabic one
        if (selected_language.equalsIgnoreCase("1")) {
            Tools.setTypeface(0, this.context, holder.spinnerItemName);
        }else if(selected_language.equalsIgnoreCase("2")){
            Tools.setTypefaceArabic(0, this.context, holder.spinnerItemName);
        }
        return convertView;
    }

    /**
     * Holds the row's text view so recycled rows skip the findViewById lookup.
     */
    private static class ViewHolder {
        public TextView spinnerItemName;
    }

}
