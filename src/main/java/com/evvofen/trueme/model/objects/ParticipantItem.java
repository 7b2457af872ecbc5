/*
 * Parcelable participant record with an id, a comment, a date string and an is_new value; several
 * participant requests return it, and the history record extends it. The nullable Long and Integer
 * are written behind a presence byte and the strings directly. The reading constructor takes them
 * in exactly the order writeToParcel produces.
 */
package com.evvofen.trueme.model.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class ParticipantItem implements Parcelable {
    public static final Creator<ParticipantItem> CREATOR = new Creator<ParticipantItem>() {
        @Override
        public ParticipantItem createFromParcel(Parcel in) {
            return new ParticipantItem(in);
        }

        @Override
        public ParticipantItem[] newArray(int size) {
            return new ParticipantItem[size];
        }
    };
    private Long participant_id;
    private String comment;
    private String date;
    private Integer is_new;

    public ParticipantItem() {
        this(null, null, null, null);
    }

    /**
     * The order is presence byte, long, comment, date, presence byte, int; a new field must be
     * added to this constructor and to writeToParcel at the same position.
     */
    protected ParticipantItem(Parcel in) {
        if (in.readByte() == 0) {
            participant_id = null;
        } else {
            participant_id = in.readLong();
        }
        comment = in.readString();
        date = in.readString();
        if (in.readByte() == 0) {
            is_new = null;
        } else {
            is_new = in.readInt();
        }
    }

    /**
     * Copies all four fields; the history subclass starts from an existing record through this
     * constructor.
     */
    public ParticipantItem(ParticipantItem participantItem) {
        this(participantItem.participant_id, participantItem.comment, participantItem.date, participantItem.is_new);
    }

    public ParticipantItem(Long participant_id, String comment, String date, Integer is_new) {
        this.participant_id = participant_id;
        this.comment = comment;
        this.date = date;
        this.is_new = is_new;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    /**
     * The value is boxed, so it is null after the no-argument constructor or whenever it was never
     * set.
     */
    public Integer getIsNew() {
        return is_new;
    }

    public Long getParticipantId() {
        return participant_id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIsNew(Integer is_new) {
        this.is_new = is_new;
    }

    public void setParticipantId(Long participant_id) {
        this.participant_id = participant_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: id 7 with is_new null writes byte 1, long 7, the comment, the date, then byte 0
        // and no int.
        if (participant_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(participant_id);
        }
        dest.writeString(comment);
        dest.writeString(date);
        if (is_new == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(is_new);
        }
    }
}
