/*
 * Lists the people who left reviews, one row per cursor row with a photo, a display name and a
 * date. It also shows a separate TextView when the list is empty. Binds and clicks move the shared
 * cursor to the holder's adapter position and read column 0 as participant id, 1 as the stored
 * name, 2 as the photo id and 4 as the date. Names pass through IdMapper.IdCodec.decodeText, and
 * photos load with Glide. A tap opens ActivityParticipantAnswers for that participant.
 */
package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.ParticipantResultExtras;
import com.evvofen.trueme.ui.activities.ActivityParticipantAnswers;
import com.evvofen.trueme.ui.activities.ActivityPeopleReviewed;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * View Adapter for People Reviewed RecyclerView
 */

public final class AdapterPeopleReviewed extends RecyclerView.Adapter{

    Cursor cursor;

    final Context context;
    /**
     * Owned by the caller; swapCursor only toggles its visibility.
     */
    private TextView emptyView;

    public AdapterPeopleReviewed(Context context, TextView emptyView){
        this.context = context;
        this.emptyView = emptyView;
    }

    /**
     * Rows keep the participant id of getItemId as their stable id.
     */
    public void initialize(){
        // RecyclerView allows this only while the adapter has no observers, so it must run before
        // the adapter is set on the list.
        setHasStableIds(true);
    }

    public void swapCursor(Cursor cursor){
        this.cursor = cursor;

        // The count comes from the new cursor before the redraw; a null cursor counts as 0 and
        // shows the empty view.
        emptyView.setVisibility( (getItemCount() == 0) ? View.VISIBLE : View.GONE);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount(){
        return (null != cursor ? cursor.getCount() : 0);
    }

    /**
     * With stable ids on, RecyclerView matches rows across swapCursor calls by this value. A
     * position the cursor cannot reach falls back to the position itself.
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_people_reviewed, parent, false);
        return new AdapterPeopleReviewedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        AdapterPeopleReviewedViewHolder reviewedHolder = (AdapterPeopleReviewedViewHolder) holder;
        cursor.moveToPosition(reviewedHolder.getAdapterPosition());

        // Column 2 holds the stored photo id, and the photo URL is built from its server value.
        Long photoId = IdMapper.IdCodec.toServer(cursor.getLong(2));
        String userName = cursor.getString(1);

        String date = AppUtils.formatDate(cursor.getLong(4));

        // In a bind, both a null name and an empty name show the anonymous label; every other
        // value is decoded.
        userName = (userName == null || userName.isEmpty()) ? context.getString(R.string.header_anonymous) :
                IdMapper.IdCodec.decodeText(userName);
        reviewedHolder.mUserNameTV.setText(userName);
        reviewedHolder.mDateTV.setText(date);

        android.net.Uri imageUrl = AppUtils.getImageUri(context, photoId);

        // Calling into on a recycled view cancels any load still pending for its previous row. The
        // placeholder is the theme's account icon, and dontAnimate skips Glide's transition.
        Glide.with(context)
                .load(imageUrl)
                .placeholder(ViewUtils.getThemeDrawable(context, R.attr.icAccountCircle))
                .dontAnimate()
                .into(reviewedHolder.mUserPhotoCIV);


    }

    class AdapterPeopleReviewedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.civ_peopleReviewedItem_userPhoto)
        CircleImageView mUserPhotoCIV;

        @BindView(R.id.tv_peopleReviewedItem_userName)
        TextView mUserNameTV;

        @BindView(R.id.tv_peopleReviewedItem_date)
        TextView mDateTV;

        AdapterPeopleReviewedViewHolder(View view){
            super(view);

            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        /**
         * Only a null name becomes the anonymous label here. Any other value, even empty, goes
         * through decodeText.
         */
        @Override
        public void onClick(View v){
            cursor.moveToPosition(getAdapterPosition());

            long participantId = cursor.getLong(0);
            long date = cursor.getLong(4);
            String name = cursor.getString(1);
            name = (name == null) ? context.getString(R.string.header_anonymous) : IdMapper.IdCodec.decodeText(name);

            // Passes null for the bookmark flag, which this adapter does not read.
            ParticipantResultExtras participantResultExtras = new ParticipantResultExtras(participantId, name, date, null);

            Intent intent = new Intent(context, ActivityParticipantAnswers.class);
            intent.putExtra("REVIEW SINGLE REVIEWER DATA", participantResultExtras);
            // Adds the simple class name of ActivityPeopleReviewed, an extra the reviews adapter
            // does not set.
            intent.putExtra("EXTRA ACTIVITY PARENT NAME", ActivityPeopleReviewed.class.getSimpleName());
            context.startActivity(intent);
        }
    }

}
