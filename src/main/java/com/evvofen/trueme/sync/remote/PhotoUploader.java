/*
 * Holds the callback for a photo upload. The server replies with a photo id, which is converted
 * with IdMapper.IdCodec.fromServer and posted as a UserIdEvent. The class builds no Retrofit proxy
 * and keeps only the context.
 */
package com.evvofen.trueme.sync.remote;

import android.content.Context;

import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.sync.EventBusBridge;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

public final class PhotoUploader {

    private Context context;

    public PhotoUploader(Context context) {
        this.context = context;
    }

    public final static class PhotoUploadCallback implements Callback<Long> {
        final PhotoUploader uploader;

        public PhotoUploadCallback(PhotoUploader uploader) {
            this.uploader = uploader;
        }

        @Override
        public final void onResponse(Call<Long> call, Response<Long> response) {
            Timber.d("Post photo: ");
            try {
                Long photoId = response.body();
                // The id is converted before posting, so subscribers receive the converted form
                // rather than the server's value.
                photoId = IdMapper.IdCodec.fromServer(photoId);
                EventBusBridge.post(new EventBusBridge.UserIdEvent(1, photoId));
            } catch (NullPointerException e) {
                // A NullPointerException here ends in the failure event, with status 0 and a null
                // id.
                onFailure(call, e);
            }
        }

        @Override
        public final void onFailure(Call<Long> call, Throwable t) {
            Timber.d(t.getMessage());
            EventBusBridge.post(new EventBusBridge.UserIdEvent(0, null));
        }
    }
}
