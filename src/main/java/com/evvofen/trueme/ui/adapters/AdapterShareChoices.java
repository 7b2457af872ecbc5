/*
 * Lists the apps that can take a share as rows of icon and label, where each item must be a
 * ResolveInfo and both values are loaded through the package manager when the row is bound. Each
 * row's holder binds its views with ButterKnife and reports taps to the listener given at
 * construction, passing itself so the caller can read the row's position.
 */
package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvofen.trueme.free.R;

public final class AdapterShareChoices extends RecyclerView.Adapter {
	private Context context;
	/**
	 * Typed as Object but cast to ResolveInfo in onBindViewHolder, so any other element type
	 * throws ClassCastException there; a null array gives an empty list.
	 */
	private Object[] items;
	ShareChoiceListener listener;

	public AdapterShareChoices(Context context, Object[] items, ShareChoiceListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public final int getItemCount() {
		return items != null ? items.length : 0;
	}

	@Override
	public final long getItemId(int position) {
		// Ids are just positions, so they stay stable only while the array is not reordered.
		return position;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (!(parent instanceof RecyclerView)) {
			throw new RuntimeException("Not bound to RecyclerView");
		}

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_choice, parent, false);
		return new AdapterShareChoicesViewHolder(view);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
		AdapterShareChoicesViewHolder holder = (AdapterShareChoicesViewHolder) _holder;
		// Label and icon are loaded again on every bind, on the main thread, and are not cached.
		String appName = ((ResolveInfo) items[position]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
		Drawable appIcon = ((ResolveInfo) items[position]).activityInfo.applicationInfo.loadIcon(context.getPackageManager());
		holder.mShareItemTV.setText(appName);
		holder.mShareItemIconIV.setImageDrawable(appIcon);
	}

	public interface ShareChoiceListener {
		void onShareChoiceClick(AdapterShareChoicesViewHolder holder);
	}

	public class AdapterShareChoicesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		@BindView(R.id.iv_shareItem_icon) ImageView mShareItemIconIV;
		@BindView(R.id.tv_shareItem_itemName) TextView mShareItemTV;

		public AdapterShareChoicesViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);

			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Runs on the main thread for each tap; a null listener makes the tap throw.
			listener.onShareChoiceClick(this);
		}
	}
}
