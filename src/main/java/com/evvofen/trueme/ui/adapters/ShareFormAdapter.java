package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.util.AnswerConstants.AnswerType;

/**
 * Read-only form with share buttons for the traits and the comment
 */
public final class ShareFormAdapter extends AdapterFormBase {
	ShareClickListener listener;

	public ShareFormAdapter(Context context, ShareClickListener listener) {
		super(context, true);
		this.listener = listener;
	}

	@Override
	public final int getItemCount() {
		// Rows are the trait rows plus one comment footer once the comment cursor is set; an empty
		// comment hides the footer's card. For example, 10 trait rows give 11.
		int count = 0;
		if (itemCursor != null) {
			count += itemCursor.getCount();
		}
		if (extraCursor != null) {
			count++;
		}
		return count;
	}

	@Override
	protected final void bindTraitRating(AdapterFormBase.AdapterFormTraitViewHolder holder, AnswerType rating) {
		//do nothing
	}

	@Override
	protected final void bindCommentViewHolder(final AdapterFormCommentViewHolder holder) {
		// Only column 0 of the first extraCursor row is shown.
		if (extraCursor != null && extraCursor.moveToFirst()) {
			String comment = extraCursor.getString(0);
			holder.mCommentBodyET.setText(comment);
			holder.mCommentBodyET.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
		}

		// The card is hidden whenever the body text is empty, so a blank comment shows nothing.
		if (holder.mCommentBodyET.getText().toString().isEmpty()) {
			holder.mCommentCV.setVisibility(View.GONE);
		} else {
			holder.mCommentCV.setVisibility(View.VISIBLE);

			holder.mCommentHeaderTV.setText(context.getString(R.string.header_comment));
			TextViewCompat.setTextAppearance(holder.mCommentHeaderTV, R.style.TR0);
			holder.mCommentHeaderTV.setTypeface(holder.mCommentHeaderTV.getTypeface(), Typeface.BOLD);

			//set up share comment button
			holder.mShareIB.setVisibility(View.VISIBLE);
			holder.mShareIB.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					//run the callback after a short delay
					v.postOnAnimationDelayed(new Runnable() {
						@Override
						public final void run() {
							listener.onShareClick(holder);
						}
					}, 200);
				}
			});
		}
	}

	@Override
	protected final void bindTraitViewHolder(final AdapterFormBase.AdapterFormTraitViewHolder holder) {
		// Columns here start at 1: columns 1 and 2 hold the trait texts and column 3 the saved
		// answer index.
		itemCursor.moveToPosition(holder.getAdapterPosition());

		String trait = itemCursor.getString(1);
		String traitOpposing = itemCursor.getString(2);

		holder.mNegTV.setText(trait);
		holder.mPosTV.setText(traitOpposing);

		//update answer representations and color
		int answerIndex = itemCursor.getInt(3);
		// Column 3 must be a valid AnswerType ordinal, or the array lookup throws.
		bindTraitChoices(holder, AnswerType.values()[answerIndex], false);

		//show share button & listener
		if (holder.mShareBtn.getVisibility() != View.VISIBLE) {
			holder.mShareBtn.setVisibility(View.VISIBLE);
			holder.mPaddingView.setVisibility(View.GONE);
		}

		// A new listener is set on each bind, so the callback gets the holder that is bound now.
		holder.mShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				//run the callback after a short delay
				v.postOnAnimationDelayed(new Runnable() {
					@Override
					public final void run() {
						listener.onShareClick(holder);
					}
				}, 200);
			}
		});
	}

	public interface ShareClickListener {
		void onShareClick(RecyclerView.ViewHolder holder);
	}
}
