package com.evvofen.trueme.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.model.objects.QuestionItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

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

    @Test
    public void savedLanguagePositionIsAppliedAsItsCode() {
        LocaleApplier.apply(context, AppUtils.getLanguageCode(context, 2));
        assertEquals("de", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void customQuestionsReadBackAsSaved() {
        AppPreferences.saveCustomQuestions(context, Arrays.asList(
                new QuestionItem(null, "Rude", "Polite"), new QuestionItem(null, "Lazy", "Hard-working")));
        // Read as the new-form wizard reads them (FragmentFormNew_2).
        String[] stored = TextUtils.split(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("CUSTOM QUESTIONS", ""), "\u201a\u2017\u201a");
        assertEquals(2, stored.length);
        assertArrayEquals(new String[]{"Lazy", "Hard-working"}, stored[1].split("\u00b6"));
    }
}
