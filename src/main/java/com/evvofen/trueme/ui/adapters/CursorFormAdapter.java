/*
 * Shows a form whose trait rows come from itemCursor, with column 2 as the left text and column 3
 * as the right, and whose choices are always bound with no rating. Rating events are ignored. The
 * comment footer gets a bold header and a transparent body.
 */
package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.util.AnswerConstants;

public final class CursorFormAdapter extends AdapterFormBase {
	public CursorFormAdapter(Context context, boolean showFooter) {
		super(context, showFooter);
	}

	@Override
	protected final void bindTraitRating(AdapterFormBase.AdapterFormTraitViewHolder holder, AnswerConstants.AnswerType rating) {}

	@Override
	protected final void bindCommentViewHolder(AdapterFormBase.AdapterFormCommentViewHolder holder) {
		holder.mCommentHeaderTV.setText(context.getString(R.string.header_comment));
		TextViewCompat.setTextAppearance(holder.mCommentHeaderTV, R.style.TR0);
		holder.mCommentHeaderTV.setTypeface(holder.mCommentHeaderTV.getTypeface(), Typeface.BOLD);

		holder.mCommentBodyET.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
	}

	@Override
	protected final void bindTraitViewHolder(AdapterFormBase.AdapterFormTraitViewHolder holder) {
		// The same cursor serves all rows, so it is moved to this row before reading; the adapter
		// position must lie within the cursor's rows.
		itemCursor.moveToPosition(holder.getAdapterPosition());

		String trait = itemCursor.getString(2);
		String traitOpposing = itemCursor.getString(3);

		holder.mNegTV.setText(trait);
		holder.mPosTV.setText(traitOpposing);

		//update answer representations and color
		bindTraitChoices(holder, AnswerConstants.AnswerType.NONE, false);
	}
}
