package com.evvofen.trueme.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.ui.activities.ActivityAbout;
import com.evvofen.trueme.ui.activities.ActivityForms;
import com.evvofen.trueme.ui.activities.ActivityMain;
import com.evvofen.trueme.ui.activities.ActivityPeopleReviewed;
import com.evvofen.trueme.ui.activities.ActivityPremium;
import com.evvofen.trueme.ui.activities.ActivitySettingsMain;
import com.evvofen.trueme.ui.activities.ActivitySignIn;
import com.evvofen.trueme.ui.dialogs.ShareDialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 8-11 of the main screen: sharing, the drawer and the rating prompt. */
public class MainDrawerTest extends MainScreenBase {

    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /** Opens the drawer, picks an item and returns what was started once the drawer has closed. */
    private Intent pick(int item) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout_main);
        drawer.openDrawer(GravityCompat.START);
        settle(() -> drawer.isDrawerOpen(GravityCompat.START));
        ((NavigationView) main.findViewById(R.id.nav_view_main)).getMenu().performIdentifierAction(item, 0);
        settle(() -> !drawer.isDrawerVisible(GravityCompat.START));
        return shadowOf(main).getNextStartedActivity();
    }

    private ShareDialogFragment shareDialog() {
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof ShareDialogFragment && f.isAdded()) {
                return (ShareDialogFragment) f;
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
        assertEquals(STORAGE, asked.requestedPermissions[0]);

        shadowOf(main.getApplication()).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle(() -> shareDialog() != null);
        assertTrue(new File(shareDialog().getArguments().getString("EXTRA IMAGE PATH")).length() > 0);
        shareDialog().dismiss();
        settle(() -> shareDialog() == null);

        RecyclerView comments = comments().findViewById(R.id.rv_comments);
        settle(() -> comments.findViewHolderForAdapterPosition(0) != null);
        comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_commentsItem_share).performClick();
        settle(() -> shareDialog() != null);
        assertTrue(new File(shareDialog().getArguments().getString("EXTRA IMAGE PATH")).length() > 0);
    }

    @Test
    public void job9_shareLinkListsTheFormsAndOfflineTellsThereIsNoConnection() {
        openWork();
        assertNull(pick(R.id.nav_share_link));
        settle(() -> dialog("dialogForm") != null && dialog("dialogForm").getDialog() != null);
        android.support.v7.app.AlertDialog forms = (android.support.v7.app.AlertDialog) dialog("dialogForm").getDialog();
        assertEquals(2, forms.getListView().getAdapter().getCount());
        assertEquals("Work", forms.getListView().getAdapter().getItem(0));

        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        forms.getListView().performItemClick(null, 1, 1);
        settle(() -> dialog("dialogForm") == null);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job10_drawerItemsOpenTheirScreensOnceTheDrawerHasClosedAndTheHeaderShowsTheUser() {
        openWork();
        View header = ((NavigationView) main.findViewById(R.id.nav_view_main)).getHeaderView(0);
        assertEquals("Ann", text(header, R.id.tv_nav_header_userName));
        assertFalse(shown(header, R.id.layout_navHeader_signing));

        assertEquals(ActivityForms.class.getName(), pick(R.id.nav_my_review_forms).getComponent().getClassName());
        assertEquals(ActivityPeopleReviewed.class.getName(), pick(R.id.nav_people_reviewed).getComponent().getClassName());
        assertEquals(ActivitySettingsMain.class.getName(), pick(R.id.nav_settings).getComponent().getClassName());
        assertEquals(ActivityPremium.class.getName(), pick(R.id.nav_upgrade).getComponent().getClassName());
        assertEquals(ActivityAbout.class.getName(), pick(R.id.nav_about).getComponent().getClassName());
        assertEquals("https://play.google.com/store/apps/details?id=com.evvofen.trueme.free&hl=en",
                pick(R.id.nav_rate_app).getDataString());
        Intent mail = pick(R.id.nav_report_bug);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + ctx.getString(R.string.truemeapp_email), mail.getDataString());
    }

    @Test
    public void job10_aUserWhoSkippedSeesSignInAndSignUpInTheHeader() {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("SP ENTRANCE METHOD", 1).commit();
        AppPreferences.PreferenceStore.putObject(ctx, "REVIEW FORM CURRENTLY ACTIVE", new FormItem(workId, "Work", 1));
        main = launch(new Intent(ctx, ActivityMain.class)).get();
        View header = ((NavigationView) main.findViewById(R.id.nav_view_main)).getHeaderView(0);
        assertTrue(shown(header, R.id.layout_navHeader_signing));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout_main);
        drawer.openDrawer(GravityCompat.START);
        settle(() -> drawer.isDrawerOpen(GravityCompat.START));
        header.findViewById(R.id.layout_navHeader_signIn).performClick();
        settle(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivitySignIn.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(3, signIn.requestCode);
    }

    @Test
    public void job11_theRatingPromptOnTheSecondCountedOpenStoresTheChoice() {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean("SP RECEIVED ONE REVIEW AT LEAST", true).putInt("SP OPENS COUNT", 1).commit();
        openWork();
        assertEquals(2, AppPreferences.PreferenceStore.getInt(ctx, "SP OPENS COUNT", 0));
        settle(() -> dialog("DialogRatingAppFeedback") != null);
        assertEquals("Do you like the app?", text(dialog("DialogRatingAppFeedback").getDialog().getWindow()
                .getDecorView(), R.id.tv_dialogYesNo_question));
        dialog("DialogRatingAppFeedback").getDialog().findViewById(R.id.btn_dialogYesNo_yes).performClick();
        settle(() -> dialog("DialogRatingAppFeedback") != null && dialog("DialogRatingAppFeedback").getArguments() != null
                && dialog("DialogRatingAppFeedback").getDialog() != null);
        assertEquals("Would you rate it in the store?", text(dialog("DialogRatingAppFeedback").getDialog().getWindow()
                .getDecorView(), R.id.tv_dialogYesNo_question));
        dialog("DialogRatingAppFeedback").getDialog().findViewById(R.id.btn_dialogYesNo_yes).performClick();
        assertFalse(AppPreferences.PreferenceStore.getBoolean(ctx, "SP RATING DIALOG APPEARANCE", true));
        assertEquals("https://play.google.com/store/apps/details?id=com.evvofen.trueme.free&hl=en",
                shadowOf(main).getNextStartedActivity().getDataString());
    }
}
