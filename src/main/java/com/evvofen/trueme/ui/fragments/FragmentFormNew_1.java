/*
 * Is the first screen of the new-form flow in ActivityFormNew: it wires the activity's toolbar,
 * fills the name field with a default when it is empty, and loads the names of all stored forms.
 * onCreateView sets the application context that onCreateLoader needs, then starts a CursorLoader
 * on the form table projecting only form_name. onLoadFinished walks every row and adds each name
 * in lower case to the public existingNames set; onLoaderReset empties it.
 */
package com.evvofen.trueme.ui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.activities.ActivityFormNew;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashSet;

public class FragmentFormNew_1 extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	@BindView(R.id.toolbar_general)
	Toolbar mToolbar;
	@BindView(R.id.et_formNew1_name)
	public MaterialEditText mFormNameET;

	/**
	 * Entries are stored lowercased; for example, "Daily Check" is kept as "daily check".
	 */
	public HashSet<String> existingNames;

	private final int loaderId = 0;
	private Context context;

	public FragmentFormNew_1() {
		// Required empty public constructor
	}

	public static FragmentFormNew_1 newInstance() {
		FragmentFormNew_1 fragment = new FragmentFormNew_1();
		fragment.setArguments(null);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_form_new_1, container, false);
		ButterKnife.bind(this, view);

		// Set before the loader starts, because onCreateLoader builds the query with this context.
		context = FacebookSdk.getApplicationContext();

		/** configure toolbar */
		((ActivityFormNew) getActivity()).setupToolbar(mToolbar);

		existingNames = new HashSet<>();
		// The default name is written only into an empty field.
		if (mFormNameET.getText().toString().isEmpty()) {
			mFormNameET.setText(getString(R.string.formNew1_formName_default));
			// Moves the caret to the end of the default text.
			mFormNameET.setSelection(mFormNameET.getText().toString().length());
		}

		getLoaderManager().initLoader(loaderId, null, this);

		return view;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		String[] projection = {"form_name"};

		// No selection or sort order is given, so every row of the form table is returned.
		return new CursorLoader(context, TruemeContract.FormTable.CONTENT_URI, projection, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A null or empty cursor leaves the set unchanged, and names from earlier deliveries stay
		// until onLoaderReset clears them.
		if (data != null && data.moveToFirst()) {
			do {
				String formName = data.getString(0);
				if (!existingNames.contains(formName))
					existingNames.add(formName.toLowerCase());
			} while (data.moveToNext());
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		existingNames.clear();
	}
}
