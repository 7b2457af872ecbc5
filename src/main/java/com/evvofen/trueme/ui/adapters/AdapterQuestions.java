/*
 * Base adapter for lists of question rows that all share the item_question layout. It inflates and
 * binds the views, uses each position as its item id, and remembers the RecyclerView it inflates
 * into. Filling a row is left to subclasses through onBindQuestion, which onBindViewHolder calls
 * with the row's holder.
 */
package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvofen.trueme.free.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public abstract class AdapterQuestions extends RecyclerView.Adapter{

    protected Context context;
    protected RecyclerView recyclerView;

    public AdapterQuestions(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // With 0 items nothing is bound, so a subclass must override this for any row to appear.
        return 0;
    }

    @Override
    public final long getItemId(int position){
        // Final, so ids stay equal to positions and no subclass can change that.
        return position;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        if( ! (parent instanceof RecyclerView) ){
            throw new RuntimeException("Not bound to RecyclerView");
        }
        // Set on the first inflate and kept for subclasses; it stays null until a row has been
        // created.
        recyclerView = (RecyclerView) parent;
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question, parent, false);

        return new AdapterQuestionsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        onBindQuestion((AdapterQuestionsViewHolder) holder);
    }

    /**
     * Empty by default. Subclasses read the row index from the holder, since the position is not
     * passed in.
     */
    public void onBindQuestion(AdapterQuestionsViewHolder holder){

    }

    static class AdapterQuestionsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_questionItem_root)
        RelativeLayout mRootLayout;

        @BindView(R.id.cb_questionItem_include)
        CheckBox mIncludeCB;

        @BindView(R.id.ib_questionItem_custom_done)
        ImageButton mDoneIB;

        @BindView(R.id.ib_questionItem_custom_delete)
        ImageButton mDeleteIB;

        @BindView(R.id.et_questionItem_negative)
        MaterialEditText mNegativeQuestionET;

        @BindView(R.id.et_questionItem_positive)
        MaterialEditText mPositiveQuestionET;

        AdapterQuestionsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


    }
}
