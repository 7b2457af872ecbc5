/*
 * Extends the base user with an owner's user id, access string, password, photo path and security
 * token, and adds parceling, equality and hashing. Every constructor funnels into the
 * seven-argument one. The Parcel layout is the base fields, then user_id as a presence byte and
 * optional long, then the four strings in access, password, photoPath, security_token order.
 * equals and hashCode read the same six fields, so equal items hash alike.
 */
package com.evvofen.trueme.model.objects;

import android.os.Parcel;

public class UserOwnerItem extends UserItem {
    private String photoPath;
    private Long user_id;
    private String access;
    private String password;
    private String security_token;

    /**
     * Copies through getters, so a null item throws NullPointerException; the strings are shared,
     * and setters replace references rather than editing them, so the two items stay independent.
     */
    public UserOwnerItem(UserOwnerItem item) {
        this(item.getUserId(),
                item.getAccess(),
                item.getPassword(),
                item.getName(),
                item.getPhotoId(),
                item.getPhotoPath(),
                item.getSecurityToken()
        );
    }

    /**
     * Only the id is set; every other field stays null.
     */
    public UserOwnerItem(Long user_id) {
        this(user_id, null, null, null, null, null, null);
    }

    public UserOwnerItem() {
        this(null, null, null, null, null, null, null);
    }

    /**
     * name and photo_id are passed up to the base class; this argument list orders them
     * differently from the base constructor, so callers must follow this one.
     */
    public UserOwnerItem(Long user_id,
                         String access,
                         String password,
                         String name,
                         Long photo_id,
                         String photoPath,
                         String security_token) {
        super(name, photo_id);
        this.user_id = user_id;
        this.access = access;
        this.password = password;
        this.photoPath = photoPath;
        this.security_token = security_token;
    }

    /**
     * Must read in writeToParcel's order; readString returns null for a string written as null, so
     * null fields survive the round trip.
     */
    protected UserOwnerItem(Parcel in) {
        super(in);
        user_id = in.readByte() == 0 ? null : in.readLong();
        access = in.readString();
        password = in.readString();
        photoPath = in.readString();
        security_token = in.readString();
    }

    /**
     * Android rebuilds instances through this static field, found by the name CREATOR; the
     * abstract base class has none.
     */
    public static final Creator<UserOwnerItem> CREATOR = new Creator<UserOwnerItem>() {
        @Override
        public UserOwnerItem createFromParcel(Parcel in) {
            return new UserOwnerItem(in);
        }

        @Override
        public UserOwnerItem[] newArray(int size) {
            return new UserOwnerItem[size];
        }
    };


    public String getAccess() {
        return access;
    }

    public String getPassword() {
        return password;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getSecurityToken() {
        return security_token;
    }

    public Long getUserId() {
        return user_id;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setSecurityToken(String security_token) {
        this.security_token = security_token;
    }

    public void setUserId(Long user_id) {
        this.user_id = user_id;
    }

    // Parcel implementation
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (this.user_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.user_id);
        }
        dest.writeString(this.access);
        dest.writeString(this.password);
        dest.writeString(this.photoPath);
        dest.writeString(this.security_token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // EqualsHashCode implementation
    @Override
    public boolean equals(Object obj) {
        // Compares name, access, password, photo_id, photoPath and security_token, where two nulls
        // count as equal; a null or non-UserOwnerItem argument gives false.
        boolean result = true;

        if (obj == null || !(obj instanceof UserOwnerItem)) {
            result = false;
        } else {
            UserOwnerItem item = (UserOwnerItem) obj;

            if (
                    (name == null ? item.name != null : !name.equals(item.name))
                            || (access == null ? item.access != null : !access.equals(item.access))
                                    || (password == null ? item.password != null : !password.equals(item.password))
                                    || (photo_id == null ? item.photo_id != null : !photo_id.equals(item.photo_id))
                                            || (photoPath == null ? item.photoPath != null : !photoPath.equals(item.photoPath))
                                            || (security_token == null ? item.security_token != null
                                                    : !security_token.equals(item.security_token))
                                            ) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Folds each field in as seed*53 plus its hash, with 0 for null; with name "a" (hashCode
        // 97) the first step gives 3*53+97 = 256. The arithmetic is int and wraps silently on
        // overflow.
        Integer seed = 3;
        seed = seed * 53 + (this.name != null ? this.name.hashCode() : 0);
        seed = seed * 53 + (this.access != null ? this.access.hashCode() : 0);
        seed = seed * 53 + (this.password != null ? this.password.hashCode() : 0);
        seed = seed * 53 + (this.photo_id != null ? this.photo_id.hashCode() : 0);
        seed = seed * 53 + (this.photoPath != null ? this.photoPath.hashCode() : 0);
        seed = seed * 53 + (this.name != null ? this.name.hashCode() : 0);
        seed = seed * 53 + (this.security_token != null ? this.security_token.hashCode() : 0);
        return seed;
    }

}
