/*
 * An Android Pair of two values that also declares Serializable.
 */
package com.evvofen.trueme.ui.helpers;

import android.util.Pair;

import java.io.Serializable;

public final class SerializablePair<F, S> extends Pair<F, S> implements Serializable {
    public SerializablePair(F f, S s) {
        super(f, s);
    }
}
