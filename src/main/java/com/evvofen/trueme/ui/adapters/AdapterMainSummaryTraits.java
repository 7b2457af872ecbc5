/*
 * Shows one card per cursor row, summarising how answers about a pair of opposite adjectives
 * spread over five sentiment levels. onBindViewHolder reads the adjectives and five counts from
 * the row and builds a TraitStat per level. It also computes a weighted score that picks the
 * headline adjective and colour. Only for expanded rows does it pass the stats to bindTraitBars,
 * which sizes, tints and animates one circle per level through bindTraitItem. Expansion state
 * lives per position in expandedPositions, and the percent or count mode lives adapter-wide in
 * displayMode; click handlers change either one and request a rebind. Until swapCursor supplies a
 * cursor the list is empty, and each swap resets the expansion map.
 */
package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.util.AnswerConstants;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;

import java.util.HashMap;

/**
 * Extends the raw RecyclerView.Adapter. The cast in onBindViewHolder works because
 * onCreateViewHolder creates no other holder type.
 */
public final class AdapterMainSummaryTraits extends RecyclerView.Adapter {

    Context context;
    /**
     * Called with the tapped row's holder from the share button's delayed runnable. It is not
     * null-checked there, so it must be non-null whenever a share tap can happen.
     */
    ShareListener listener;
    /**
     * Rows are read by column index: 0 is the id used by getItemId, 1 the negative adjective, 2
     * the positive adjective, and 3 to 7 the counts from very negative to very positive. Null
     * means an empty list.
     */
    private Cursor cursor;
    /**
     * Keyed by adapter position. A position is added as collapsed the first time it binds and is
     * flipped by a tap on the row root. It is replaced by an empty map on every swapCursor.
     */
    HashMap<Integer, Boolean> expandedPositions;
    /**
     * Shared by every row: tapping either mode button in one row switches the mode for all rows,
     * though only the tapped row is rebound at once.
     */
    int displayMode; // 0 mode percent , 1 mode count
    private final int modePercent = 0;
    private final int modeCount = 1;
    /**
     * Bounds for the circle diameter, read from dimension resources in the constructor;
     * bindTraitItem interpolates between them.
     */
    private final int maxCircleSize, minCircleSize;

    public AdapterMainSummaryTraits(Context context, ShareListener listener) {
        this.context = context;
        this.listener = listener;
        // New adapters start in count mode.
        displayMode = modeCount;
        maxCircleSize = AppUtils.getDimension(context, R.dimen.mainSummary_traitItem_circle_size_max);
        minCircleSize = AppUtils.getDimension(context, R.dimen.mainSummary_traitItem_circle_size_min);
        expandedPositions = new HashMap<>();
    }

