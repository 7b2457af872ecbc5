/*
 * Backs an editable list of custom questions, each a negative/positive text pair, plus a shared
 * selection of at most ten. A row whose item lacks either text is bound in edit mode. There the
 * done button checks the pair against the content provider and the in-memory list, stores it,
 * persists the list through AppPreferences and selects it. Filled rows are read-only, with delete
 * and include controls. Both lists are the caller's own objects and are changed in place, and each
 * selection or deletion change posts an EventBusBridge.FlagValue event. addNewQuestion puts the
 * blank item at index 0, the slot the done button later overwrites.
 */
package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.util.ViewUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.LinkedList;

public final class QuestionEditorAdapter extends AdapterQuestions {

    /**
     * Changed here by insertion, replacement and removal, and written to preferences after each
     * change to a stored question.
     */
    LinkedList<QuestionItem> questions;

    /**
     * Capped at ten entries by the click handlers below; membership checks depend on
     * QuestionItem.equals.
     */
    ArrayList<QuestionItem> selectedQuestions;

    public QuestionEditorAdapter(Context context, LinkedList<QuestionItem> questions,
                                 ArrayList<QuestionItem> selectedQuestions) {
        super(context);
        this.questions = questions;
        this.selectedQuestions = selectedQuestions;
    }

    @Override
    public void onBindQuestion(final AdapterQuestionsViewHolder holder) {
        //en este caso dependiendo si se tiene texto en las preguntas o no el viewholder se muestra en un modo o en otro
        final QuestionItem item = questions.get(holder.getAdapterPosition());
        //existe la pregunta?
        if (item.getQuestionNeg() == null || item.getQuestionPos() == null) {
            //mostrar el modo "Nueva pregunta" normal.
            setEditMode(holder, true);
            holder.mNegativeQuestionET.setText("");
            holder.mPositiveQuestionET.setText("");

            holder.mDoneIB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pos = holder.mPositiveQuestionET.getText().toString();
                    String neg = holder.mNegativeQuestionET.getText().toString();

                    // Both fields must be non-empty; a blank field only shows a toast and leaves
                    // the row in edit mode.
                    if (!neg.isEmpty() && !pos.isEmpty()) {
                        // A cursor with at least one row means the pair already exists in the
                        // provider, so it is rejected as a duplicate.
                        Cursor c = context.getContentResolver().query(TruemeContract.QuestionTable.buildPathUri(neg, pos), null, null, null, null);
                        if (c == null || !c.moveToFirst()) {
                            // A second check against the in-memory list catches pairs that exist
                            // only there and not yet in the provider.
                            if (!questions.contains(new QuestionItem(null, neg, pos))) {
                                //Actualizar el contador en las SharedPreferences.
                                int qNum = AppPreferences.PreferenceStore.getInt(context, "SP CUSTOM QUESTIONS CREATED COUNT", 1);
                                // The counter starts from a default of 1, so the first created
                                // question stores 2.
                                AppPreferences.PreferenceStore.putInt(context, "SP CUSTOM QUESTIONS CREATED COUNT", ++qNum);
                                QuestionItem qi = new QuestionItem(null, neg, pos);
                                // The entry at index 0, where addNewQuestion puts the blank row,
                                // is replaced, and notifyItemChanged(0) later rebinds it in
                                // read-only mode.
                                questions.set(0, new QuestionItem(qi));
                                // With nine selected the new question becomes the tenth; with ten
                                // already selected it is not added.
                                if(selectedQuestions.size() < 10) {
                                    selectedQuestions.add(qi);
                                    EventBusBridge.post(new EventBusBridge.FlagValue(true));
                                } else {
                                    selectedQuestions.remove(qi);
                                    EventBusBridge.post(new EventBusBridge.FlagValue(true));
                                }

                                if(holder.mNegativeQuestionET.isFocused()) {
                                    ViewUtils.toggleSoftKeyboard(context, holder.mNegativeQuestionET, false);
                                } else {
                                    ViewUtils.toggleSoftKeyboard(context, holder.mPositiveQuestionET, false);
                                }

                                AppPreferences.saveCustomQuestions(context, questions);
                                notifyItemChanged(0);
                            } else {
                                ViewUtils.showShortToast(context, context.getString(R.string.error_question_exists));
                            }
                        } else {
                            ViewUtils.showShortToast(context, context.getString(R.string.error_question_exists));
                        }
                        // The cursor is closed on every path that queried, including both
                        // duplicate branches.
                        if (c != null) {
                            c.close();
                        }
                    } else {
                        ViewUtils.showShortToast(context, context.getString(R.string.error_question_field_empty));
                    }
                }
            });
        } else {
            // In read-only mode the texts are shown and the checkbox is worked out again from the
            // selection on each bind, because recycled holders keep the previous row's state.
            setEditMode(holder, false);
            holder.mNegativeQuestionET.setText(item.getQuestionNeg());
            holder.mPositiveQuestionET.setText(item.getQuestionPos());

            if (selectedQuestions.contains(item)) {
                holder.mIncludeCB.setChecked(true);
            } else {
                holder.mIncludeCB.setChecked(false);
            }

            holder.mDeleteIB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind time, since
                    // earlier removals shift rows.
                    int pos = holder.getAdapterPosition();

                    // A second tap while the row is being removed has no position.
                    if (questions != null && pos != RecyclerView.NO_POSITION) {
                        questions.remove(pos);
                        AppPreferences.saveCustomQuestions(context, questions);
                        notifyItemRemoved(pos);
                        // Rebinds the rows after the removed one so that their holders pick up
                        // their new positions.
                        notifyItemRangeChanged(pos, getItemCount());
                    }
                    // The item leaves the selection and an event is posted even when the position
                    // check fails.
                    selectedQuestions.remove(item);
                    EventBusBridge.post(new EventBusBridge.FlagValue(false));
                }
            });

            holder.mRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //noinspection ConstantConditions
                    if (!holder.mIncludeCB.isChecked()) {
                        // Adding is refused once ten are selected; for example, a tap on an
                        // eleventh row only shows the toast with 10 filled in.
                        if(selectedQuestions.size() == 10) {
                            ViewUtils.showShortToast(context, context.getString(R.string.error_formNew_questionsSelected_high, "10"));
                        } else {
                            holder.mIncludeCB.setChecked(true);
                            selectedQuestions.add(item);
                            EventBusBridge.post(new EventBusBridge.FlagValue(false));
                        }
                    } else {
                        holder.mIncludeCB.setChecked(false);
                        selectedQuestions.remove(item);
                        EventBusBridge.post(new EventBusBridge.FlagValue(false));
                    }
                }
            });
        }
    }

    /**
     * A mode of true makes the row editable with only the done button shown; false makes it
     * read-only with delete and include shown. INVISIBLE rather than GONE keeps the row's layout
     * size the same in both modes.
     */
    private static void setEditMode(AdapterQuestionsViewHolder holder, boolean mode) {
        if (mode) {
            holder.mDeleteIB.setVisibility(View.INVISIBLE);
            holder.mIncludeCB.setVisibility(View.INVISIBLE);
            holder.mDoneIB.setVisibility(View.VISIBLE);
            holder.mNegativeQuestionET.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
            holder.mPositiveQuestionET.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
        } else {
            holder.mDoneIB.setVisibility(View.INVISIBLE);
            holder.mDeleteIB.setVisibility(View.VISIBLE);
            holder.mIncludeCB.setVisibility(View.VISIBLE);
            holder.mNegativeQuestionET.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
            holder.mPositiveQuestionET.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
        }

        holder.mNegativeQuestionET.setHideUnderline(!mode);
        holder.mNegativeQuestionET.setFocusable(mode);
        holder.mNegativeQuestionET.setFocusableInTouchMode(mode);
        holder.mNegativeQuestionET.setClickable(mode);
        holder.mNegativeQuestionET.setLongClickable(mode);
        holder.mPositiveQuestionET.setHideUnderline(!mode);
        holder.mPositiveQuestionET.setFocusable(mode);
        holder.mPositiveQuestionET.setFocusableInTouchMode(mode);
        holder.mPositiveQuestionET.setClickable(mode);
        holder.mPositiveQuestionET.setLongClickable(mode);
    }


    /**
     * The position argument is ignored; onBindQuestion reads the holder's adapter position
     * instead.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        onBindQuestion((AdapterQuestionsViewHolder) viewHolder);
    }

    @Override
    public int getItemCount() {
        return questions != null ? questions.size() : 0;
    }


    /**
     * Puts a new item at the front and rebinds every row, because all existing rows shift down by
     * one.
     */
    public void addNewQuestion() {
        questions.addFirst(new QuestionItem());
        notifyItemInserted(0);
        notifyItemRangeChanged(0, getItemCount());
    }
}
