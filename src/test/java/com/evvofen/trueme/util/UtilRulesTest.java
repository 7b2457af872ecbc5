package com.evvofen.trueme.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input rules sign-in, sign-up and the new-form wizard rest on (Patterns needs Android). */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void validatorCodes() {
        assertArrayEquals(new int[]{1, 1, 2, 0}, new int[]{FormNameValidator.validateName(null),
                FormNameValidator.validateName("  "), FormNameValidator.validateName("My <form>"),
                FormNameValidator.validateName("Jöse's form-2")});
        assertArrayEquals(new int[]{1, 2, 0}, new int[]{FormNameValidator.validateEmail(""),
                FormNameValidator.validateEmail("ann.example.com"), FormNameValidator.validateEmail("ann@example.com")});
        assertArrayEquals(new int[]{1, 2, 0}, new int[]{FormNameValidator.validatePassword("12345"),
                FormNameValidator.validatePassword("abc def"), FormNameValidator.validatePassword("abcdef")});
    }
}
