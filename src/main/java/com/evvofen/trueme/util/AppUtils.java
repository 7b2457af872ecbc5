package com.evvofen.trueme.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * Static helpers shared by the screens: connectivity, language, sizes, photo addresses, intents
 * and capturing a view to an image file.
 */
public final class AppUtils {

    /** Request code of the camera intent; PhotoSourceDialog reads a gallery path only for 0. */
    private static final int REQUEST_CAMERA = 1;

    private AppUtils() {
    }

    /** Called back on the main thread with the path of the captured image (null if it could not be written). */
    public interface ShareCallback {
        void onShared(String fileName);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The code in R.array.language_codes for a position of R.array.languages. */
    public static String getLanguageCode(Context context, int position) {
        return context.getResources().getStringArray(R.array.language_codes)[position];
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int dpToPx(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A dimension resource in dp (callers convert it with dpToPx). */
    public static int getDimension(Context context, int dimenId) {
        return Math.round(context.getResources().getDimension(dimenId)
                / context.getResources().getDisplayMetrics().density);
    }

    public static void setupFullScreenMode(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** True when a dark background theme is selected (any "SP THEME BACKGROUND" other than 1). */
    public static boolean isDarkTheme(Context context) {
        return AppPreferences.PreferenceStore.getInt(context, "SP THEME BACKGROUND", 1) != 1;
    }

    /** Download address of a stored photo, or null without an id. */
    public static Uri getImageUri(Context context, Long photoId) {
        if (photoId == null) {
            return null;
        }
        return Uri.parse(AppPreferences.getServerUrl(context, "https://uploads.example")
                + "/api/v1/photo/" + photoId);
    }

    /** A local photo file as a Uri, or null without a path. */
    public static Uri toPhotoUri(String photoPath) {
        return photoPath == null ? null : Uri.fromFile(new File(photoPath));
    }

    /** Seconds since the epoch as a date text. */
    public static String formatDate(long seconds) {
        return new SimpleDateFormat("EEE, MMM dd yyyy").format(seconds * 1000L);
    }

    /** One stored/sent question text: the negative and the positive side joined by a pilcrow. */
    public static String formatQuestion(String negative, String positive) {
        return negative + "\u00b6" + positive;
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sendEmail(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(intent);
    }

    /**
     * Starts the camera for a result to the fragment and returns the path of the file the photo
     * will be written to.
     */
    public static String startCameraIntent(Activity activity, Fragment fragment) {
        File photoFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
        return photoFile.getAbsolutePath();
    }

    /** Draws the view into a PNG file named after the title, then calls back on the main thread. */
    public static void shareView(Activity activity, View view, String title, final ShareCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                title + "_" + System.currentTimeMillis() + ".png");
        String path = null;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            path = file.getAbsolutePath();
        } catch (IOException e) {
            timber.log.Timber.e(e);
        }
        final String result = path;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onShared(result);
            }
        });
    }
}
