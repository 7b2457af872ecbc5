/*
 * Offers gallery, camera or cancel and obtains the runtime permission each source needs. It then
 * runs the matching activity and reports the chosen image path through EventBusBridge when the
 * dialog is dismissed. photoPath is the shared state: the camera branch sets it when the capture
 * starts, and onActivityResult sets it from the gallery result or to null on failure. The Cancel
 * item sets it to an empty string. A granted permission re-enters the same pick or capture method,
 * and onDismiss posts whatever photoPath holds at that moment.
 */
package com.evvofen.trueme.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;

import com.evvofen.trueme.CameraPermissions;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;

public final class PhotoSourceDialog extends DialogFragment {
    /**
     * Stays null unless a source or Cancel sets it, so a dialog closed any other way reports null.
     */
    private String photoPath;

    public PhotoSourceDialog() {
        super();
        photoPath = null;
    }

    private void takePhotoWithCamera() {
        // The CameraPermissions helper is checked first, then the CAMERA permission itself, which
        // is requested with code 2 when missing.
        if (!CameraPermissions.hasPermission(getActivity())) {
            CameraPermissions.requestPermission(PhotoSourceDialog.this);
        } else if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            // Keeps the path AppUtils returns when the capture starts; a successful result with a
            // request code other than 0 leaves it unchanged in onActivityResult.
            photoPath = AppUtils.startCameraIntent(getActivity(), this);
        } else {
            requestPermissions(new String[]{"android.permission.CAMERA"}, 2);
        }
    }

    private void pickFromGallery() {
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 0 marks the gallery result in onActivityResult.
            startActivityForResult(intent, 0);
        } else {
            // Code 1 brings the answer back to onRequestPermissionsResult, which retries the
            // gallery pick if the permission was granted.
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayAdapter<String> options = new ArrayAdapter<>(getActivity(), R.layout.item_dialog_photo_source);
        options.addAll(getActivity().getResources().getStringArray(R.array.dialog_photo_source));

        DialogInterface.OnClickListener dialogItemListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case Dialog_Input_OptionCodes.LOAD_FROM_GALLERY:
                        pickFromGallery();
                        break;
                    case Dialog_Input_OptionCodes.TAKE_PHOTO_WITH_CAMERA:
                        takePhotoWithCamera();
                        break;
                    case Dialog_Input_OptionCodes.CANCEL:
                        photoPath = "";
                        dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.title_select_from));
        // Single-choice list with the first option checked
        builder.setSingleChoiceItems(options, 0, dialogItemListener);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(ViewUtils.getDialogBackgroundResId(getActivity()));
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0: {
                    Context context = getActivity();
                    // Starts empty, so a successful gallery result with no data, no readable row
                    // or no path column yields an empty path.
                    String resultPath = "";
                    if (data != null) {
                        Uri imageUri = data.getData();
                        String[] projection = {"_data"};
                        // The query asks the returned content Uri for its _data column, the media
                        // store column that holds the file path.
                        Cursor cursor = context.getContentResolver().query(imageUri, projection, null, null, null);
                        if (cursor == null) {
                            resultPath = "";
                        } else {
                            // A provider without a row or without the path column gives no path.
                            int pathColumn = cursor.getColumnIndex(projection[0]);
                            if (cursor.moveToFirst() && pathColumn >= 0) {
                                resultPath = cursor.getString(pathColumn);
                            }
                            cursor.close();
                        }
                    }
                    photoPath = resultPath;
                    break;
                }
            }
        } else photoPath = null;

        super.onActivityResult(requestCode, resultCode, data);

        // Dismissing triggers onDismiss, which posts the path just stored.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBusBridge.post(new EventBusBridge.TextHolder(photoPath));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // If result arrays are empty then this takes as denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    pickFromGallery();
                break;
            // Codes 0 and 2 both retry the camera flow when the first grant result is granted.
            case 0:
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    takePhotoWithCamera();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * These values must equal the item positions in R.array.dialog_photo_source, because the click
     * switch compares them with the tapped position.
     */
    private static class Dialog_Input_OptionCodes {
        static final int TAKE_PHOTO_WITH_CAMERA = 1;
        static final int LOAD_FROM_GALLERY = 0;
        private static final int CANCEL = 2;
    }
}
