/*
 * Shows one row per cursor row of reviews, each with a numbered title, a formatted date, a "new"
 * caption and a bookmark button. The owner supplies data through swapCursor. Every bind and click
 * moves the single shared cursor to the holder's adapter position before reading columns by index:
 * 1 is the review id, 2 the date, 3 the new flag and 4 the bookmark flag. A bookmark tap writes
 * the flipped flag through IntentServiceDbParticipant. A row tap clears a set new flag and opens
 * ActivityParticipantAnswers.
 */
package com.evvofen.trueme.ui.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.ParticipantResultExtras;
import com.evvofen.trueme.sync.services.IntentServiceDbParticipant;
import com.evvofen.trueme.ui.activities.ActivityParticipantAnswers;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;

/**
 * View Adapter for Main Individual Reviews RecyclerView
 */

public final class AdapterMainIndividualReviews extends RecyclerView.Adapter{

    /**
     * Null until the first swapCursor. Binds, clicks and getItemId all share its position, so each
     * of them moves it before reading.
     */
    Cursor cursor;
    Context context;

    public AdapterMainIndividualReviews(Context context){
        this.context = context;
    }

    /**
     * Replaces the reference and redraws every row; the old cursor is not closed here. A null
     * cursor shows an empty list through getItemCount.
     */
    public void swapCursor(Cursor cursor){
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount(){
        return (null != cursor ? cursor.getCount() : 0);
    }

    /**
     * Returns column 0 when the cursor can reach the position, otherwise the position itself: in a
     * 3-row cursor, position 5 returns 5.
     */
    @Override
    public long getItemId(int position){
        if( cursor.moveToPosition(position) ){
            return cursor.getLong(0);
        }
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        if( ! (parent instanceof RecyclerView) ){
            throw new RuntimeException("Not bound to RecyclerView");
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_individual_reviewer, parent, false);
        return new AdapterReviewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        AdapterReviewsViewHolder holder1 = (AdapterReviewsViewHolder) holder;

        // The cursor is placed with getAdapterPosition() rather than the position argument, so the
        // data and the title number come from the same value.
        cursor.moveToPosition(holder1.getAdapterPosition());

        String reviewDate = AppUtils.formatDate(cursor.getLong(2));
        boolean isNew = cursor.getInt(3) != 0;
        final boolean bookmarked = cursor.getInt(4) != 0;
        // The shown number is one more than the adapter position, so 0 displays as 1.
        final String reviewTitle = context.getString(R.string.mainIndiv_reviewItem_reviewTitle, String.valueOf(holder1.getAdapterPosition() + 1));

        holder1.mReviewTitleTV.setText(reviewTitle);
        holder1.mReviewDateTV.setText(reviewDate);

        if( isNew ){
            holder1.mCaptionNewLayout.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE keeps the caption's space in the layout, so rows without it line up with
            // rows that have it.
            holder1.mCaptionNewLayout.setVisibility(View.INVISIBLE);
        }

        // A recycled holder may still carry the accent tint from an earlier bookmarked row, which
        // is why the inactive branch clears the filter before it sets its drawable.
        if( bookmarked ){
            holder1.mBookmarkIB.setImageResource(R.drawable.ic_bookmark_active);
            holder1.mBookmarkIB.setColorFilter(ViewUtils.getThemeAttrData(context, R.attr.colorAccent),
                    PorterDuff.Mode.MULTIPLY);
        }
        else{
            holder1.mBookmarkIB.clearColorFilter();
            holder1.mBookmarkIB.setImageDrawable(ViewUtils.getThemeDrawable(context, (R.attr.icBookmarkInactive)));
        }

        // The listener is attached again on every bind so it captures this row's bookmarked flag
        // and title.
        holder1.mBookmarkIB.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                cursor.moveToPosition(holder1.getAdapterPosition());

                long reviewId = cursor.getLong(1);
                // The new value is the inverse of the flag read at bind time, not read again from
                // the cursor. The icon is not changed here; it is redrawn only when the row is
                // bound again.
                boolean bookmark = ! bookmarked;

                ContentValues values = new ContentValues();
                values.put("favorite", bookmark ? 1 : 0);
                IntentServiceDbParticipant.updateParticipant(context, reviewId, values);
                String message = bookmark ?
                        context.getString(R.string.msg_added_to_bookmarks, reviewTitle) :
                        context.getString(R.string.msg_removed_from_bookmarks, reviewTitle);
                ViewUtils.showShortToast(context, message);

            }
        });

    }

    /**
     * Built once per inflated row. ButterKnife.bind fills the annotated fields, and the holder
     * itself handles taps on the whole row.
     */
    class AdapterReviewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.layout_mainIndiv_reviewItem_captionNew)
        RelativeLayout mCaptionNewLayout;

        @BindView(R.id.tv_mainIndiv_reviewItem_captionNew)
        TextView mCaptionNewTV;

        @BindView(R.id.tv_mainIndiv_reviewItem_reviewTitle)
        TextView mReviewTitleTV;

        @BindView(R.id.tv_mainIndiv_reviewItem_reviewDate)
        TextView mReviewDateTV;

        @BindView(R.id.ib_mainIndiv_reviewItem_bookmark)
        ImageButton mBookmarkIB;

        AdapterReviewsViewHolder(View view){
            super(view);

            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            cursor.moveToPosition(getAdapterPosition());

            long reviewId = cursor.getLong(1);
            boolean isNew = cursor.getInt(3) != 0;

            // The update is sent only when the flag is set, so opening a review that was already
            // seen writes nothing.
            if( isNew ){
                ContentValues values = new ContentValues();
                values.put("new", 0);
                IntentServiceDbParticipant.updateParticipant(context, reviewId, values);
            }

            // Uses the same position-plus-one formula as the bound title, so the opened screen
            // shows the same number as the row.
            String reviewTitle = context.getString(R.string.mainIndiv_reviewItem_reviewTitle, String.valueOf(getAdapterPosition() + 1));
            long reviewDate = cursor.getLong(2);
            boolean bookmarked = cursor.getInt(4) != 0;
            // Unlike AdapterPeopleReviewed, this passes the row's current bookmark flag instead of
            // null.
            ParticipantResultExtras participantResultExtras = new ParticipantResultExtras(reviewId, reviewTitle, reviewDate, bookmarked);


            Intent intent = new Intent(context, ActivityParticipantAnswers.class);
            intent.putExtra("REVIEW SINGLE REVIEWER DATA", participantResultExtras);
            context.startActivity(intent);
        }
    }

}
