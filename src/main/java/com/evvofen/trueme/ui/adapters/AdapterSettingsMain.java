/*
 * Shows the fixed list of main settings entries. Each row takes its label from the string array
 * loaded in the constructor and its icon from a theme attribute chosen by position. Taps go
 * straight to the listener given at construction; the adapter keeps no selection state.
 */
package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.util.ViewUtils;

/**
 * Rows come from the settings_main_items string array. A tap reports the value of
 * getAdapterPosition() to the listener.
 */
public final class AdapterSettingsMain extends RecyclerView.Adapter{

    /**
     * Called on every row tap with no null check.
     */
    OnSettingSelectedListener listener;

    private final Context context;
    private String[] items;

    public AdapterSettingsMain(Context context, OnSettingSelectedListener listener){
        this.context = context;
        this.listener = listener;
        // Read once here, so the labels follow the resources at construction time.
        items = this.context.getResources().getStringArray(R.array.settings_main_items);
    }

    @Override
    public int getItemCount(){
        // The array comes from resources, so the null check only matters if items is replaced.
        return (null != items ? items.length : 0);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        if( ! (parent instanceof RecyclerView) ){
            throw new RuntimeException("Not bound to RecyclerView");
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_main, parent, false);

        return new AdapterSettingsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        AdapterSettingsViewHolder holder1 = (AdapterSettingsViewHolder) holder;

        // The same getAdapterPosition() value picks both the label and the icon, so the array and
        // the switch must stay aligned.
        holder1.mItemNameTV.setText(items[holder1.getAdapterPosition()]);
        // Positions 0 to 4 get the account, themes, notifications, language and key icons. Any
        // later position sets no icon, so a recycled holder keeps the icon it showed before.
        switch(holder1.getAdapterPosition()){
            case 0:
                holder1.mItemIconIV.setImageDrawable(ViewUtils.getThemeDrawable(context, R.attr.icAccountCircle));
                break;
            case 1:
                holder1.mItemIconIV.setImageDrawable(ViewUtils.getThemeDrawable(context, R.attr.icThemes));
                break;
            case 2:
                holder1.mItemIconIV.setImageDrawable(ViewUtils.getThemeDrawable(context, R.attr.icNotifications));
                break;
            case 3:
                holder1.mItemIconIV.setImageDrawable(ViewUtils.getThemeDrawable(context, R.attr.icLanguageSelect));
                break;
            case 4:
                holder1.mItemIconIV.setImageDrawable(ViewUtils.getThemeDrawable(context, R.attr.icKey));
            default:

                break;
        }
    }

    class AdapterSettingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.iv_settingsMainItem_icon)
        ImageView mItemIconIV;

        @BindView(R.id.tv_settingsMainItem_name)
        TextView mItemNameTV;

        AdapterSettingsViewHolder(View view){
            super(view);

            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) during a data change, and
            // that value is passed on unchanged.
            listener.onSettingSelected(getAdapterPosition());
        }
    }

    /**
     * The int is the tapped row's index into settings_main_items.
     */
    public interface OnSettingSelectedListener{
        void onSettingSelected(int pos);
    }


}
