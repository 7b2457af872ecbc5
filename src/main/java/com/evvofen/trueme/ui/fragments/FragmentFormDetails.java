/*
 * Lists the questions of one form, passed as a parcelable under "EXTRA FORM ITEM" in the arguments
 * set by newInstance. onCreateView builds a CursorFormAdapter, telling it whether comments are
 * allowed (any nonzero getCommentAllowed). onActivityCreated starts a CursorLoader on the summary
 * table for that form id half a second later. When rows arrive, the progress bar gives way to the
 * list and the cursor is swapped into the adapter; a reset swaps in null. The fragment uses the
 * framework Fragment and LoaderManager with raw callback types, so loaded data arrives as Object
 * and is cast to Cursor.
 */
package com.evvofen.trueme.ui.fragments;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.ui.adapters.CursorFormAdapter;
import com.evvofen.trueme.util.ViewUtils;

/**
 * Fragment displaying the questions of the form passed in its arguments.
 */
public class FragmentFormDetails extends Fragment implements LoaderManager.LoaderCallbacks {
	@BindView(R.id.rv_formDetails)
	RecyclerView mFormDetailsRV;
	@BindView(R.id.progressbar_formDetails)
	ProgressBar mProgressBar;

	private final int loaderId = 0;

	private CursorFormAdapter formAdapter;
	private FormItem formItem;

	public static FragmentFormDetails newInstance(Bundle args) {
		FragmentFormDetails fragment = new FragmentFormDetails();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_form_details, container, false);
		ButterKnife.bind(this, view);

		ViewUtils.setProgressBarColors(FacebookSdk.getApplicationContext(), mProgressBar);

		// The arguments must carry this form: both this method and onCreateLoader dereference it
		// without a null check.
		formItem = getArguments().getParcelable("EXTRA FORM ITEM");

		formAdapter = new CursorFormAdapter(getActivity(), formItem.getCommentAllowed() != 0);
		formAdapter.refresh();

		ViewUtils.setupLayoutManager(getActivity(), mFormDetailsRV, true);
		mFormDetailsRV.setAdapter(formAdapter);
		mFormDetailsRV.setHasFixedSize(true);

		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The loader start is delayed by 500 ms on a Handler bound to the current thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The screen may have been left in the meantime.
				if (isAdded()) getLoaderManager().initLoader(loaderId, null, FragmentFormDetails.this);
			}
		}, 500l);

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		final Uri queryUri = TruemeContract.SummaryTable.buildPathUri(formItem.getFormId());

		// Selects question rows for the form, sorted by question_id_server ascending.
		return new CursorLoader(getActivity(), queryUri, ContentMappers.SUMMARY_QUESTION_PROJECTION,
				null, null, "question_id_server ASC");
	}


	@Override
	public void onLoadFinished(Loader loader, Object data) {
		final Cursor cursor = (Cursor) data;

		mProgressBar.setVisibility(View.INVISIBLE);
		mFormDetailsRV.setVisibility(View.VISIBLE);

		// The second cursor argument is null, so the adapter receives only the question cursor.
		formAdapter.swapCursors(cursor, null);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		formAdapter.swapCursors(null, null);
	}
}
