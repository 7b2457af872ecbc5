/*
 * Shows a form of questions from a fixed list, with each row's two texts taken from the question's
 * negative and positive wording and its choices first bound with no rating. Choosing a rating only
 * redraws that row's choices and stores no answer, so rebinding the row shows no rating again. An
 * optional footer row holds the comment with a bold header and a transparent body.
 */
package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.util.AnswerConstants.AnswerType;

import java.util.List;

/**
 * Form adapter backed by a list of questions
 */
public final class QuestionFormAdapter extends AdapterFormBase {
	private List<QuestionItem> questions;

	public QuestionFormAdapter(Context context, List<QuestionItem> questions, boolean showFooter) {
		super(context, showFooter);
		this.questions = questions;
	}

	@Override
	public final int getItemCount() {
		// A null list gives 0 even when showFooter is set, so no footer appears; 5 questions with
		// the footer on give 6.
		int count = 0;
		if (questions != null) {
			count = questions.size();
			if (showFooter) {
				count += 1;
			}
		}
		return count;
	}

	@Override
	protected final void bindTraitRating(AdapterFormBase.AdapterFormTraitViewHolder holder, AnswerType rating) {
		bindTraitChoices(holder, rating, true);
	}

	@Override
	protected final void bindCommentViewHolder(AdapterFormBase.AdapterFormCommentViewHolder holder) {
		holder.mCommentHeaderTV.setText(context.getString(R.string.header_comment));
		TextViewCompat.setTextAppearance(holder.mCommentHeaderTV, R.style.TR0);
		holder.mCommentHeaderTV.setTypeface(holder.mCommentHeaderTV.getTypeface(), Typeface.BOLD);

		holder.mCommentBodyET.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
	}

	@Override
	protected final void bindTraitViewHolder(AdapterFormBase.AdapterFormTraitViewHolder holder) {
		QuestionItem question = questions.get(holder.getAdapterPosition());

		holder.mNegTV.setText(question.getQuestionNeg());
		holder.mPosTV.setText(question.getQuestionPos());

		//update answer representations and color
		bindTraitChoices(holder, AnswerType.NONE, true);
	}

	public final void setShowFooter(boolean show) {
		showFooter = show;
		// Refreshes every row so the footer appears or disappears at once.
		notifyDataSetChanged();
	}
}
