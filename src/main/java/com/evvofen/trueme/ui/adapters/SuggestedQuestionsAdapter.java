/*
 * Lists suggested questions read-only and lets each row toggle its membership in a shared
 * selection capped at ten. Each bind sets the text, turns off editing and resets the checkbox from
 * selectedQuestions, because recycled holders carry the previous row's state. The row click
 * updates the checkbox and the list together and then posts an EventBusBridge.FlagValue event.
 */
package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.util.ViewUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

public final class SuggestedQuestionsAdapter extends AdapterQuestions {
	public List<QuestionItem> questions;

	/**
	 * Owned by the caller and changed in place; membership checks rely on QuestionItem.equals.
	 */
	ArrayList<QuestionItem> selectedQuestions;

	public SuggestedQuestionsAdapter(Context context, List<QuestionItem> questions,
									 ArrayList<QuestionItem> selectedQuestions) {
		super(context);
		this.questions = questions;
		this.selectedQuestions = selectedQuestions;
	}

	@Override
	public void onBindQuestion(final AdapterQuestionsViewHolder holder) {
		final QuestionItem item = questions.get(holder.getAdapterPosition());

		holder.mNegativeQuestionET.setText(item.getQuestionNeg());
		holder.mPositiveQuestionET.setText(item.getQuestionPos());

		//hacer que las preguntas ni siquiera se puedan editar ni ver bien
		holder.mNegativeQuestionET.setHideUnderline(true);
		holder.mNegativeQuestionET.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
		holder.mNegativeQuestionET.setClickable(false);
		holder.mNegativeQuestionET.setLongClickable(false);
		holder.mNegativeQuestionET.setFocusable(false);
		holder.mNegativeQuestionET.setFocusableInTouchMode(false);

		holder.mPositiveQuestionET.setHideUnderline(true);
		holder.mPositiveQuestionET.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
		holder.mPositiveQuestionET.setClickable(false);
		holder.mPositiveQuestionET.setLongClickable(false);
		holder.mPositiveQuestionET.setFocusable(false);
		holder.mPositiveQuestionET.setFocusableInTouchMode(false);

		// The checkbox is always shown here, as every suggested row can be selected.
		holder.mIncludeCB.setVisibility(View.VISIBLE);

		if (selectedQuestions.contains(item)) {
			holder.mIncludeCB.setChecked(true);
		} else {
			holder.mIncludeCB.setChecked(false);
		}

		holder.mRootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//noinspection ConstantConditions
				if (!holder.mIncludeCB.isChecked()) {
					// With ten selected, a tap on an unchecked row is refused with a toast and
					// nothing changes.
					if(selectedQuestions.size() == 10) {
						ViewUtils.showShortToast(context, context.getString(R.string.error_formNew_questionsSelected_high, "10"));
					} else {
						holder.mIncludeCB.setChecked(true);
						selectedQuestions.add(item);
					}
				} else {
					holder.mIncludeCB.setChecked(false);
					selectedQuestions.remove(item);
				}
				// Posted after every tap, including one refused by the limit.
				EventBusBridge.post(new EventBusBridge.FlagValue());
			}
		});
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		onBindQuestion((AdapterQuestionsViewHolder) viewHolder);
	}

	@Override
	public int getItemCount() {
		// A null list shows no rows.
		return questions != null ? questions.size() : 0;
	}
}
