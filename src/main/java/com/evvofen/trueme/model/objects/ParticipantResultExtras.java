/*
 * Parcelable bundle of a participant id, a review title, a numeric date and a favorite flag.
 * Nullable Longs travel behind a presence byte, and the Boolean uses one byte with three states so
 * that a null survives the round trip. There is no no-argument constructor, so an instance is
 * built either from all four values or from a Parcel.
 */
package com.evvofen.trueme.model.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class ParticipantResultExtras implements Parcelable {
    public static final Creator<ParticipantResultExtras> CREATOR = new Creator<ParticipantResultExtras>() {
        @Override
        public ParticipantResultExtras createFromParcel(Parcel in) {
            return new ParticipantResultExtras(in);
        }

        @Override
        public ParticipantResultExtras[] newArray(int size) {
            return new ParticipantResultExtras[size];
        }
    };
    private Long participantId;
    private String reviewTitle;
    private Long date;
    private Boolean isFavorite;

    protected ParticipantResultExtras(Parcel in) {
        if (in.readByte() == 0) {
            participantId = null;
        } else {
            participantId = in.readLong();
        }
        reviewTitle = in.readString();
        if (in.readByte() == 0) {
            date = null;
        } else {
            date = in.readLong();
        }
        // Byte 2 means null, 0 means false and any other value means true, so the 1 that
        // writeToParcel writes reads back as true.
        byte tmpIsFavorite = in.readByte();
        isFavorite = tmpIsFavorite == 2 ? null : tmpIsFavorite != 0;
    }

    public ParticipantResultExtras(Long participantId, String reviewTitle, Long date, Boolean isFavorite) {
        this.participantId = participantId;
        this.reviewTitle = reviewTitle;
        this.date = date;
        this.isFavorite = isFavorite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getDate() {
        return date;
    }

    public Long getParticipantId() {
        return participantId;
    }

    public String getReviewTitle() {
        return reviewTitle;
    }

    /**
     * Returns the boxed value, which may be null; unboxing it directly would throw
     * NullPointerException.
     */
    public Boolean isFavorite() {
        return isFavorite;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public void setFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     * Takes a primitive long, so this setter cannot store null even though the field is boxed; a
     * value such as 12 is autoboxed to a Long.
     */
    public void setParticipantId(long participantId) {
        this.participantId = participantId;
    }

    public void setReviewTitle(String reviewTitle) {
        this.reviewTitle = reviewTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (participantId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(participantId);
        }
        dest.writeString(reviewTitle);
        if (date == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(date);
        }
        // Writes 2 for null, 1 for true and 0 for false, matching the decoding in the Parcel
        // constructor.
        if (isFavorite == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (isFavorite ? 1 : 0));
        }
    }
}
