package com.evvofen.trueme.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvofen.trueme.model.objects.QuestionItem;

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

    /** The wizard's duplicate check: questions are equal by their two texts; a blank one equals none with texts. */
    @Test
    public void questionsAreEqualByTheirTexts() {
        assertTrue(new QuestionItem(1L, "Lazy", "Hardworking").equals(new QuestionItem(null, "Lazy", "Hardworking")));
        assertFalse(new QuestionItem().equals(new QuestionItem(null, "Lazy", "Hardworking")));
    }
}
