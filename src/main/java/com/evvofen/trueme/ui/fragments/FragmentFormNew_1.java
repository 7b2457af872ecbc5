package com.evvofen.trueme.ui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.b.aa;
import android.support.v4.b.m;
import android.support.v4.c.d_2;
import android.support.v4.c.f_2;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.k;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.activities.ActivityFormNew;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashSet;

public class FragmentFormNew_1 extends m implements aa.a_2 {
	@BindView
	Toolbar mToolbar;
	@BindView
	public MaterialEditText mFormNameET;

	/**
	 * Lowercased names of forms that already exist, filled by the loader. The set is recreated
	 * empty in each onCreateView and cleared on reset.
	 */
	public HashSet<String> existingNames;

	private final int loaderId = 0;
	private Context context;

	public FragmentFormNew_1() {
		// Required empty public constructor
	}

	public static FragmentFormNew_1 newInstance() {
		FragmentFormNew_1 fragment = new FragmentFormNew_1();
		Bundle args = null;
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_form_new_1, container, false);
		ButterKnife.a(this, view);

		// Set before the loader starts, because a(int) builds the query with this context.
		context = k.f();

		/** configure toolbar */
		((ActivityFormNew) getActivity()).setupToolbar(mToolbar);

		existingNames = new HashSet<>();
		// The default name is filled in only when the field is empty, with the cursor placed at
		// its end.
		if (mFormNameET.getText().toString().isEmpty()) {
			mFormNameET.setText(getString(R.string.formNew1_formName_default));
			mFormNameET.setSelection(mFormNameET.getText().toString().length());
		}

		getLoaderManager().a(loaderId, this);

		return view;
	}

	@Override
	public f_2<Cursor> a(int loaderId) {
		String[] projection = {"form_name"};

		// Only form_name is queried, so column 0 of each row holds the name.
		return new d_2(context, TruemeContract.FormTable.CONTENT_URI, projection, null);
	}

	@Override
	public void a(f_2 loader, Object result) {
		Cursor data = (Cursor) result;
		// A null or empty cursor leaves the set unchanged.
		if (data != null && data.moveToFirst()) {
			do {
				String formName = data.getString(0);
				if (!existingNames.contains(formName))
					existingNames.add(formName.toLowerCase());
			} while (data.moveToNext());
		}
	}

	@Override
	public void a() {
		existingNames.clear();
	}
}
