/*
 * Caches the security token in a static field: getSecurityToken loads it once from the stored user
 * owner, returns null and retries on the next call while no owner is stored, and setSecurityToken
 * overwrites it.
 */
package com.evvofen.trueme.data;

import android.content.Context;

import com.evvofen.trueme.model.objects.UserOwnerItem;

public final class SecurityTokenStore {

    private static String cachedSecurityToken = null;

    public static String getSecurityToken(final Context context) {
        if (cachedSecurityToken == null) {
            final UserOwnerItem item = AppPreferences.getUserOwner(context);
            if (item != null) {
                cachedSecurityToken = item.getSecurityToken();
            }
        }
        return cachedSecurityToken;
    }

    /** A newly issued token (sign-up, login) replaces the cached one. */
    public static void setSecurityToken(String token) {
        cachedSecurityToken = token;
    }
}
