/*
 * Abstract base for parceled users, holding a display name and a nullable photo id. Subclasses
 * must call super(in) and super.writeToParcel before touching their own fields. Both sides place
 * name first, then photo_id as a presence byte and optional long.
 */
package com.evvofen.trueme.model.objects;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class UserItem implements Parcelable {

    protected Long photo_id;
    protected String name;

    protected UserItem() {
        this(null, null);
    }

    /**
     * Argument order is name then photo_id, the reverse of the field declarations.
     */
    protected UserItem(String name, Long photo_id) {
        this.name = name;
        this.photo_id = photo_id;
    }

    protected UserItem(Parcel in) {
        name = in.readString();
        photo_id = in.readByte() == 0 ? null : in.readLong();
    }



    public String getName() {
        return name;
    }

    public Long getPhotoId() {
        return photo_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoId(Long photo_id) {
        this.photo_id = photo_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        if (this.photo_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.photo_id);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
