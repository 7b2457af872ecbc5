package com.evvofen.trueme.util;

import android.util.Patterns;

/** Input checks. Each returns 0 when valid, 1 when empty (or a too short password), 2 when invalid. */
public final class FormNameValidator {

    static final int MIN_PASSWORD_LENGTH = 6;

    private FormNameValidator() {
    }

    /** A user or form name: letters, digits, spaces and . , ' - _ only. */
    public static int validateName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return 1;
        }
        return name.matches("[\\p{L}\\p{M}\\p{N} .,'_-]+") ? 0 : 2;
    }

    public static int validateEmail(String email) {
        if (email == null || email.isEmpty()) {
            return 1;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches() ? 0 : 2;
    }

    /** At least six characters, no white space. */
    public static int validatePassword(String password) {
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            return 1;
        }
        return password.matches(".*\\s.*") ? 2 : 0;
    }
}
