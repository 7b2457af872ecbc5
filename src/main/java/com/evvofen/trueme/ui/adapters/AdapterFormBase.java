package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvofen.trueme.free.R;
import com.evvofen.trueme.util.AnswerConstants.AnswerType;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;

/**
 * Adapter publicly inherited from {@link RecyclerView.Adapter},
 * used to bind trait/form and comment holders.
 */
public abstract class AdapterFormBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both circle sizes are computed once in the constructor from dimension resources. Every
     * choice starts at the inactive size, and only the selected one is switched to the active
     * size.
     */
    protected final int activeCircleSize;
    protected final int inactiveCircleSize;
    protected Context context;
    protected Cursor itemCursor;
    protected Cursor extraCursor;
    protected boolean showFooter = true;
    /**
     * This flag is only ever cleared, never set back to true. Once it turns false, no later bind
     * in this adapter plays the scale animation on the choices.
     */
    private boolean animate = true;
    /**
     * Every row is a trait item, except the last row when showFooter is true, which is the comment
     * footer.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;

    /**
     * Constructs an {@link AdapterFormBase}
     *
     * @param context    passed {@link Context}
     * @param showFooter determines whether footer should be shown
     */
    protected AdapterFormBase(Context context, boolean showFooter) {
        this.context = context;
        activeCircleSize = AppUtils.dpToPx(AppUtils.getDimension
                (this.context, R.dimen.form_traitItem_circle_image_active_size), this.context);
        inactiveCircleSize = AppUtils.dpToPx(AppUtils.getDimension
                (this.context, R.dimen.form_traitItem_circle_image_inactive_size), this.context);
        this.showFooter = showFooter;
    }

    /**
     * Binds a single choice of a trait item
     *
     * @param choiceLayout given choice layout
     * @param choice       answer type represented by this choice
     * @param rating       currently selected answer type
     * @param shouldBind   determines whether the faded mark is shown
     */
    private void bindChoice(View choiceLayout, AnswerType choice, AnswerType rating,
                            boolean shouldBind) {
        ImageView choiceCircleImage = (ImageView) choiceLayout.findViewById(
                R.id.iv_form_traitItem_circle);
        ImageView choiceFadedMark = (ImageView) choiceLayout.findViewById(
                R.id.iv_form_traitItem_fadedMark);
        ImageView choiceSelectionMark = (ImageView) choiceLayout.findViewById(
                R.id.iv_form_traitItem_selectionMark);
        TextView choiceText = (TextView) choiceLayout.findViewById(R.id.tv_form_traitItem_bar_label);

        // initialize size first since it gets reused in the recycler view
        choiceCircleImage.getLayoutParams().height = inactiveCircleSize;
        choiceCircleImage.getLayoutParams().width = inactiveCircleSize;
        choiceSelectionMark.getLayoutParams().height = inactiveCircleSize;
        choiceSelectionMark.getLayoutParams().width = inactiveCircleSize;

        if (shouldBind) {
            choiceFadedMark.setVisibility(View.VISIBLE);
        }

        // NEGATIVE and POSITIVE set no label text, so their label keeps whatever text the layout
        // gives it. Only the two very choices and the neutral choice get a header string.
        switch (choice) {
            case VERY_NEGATIVE:
                ViewUtils.tintViewColor(context, choiceCircleImage,
                        ViewUtils.getThemeAttrResId(context, R.attr.veryNegColor));
                ViewUtils.tintViewColor(context, choiceText,
                        ViewUtils.getThemeAttrResId(context, R.attr.veryNegColor));
                choiceText.setText(context.getString(R.string.header_very));
                break;
            case NEGATIVE:
                ViewUtils.tintViewColor(context, choiceCircleImage,
                        ViewUtils.getThemeAttrResId(context, R.attr.negColor));
                ViewUtils.tintViewColor(context, choiceText,
                        ViewUtils.getThemeAttrResId(context, R.attr.negColor));
                break;
            case NEUTRAL:
                ViewUtils.tintViewColor(context, choiceCircleImage,
                        ViewUtils.getThemeAttrResId(context, R.attr.neutralColor));
                ViewUtils.tintViewColor(context, choiceText,
                        ViewUtils.getThemeAttrResId(context, R.attr.neutralColor));
                choiceText.setText(context.getString(R.string.header_neutral));
                break;
            case POSITIVE:
                ViewUtils.tintViewColor(context, choiceCircleImage,
                        ViewUtils.getThemeAttrResId(context, R.attr.posColor));
                ViewUtils.tintViewColor(context, choiceText,
                        ViewUtils.getThemeAttrResId(context, R.attr.posColor));
                break;
            case VERY_POSITIVE:
                ViewUtils.tintViewColor(context, choiceCircleImage,
                        ViewUtils.getThemeAttrResId(context, R.attr.veryPosColor));
                ViewUtils.tintViewColor(context, choiceText,
                        ViewUtils.getThemeAttrResId(context, R.attr.veryPosColor));
                choiceText.setText(context.getString(R.string.header_very));
                break;
        }
        // Only a choice equal to rating is shown as selected. If rating is null, every choice in
        // the row stays unselected at the inactive size.
        if (choice == rating) {
            applySelection(choiceLayout, true);
        } else {
            applySelection(choiceLayout, false);
        }
        if (animate) {
            // The delay grows by 100 per ordinal. If the enum is declared in the order the choices
            // are bound, the delays are 0, 100, 200, 300 and 400, each animation running for 200.
            long delay = choice.ordinal() * 100;
            ViewUtils.animateViews(context,
                    new View[]{choiceCircleImage, choiceFadedMark, choiceSelectionMark, choiceText},
                    R.anim.scale_size_show, 200, delay
            );
        }
    }

    /**
     * Toggles choice selection
     *
     * @param choiceLayout   given choice layout
     * @param isSetSelection determines whether selection can be set on the given choice
     */
    private void applySelection(View choiceLayout, boolean isSetSelection) {
        // Both branches set the mark's visibility, both sizes and both scale types, so a recycled
        // choice is fully reset. Selected means active size with FIT_XY; unselected means inactive
        // size with FIT_CENTER.
        ImageView choiceCircleImage = (ImageView) choiceLayout.findViewById(
                R.id.iv_form_traitItem_circle);
        ImageView choiceSelectionMark = (ImageView) choiceLayout.findViewById(
                R.id.iv_form_traitItem_selectionMark);

        if (isSetSelection) {
            choiceSelectionMark.setVisibility(View.VISIBLE);
            choiceCircleImage.getLayoutParams().height = activeCircleSize;
            choiceCircleImage.getLayoutParams().width = activeCircleSize;
            choiceCircleImage.setScaleType(ImageView.ScaleType.FIT_XY);
            choiceSelectionMark.getLayoutParams().height = activeCircleSize;
            choiceSelectionMark.getLayoutParams().width = activeCircleSize;
            choiceSelectionMark.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            choiceSelectionMark.setVisibility(View.GONE);
            choiceCircleImage.getLayoutParams().height = inactiveCircleSize;
            choiceCircleImage.getLayoutParams().width = inactiveCircleSize;
            choiceCircleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            choiceSelectionMark.getLayoutParams().height = inactiveCircleSize;
            choiceSelectionMark.getLayoutParams().width = inactiveCircleSize;
            choiceSelectionMark.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Redraws every row from the current data.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With a null cursor and the footer on, the count is 1, so the footer alone is shown. With
        // the footer off, the count is 0.
        int totalItemCount = 0;
        if (itemCursor != null) {
            totalItemCount += itemCursor.getCount();
        }
        if (showFooter) {
            totalItemCount++;
        }
        return totalItemCount;
    }

    @Override
    public long getItemId(int position) {
        // IDs are plain positions, so the same row keeps no fixed id across cursor swaps.
        return position;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only a RecyclerView parent is accepted. Any other parent, or a view type other than the
        // two constants, ends in the RuntimeException below.
        if (viewGroup instanceof RecyclerView) {
            switch (viewType) {
                case TYPE_ITEM:
                    final View view = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_form_trait, viewGroup, false);
                    return new AdapterFormTraitViewHolder(view);
                case TYPE_FOOTER:
                    final View v = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_comment, viewGroup, false);
                    return new AdapterFormCommentViewHolder(v);
                default:
                    break;
            }
        }
        throw new RuntimeException("Not bound to RecyclerView");
    }

    /**
     * Swaps the current cursors with the given cursors.
     *
     * @param c  given item cursor
     * @param c2 given extra cursor
     */
    public final void swapCursors(Cursor c, Cursor c2) {
        // Both cursors are replaced together and the whole list is redrawn. Nothing here closes
        // the previous cursors, so the caller keeps ownership of them.
        itemCursor = c;
        extraCursor = c2;
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a trait holder is treated as the comment footer. A third holder
        // type would fail this cast.
        if (holder instanceof AdapterFormTraitViewHolder) {
            bindTraitViewHolder((AdapterFormTraitViewHolder) holder);
        } else {
            bindCommentViewHolder((AdapterFormCommentViewHolder) holder);
        }
    }

    /**
     * Binds default comment view holder
     *
     * @param holder {@link AdapterFormCommentViewHolder} to be bound
     */
    protected abstract void bindCommentViewHolder(AdapterFormCommentViewHolder holder);

    /**
     * Makes {@link Cursor} calls to get data for given {@link AdapterFormTraitViewHolder}
     *
     * @param holder given {@link AdapterFormTraitViewHolder} must not be null
     */
    protected abstract void bindTraitViewHolder(AdapterFormTraitViewHolder holder);

    /**
     * Binds {@link AdapterFormTraitViewHolder} to the given rating
     *
     * @param holder {@link AdapterFormTraitViewHolder} to be bound
     * @param rating given rating to bind
     */
    protected abstract void bindTraitRating(AdapterFormTraitViewHolder holder, AnswerType rating);


    /**
     * Binds default trait view holder layout must already be set.
     *
     * @param holder     {@link AdapterFormTraitViewHolder} to be bound
     * @param rating     given rating value for the trait
     * @param shouldbind determines whether choices get faded marks and click listeners
     */
    protected final void bindTraitChoices(final AdapterFormTraitViewHolder holder,
                                          AnswerType rating, boolean shouldbind) {
        // The five choices are bound from very negative to very positive. Their ordinals also fix
        // the order of the staggered animation delays.
        bindChoice(holder.mNegVeryLayout, AnswerType.VERY_NEGATIVE, rating, shouldbind);
        bindChoice(holder.mNegLayout, AnswerType.NEGATIVE, rating, shouldbind);
        bindChoice(holder.mNeutralLayout, AnswerType.NEUTRAL, rating, shouldbind);
        bindChoice(holder.mPosLayout, AnswerType.POSITIVE, rating, shouldbind);
        bindChoice(holder.mPosVeryLayout, AnswerType.VERY_POSITIVE, rating, shouldbind);

        // click listeners are only added when choices are bindable
        if (shouldbind) {
            holder.mNegVeryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bindTraitRating(holder, AnswerType.VERY_NEGATIVE);
                }
            });

            holder.mNegLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bindTraitRating(holder, AnswerType.NEGATIVE);
                }
            });

            holder.mNeutralLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bindTraitRating(holder, AnswerType.NEUTRAL);
                }
            });

            holder.mPosLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bindTraitRating(holder, AnswerType.POSITIVE);
                }
            });

            holder.mPosVeryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bindTraitRating(holder, AnswerType.VERY_POSITIVE);
                }
            });
        }
        // stop animating once the item before the last one has been bound
        if (holder.getAdapterPosition() == getItemCount() - 2) {
            animate = false;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // if footer is to be shown, return TYPE_FOOTER for the last item in the recycler view
        if (showFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        // With showFooter false, every position is a trait item.
        return TYPE_ITEM;
    }

    /**
     * Model for ViewHolder of comment item
     */
    public static class AdapterFormCommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cardview_commentItem)
        public CardView mCommentCV;
        @BindView(R.id.tv_commentsItem_date)
        TextView mCommentDateTV;
        @BindView(R.id.et_commentsItem_body)
        EditText mCommentBodyET;
        @BindView(R.id.ib_commentsItem_share)
        public ImageButton mShareIB;
        @BindView(R.id.tv_commentsItem_header)
        TextView mCommentHeaderTV;

        /**
         * Constructs a {@link AdapterFormCommentViewHolder}
         *
         * @param view passed {@link View}
         */
        AdapterFormCommentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Model for ViewHolder trait item
     */
    public static class AdapterFormTraitViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_form_traitItem_choice_neutral)
        LinearLayout mNeutralLayout;
        @BindView(R.id.layout_form_traitItem_choice_neg_very)
        LinearLayout mNegVeryLayout;
        @BindView(R.id.layout_form_traitItem_choice_neg)
        LinearLayout mNegLayout;
        @BindView(R.id.layout_form_traitItem_choice_pos)
        LinearLayout mPosLayout;
        @BindView(R.id.layout_form_traitItem_choice_pos_very)
        LinearLayout mPosVeryLayout;
        @BindView(R.id.ib_form_traitItem_share)
        public ImageButton mShareBtn;
        @BindView(R.id.tv_form_traitItem_neg)
        TextView mNegTV;
        @BindView(R.id.tv_form_traitItem_pos)
        TextView mPosTV;
        @BindView(R.id.cardview_form_traitItem)
        public CardView mTraitCV;
        @BindView(R.id.view_form_traitItem_paddingView)
        View mPaddingView;

        /**
         * Constructs a {@link AdapterFormTraitViewHolder}
         *
         * @param view passed {@link View}
         */
        AdapterFormTraitViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
