/*
 * Shows a row of colored circles, one per color in the array, each tinting the same circle image
 * with MULTIPLY. The row at selectedPosition, set once from activeTheme, is drawn larger with a
 * check mark whose light or dark drawable depends on a stored background preference. Other rows
 * are drawn smaller and may show a premium badge. Taps report the adapter position to the
 * listener, and the adapter itself never changes selectedPosition.
 */
package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.util.AppUtils;

public final class AdapterThemes extends RecyclerView.Adapter {
	/**
	 * Circle sizes in pixels, computed once in the constructor so that binding needs no resource
	 * lookups.
	 */
	private final int selectedSize;
	private final int unselectedSize;
	ThemeClickListener listener;
	private Context context;
	private int[] colors;
	private boolean showPremium;
	private int selectedPosition;

	public AdapterThemes(Context context, int[] items, int activeTheme, boolean showPremium, ThemeClickListener listener) {
		this.context = context;
		this.colors = items;
		this.showPremium = showPremium;
		this.selectedPosition = activeTheme;
		this.listener = listener;

		selectedSize = AppUtils.dpToPx(AppUtils.getDimension(this.context, R.dimen.themeItem_circle_image_selected_size), context);
		unselectedSize = AppUtils.dpToPx(AppUtils.getDimension(this.context, R.dimen.themeItem_circle_image_unselected_size), context);
	}

	@Override
	public final int getItemCount() {
		return colors != null ? colors.length : 0;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (!(parent instanceof RecyclerView)) {
			throw new RuntimeException("Not bound to RecyclerView");
		}

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_choice, parent, false);
		return new AdapterThemesViewHolder(view);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
		AdapterThemesViewHolder holder = (AdapterThemesViewHolder) _holder;

		int color = colors[holder.getAdapterPosition()];
		holder.mCircleIV.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

		// At most one position matches; if activeTheme is outside 0 to count minus 1, no row is
		// drawn as selected.
		if (holder.getAdapterPosition() == selectedPosition) {
			holder.mCircleIV.getLayoutParams().width = selectedSize;
			holder.mCircleIV.getLayoutParams().height = selectedSize;
			holder.mSelectionMarkIV.setVisibility(View.VISIBLE);

			//set proper check color based on theme chosen
			if (getItemCount() == 2 &&
					AppPreferences.PreferenceStore.getInt(context, "SP THEME BACKGROUND", 1) == 1) {
				holder.mSelectionMarkIV.setImageDrawable(AppCompatDrawableManager.get().getDrawable(context, R.drawable.ic_check_custom_light));
			} else {
				holder.mSelectionMarkIV.setImageDrawable(AppCompatDrawableManager.get().getDrawable(context, R.drawable.ic_check_custom_dark));
			}
		} else {
			// The badge is only ever made visible here and never hidden again.
			if (showPremium) {
				holder.mPremiumIV.setVisibility(View.VISIBLE);
			}

			holder.mCircleIV.getLayoutParams().width = unselectedSize;
			holder.mCircleIV.getLayoutParams().height = unselectedSize;
			holder.mSelectionMarkIV.setVisibility(View.GONE);
		}
	}

	@Override
	public final int getItemViewType(int position) {
		// Each position gets its own view type, so a holder is reused only for the same position
		// and state set in bind, such as the premium badge, cannot carry over to another row.
		return position;
	}

	public interface ThemeClickListener {
		void onThemeClick(int position);
	}

	class AdapterThemesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		@BindView(R.id.iv_themeItem_circle) ImageView mCircleIV;
		@BindView(R.id.iv_themeItem_selectionMark) ImageView mSelectionMarkIV;
		@BindView(R.id.iv_themeItem_premium) ImageView mPremiumIV;

		AdapterThemesViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);

			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// getAdapterPosition returns NO_POSITION (-1) if the tap arrives while the row's
			// position is not known, for example during a data change; the listener receives that
			// value unchanged.
			listener.onThemeClick(getAdapterPosition());
		}
	}
}
