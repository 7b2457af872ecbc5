/*
 * Holds five nullable Long totals, from very negative to very positive, and moves them through an
 * Android Parcel. Every constructor ends in the five-argument one. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, very negative first. Each field is written
 * as a presence byte, 0 for null and 1 for set, followed by the long only when it is set.
 */
package com.evvofen.trueme.model.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class SummaryItem implements Parcelable {

    private Long sum_very_neg;
    private Long sum_neg;
    private Long sum_neutral;
    private Long sum_pos;
    private Long sum_very_pos;

    /**
     * Starts all five totals at zero rather than null, so a fresh item writes five set flags.
     */
    public SummaryItem() {
        this(0L, 0L, 0L, 0L, 0L);
    }

    /**
     * Copies the five Long references, and Long is immutable, so later setter calls on either item
     * do not show in the other; a null item throws NullPointerException.
     */
    public SummaryItem(SummaryItem item) {
        this(item.sum_very_neg,
                item.sum_neg,
                item.sum_neutral,
                item.sum_pos,
                item.sum_very_pos);
    }

    public SummaryItem(Long sum_very_neg, Long sum_neg, Long sum_neutral,
                       Long sum_pos, Long sum_very_pos) {
        this.sum_very_neg = sum_very_neg;
        this.sum_neg = sum_neg;
        this.sum_neutral = sum_neutral;
        this.sum_pos = sum_pos;
        this.sum_very_pos = sum_very_pos;
    }

    /**
     * Reads back in writeToParcel's order, and a flag byte of 0 yields null without reading a
     * long. For example, flags 1,0,1,1,1 give four totals and a null sum_neg.
     */
    protected SummaryItem(Parcel in) {
        sum_very_neg = in.readByte() == 0 ? null : in.readLong();
        sum_neg = in.readByte() == 0 ? null : in.readLong();
        sum_neutral = in.readByte() == 0 ? null : in.readLong();
        sum_pos = in.readByte() == 0 ? null : in.readLong();
        sum_very_pos = in.readByte() == 0 ? null : in.readLong();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild items from a Parcel,
     * including arrays built through newArray.
     */
    public static final Creator<SummaryItem> CREATOR = new Creator<SummaryItem>() {
        @Override
        public SummaryItem createFromParcel(Parcel in) {
            return new SummaryItem(in);
        }

        @Override
        public SummaryItem[] newArray(int size) {
            return new SummaryItem[size];
        }
    };

    public Long getSumNeg() {
        return sum_neg;
    }

    public Long getSumNeutral() {
        return sum_neutral;
    }

    public Long getSumPos() {
        return sum_pos;
    }

    public Long getSumVeryPos() {
        return sum_very_pos;
    }

    public Long getSum_very_neg() {
        return sum_very_neg;
    }

    public void setSumNeg(Long sum_neg) {
        this.sum_neg = sum_neg;
    }

    public void setSumNeutral(Long sum_neutral) {
        this.sum_neutral = sum_neutral;
    }

    public void setSumPos(Long sum_pos) {
        this.sum_pos = sum_pos;
    }

    public void setSumVeryNeg(Long sum_very_neg) {
        this.sum_very_neg = sum_very_neg;
    }

    public void setSumVeryPos(Long sum_very_pos) {
        this.sum_very_pos = sum_very_pos;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Five blocks in constructor order; reordering any of them here or in the Parcel constructor
     * would shift every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.sum_very_neg == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.sum_very_neg);
        }

        if (this.sum_neg == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.sum_neg);
        }

        if (this.sum_neutral == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.sum_neutral);
        }

        if (this.sum_pos == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.sum_pos);
        }

        if (this.sum_very_pos == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.sum_very_pos);
        }
    }
}
