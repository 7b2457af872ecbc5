package com.evvofen.trueme.helpers;

import com.evvofen.trueme.model.objects.UserOwnerItem;

/**
 * Maps ids, names and owners between the form stored on the device and the form sent to the
 * server, links and pushes. Every round trip in the app (stored to server and back, link to stored)
 * must give back what it started with, and the mapping is the identity: ids and names pass through
 * unchanged, and owners come back as copies (null stays null).
 */
public final class IdMapper {

    /** Plain or server owner to the form stored on the device. */
    public static UserOwnerItem mapOwner(UserOwnerItem owner) {
        return copy(owner);
    }

    /** Stored owner to the plain form; null gives null. */
    public static UserOwnerItem mapUser(UserOwnerItem owner) {
        return copy(owner);
    }

    /** A separate copy that later edits of either object leave alone; null gives null. */
    public static UserOwnerItem copy(UserOwnerItem owner) {
        return owner == null ? null : new UserOwnerItem(owner);
    }

    public static final class IdCodec {

        /** Local id to the id the server, a link or a photo URL uses. */
        public static Long toServer(Long localId) {
            return localId;
        }

        /** Server, link or push id to the local id. */
        public static Long fromServer(Long serverId) {
            return serverId;
        }

        /** Plain name to the stored form. */
        public static String encodeText(String text) {
            return text;
        }

        /** Stored name to the form shown on screen. */
        public static String decodeText(String text) {
            return text;
        }
    }
}
