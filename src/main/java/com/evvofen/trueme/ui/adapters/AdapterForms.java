/*
 * Shows each row of a forms cursor as a name with a share button. swapCursor installs the cursor
 * and redraws everything, and the list is empty while the cursor is null. Binding moves the shared
 * cursor to the holder's position and reads the id and name. Tapping share shares that form id
 * from the ActivityForms context. Tapping the row builds a FormItem from the cursor at click time
 * and hands it to the listener.
 */
package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.ui.activities.ActivityForms;
import com.evvofen.trueme.util.ViewUtils;

/**
 * The {@link AdapterForms} binds a {@link Cursor} to a {@link RecyclerView}
 */
public final class AdapterForms extends RecyclerView.Adapter {
    /**
     * The cursor columns are read by index: 0 is the form id (long), 1 the form name, and 2 the
     * comment-allowed flag (int).
     */
    final Context context;
    /**
     * Shared by binding and row clicks, which both move it, so its position reflects whichever
     * call ran last.
     */
    Cursor cursor;
    FormSelectionListener listener;

    /**
     * Constructs an AdapterForms.
     */
    public AdapterForms(Context context, FormSelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Uses the form id from column 0 when the cursor reaches the position; otherwise it falls
        // back to the position itself, so position 3 with no cursor gives 3.
        return cursor != null && cursor.moveToPosition(position) ? cursor.getLong(0) : position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewGroup instanceof RecyclerView) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_forms, viewGroup, false);
            return new AdapterFormsViewHolder(view);
        }
        throw new RuntimeException("Not bound to RecyclerView");
    }

    /**
     * Swaps the current cursor with the given cursor.
     *
     * @param c given cursor
     */
    public void swapCursor(Cursor c) {
        cursor = c;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AdapterFormsViewHolder viewHolder = (AdapterFormsViewHolder) holder;
        // Uses the holder's adapter position rather than the position argument, and the reads
        // below assume the move landed on a row.
        cursor.moveToPosition(viewHolder.getAdapterPosition());

        final String name = cursor.getString(1);
        // Captured as a final local so the share listener keeps the id read at bind time even
        // after the shared cursor moves elsewhere.
        final Long formId = cursor.getLong(0);

        viewHolder.mFormNameTV.setText(name);
        viewHolder.mShareIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The owner is read from preferences when tapped, not when bound, so the share
                // uses whatever owner is stored at that moment.
                UserOwnerItem userOwnerItem = IdMapper.mapUser(
                        AppPreferences.getUserOwner(context));
                // Requires the adapter's context to be an ActivityForms; any other Context fails
                // this cast at click time.
                ViewUtils.shareForm((ActivityForms) context, userOwnerItem.getName(),
                        userOwnerItem.getPhotoId(), formId);
            }
        });
    }

    /**
     * Callback interface that notifies though {@link FormSelectionListener#onFormSelected}
     */
    public interface FormSelectionListener {
        void onFormSelected(FormItem item);
    }


    /**
     * Non-static so it can reach the enclosing adapter's cursor and listener when a row is tapped.
     */
    class AdapterFormsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_formsItem_formName)
        TextView mFormNameTV;
        @BindView(R.id.ib_formsItem_share)
        ImageButton mShareIB;

        AdapterFormsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Makes the whole row clickable; the share button gets its own listener in
            // onBindViewHolder.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Re-reads the row when tapped rather than at bind time, so a cursor swapped in after
            // binding is the one read.
            AdapterForms.this.cursor.moveToPosition(this.getAdapterPosition());

            long formId = cursor.getLong(0);
            String formName = cursor.getString(1);
            Integer commentAllowed = cursor.getInt(2);

            FormItem formItem = new FormItem(formId, formName, commentAllowed);

            // Each tap builds a fresh FormItem, and the listener passed to the constructor must be
            // non-null here.
            listener.onFormSelected(formItem);
        }
    }
}
