/*
 * Shows language choices in a spinner, reusing StringSpinnerAdapter's array storage, dropdown
 * rendering and selected-row highlight. It redraws the closed summary so that its text colour and
 * arrow icon come from the current theme rather than from fixed resources.
 */
package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.util.ViewUtils;

public final class LanguageSpinnerAdapter extends StringSpinnerAdapter {
	public LanguageSpinnerAdapter(Context context, String[] items) {
		super(context, R.layout.item_spinner_suggested_questions_language_summary,
				R.layout.item_spinner_suggested_questions_language, items);
		// The saved theme is applied to the same context that getView later queries for theme
		// attributes.
		ViewUtils.applySavedTheme(context);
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
		if(summary != null) {
			TextView tvSummary = (TextView) view.findViewById(R.id.tv_spinner_summary);
			tvSummary.setTextColor(ViewUtils.getThemeAttrData(context, R.attr.customThemeTextPrimary));
			if(tvSummary != null) {
				tvSummary.setText(summary);
			}
		}

		ImageView arrowIV = (ImageView) view.findViewById(R.id.iv_mainSummary_spinnerSummary_arrow);
		// Unlike the parent's fixed white arrow, this icon is resolved from the icArrowDown theme
		// attribute.
		arrowIV.setImageDrawable(ViewUtils.getThemeDrawable(context, R.attr.icArrowDown));

		return view;
	}
}
