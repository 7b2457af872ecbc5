/*
 * Shows the comment list for the active review form, along with a count label, a progress bar and
 * an empty-text view. setViewState keeps exactly one of these three visible. onCreateView reads
 * the active form from preferences and starts a CursorLoader on the participant table for that
 * form id, and onLoadFinished hands the cursor to CommentsAdapter and refreshes the count. While
 * the fragment is started, event-bus posts also act on it: a FormHolder with a different form
 * replaces formItem and reloads, and a LongHolder overwrites the count label. Sharing a comment
 * card needs the camera permission, so without it the holder waits in pendingShareHolder until
 * onRequestPermissionsResult resumes the share.
 */
package com.evvofen.trueme.ui.fragments;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.evvofen.trueme.CameraPermissions;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.ui.adapters.AdapterFormBase;
import com.evvofen.trueme.ui.adapters.CommentsAdapter;
import com.evvofen.trueme.ui.dialogs.ShareDialogFragment;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentComments extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	/* View states: comments list, progress bar, empty comments text */
	private static final int VISIBLE_MAIN = 0;
	private static final int VISIBLE_PROGRESS = 1;
	private static final int VISIBLE_NONE = 2;

	@BindView(R.id.rv_comments) RecyclerView mCommentsRV;
	@BindView(R.id.nestedScrollview_comments) NestedScrollView mCommentsNSV;
	@BindView(R.id.tv_empty_items) TextView mEmptyItemsTV;
	@BindView(R.id.tv_comments_count) TextView mCommentsCountTV;
	@BindView(R.id.progressBar_comments) ProgressBar mProgressBar;

	private final int loaderId = 0;
	/**
	 * Starts as VISIBLE_PROGRESS. Every setViewState call overwrites it, a value saved under "KEY
	 * CURRENT VISIBLE" replaces it on recreation, and onCreateView reapplies it.
	 */
	private int visibleState = VISIBLE_PROGRESS;
	private FormItem formItem;
	/**
	 * Set only when shareComment finds the permission missing, and cleared once a granted result
	 * has rerun the share.
	 */
	private AdapterFormBase.AdapterFormCommentViewHolder pendingShareHolder = null;

	CommentsAdapter commentsAdapter;

	public FragmentComments() {
		// Required empty public constructor
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// A null result leaves the empty text showing. onCreateView checks the same condition
		// before initLoader, so it never reaches this branch.
		Loader<Cursor> loader = null;
		if (formItem != null && formItem.getFormId() != null) {
			setViewState(VISIBLE_PROGRESS);
			Uri queryUri = TruemeContract.ParticipantTable.buildPathUri(formItem.getFormId());

			// Selects the rows for this form id with the comment projection, sorted by _id
			// descending so the highest _id is first in the list.
			loader = new CursorLoader(getActivity(), queryUri,
					ContentMappers.PARTICIPANT_COMMENT_PROJECTION, null, null,
					"_id DESC");
		} else {
			setViewState(VISIBLE_NONE);
		}
		return loader;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The adapter drops its cursor here because the loader is about to release the data it
		// delivered.
		commentsAdapter.loadComments(null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		commentsAdapter.loadComments(cursor);
		// The count is read from the adapter after it takes the cursor, so it reflects the rows
		// the adapter exposes rather than the cursor itself.
		showCommentsCount(commentsAdapter.getItemCount());
		setViewState(VISIBLE_MAIN);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View viewFormComments = inflater.inflate(R.layout.fragment_comments, container, false);
		ButterKnife.bind(this, viewFormComments);

		// Posted so the pill background is applied on a later pass of the UI thread, after this
		// view has been attached.
		mCommentsCountTV.post(new Runnable() {
			@Override
			public void run() {
				ViewUtils.applyPillBackground(getActivity(), mCommentsCountTV, ViewUtils.getThemeAttrResId(getActivity(), R.attr.cardsBackground), null, null, false);
			}
		});

		ViewUtils.setProgressBarColors(FacebookSdk.getApplicationContext(), mProgressBar);
		// Shows 0 until the first load or a LongHolder event supplies a real count.
		showCommentsCount(0);

		// Share clicks on a card come back through this listener into shareComment with that
		// card's view holder.
		commentsAdapter = new CommentsAdapter(getActivity().getApplicationContext(), new CommentsAdapter.CommentShareListener() {
			@Override
			public void onCommentShareClick(AdapterFormBase.AdapterFormCommentViewHolder holder) {
				shareComment(holder);
			}
		});
		// The adapter is treated as returning stable ids, which lets RecyclerView keep item
		// identity across cursor reloads.
		commentsAdapter.setHasStableIds(true);

		ViewUtils.setupLayoutManager(getActivity(), mCommentsRV, false);
		mCommentsRV.setNestedScrollingEnabled(false);
		mCommentsRV.setAdapter(commentsAdapter);
		// Declares that adapter content changes do not change the RecyclerView's own size.
		mCommentsRV.setHasFixedSize(true);

		// Read before setViewState and the loader start, because onCreateLoader needs formItem to
		// build a query.
		formItem = AppPreferences.getActiveReviewForm(getActivity());
		// Restores the state that was visible before recreation, if one was saved under this key.
		if (savedInstanceState != null && savedInstanceState.containsKey("KEY CURRENT VISIBLE"))
			visibleState = savedInstanceState.getInt("KEY CURRENT VISIBLE");

		// Applies the restored or initial state first; the loader branch below may switch it
		// again.
		setViewState(visibleState);

		// The support LoaderManager refuses a null loader, so without a form only the empty text of
		// onCreateLoader is shown.
		if (formItem != null && formItem.getFormId() != null) {
			getLoaderManager().initLoader(loaderId, null, FragmentComments.this);
		} else {
			setViewState(VISIBLE_NONE);
		}

		return viewFormComments;
	}

	private void showCommentsCount(long commentsCount) {
		// Formats the number into a string resource; for example, a count of 3 fills the
		// placeholder with "3".
		String commentsWord = getString(R.string.comments_commentsCount, String.valueOf(commentsCount));
		mCommentsCountTV.setText(commentsWord);
	}

	private void shareComment(final AdapterFormBase.AdapterFormCommentViewHolder holder) {
		// Without the camera permission the share is deferred. The holder is kept and the request
		// goes out, and onRequestPermissionsResult resumes the share if it is granted.
		if (!CameraPermissions.hasPermission(FacebookSdk.getApplicationContext())) {
			pendingShareHolder = holder;

			CameraPermissions.requestPermission(FragmentComments.this);
		} else if (holder != null) {
			// The progress bar replaces the list while the share runs, and the card's share button
			// is hidden until onShared.
			setViewState(VISIBLE_PROGRESS);
			holder.mShareIB.setVisibility(View.INVISIBLE);

			// When the share completes, onShared restores the list and the button, then opens
			// ShareDialogFragment with the file name on the activity's framework fragment manager.
			AppUtils.shareView(getActivity(), holder.mCommentCV, getString(R.string.app_name), new AppUtils.ShareCallback() {
				@Override
				public void onShared(String fileName) {
					setViewState(VISIBLE_MAIN);
					holder.mShareIB.setVisibility(View.VISIBLE);

					ShareDialogFragment dialogFragment = ShareDialogFragment.newInstance(fileName);
					dialogFragment.show(getActivity().getFragmentManager(), null);
				}
			});
		}
	}

	/**
	 * Stores current state of the view demonstrating comment data. Only one of these three constants may be visible.
	 */
	private void setViewState(int viewState) {      /* Display comments view ? */
		// Each view is shown only for its own state and hidden otherwise. The visibility checks
		// keep the 200 ms fade on the scroll view from restarting when it is already in the
		// requested state.
		if (viewState == VISIBLE_MAIN) {
			if (mCommentsNSV.getVisibility() != View.VISIBLE) {
				mCommentsNSV.setVisibility(View.VISIBLE);
				ViewUtils.animateView(getActivity(), mCommentsNSV, R.anim.fade_in, 200, 0);
			}
		} else if (mCommentsNSV.getVisibility() == View.VISIBLE) {
			mCommentsNSV.setVisibility(View.INVISIBLE);
			ViewUtils.animateView(getActivity(), mCommentsNSV, R.anim.fade_out, 200, 0);
		}

		if (viewState == VISIBLE_PROGRESS) {    /* Display progress bar ? */
			// The progress bar and the empty text switch without animation.
			if (mProgressBar.getVisibility() != View.VISIBLE)
				mProgressBar.setVisibility(View.VISIBLE);
		} else if (mProgressBar.getVisibility() == View.VISIBLE)
			mProgressBar.setVisibility(View.INVISIBLE);

		if (viewState == VISIBLE_NONE) {        /* Display empty comments TextView ? */
			if (mEmptyItemsTV.getVisibility() != View.VISIBLE)
				mEmptyItemsTV.setVisibility(View.VISIBLE);
		} else if (mEmptyItemsTV.getVisibility() == View.VISIBLE)
			mEmptyItemsTV.setVisibility(View.INVISIBLE);

		visibleState = viewState;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The fragment is registered only between onStart and onStop, so events posted while it is
		// stopped are not received here.
		EventBusBridge.register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBusBridge.unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventBusBridge.LongHolder commentsCountHolder) {
		// A count event also reveals the list, even if a load is still in progress.
		setViewState(VISIBLE_MAIN);
		long commentsCount = commentsCountHolder.value;
		showCommentsCount(commentsCount);
	}

	/**
	 * When another form is posted, we update comments by changing formItem and (re)starting loader.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventBusBridge.FormHolder formHolder) {
		FormItem formItem = formHolder.form;

		// Null forms and a form equal to the current one are ignored, so repeated posts of the
		// same form trigger no reload.
		if (formItem != null && !formItem.equals(this.formItem)) {
			setViewState(VISIBLE_PROGRESS);
			// Set before the loader calls below, because onCreateLoader builds its query from this field.
			this.formItem = formItem;

			/** Start the loader for the first time */
			if (getLoaderManager().getLoader(loaderId) == null) {
				getLoaderManager().destroyLoader(loaderId);
				getLoaderManager().initLoader(loaderId, null, FragmentComments.this);
			} else {
				// restartLoader discards the previous loader's data and calls onCreateLoader
				// again, which now sees the new formItem.
				getLoaderManager().restartLoader(loaderId, null, FragmentComments.this);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Only request code 0 is handled here; every other code goes to the superclass.
			case 0: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					/** This time, user has granted permissions */
					shareComment(pendingShareHolder);

					// Cleared after the rerun so a later grant does not share the same card again.
					// On denial the holder stays stored.
					pendingShareHolder = null;
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
}
