package com.evvofen.trueme.util;

/** Answer scale. Ordinals 0..4 are the stored and sent answer values; NONE means unanswered. */
public final class AnswerConstants {

    private AnswerConstants() {
    }

    public enum AnswerType {
        VERY_NEGATIVE, NEGATIVE, NEUTRAL, POSITIVE, VERY_POSITIVE, NONE
    }
}
