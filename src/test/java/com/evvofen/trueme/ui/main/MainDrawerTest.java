/*
 * Robolectric tests of the main screen's sharing, drawer, signing header and rating prompt, using
 * main, ctx, settle, openWork and launch from MainScreenBase. Most tests open the "Work" form with
 * openWork, drive views or drawer items, and then wait with settle. They then read what the
 * shadows recorded: started intents, requested permissions, toasts and dialogs. Dialogs are found
 * either on the framework FragmentManager through shown(Class) or on the support one by tag
 * through dialog. pick and slideDrawer together model a tap on a drawer item, whose screen is
 * started only after the drawer has closed.
 */
package com.evvofen.trueme.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.Spinner;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.TruemeContract.FormTable;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.ui.activities.ActivityAbout;
import com.evvofen.trueme.ui.activities.ActivityForms;
import com.evvofen.trueme.ui.activities.ActivityMain;
import com.evvofen.trueme.ui.activities.ActivityPeopleReviewed;
import com.evvofen.trueme.ui.activities.ActivityPremium;
import com.evvofen.trueme.ui.activities.ActivitySettingsMain;
import com.evvofen.trueme.ui.activities.ActivitySignIn;
import com.evvofen.trueme.ui.dialogs.MessageDialogFragment;
import com.evvofen.trueme.ui.dialogs.ShareDialogFragment;
import java.io.File;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8-11 of the main screen: sharing, the drawer and the rating prompt. */
public class MainDrawerTest extends MainScreenBase {

    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Lets the drawer slide until it is open or shut. Robolectric draws no frames, so the test makes
     * the drawer's per-frame scroll step itself.
     */
    private void slideDrawer(boolean open) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout_main);
        settle(() -> {
            drawer.computeScroll();
            // computeScroll runs on every poll, so each check moves the drawer one step. Both
            // flags must match, because a drawer can be visible while not yet fully open.
            return drawer.isDrawerOpen(GravityCompat.START) == open && drawer.isDrawerVisible(GravityCompat.START) == open;
        });
    }

    /** Opens the drawer, picks an item and returns what was started once the drawer has closed. */
    private Intent pick(int item) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout_main)).openDrawer(GravityCompat.START);
        slideDrawer(true);
        ((NavigationView) main.findViewById(R.id.nav_view_main)).getMenu().performIdentifierAction(item, 0);
        slideDrawer(false);
        settle(() -> true);
        // Returns null when the item started no activity, as with the share-link item in job9.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The dialog of that type the screen shows on the framework FragmentManager, or null. */
    private <T extends android.app.DialogFragment> T shown(Class<T> type) {
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            // isAdded skips fragments still listed after being removed, so a dismissed dialog
            // counts as not shown.
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void job8_aTraitCardOrACommentIsSharedAsAnImageAfterTheStoragePermission() {
        openWork();
        RecyclerView cards = summary().findViewById(R.id.rv_mainSummary_summary);
        settle(() -> cards.findViewHolderForAdapterPosition(0) != null);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_mainSummary_traitItem_share).performClick();
        settle(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The share asks for the storage permission first; no image is produced before the answer.
        assertEquals(STORAGE, asked.requestedPermissions[0]);

        shadowOf(main.getApplication()).grantPermissions(STORAGE);
        // Robolectric does not call back after a permission request, so the test grants the
        // permission and delivers the result itself.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle(() -> shown(ShareDialogFragment.class) != null);
        assertTrue(new File(shown(ShareDialogFragment.class).getArguments().getString("EXTRA IMAGE PATH")).length() > 0);
        shown(ShareDialogFragment.class).dismiss();
        // The first dialog must be gone before the comment share, or shown() could return the old
        // one.
        settle(() -> shown(ShareDialogFragment.class) == null);

        RecyclerView comments = comments().findViewById(R.id.rv_comments);
        settle(() -> comments.findViewHolderForAdapterPosition(0) != null);
        comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_commentsItem_share).performClick();
        settle(() -> shown(ShareDialogFragment.class) != null);
        assertTrue(new File(shown(ShareDialogFragment.class).getArguments().getString("EXTRA IMAGE PATH")).length() > 0);
    }

    @Test
    public void job9_shareLinkSaysNoConnectionOfflineAndShowsBranchsLongLinkWithoutItsService() {
        openWork();
        assertNull(pick(R.id.nav_share_link));
        settle(() -> dialog("dialogForm") != null && dialog("dialogForm").getDialog() != null);
        android.support.v7.app.AlertDialog forms = (android.support.v7.app.AlertDialog) dialog("dialogForm").getDialog();
        // The "dialogForm" list holds two forms, with "Work" first, and picking one leads to the
        // link.
        assertEquals(2, forms.getListView().getAdapter().getCount());
        assertEquals("Work", forms.getListView().getAdapter().getItem(0));

        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Position 1 is the second form; offline, this closes the dialog and shows the toast.
        forms.getListView().performItemClick(null, 1, 1);
        settle(() -> dialog("dialogForm") == null);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());

        // online, from the empty state of a form without reviews: the Branch service is out of
        // reach here, so Branch hands back its long link, built on the device
        shadowOf(cm).setActiveNetworkInfo(online);
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        ((Spinner) main.findViewById(R.id.spinner_appbarMain_forms)).setSelection(1);
        settle(() -> shown(individual(), R.id.layout_mainIndividual_emptyReviews));
        individual().findViewById(R.id.btn_content_share_firstTime).performClick();
        // Both are waited for, so the link dialog appears while the empty-reviews layout is still
        // shown.
        settle(() -> shown(MessageDialogFragment.class) != null && shown(individual(), R.id.layout_mainIndividual_emptyReviews));
        Uri link = Uri.parse(shown(MessageDialogFragment.class).getArguments().getString("EXTRA URL"));
        assertEquals("bnc.lt", link.getHost());
        assertEquals("key_test_placeholder", link.getPathSegments().get(1)); // the manifest's Branch key
        assertEquals("sharing", link.getQueryParameter("feature"));
        // The link's data parameter is Base64 JSON that must carry the selected form's id as a
        // string.
        assertTrue(new String(Base64.decode(link.getQueryParameter("data"), Base64.DEFAULT))
                .contains("\"form_id\":\"" + homeId + "\""));
    }

    @Test
    public void job10_drawerItemsOpenTheirScreensOnceTheDrawerHasClosedAndTheHeaderShowsTheUser() {
        openWork();
        View header = ((NavigationView) main.findViewById(R.id.nav_view_main)).getHeaderView(0);
        assertEquals("Ann", text(header, R.id.tv_nav_header_userName));
        // For a signed-in user the signing layout of the header is hidden.
        assertFalse(shown(header, R.id.layout_navHeader_signing));

        assertEquals(ActivityForms.class.getName(), pick(R.id.nav_my_review_forms).getComponent().getClassName());
        assertEquals(ActivityPeopleReviewed.class.getName(), pick(R.id.nav_people_reviewed).getComponent().getClassName());
        assertEquals(ActivitySettingsMain.class.getName(), pick(R.id.nav_settings).getComponent().getClassName());
        assertEquals(ActivityPremium.class.getName(), pick(R.id.nav_upgrade).getComponent().getClassName());
        assertEquals(ActivityAbout.class.getName(), pick(R.id.nav_about).getComponent().getClassName());
        // The rate item opens the app's store page by URL.
        assertEquals("https://play.google.com/store/apps/details?id=com.evvofen.trueme.free&hl=en",
                pick(R.id.nav_rate_app).getDataString());
        Intent mail = pick(R.id.nav_report_bug);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // ACTION_SENDTO with the app's address as the scheme-specific part, so the report-bug item
        // opens a mail draft.
        assertEquals(ctx.getString(R.string.truemeapp_email), mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void job10_aUserWhoSkippedSeesSignInAndSignUpInTheHeader() {
        // With entrance method 1 the header shows the signing layout, as asserted below.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("SP ENTRANCE METHOD", 1).commit();
        // A preset active form lets the main screen open directly on "Work".
        AppPreferences.PreferenceStore.putObject(ctx, "REVIEW FORM CURRENTLY ACTIVE", new FormItem(workId, "Work", 1));
        main = launch(new Intent(ctx, ActivityMain.class)).get();
        View header = ((NavigationView) main.findViewById(R.id.nav_view_main)).getHeaderView(0);
        assertTrue(shown(header, R.id.layout_navHeader_signing));

        ((DrawerLayout) main.findViewById(R.id.drawer_layout_main)).openDrawer(GravityCompat.START);
        slideDrawer(true);
        header.findViewById(R.id.layout_navHeader_signIn).performClick();
        slideDrawer(false);
        settle(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivitySignIn.class.getName(), signIn.intent.getComponent().getClassName());
        // The sign-in screen is started for a result with request code 3.
        assertEquals(3, signIn.requestCode);
    }

    @Test
    public void signingInFromTheSettingsHidesTheSignInButtonsOnReturn() {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("SP ENTRANCE METHOD", 1).commit();
        // A user id other than ownerId, with the same token.
        AppPreferences.PreferenceStore.putObject(ctx, "USER DATA", new UserOwnerItem(ownerId + 100, null, null, null, null, null, token));
        AppPreferences.PreferenceStore.putObject(ctx, "REVIEW FORM CURRENTLY ACTIVE", new FormItem(workId, "Work", 1));
        ActivityController<ActivityMain> screen = launch(new Intent(ctx, ActivityMain.class));
        main = screen.get();
        View header = ((NavigationView) main.findViewById(R.id.nav_view_main)).getHeaderView(0);
        assertTrue(shown(header, R.id.layout_navHeader_signing));

        // Changing user data while paused and then resuming shows that onResume rereads it, hiding
        // the signing buttons.
        screen.pause();
        AppPreferences.PreferenceStore.putObject(ctx, "USER DATA",
                new UserOwnerItem(ownerId, "ann@example.com", null, "Ann", null, null, token));
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("SP ENTRANCE METHOD", 3).commit();
        screen.resume();
        settle(() -> !shown(header, R.id.layout_navHeader_signing));
        // the forms fetched are the signed-in user's, not the skipped user's
        settle(() -> {
            try (Cursor c = ctx.getContentResolver().query(FormTable.CONTENT_URI, null, "form_name = ?", new String[]{"Home"}, null)) {
                return c != null && c.getCount() == 1;
            }
        });
    }

    @Test
    public void job11_theRatingPromptOnTheSecondCountedOpenStoresTheChoice() {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean("SP RECEIVED ONE REVIEW AT LEAST", true).putInt("SP OPENS COUNT", 1).commit();
        openWork();
        // openWork counted this open, raising the count from 1 to 2.
        assertEquals(2, AppPreferences.PreferenceStore.getInt(ctx, "SP OPENS COUNT", 0));
        settle(() -> dialog("DialogRatingAppFeedback") != null);
        assertEquals("Do you like the app?", text(dialog("DialogRatingAppFeedback").getDialog().getWindow()
                .getDecorView(), R.id.tv_dialogYesNo_question));
        dialog("DialogRatingAppFeedback").getDialog().findViewById(R.id.btn_dialogYesNo_yes).performClick();
        // After the first yes the dialog with the same tag asks a second question, so the test
        // waits until it is shown again with arguments.
        settle(() -> dialog("DialogRatingAppFeedback") != null && dialog("DialogRatingAppFeedback").getArguments() != null
                && dialog("DialogRatingAppFeedback").getDialog() != null);
        assertEquals("Would you rate it in the store?", text(dialog("DialogRatingAppFeedback").getDialog().getWindow()
                .getDecorView(), R.id.tv_dialogYesNo_question));
        dialog("DialogRatingAppFeedback").getDialog().findViewById(R.id.btn_dialogYesNo_yes).performClick();
        // The default true means false can only come from the stored choice.
        assertFalse(AppPreferences.PreferenceStore.getBoolean(ctx, "SP RATING DIALOG APPEARANCE", true));
        assertEquals("https://play.google.com/store/apps/details?id=com.evvofen.trueme.free&hl=en",
                shadowOf(main).getNextStartedActivity().getDataString());
    }
}
