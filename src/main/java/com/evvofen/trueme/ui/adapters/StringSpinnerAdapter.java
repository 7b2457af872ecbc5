/*
 * Binds a string array to a spinner with two layouts. One is for the closed summary, which shows
 * the current text and a fixed down-arrow. The other is for dropdown rows, where the row at
 * selectedPosition is tinted with the accent colour and the rest with the primary text colour.
 * Callers report the chosen row through setSelectedPosition; until then the int default of 0
 * highlights the first row.
 */
package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.util.ViewUtils;

public class StringSpinnerAdapter extends ArrayAdapter {
    protected Context context;
    protected int itemLayoutResource;
    protected int dropDownLayoutResource;

    protected String[] items;

    protected int selectedPosition;

    public StringSpinnerAdapter(Context context, int itemLayoutResource,
                                int dropDownLayoutResource, String[] items) {
        // No object list is passed up, so ArrayAdapter's own list stays empty and the count and
        // items come from the overrides below, which read the items array.
        super(context, itemLayoutResource, dropDownLayoutResource);
        this.context = context;
        this.itemLayoutResource = itemLayoutResource;
        this.dropDownLayoutResource = dropDownLayoutResource;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array yields an empty spinner.
        return items != null ? items.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items[position] : null;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(dropDownLayoutResource, null);
        }

        TextView item = (TextView) view.findViewById(R.id.tv_spinnerItem);

        item.setText(items[position]);
        if(position == selectedPosition) {
            item.setTextColor(ViewUtils.getThemeAttrData(context, R.attr.colorAccent));
        } else {
            item.setTextColor(ViewUtils.getThemeAttrData(context, R.attr.customThemeTextPrimary));
        }

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(itemLayoutResource, null);
        }

        String summary = items[position];
        // A null entry leaves whatever text a recycled view already shows.
        if(summary != null) {
            TextView tvSummary = (TextView) view.findViewById(R.id.tv_spinner_summary);
            if(tvSummary != null) {
                tvSummary.setText(summary);
            }
        }

        ImageView arrowIV = (ImageView) view.findViewById(R.id.iv_mainSummary_spinnerSummary_arrow);
        // LanguageSpinnerAdapter replaces this fixed white arrow with a themed one.
        arrowIV.setImageResource(R.drawable.ic_arrow_down_white);

        return view;
    }

    /**
     * Only stores the index; dropdown rows that are already drawn keep their colours until they
     * are requested again.
     */
    public final void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }
}