    /**
     * Holder for item_main_summary_trait. ButterKnife.bind in the constructor fills the annotated
     * fields through AdapterMainSummaryTraits$AdapterSummaryViewHolder_ViewBinding, so every
     * annotated id must exist in that layout. Several fields are public so a ShareListener can
     * reach them.
     */
    public static class AdapterSummaryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cardview_mainSummary_traitItem)
        public CardView mTraitItemCV;
        @BindView(R.id.layout_mainSummary_traitItem_root)
        RelativeLayout mRootLayout;
        @BindView(R.id.tv_mainSummary_traitItem_pos)
        TextView mPosAdjTV;
        @BindView(R.id.tv_mainSummary_traitItem_neg)
        TextView mNegAdjTV;
        @BindView(R.id.layout_mainSummary_traitItem_simpleResult)
        LinearLayout mSimpleResultLayout;
        @BindView(R.id.layout_mainSummary_traitItem_detailedResult)
        RelativeLayout mDetailedResultLayout;
        @BindView(R.id.view_mainSummary_traitItem_questionSeparator)
        View mQuestionSeparatorView;
        @BindView(R.id.view_mainSummary_traitItem_resultSeparator)
        View mResultSeparatorView;
        @BindView(R.id.view_mainSummary_traitItem_detailedTraitsSeparator)
        View mDetailedTraitsSeparatorView;
        @BindView(R.id.tv_mainSummary_traitItem_simpleResult)
        TextView mSimpleResultTV;
        @BindView(R.id.iv_mainSummary_traitItem_simpleResult)
        ImageView mSimpleResultIV;
        @BindView(R.id.ib_mainSummary_traitItem_share)
        public ImageButton mShareBtn;
        @BindView(R.id.ib_mainSummary_traitItem_more)
        public ImageButton mMoreBtn;
        @BindView(R.id.layout_mainSummary_traitItem_viewType)
        public LinearLayout mViewTypeLayout;
        @BindView(R.id.btn_mainSummary_traitItem_percentage)
        Button mPercentageBtn;
        @BindView(R.id.btn_mainSummary_traitItem_count)
        Button mCountBtn;
        @BindView(R.id.tv_mainSummary_traitItem_moreDetails)
        public TextView mMoreDetailsTV;
        @BindView(R.id.tv_mainSummary_traitItem_reviewsCount)
        public TextView mReviewsCountTV;

        /**
         * These are the five level sub-layouts, from very negative to very positive. Each holds
         * its own value text, circle and label, which bindTraitItem finds by id inside it.
         */
        @BindView(R.id.layout_mainSummary_traitItem_neg_very)
        RelativeLayout mNegVeryLayout;

        @BindView(R.id.layout_mainSummary_traitItem_neg)
        RelativeLayout mNegLayout;

        @BindView(R.id.layout_mainSummary_traitItem_neutral)
        RelativeLayout mNeutralLayout;

        @BindView(R.id.layout_mainSummary_traitItem_pos)
        RelativeLayout mPosLayout;

        @BindView(R.id.layout_mainSummary_traitItem_pos_very)
        RelativeLayout mPosVeryLayout;

        AdapterSummaryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Finds the largest percent among the stats, so every circle is scaled against the row's
     * biggest level, then binds each of the five level layouts with its stat. statsMap needs an
     * entry for each of the five types, because a missing one reaches bindTraitItem as null.
     * onBindViewHolder fills it from AnswerType.values() indexes 0 to 4.
     */
    private void bindTraitBars(final AdapterSummaryViewHolder holder, HashMap<AnswerConstants.AnswerType,
            TraitStat> statsMap) {

        int highestPercentage = 0;
        for (TraitStat stat : statsMap.values()) {
            highestPercentage = stat.percent > highestPercentage ? stat.percent : highestPercentage;
        }

        bindTraitItem(holder.mNegVeryLayout, statsMap.get(AnswerConstants.AnswerType.VERY_NEGATIVE), highestPercentage);
        bindTraitItem(holder.mNegLayout, statsMap.get(AnswerConstants.AnswerType.NEGATIVE), highestPercentage);
        bindTraitItem(holder.mNeutralLayout, statsMap.get(AnswerConstants.AnswerType.NEUTRAL), highestPercentage);
        bindTraitItem(holder.mPosLayout, statsMap.get(AnswerConstants.AnswerType.POSITIVE), highestPercentage);
        bindTraitItem(holder.mPosVeryLayout, statsMap.get(AnswerConstants.AnswerType.VERY_POSITIVE), highestPercentage);
    }

    /**
     * layout is one of the five level sub-layouts, and the three ids below are looked up inside
     * it. The value text shows either the percent through a format string or the raw count,
     * depending on the adapter-wide displayMode.
     */
    private void bindTraitItem(View layout, TraitStat stat, int highestPercentage) {
        TextView traitValueTV = (TextView) layout.findViewById(R.id.tv_mainSummary_traitItem_value);
        if (displayMode == modePercent)
            traitValueTV.setText(context.getString(R.string.mainSummary_traitItem_traitValue_percent,
                    String.valueOf(stat.percent)));
        else
            traitValueTV.setText(String.valueOf(stat.count));

        ImageView circleImgView = (ImageView) layout.findViewById(R.id.iv_mainSummary_traitItem_circle);
        TextView greyLabelTV = (TextView) layout.findViewById(R.id.tv_mainSummary_traitItem_bar_label);

        // circle size scales between min and max relative to the highest percentage
        float sizeDiff = maxCircleSize - minCircleSize;
        // The size grows linearly with the percentage. Example: min 20, max 60, highest 50: a 25%
        // stat gets 20 + (40 / 50) * 25 = 40, and the 50% stat gets 60, before dpToPx is applied.
        // A row without answers (highest 0) keeps every circle at the minimum.
        float percentageDiff = highestPercentage > 0 ? sizeDiff / highestPercentage : 0;
        // The cast to int below truncates the fraction before dpToPx; for example, 37.6 becomes
        // 37.
        float newSize = minCircleSize + (percentageDiff * stat.percent);
        int newSizeIntDP = AppUtils.dpToPx((int) newSize, context);
        circleImgView.getLayoutParams().height = newSizeIntDP;
        circleImgView.getLayoutParams().width = newSizeIntDP;
        // Changing the fields of the existing layout params does not by itself trigger a new
        // measure pass, so requestLayout is needed for the new size to take effect.
        circleImgView.requestLayout();

        // traitColor holds the theme colour resource id for the stat's level and stays 0 only if
        // the sentiment matches no case. Label text is set only for the very and neutral levels;
        // the plain positive and negative cases leave whatever text the label already holds.
        int traitColor = 0;
        switch (stat.sentiment) {
            case POSITIVE:
                ViewUtils.tintViewColor(context, traitValueTV, ViewUtils.getThemeAttrResId(context,
                        R.attr.posColor));
                ViewUtils.tintViewColor(context, circleImgView, ViewUtils.getThemeAttrResId(context,
                        R.attr.posColor));
                ViewUtils.tintViewColor(context, greyLabelTV, ViewUtils.getThemeAttrResId(context,
                        R.attr.posColor));
                traitColor = ViewUtils.getThemeAttrResId(context, R.attr.posColor);
                break;
            case NEGATIVE:
                ViewUtils.tintViewColor(context, traitValueTV, ViewUtils.getThemeAttrResId(context,
                        R.attr.negColor));
                ViewUtils.tintViewColor(context, circleImgView, ViewUtils.getThemeAttrResId(context,
                        R.attr.negColor));
                ViewUtils.tintViewColor(context, greyLabelTV, ViewUtils.getThemeAttrResId(context,
                        R.attr.negColor));
                traitColor = ViewUtils.getThemeAttrResId(context, R.attr.negColor);
                break;
            case VERY_NEGATIVE:
                ViewUtils.tintViewColor(context, traitValueTV, ViewUtils.getThemeAttrResId(context,
                        R.attr.veryNegColor));
                ViewUtils.tintViewColor(context, circleImgView, ViewUtils.getThemeAttrResId(context,
                        R.attr.veryNegColor));
                ViewUtils.tintViewColor(context, greyLabelTV, ViewUtils.getThemeAttrResId(context,
                        R.attr.veryNegColor));
                greyLabelTV.setText(context.getString(R.string.header_very));
                traitColor = ViewUtils.getThemeAttrResId(context, R.attr.veryNegColor);
                break;
            case VERY_POSITIVE:
                ViewUtils.tintViewColor(context, traitValueTV, ViewUtils.getThemeAttrResId(context,
                        R.attr.veryPosColor));
                ViewUtils.tintViewColor(context, circleImgView, ViewUtils.getThemeAttrResId(context,
                        R.attr.veryPosColor));
                ViewUtils.tintViewColor(context, greyLabelTV, ViewUtils.getThemeAttrResId(context,
                        R.attr.veryPosColor));
                greyLabelTV.setText(context.getString(R.string.header_very));
                traitColor = ViewUtils.getThemeAttrResId(context, R.attr.veryPosColor);
                break;
            case NEUTRAL:
                ViewUtils.tintViewColor(context, traitValueTV, ViewUtils.getThemeAttrResId(context,
                        R.attr.neutralColor));
                ViewUtils.tintViewColor(context, circleImgView, ViewUtils.getThemeAttrResId(context,
                        R.attr.neutralColor));
                ViewUtils.tintViewColor(context, greyLabelTV, ViewUtils.getThemeAttrResId(context,
                        R.attr.neutralColor));
                greyLabelTV.setText(context.getString(R.string.header_neutral));
                traitColor = ViewUtils.getThemeAttrResId(context, R.attr.neutralColor);
        }

        final int pillColor = traitColor;
        // Posted so the pill outline in the level colour is applied from the view's message queue
        // after this bind returns.
        traitValueTV.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.applyPillBackground(context, traitValueTV, null, 1, pillColor, false);
            }
        });

        // Animation start is staggered by the level's enum ordinal at 100 per step, so ordinal 0
        // starts at 0 and ordinal 4 at 400, each with duration 200.
        int delayMultiplier = stat.sentiment.ordinal();
        long delay = delayMultiplier * 100;
        ViewUtils.animateViews(context, new View[]{circleImgView, greyLabelTV, traitValueTV}, R.anim
                .scale_size_show, 200L, delay);
    }

    @Override
    public final int getItemCount() {
        // The count is zero while no cursor has been swapped in, so onBindViewHolder never runs
        // against a null cursor.
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public final long getItemId(int position) {
        // Uses the row's column 0 value as the id, and falls back to the position when there is no
        // cursor or moveToPosition fails.
        return cursor != null && cursor.moveToPosition(position) ? cursor.getLong(0) : position;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rejects any parent that is not a RecyclerView. The layout is inflated with attachToRoot
        // false because RecyclerView attaches item views itself.
        if (!(parent instanceof RecyclerView)) {
            throw new RuntimeException("Not bound to RecyclerView");
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main_summary_trait, parent, false);
        return new AdapterSummaryViewHolder(view);
    }

    /**
     * Implemented by the owner to share one card. It receives the whole holder so it can reach the
     * card's public views.
     */
    public interface ShareListener {
        void onShare(AdapterSummaryViewHolder holder);
    }

    /**
     * Replaces the data and discards all expansion state, since a position in the old cursor need
     * not be the same row in the new one. notifyDataSetChanged then rebinds every visible row.
     */
    public final void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        expandedPositions = null; // if new cursor free up old expandedPositions Hash Map
        expandedPositions = new HashMap<>();
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Captured by the click handlers below, which act on the position this row had when it was
        // bound.
        final int pos = position;
        final AdapterSummaryViewHolder holder = (AdapterSummaryViewHolder) viewHolder;
        // The first bind of a position records it as collapsed, so the get calls below never meet
        // a missing key.
        if (!expandedPositions.containsKey(pos)) {
            expandedPositions.put(pos, false);
        }
        // Positions the cursor at this holder's row; every column read below comes from that row.
        cursor.moveToPosition(holder.getAdapterPosition());

        // Column 2 holds the positive adjective and column 1 the negative one.
        String posAdjective = cursor.getString(2);
        String negAdjective = cursor.getString(1);

        holder.mPosAdjTV.setText(posAdjective);
        holder.mNegAdjTV.setText(negAdjective);

        // Both pill backgrounds are posted, so they run after this bind returns.
        holder.mDetailedTraitsSeparatorView.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.applyPillBackground(context, holder.mDetailedTraitsSeparatorView, ViewUtils
                        .getThemeAttrResId(context, R.attr.customThemeSeparatorColor), null, null, false);
            }
        });

        holder.mReviewsCountTV.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.applyPillBackground(context, holder.mReviewsCountTV, R.color.transparent, 1, ViewUtils
                        .getThemeAttrResId(context, R.attr.customThemeSeparatorColor), false);
            }
        });

        long veryNeg = cursor.getLong(3);
        long neg = cursor.getLong(4);
        long neutral = cursor.getLong(5);
        long positive = cursor.getLong(6);
        long veryPos = cursor.getLong(7);

        // The order must match AnswerType.values() for indexes 0 to 4, since the loop below pairs
        // counts[i] with values()[i].
        long[] counts = {veryNeg, neg, neutral, positive, veryPos};

        // The sum of all five counts is both the divisor for the percents and the review count
        // shown on the card.
        long total = veryNeg + neg + neutral + positive + veryPos;

        holder.mReviewsCountTV.setText(context.getString(R.string.mainSummary_reviewsCount, String.valueOf(total)));

        HashMap<AnswerConstants.AnswerType, TraitStat> stats = new HashMap<>();
        // Each percent is count / total * 100 truncated toward zero; for example, 1 of 3 gives 33,
        // so the five percents can add up to less than 100. When total is 0, the float division
        // gives NaN and the int cast turns it into 0, so every percent is 0.
        for (int i = 0; i < 5; i++) {
            AnswerConstants.AnswerType sentimentType = AnswerConstants.AnswerType.values()[i];
            stats.put(sentimentType, new TraitStat(sentimentType, counts[i], (int) ((float) counts[i] / total * 100)));
        }

        // weighted score between -100 and 100
        int sentimentScore = 0;
        // Very answers weigh 2, plain ones 1 and neutral ones 0, and dividing by 2 * total
        // normalises the result. Example with counts 1, 1, 2, 3, 3 from very negative to very
        // positive (total 10): ((2*3 + 3) - (2*1 + 1)) / 20 * 100 = 30. With no answers the score
        // stays 0.
        if (total > 0)
            sentimentScore = (int) ((float) ((2 * stats.get(AnswerConstants.AnswerType.VERY_POSITIVE).count + 1
                    * stats.get(AnswerConstants.AnswerType.POSITIVE).count) - (2 * stats.get(AnswerConstants
                    .AnswerType.VERY_NEGATIVE).count + 1 * stats.get(AnswerConstants.AnswerType.NEGATIVE).count)) /
                    (2 * total) * 100);

        AnswerConstants.AnswerType primarySentiment;
        // The score falls into five bands: 60 and up is very positive, 20 to 59 positive, -19 to
        // 19 neutral, -59 to -20 negative, and -60 or below very negative. The example score of 30
        // lands in positive.
        if (sentimentScore >= 20)
            primarySentiment = sentimentScore >= 60 ? AnswerConstants.AnswerType.VERY_POSITIVE : AnswerConstants.AnswerType.POSITIVE;
        else if (sentimentScore <= -20)
            primarySentiment = sentimentScore <= -60 ? AnswerConstants.AnswerType.VERY_NEGATIVE : AnswerConstants.AnswerType.NEGATIVE;
        else
            primarySentiment = AnswerConstants.AnswerType.NEUTRAL;

        int sentimentColor;
        String primaryAdj, veryAdjText = context.getString(R.string.header_very);
        // For the very levels, the header_very word goes after the adjective in right-to-left
        // languages and before it otherwise. Neutral shows the header_neutral text instead of
        // either adjective.
        switch (primarySentiment) {
            case VERY_POSITIVE:
                primaryAdj = ViewUtils.isRtlLanguage(context) ? posAdjective + " " + veryAdjText : veryAdjText + " " + posAdjective;
                sentimentColor = ViewUtils.getThemeAttrResId(context, R.attr.veryPosColor);
                break;
            case VERY_NEGATIVE:
                primaryAdj = ViewUtils.isRtlLanguage(context) ? negAdjective + " " + veryAdjText : veryAdjText + " " + negAdjective;
                sentimentColor = ViewUtils.getThemeAttrResId(context, R.attr.veryNegColor);
                break;
            case POSITIVE:
                primaryAdj = posAdjective;
                sentimentColor = ViewUtils.getThemeAttrResId(context, R.attr.posColor);
                break;
            case NEGATIVE:
                primaryAdj = negAdjective;
                sentimentColor = ViewUtils.getThemeAttrResId(context, R.attr.negColor);
                break;
            default:
                primaryAdj = context.getString(R.string.header_neutral);
                sentimentColor = ViewUtils.getThemeAttrResId(context, R.attr.neutralColor);
        }
        holder.mSimpleResultTV.setText(primaryAdj);

        ViewUtils.tintViewColor(context, holder.mSimpleResultTV, sentimentColor);
        ViewUtils.tintViewColor(context, holder.mSimpleResultIV, sentimentColor);

        // Visibility changes only when it differs from the wanted state. Collapsed rows hide the
        // mode buttons and detail bars and show the down chevron and the more-details text;
        // expanded rows do the opposite.
        if (!expandedPositions.get(pos)) {
            if (holder.mDetailedResultLayout.getVisibility() == View.VISIBLE) {
                holder.mViewTypeLayout.setVisibility(View.GONE);
                holder.mDetailedResultLayout.setVisibility(View.GONE);
                holder.mMoreBtn.setImageDrawable(ViewUtils.getThemeDrawable(context, R.attr.icChevronCircleDown));
                holder.mMoreDetailsTV.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.mDetailedResultLayout.getVisibility() != View.VISIBLE) {
                holder.mViewTypeLayout.setVisibility(View.VISIBLE);
                holder.mDetailedResultLayout.setVisibility(View.VISIBLE);
                holder.mMoreBtn.setImageDrawable(ViewUtils.getThemeDrawable(context, R.attr.icChevronCircleUp));
                holder.mMoreDetailsTV.setVisibility(View.GONE);
            }

            // The selected mode's button gets a colorPrimary fill with white text, and the other
            // gets a transparent fill with the primary text colour. Both are styled in posted
            // runnables that read displayMode when they run.
            holder.mCountBtn.post(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.applyCornerBackground(holder.mCountBtn, displayMode ==
                            modePercent ? ContextCompat.getColor(context, R.color.transparent) : ViewUtils
                            .getThemeAttrData(context, R.attr.colorPrimary), AppUtils.dpToPx(1.0F, context),
                            ViewUtils.getThemeAttrData(context, R.attr.customThemeTextPrimary), true);
                    holder.mCountBtn.setTextColor(displayMode == modePercent ? ViewUtils.getThemeAttrData(context, R.attr
                            .customThemeTextPrimary) : ContextCompat.getColor(context, R.color.white));
                }
            });

            holder.mPercentageBtn.post(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.applyCornerBackground(holder.mPercentageBtn, displayMode == modePercent ? ViewUtils
                            .getThemeAttrData(context, R.attr.colorPrimary) : ContextCompat.getColor(context, R
                            .color.transparent), AppUtils.dpToPx(1.0F, context), ViewUtils
                                    .getThemeAttrData(context, R.attr.customThemeTextPrimary), false);
                    holder.mPercentageBtn.setTextColor(displayMode == modePercent ? ContextCompat.getColor(context, R
                            .color.white) : ViewUtils.getThemeAttrData(context, R.attr.customThemeTextPrimary));
                }
            });
            // Trait bars are bound only for expanded rows, so collapsed rows skip the circle
            // sizing and animation.
            bindTraitBars(holder, stats);
        }

        // Listeners are set again on every bind, replacing those left from the holder's previous
        // row.
        holder.mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // notify the listener after a short delay
                view.postOnAnimationDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onShare(holder);
                    }
                }, 200);

            }
        });

        holder.mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles this row's expanded flag, then requests a rebind of this row and of
                // every row after it to the end of the list.
                expandedPositions.put(pos, !expandedPositions.get(pos));
                notifyItemChanged(pos);
                notifyItemRangeChanged(pos, getItemCount() - pos);
            }
        });

        holder.mPercentageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changes the mode for all rows but asks only for this row to be rebound.
                displayMode = modePercent;
                notifyItemChanged(pos);
            }
        });

        holder.mCountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayMode = modeCount;
                notifyItemChanged(pos);
            }
        });
    }

    /**
     * Holds the per-level figures for one row: its AnswerType, raw count and truncated percent of
     * the row total. onBindViewHolder builds them, uses the counts for the sentiment score, and
     * passes them to bindTraitBars.
     */
    private final class TraitStat {
        AnswerConstants.AnswerType sentiment;
        long count;
        int percent;

        public TraitStat(AnswerConstants.AnswerType sentiment, long count, int percent) {
            this.count = count;
            this.percent = percent;
            this.sentiment = sentiment;
        }
    }

}
