/*
 * Provides stateless static UI helpers used across screens. They resolve theme attributes, choose
 * the theme and progress colors from stored preferences, configure RecyclerView layout for phones
 * or tablets, create a Branch share link for a form, and build pill and one-side-rounded
 * backgrounds. applySavedTheme and setProgressBarColors read the same "SP THEME BACKGROUND"
 * preference, where 1 means light, so they agree on light or dark. The background helpers size
 * their shapes from view.getHeight(), so they produce rounded ends only after the view has been
 * laid out.
 */
package com.evvofen.trueme.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.ui.dialogs.MessageDialogFragment;

import java.util.Locale;

@SuppressWarnings("unused")
public final class ViewUtils {

    /**
     * Resolves the attribute through the current theme, following references, and returns the raw
     * data word, for example the packed ARGB int for a color attribute. The boolean result of
     * resolveAttribute is ignored, so an attribute the theme lacks yields 0 from the fresh
     * TypedValue.
     */
    public static int getThemeAttrData(final Context context, final int attr) {
        final TypedValue tv = new TypedValue();
        final Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attr, tv, true);
        return tv.data;
    }

    /**
     * Uses two columns only on a tablet held in landscape, otherwise one. Both managers lay out
     * vertically, and the anonymous subclasses return scrollVertically from canScrollVertically,
     * so passing false stops the list from scrolling by itself. The manager is set on the
     * RecyclerView and also returned.
     */
    public static RecyclerView.LayoutManager setupLayoutManager(
            final Activity activity,
            final RecyclerView recyclerView,
            final boolean scrollVertically) {

        final int columnsCount = (isTablet(activity) && isLandscape(activity)) ? 2 : 1;
        RecyclerView.LayoutManager layoutManager;
        if (columnsCount == 1) {
            layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {

                @Override
                public boolean canScrollVertically() {
                    return scrollVertically;
                }
            };
        } else {
            layoutManager = new StaggeredGridLayoutManager(columnsCount, StaggeredGridLayoutManager.VERTICAL) {

                @Override
                public boolean canScrollVertically() {
                    return scrollVertically;
                }
            };
        }
        recyclerView.setLayoutManager(layoutManager);
        return layoutManager;
    }

    /**
     * Creates a short Branch link for a form and shows it in a MessageDialogFragment. The network
     * check runs first; when offline, a toast is shown and no link is requested. Both the offline
     * path and the link callback post an EmptyNotice, so listeners hear back either way. Link
     * creation is asynchronous, and the dialog appears only when the callback runs.
     */
    public static void shareForm(final Activity activity,
                                 String owner,
                                 final Long photoId,
                                 final Long formId) {

        if (!AppUtils.isNetworkAvailable(activity)) {
            ViewUtils.showShortToast(activity,
                    activity.getString(R.string.error_no_connection));

            EventBusBridge.post(new EventBusBridge.EmptyNotice());
            return;
        }

        io.branch.referral.Branch.BranchLinkCreateListener branchShareCallback = new io.branch.referral.Branch.BranchLinkCreateListener() {

            @Override
            public void onLinkCreate(final String url, io.branch.referral.BranchError error) {
                final MessageDialogFragment dialog = MessageDialogFragment.newInstance(url);
                dialog.show(activity.getFragmentManager(), null);

                EventBusBridge.post(new EventBusBridge.EmptyNotice());
            }
        };

        // A missing or empty owner is shown as the anonymous header text in the share title.
        if (owner == null || owner.isEmpty()) {
            owner = activity.getString(R.string.header_anonymous);
        }

        // The form id is converted with IdMapper.IdCodec.toServer, and that converted value goes
        // into both the canonical identifier form/<id> and the form_id metadata, so the two always
        // carry the same number.
        final Long encodedFormIdLong = IdMapper.IdCodec.toServer(formId);
        final Uri senderImageUri = AppUtils.getImageUri(activity, photoId);
        // When there is no image URI for the photo, the content image URL is left null.
        final String sendImagePath = (senderImageUri == null) ? null : senderImageUri.toString();
        final String encodedFormIdString = String.valueOf(encodedFormIdLong.toString());

        final String canonicalIdentifier = "form" + "/" + encodedFormIdLong;
        final String contentTitle = activity.getString(R.string.share_content_title, owner);
        final String contentDescription = activity.getString(
                R.string.share_content_description);

        final io.branch.indexing.BranchUniversalObject buo = new io.branch.indexing.BranchUniversalObject();
        buo.setCanonicalIdentifier(canonicalIdentifier);
        buo.setTitle(contentTitle);
        buo.setContentDescription(contentDescription);
        buo.setContentImageUrl(sendImagePath);
        buo.setContentIndexingMode(io.branch.indexing.BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
        buo.addContentMetadata("form_id", encodedFormIdString);

        final io.branch.referral.util.LinkProperties lp = new io.branch.referral.util.LinkProperties();
        lp.setFeature("sharing");

        buo.generateShortUrl(activity, lp, branchShareCallback);
    }

    /**
     * ImageButton is tested before ImageView because it is a subclass of ImageView. Image views
     * get a MULTIPLY color filter, text views a text color, and any other view a background color.
     * colorRes is a color resource id resolved through ContextCompat, and any exception, such as
     * an unknown id, is only logged.
     */
    public static void tintViewColor(final Context context, final View view, final int colorRes) {
        try {
            if (view instanceof ImageButton) {
                final ImageButton imgButton = (ImageButton) view;
                imgButton.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.MULTIPLY);
            } else if (view instanceof ImageView) {
                final ImageView img = (ImageView) view;
                img.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.MULTIPLY);
            } else if (view instanceof TextView) {
                final TextView text = (TextView) view;
                text.setTextColor(ContextCompat.getColor(context, colorRes));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
            }
        } catch (Exception ex) {
            timber.log.Timber.e("Can't set background color for this type of view");
        }
    }

    /**
     * A duration of 0 keeps the duration defined in the animation resource. The start offset is
     * always applied, so 0 starts the animation at once.
     */
    public static void animateView(
            final Context context,
            final View view,
            final int animationRes,
            final long duration,
            final long startOffset) {

        final Animation animation = AnimationUtils.loadAnimation(context, animationRes);
        if (duration != 0) {
            animation.setDuration(duration);
        }

        animation.setStartOffset(startOffset);

        view.startAnimation(animation);
    }

    /**
     * backgroundColor and strokeColor are color resource ids, and strokeWidth is in dp. A null
     * argument leaves that part unset, and a stroke is drawn only when both its width and its
     * color are given.
     */
    public static void applyPillBackground(
            final Context context, final View view, final Integer backgroundColor,
            final Integer strokeWidth, Integer strokeColor, boolean ripple) {

        final GradientDrawable pillDrawable = new GradientDrawable();
        if (backgroundColor != null) {
            int bgColor = ContextCompat.getColor(context, backgroundColor);
            if (AppUtils.isLollipopOrAbove() && ripple) {
                // The state list is checked in order and the empty state set matches anything, so
                // it must stay last. The pressed state draws the theme's rippleColor, and every
                // other state draws the background color.
                pillDrawable.setColor(new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_pressed},
                                new int[0]
                        },
                        new int[]{
                                ViewUtils.getThemeAttrData(context, R.attr.rippleColor),
                                bgColor
                        }
                ));
            } else {
                pillDrawable.setColor(bgColor);
            }
        }

        if (strokeWidth != null) {
            final int stroke = AppUtils.dpToPx(strokeWidth, context);
            if (strokeColor != null) {
                pillDrawable.setStroke(stroke,
                        ContextCompat.getColor(context, strokeColor));
            }
        }

        // Padding and corner radius both equal half the current height, so a 48px view gets 24px
        // side padding and fully rounded ends. Before layout the height is 0, which gives square
        // corners and no padding.
        final int halfHeight = view.getHeight() / 2;
        view.setPadding(halfHeight, 0, halfHeight, 0);
        pillDrawable.setCornerRadius(halfHeight);

        view.setBackground(pillDrawable);
    }

    /**
     * A null view makes this a no-op in both directions. Showing uses toggleSoftInput with
     * SHOW_FORCED, which toggles the keyboard rather than only opening it; hiding uses the view's
     * window token.
     */
    public static void toggleSoftKeyboard(final Context context, final View view, final boolean show) {
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            if (show) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void showShortToast(final Context context, final String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(final Context context, final String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Picks a style from the background preference (1 is light, default 1) and the color index
     * (default 2); any background other than 1 selects the dark set. The light switch has no case
     * 2, so index 2 and any unknown index keep Light_Cyan, while in the dark set both fall to
     * Dark_Cyan. Example: background 0 and color 7 give AppTheme_Dark_Orange. setTheme affects
     * only views inflated afterwards.
     */
    public static void applySavedTheme(final Context context) {
        int appTheme = R.style.AppTheme_Light_Cyan;
        final int backgroundId = AppPreferences.PreferenceStore.getInt(
                context, "SP THEME BACKGROUND", 1);
        final int selectedTheme = AppPreferences.PreferenceStore.getInt(
                context, "SP SELECTED THEME COLOR", 2);

        //Select light themes
        if (backgroundId == 1) {
            switch (selectedTheme) {
                case 0:
                    appTheme = R.style.AppTheme_Light_Brown;
                    break;
                case 1:
                    appTheme = R.style.AppTheme_Light_Blue;
                    break;
                case 3:
                    appTheme = R.style.AppTheme_Light_DeepPurple;
                    break;
                case 4:
                    appTheme = R.style.AppTheme_Light_Green;
                    break;
                case 5:
                    appTheme = R.style.AppTheme_Light_Indigo;
                    break;
                case 6:
                    appTheme = R.style.AppTheme_Light_LightBlue;
                    break;
                case 7:
                    appTheme = R.style.AppTheme_Light_Orange;
                    break;
                case 8:
                    appTheme = R.style.AppTheme_Light_Lime;
                    break;
                case 9:
                    appTheme = R.style.AppTheme_Light_Pink;
                    break;
                case 10:
                    appTheme = R.style.AppTheme_Light_Purple;
                    break;
                case 11:
                    appTheme = R.style.AppTheme_Light_Red;
                    break;
                default:
                    break;
            }
        } else {
            switch (selectedTheme) {
                case 0:
                    appTheme = R.style.AppTheme_Dark_Brown;
                    break;
                case 1:
                    appTheme = R.style.AppTheme_Dark_Blue;
                    break;
                case 2:
                    appTheme = R.style.AppTheme_Dark_Cyan;
                    break;
                case 3:
                    appTheme = R.style.AppTheme_Dark_DeepPurple;
                    break;
                case 4:
                    appTheme = R.style.AppTheme_Dark_Green;
                    break;
                case 5:
                    appTheme = R.style.AppTheme_Dark_Indigo;
                    break;
                case 6:
                    appTheme = R.style.AppTheme_Dark_LightBlue;
                    break;
                case 7:
                    appTheme = R.style.AppTheme_Dark_Orange;
                    break;
                case 8:
                    appTheme = R.style.AppTheme_Dark_Lime;
                    break;
                case 9:
                    appTheme = R.style.AppTheme_Dark_Pink;
                    break;
                case 10:
                    appTheme = R.style.AppTheme_Dark_Purple;
                    break;
                case 11:
                    appTheme = R.style.AppTheme_Dark_Red;
                    break;
                default:
                    appTheme = R.style.AppTheme_Dark_Cyan;
                    break;
            }
        }
        context.setTheme(appTheme);
    }

    /**
     * The language name is written in that language itself, so the script of its first character
     * gives the language's direction whatever the device language is.
     */
    public static boolean isRtlLanguage(Context context) {
        // Only the first character of the display name is checked. A name starting with a Hebrew
        // letter gives DIRECTIONALITY_RIGHT_TO_LEFT and one starting with an Arabic letter gives
        // DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC, and both return true.
        Locale l = new Locale(AppUtils.getLanguageCode(context,
                AppPreferences.PreferenceStore.getInt
                        (context,
                                "SP CURRENT LANGUAGE POSITION",
                                0)));

        int dir = Character.getDirectionality(l.getDisplayName(l).charAt(0));

        return ((dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT)
                || (dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC));
    }

    /**
     * One Animation instance is loaded and started on every view, so all the views share the same
     * duration and offset. A duration of 0 keeps the resource's own value.
     */
    public static void animateViews(
            final Context context,
            final View[] views,
            final int animationRes,
            final long duration,
            final long startOffset) {

        final Animation animation = AnimationUtils.loadAnimation(context, animationRes);
        if (duration != 0) {
            animation.setDuration(duration);
        }

        animation.setStartOffset(startOffset);

        for (View view : views) {
            view.startAnimation(animation);
        }
    }

    /**
     * Unlike applyPillBackground, the colors here are color ints and strokeWidth is in pixels.
     * GradientDrawable reads the radii as x/y pairs for top-left, top-right, bottom-right and
     * bottom-left. So left-to-right rounds the left end, and right-to-left mirrors the rounding to
     * the right end.
     */
    public static void applyCornerBackground(
            final View view,
            final int fillColor,
            final int strokeWidth,
            final int strokeColor,
            final boolean isRtlLanguage) {

        // The integer division happens before the float conversion, so a 41px tall view gets
        // radius 20 and a view not yet laid out gets 0.
        float cornerRadius = view.getHeight() / 2;
        float[] cornerRadii =
                !isRtlLanguage ? new float[]{cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f, cornerRadius, cornerRadius}
                        : new float[]{0.0f, 0.0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f};

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadii(cornerRadii);
        drawable.setStroke(strokeWidth, strokeColor);
        view.setBackground(drawable);
    }

    /**
     * Uses the same background preference as applySavedTheme: value 1 picks the light array and
     * any other value the dark one. An empty array throws IllegalArgumentException before the
     * drawable is built.
     */
    public static void setProgressBarColors(Context context, ProgressBar progressBar) {
        int colorsId;

        if (AppPreferences.PreferenceStore.getInt(context,
                "SP THEME BACKGROUND",
                1)
                == 1) {

            colorsId = R.array.progressbar_colors_light;
        } else {
            colorsId = R.array.progressbar_colors_dark;
        }

        final int[] colors = context.getResources().getIntArray(colorsId);

        com.jpardogo.android.googleprogressbar.library.ChromeFloatingCirclesDrawable.Builder builder =
                new com.jpardogo.android.googleprogressbar.library.ChromeFloatingCirclesDrawable.Builder(context);

        if (colors == null || colors.length == 0) {
            throw new IllegalArgumentException("Your color array must contains at least 4 values");
        }
        builder.colors(colors);

        progressBar.setIndeterminateDrawable(builder.build());
    }

    public static boolean isLandscape(final Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Works like getThemeAttrData but returns resourceId, which stays 0 when the attribute
     * resolves to an inline value rather than a resource.
     */
    public static int getThemeAttrResId(final Context context, final int attr) {
        final TypedValue tv = new TypedValue();
        final Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attr, tv, true);
        return tv.resourceId;
    }

    /**
     * The value comes from the R.style.AppTheme style resource named in the call, not from the
     * theme chosen by applySavedTheme. The id is read before recycle releases the TypedArray, and
     * a missing attribute gives id 0.
     */
    public static Drawable getThemeDrawable(final Context context, final int attr) {
        final int[] attrs = new int[]
                {
                        attr
                };

        final TypedArray ta = context.getTheme().obtainStyledAttributes(R.style.AppTheme, attrs);
        final int drawableId = ta.getResourceId(0, 0);
        ta.recycle();
        return AppCompatDrawableManager.get().getDrawable(context, drawableId);
    }

    /**
     * Does the same lookup as getThemeDrawable for dialogBackgroundDrawable and returns the
     * resource id, or 0 when the style does not define it.
     */
    public static int getDialogBackgroundResId(final Context context) {
        final int[] attrs = new int[]{
                R.attr.dialogBackgroundDrawable
        };
        final TypedArray ta = context.getTheme().obtainStyledAttributes(R.style.AppTheme, attrs);
        final int backgroundResId = ta.getResourceId(0, 0);
        ta.recycle();
        return backgroundResId;
    }

    /**
     * smallestScreenWidthDp does not change with rotation, so a device counts as a tablet in both
     * orientations.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
