/*
 * Adds a nullable participant id to the base user's name and photo id. It parcels the id after the
 * base fields, as a presence byte followed by the long when set.
 */
package com.evvofen.trueme.model.objects;

import android.os.Parcel;

public class UserReviewedItem extends UserItem {
    private Long participant_id;

    /**
     * Copies through getters; a null item throws NullPointerException.
     */
    public UserReviewedItem(UserReviewedItem item) {
        this(item.getParticipant_id(),
                item.getName(),
                item.getPhotoId());
    }

    public UserReviewedItem(Long participant_id, String name, Long photo_id) {
        super(name, photo_id);
        this.participant_id = participant_id;
    }

    /**
     * super(in) must run first so the base's name and photo_id are read before the participant
     * flag.
     */
    protected UserReviewedItem(Parcel in) {
        super(in);
        this.participant_id = in.readByte() == 0 ? null : in.readLong();
    }

    /**
     * Android rebuilds instances through this field; describeContents comes from the base and
     * returns 0.
     */
    public static final Creator<UserReviewedItem> CREATOR = new Creator<UserReviewedItem>() {
        @Override
        public UserReviewedItem createFromParcel(Parcel in) {
            return new UserReviewedItem(in);
        }

        @Override
        public UserReviewedItem[] newArray(int size) {
            return new UserReviewedItem[size];
        }
    };

    public Long getParticipant_id() {
        return participant_id;
    }

    public void setParticipant_id(Long participant_id) {
        this.participant_id = participant_id;
    }

    // Parcel implementation
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (this.participant_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.participant_id);
        }
    }
}
