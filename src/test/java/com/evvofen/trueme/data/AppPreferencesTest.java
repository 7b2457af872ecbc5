/*
 * Checks AppPreferences under Robolectric. Objects written by PreferenceStore.putObject under
 * literal keys read back through the typed getters, and storing null under a key clears it.
 * Boolean flags start from their resource defaults until PreferenceStore.putBoolean overrides
 * them.
 */
package com.evvofen.trueme.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.model.objects.UserOwnerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void storedObjectsAndFlagsComeBackUnderTheKeysTheirReadersUse() {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh Robolectric application stores neither value, so both getters return null.
        assertNull(AppPreferences.getUserOwner(context));
        assertNull(AppPreferences.getActiveReviewForm(context));

        UserOwnerItem owner = new UserOwnerItem(3L, "a@b.c", "pw", "Ann", 5L, "/p.png", "tok");
        AppPreferences.PreferenceStore.putObject(context, "USER DATA", owner);
        AppPreferences.PreferenceStore.putObject(context, "REVIEW FORM CURRENTLY ACTIVE", new FormItem(7L, "Work", 1));
        UserOwnerItem read = AppPreferences.getUserOwner(context);
        // The owner read back equals the stored one, and its id comes back as a Long.
        assertEquals(owner, read);
        assertEquals(Long.valueOf(3L), read.getUserId());
        assertEquals("Work", AppPreferences.getActiveReviewForm(context).getFormName());

        // Storing null under the same key makes the getter return null again.
        AppPreferences.PreferenceStore.putObject(context, "USER DATA", null);
        assertNull(AppPreferences.getUserOwner(context));

        // defaults from resources, then the values the settings and language dialog write
        assertTrue(AppPreferences.isFirstLanguageDialogShown(context));
        assertTrue(AppPreferences.isNotificationsEnabled(context));
        AppPreferences.PreferenceStore.putBoolean(context, "SP FIRST LANGUAGE DIALOG", false);
        // The notification key is read from a string resource rather than written as a literal,
        // just as AppPreferences must read it.
        AppPreferences.PreferenceStore.putBoolean(context, context.getString(com.evvofen.trueme.free.R.string.pref_notification_enable_key), false);
        assertFalse(AppPreferences.isFirstLanguageDialogShown(context));
        assertFalse(AppPreferences.isNotificationsEnabled(context));
    }
}
