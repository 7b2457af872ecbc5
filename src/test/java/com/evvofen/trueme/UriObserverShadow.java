package com.evvofen.trueme;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Robolectric matches content observers by a string prefix of the path, so a change of
 * "form_questions_summary" reaches the observers of "form" and a change of "participant" misses
 * those of "participant/7". This delivers changes as Android does, by path segments: to the
 * observers of the URI itself, of its ancestors that watch descendants, and of its descendants.
 */
@Implements(ContentResolver.class)
public class UriObserverShadow extends ShadowContentResolver {

    private static final List<Object[]> OBSERVERS = new CopyOnWriteArrayList<>();

    public static void clear() {
        OBSERVERS.clear();
    }

    @Implementation
    protected void registerContentObserver(Uri uri, boolean descendants, ContentObserver observer) {
        OBSERVERS.add(new Object[]{uri, descendants, observer});
    }

    @Implementation
    protected void registerContentObserver(Uri uri, boolean descendants, ContentObserver observer, int user) {
        registerContentObserver(uri, descendants, observer);
    }

    @Implementation
    protected void unregisterContentObserver(ContentObserver observer) {
        OBSERVERS.removeIf(entry -> entry[2] == observer);
    }

    @Implementation
    protected void notifyChange(Uri uri, ContentObserver from) {
        deliver(uri, from);
    }

    @Implementation
    protected void notifyChange(Uri uri, ContentObserver from, boolean sync) {
        deliver(uri, from);
    }

    @Implementation
    protected void notifyChange(Uri uri, ContentObserver from, int flags) {
        deliver(uri, from);
    }

    private static void deliver(Uri uri, ContentObserver from) {
        List<String> changed = segments(uri);
        for (Object[] entry : OBSERVERS) {
            List<String> watched = segments((Uri) entry[0]);
            boolean watchedIsAncestor = changed.subList(0, Math.min(watched.size(), changed.size())).equals(watched)
                    && (watched.size() == changed.size() || (boolean) entry[1]);
            boolean watchedIsDescendant = watched.size() >= changed.size()
                    && watched.subList(0, changed.size()).equals(changed);
            if ((watchedIsAncestor || watchedIsDescendant) && entry[2] != from) {
                ((ContentObserver) entry[2]).dispatchChange(false, uri);
            }
        }
    }

    private static List<String> segments(Uri uri) {
        List<String> all = new ArrayList<>();
        all.add(uri.getAuthority());
        all.addAll(uri.getPathSegments());
        return all;
    }
}
