package com.evvofen.trueme.sync.remote;

import android.content.Context;

import com.evvofen.trueme.codec.IdMapper;
import com.evvofen.trueme.sync.EventBusBridge;

import e.b_2;
import e.d_2;
import e.l;
import f.a.a_2;

/**
 * Holds only a context and issues no request itself; PhotoUploadCallback turns the reply into a
 * UserIdEvent.
 */
public final class PhotoUploader {

    private Context context;

    public PhotoUploader(Context context) {
        this.context = context;
    }

    public final static class PhotoUploadCallback implements d_2<Long> {
        final PhotoUploader uploader;

        public PhotoUploadCallback(PhotoUploader uploader) {
            this.uploader = uploader;
        }

        @Override
        public final void a(b_2<Long> call, l<Long> response) {
            a_2.a("Post photo: ");
            try {
                Long linkKey = response.a;
                // The server key is mapped back with IdCodec.fromServer before posting, so
                // UserIdEvent carries the local key.
                linkKey = IdMapper.IdCodec.fromServer(linkKey);
                EventBusBridge.post(new EventBusBridge.UserIdEvent(1, linkKey));
            } catch (NullPointerException e) {
                a(call, e);
            }
        }

        @Override
        public final void a(b_2<Long> call, Throwable t) {
            a_2.a(t.getMessage());
            EventBusBridge.post(new EventBusBridge.UserIdEvent(0, null));
        }
    }
}
