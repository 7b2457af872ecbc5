/*
 * Shows the non-empty comments from a cursor as numbered cards, each with a date and a share
 * button. loadComments scans the cursor in a background AsyncTask, taking the body from column 2,
 * the date from column 1 and the one-based cursor row as the card number. It then swaps the list
 * in on the main thread, posts its size as a LongHolder event and refreshes. Cards reuse the form
 * adapter's comment view holder, and share taps reach the listener after a 200 ms delay.
 */
package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.util.AppUtils;

import java.util.ArrayList;

/**
 * For displaying the non-empty user comments of a cursor
 */
public final class CommentsAdapter extends RecyclerView.Adapter {
	ArrayList<CommentItem> comments;
	CommentShareListener listener;
	private Context context;

	public CommentsAdapter(Context context, CommentShareListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final int getItemCount() {
		return comments != null ? comments.size() : 0;
	}

	@Override
	public final long getItemId(int i) {
		// The id is the comment's one-based cursor row, so ids stay distinct when empty comments
		// are skipped; for example, rows 0 to 2 with row 1 empty give ids 1 and 3.
		return comments != null && comments.size() > 0 ? comments.get(i).position : i;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (!(parent instanceof RecyclerView)) {
			throw new RuntimeException("Not bound to RecyclerView");
		}

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
		return new AdapterFormBase.AdapterFormCommentViewHolder(view);
	}

	public final void loadComments(final Cursor cursor) {
		// An empty list replaces the old one until the background task's list is complete.
		comments = new ArrayList<>();

		// The cursor is read on a background thread, so the caller must not close or move it until
		// onPostExecute has run.
		new AsyncTask() {
			// Filled off the main thread and handed to the adapter only when complete.
			final ArrayList<CommentItem> loaded = new ArrayList<>();

			@Override
			protected final Object doInBackground(Object[] params) {
				if (cursor != null && cursor.moveToFirst()) {
					do {
						String comment = cursor.getString(2);
						// Empty bodies are skipped but still advance the cursor position, so card
						// numbers keep gaps where comments were empty.
						if (!comment.isEmpty()) {
							long date = cursor.getLong(1);
							loaded.add(new CommentItem(cursor.getPosition() + 1, comment, date));
						}
					} while (cursor.moveToNext());
				}

				return null;
			}

			@Override
			protected final void onPostExecute(Object result) {
				comments = loaded;
				// The event carries only the count of non-empty comments; for example, it carries
				// 3 when three of five rows have text.
				EventBusBridge.post(new EventBusBridge.LongHolder(comments.size()));
				notifyDataSetChanged();
			}
		}.execute(new Void[0]);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
		final AdapterFormBase.AdapterFormCommentViewHolder holder = (AdapterFormBase.AdapterFormCommentViewHolder) _holder;
		final CommentItem comment = comments.get(holder.getAdapterPosition());

		// The title shows the stored one-based row number, not the list index, matching getItemId.
		String commentTitle = context.getString(R.string.mainIndiv_reviewItem_reviewTitle, String.valueOf(comment.position));
		holder.mCommentHeaderTV.setText(commentTitle);
		holder.mCommentDateTV.setText(AppUtils.formatDate(comment.date));
		holder.mCommentBodyET.setText(comment.body);

		holder.mCommentBodyET.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

		//set up share comment button
		holder.mShareIB.setVisibility(View.VISIBLE);
		holder.mShareIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				//run the callback after a short delay
				v.postOnAnimationDelayed(new Runnable() {
					@Override
					public final void run() {
						listener.onCommentShareClick(holder);
					}
				}, 200);
			}
		});
	}

	public interface CommentShareListener {
		void onCommentShareClick(AdapterFormBase.AdapterFormCommentViewHolder _holder);
	}

	private static final class CommentItem {
		long position;
		String body;
		long date;

		public CommentItem(long position, String body, long date) {
			this.position = position;
			this.body = body;
			this.date = date;

		}
	}
}
