/*
 * Parcelable form record holding an id, a name and a comment setting, whose identity rests on the
 * id and name alone. equals and hashCode both use just those two fields, so a set or map treats
 * forms that differ only in comment_allowed as the same entry. Parceling writes the nullable
 * numbers behind a presence byte, and the reading constructor must take the fields in exactly the
 * order they were written.
 */
package com.evvofen.trueme.model.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class FormItem implements Parcelable {
    public static final Creator<FormItem> CREATOR = new Creator<FormItem>() {
        @Override
        public FormItem createFromParcel(Parcel in) {
            return new FormItem(in);
        }

        @Override
        public FormItem[] newArray(int size) {
            return new FormItem[size];
        }
    };
    private Long form_id;
    private String form_name;
    private Integer comment_allowed;

    public FormItem() {
        this(null, null, null);
    }

    /**
     * Reads in write order: presence byte and long, then the string, then presence byte and int;
     * any mismatch with writeToParcel would shift every later field.
     */
    protected FormItem(Parcel in) {
        if (in.readByte() == 0) {
            form_id = null;
        } else {
            form_id = in.readLong();
        }
        form_name = in.readString();
        if (in.readByte() == 0) {
            comment_allowed = null;
        } else {
            comment_allowed = in.readInt();
        }
    }

    /**
     * Copy constructor; Long, String and Integer are immutable, so the copy shares no mutable
     * state with the source.
     */
    public FormItem(FormItem formItem) {
        this(formItem.form_id, formItem.form_name, formItem.comment_allowed);
    }

    public FormItem(Long form_id, String form_name, Integer comment_allowed) {
        this.form_id = form_id;
        this.form_name = form_name;
        this.comment_allowed = comment_allowed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Accepts subclasses too, because it tests instanceof rather than the exact class.
        if (obj == null || !(obj instanceof FormItem)) {
            return false;
        }

        FormItem formItem = (FormItem) obj;
        // A null field matches only a null field; comment_allowed is not compared.
        return (form_id == null ? formItem.form_id == null : form_id.equals(formItem.form_id))
                && (form_name == null ? formItem.form_name == null : form_name.equals(formItem.form_name));
    }

    public Integer getCommentAllowed() {
        return comment_allowed;
    }

    public Long getFormId() {
        return form_id;
    }

    public String getFormName() {
        return form_name;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals: with both null the result is 53*3 = 159, then
        // 53*159 = 8427; form_id 5 with a null name gives 53*(159+5) = 8692.
        final int prime = 53;
        int result = 3;
        result = prime * result + ((form_id == null) ? 0 : form_id.hashCode());
        result = prime * result + ((form_name == null) ? 0 : form_name.hashCode());
        return result;
    }

    public void setCommentAllowed(Integer comment_allowed) {
        this.comment_allowed = comment_allowed;
    }

    public void setFormId(Long form_id) {
        this.form_id = form_id;
    }

    public void setFormName(String form_name) {
        this.form_name = form_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (form_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(form_id);
        }
        dest.writeString(form_name);
        if (comment_allowed == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(comment_allowed);
        }
    }
}
