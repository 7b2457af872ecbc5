package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.widget.TextViewCompat;
import android.text.Editable;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.AnswerItem;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.util.AnswerConstants.AnswerType;

import java.util.ArrayList;
import java.util.List;

/**
 * Form adapter that records the user's answers and comment
 */
public final class AnswerFormAdapter extends AdapterFormBase {
	/**
	 * Counts the rated questions: setData counts the answers it is given, and it goes up by one the
	 * first time each other question is rated. When it equals the number of answers, every
	 * question has a rating.
	 */
	private int answeredCount;
	private List<QuestionItem> questions;
	private List<AnswerItem> answers;
	private AdapterFormCommentViewHolder commentHolder;

	public AnswerFormAdapter(Context context) {
		super(context, false);
	}

	@Override
	public final int getItemCount() {
		int count = 0;
		if (this.questions != null) {
			count = this.questions.size();
		}
		// The footer row, when shown, comes after the questions.
		return this.showFooter ? count + 1 : count;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	protected final void bindTraitRating(AdapterFormTraitViewHolder holder, AnswerType rating) {
		//may occur twice, so don't increment until necessary
		if (answers.get(holder.getAdapterPosition()).getAnswer() == AnswerType.NONE.ordinal()) {
			answeredCount++;
			if (answeredCount == answers.size()) {
				//every question has been answered
				EventBusBridge.post(new EventBusBridge.EmptyMessage());
			}
		}

		// The rating is stored as its ordinal.
		answers.get(holder.getAdapterPosition()).setAnswer(rating.ordinal());
		bindTraitChoices(holder, rating, true);
	}

	@Override
	protected final void bindCommentViewHolder(AdapterFormBase.AdapterFormCommentViewHolder holder) {
		holder.mCommentHeaderTV.setText(context.getString(R.string.header_comment));
		TextViewCompat.setTextAppearance(holder.mCommentHeaderTV, R.style.TR0);
		holder.mCommentHeaderTV.setTypeface(holder.mCommentHeaderTV.getTypeface(), Typeface.BOLD);

		// Unlike the other forms, the comment body here is editable.
		holder.mCommentBodyET.setEnabled(true);

		//hold onto comment view
		commentHolder = holder;
	}

	@Override
	protected final void bindTraitViewHolder(AdapterFormBase.AdapterFormTraitViewHolder holder) {
		QuestionItem question = questions.get(holder.getAdapterPosition());

		holder.mNegTV.setText(question.getQuestionNeg());
		holder.mPosTV.setText(question.getQuestionPos());

		//update answer representations and color
		Integer answer = answers.get(holder.getAdapterPosition()).getAnswer();
		// Stored answers must be valid AnswerType ordinals.
		bindTraitChoices(holder, AnswerType.values()[answer], true);
	}

	public final void setData(List<QuestionItem> questions, List<AnswerItem> answers) {
		this.questions = questions;
		this.answers = answers;

		//if there were previously saved answers, don't override them
		if (this.answers == null) {
			this.answers = new ArrayList<>();
		}

		// Defaults are added only when the list is empty, and questions must not be null here. A
		// non-empty list is kept as given and needs one entry per question, because rows index it
		// by position.
		if (this.answers.size() == 0) {
			for (QuestionItem questionItem : this.questions) {
				this.answers.add(new AnswerItem(questionItem, AnswerType.NONE.ordinal()));
			}
		}
		answeredCount = 0;
		for (AnswerItem answer : this.answers) {
			if (answer.getAnswer() != AnswerType.NONE.ordinal()) {
				answeredCount++;
			}
		}

		notifyDataSetChanged();
	}

	public final void setShowFooter(boolean show) {
		// Only the flag is set here.
		this.showFooter = show;
	}

	public final String getComment() {
		// Returns null until a comment row has been bound. After that it reads the most recently
		// bound comment view.
		String comment = null;
		if (commentHolder != null) {
			Editable ed = commentHolder.mCommentBodyET.getText();
			if (ed != null) {
				comment = ed.toString();
			}
		}
		return comment;
	}
}
