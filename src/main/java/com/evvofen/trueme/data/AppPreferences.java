/*
 * Wraps the app's default SharedPreferences with typed getters and setters for a few fixed keys:
 * server URL, token, stored user, custom questions, the active review form and two flags. The
 * nested PreferenceStore holds generic int, boolean and JSON-object accessors, which the fixed-key
 * methods reuse. Objects go in through putObject as Gson JSON of the object's runtime class. They
 * come back through getObject, which parses into the class the caller names, so writer and reader
 * must agree on the class for a key. Writes differ in timing: the token, int and boolean setters
 * commit synchronously, while putObject and saveCustomQuestions apply in the background.
 */
package com.evvofen.trueme.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.util.AppUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class AppPreferences {

    /**
     * The one setting for the server's address: every client and photo URL reads its base URL
     * here, and the host it was written with stays the default.
     */
    public static String getServerUrl(Context context, String defaultUrl) {
        // defaultUrl is returned only when the key was never written; a stored empty string comes
        // back as is.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("SERVER URL", defaultUrl);
    }

    public static String getToken(Context context) {
        // Yields null when no token has been saved.
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString("SP TOKEN", null);
    }

    public static void saveToken(Context context, String token) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("SP TOKEN", token);
        // commit writes to disk before returning and blocks the calling thread, so the token is
        // persisted by the time saveToken returns.
        editor.commit();
    }

    public static UserOwnerItem getUserOwner(Context context) {
        // A user that was never stored comes back as null through getObject's empty-string
        // fallback.
        return (UserOwnerItem) PreferenceStore.getObject(context,
                "USER DATA",
                UserOwnerItem.class);
    }

    public static void saveCustomQuestions(Context context, final List<QuestionItem> questions) {

        // All questions are stored as a single string joined with a custom separator
        List<String> listCustomQuestions = new ArrayList<>();
        // Each question becomes one string built from its negative and positive text, keeping list
        // order.
        for (QuestionItem question : questions) {
            listCustomQuestions.add(AppUtils.formatQuestion(question.getQuestionNeg(), question.getQuestionPos()));
        }
        // Any reader must split on this same separator literal to recover the entries; an empty
        // list stores an empty string, and apply writes asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(
                "CUSTOM QUESTIONS", TextUtils.join("\u201a\u2017\u201a", listCustomQuestions.toArray(new String[listCustomQuestions.size()]))
        ).apply();
    }

    public static boolean isFirstLanguageDialogShown(Context context) {

        // Until the flag is written, the answer is whatever the R.bool.first_time_default resource
        // holds.
        return PreferenceStore.getBoolean(context,
                "SP FIRST LANGUAGE DIALOG",
                context.getResources().getBoolean(R.bool.first_time_default));
    }

    public static FormItem getActiveReviewForm(Context context) {
        // Null when no form is stored under this key, by the same empty-string path as
        // getUserOwner.
        return (FormItem) PreferenceStore.getObject(context,
                "REVIEW FORM CURRENTLY ACTIVE", FormItem.class);
    }

    public static boolean isNotificationsEnabled(Context context) {

        // Both the key and its default are resources, so this reads the same entry as any code
        // using that string resource as a preference key.
        return PreferenceStore.getBoolean(context,
                context.getString(R.string.pref_notification_enable_key),
                context.getResources().getBoolean(R.bool.pref_notifications_enable_default));
    }


    /**
     * Key-generic static accessors over the default SharedPreferences; ints and booleans are
     * stored natively, other objects as JSON strings.
     */
    public static final class PreferenceStore {

        public static void putInt(Context context, String key, int value) {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt(key, value);
            // Synchronous commit, unlike putObject's apply.
            editor.commit();

        }
        public static void putBoolean(Context context, String key, boolean value) {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean(key, value);
            editor.commit();

        }
        /**
         * Serializes object to JSON and stores it as a string under key. A null object is written
         * as the JSON literal null, which getObject parses back to null. For non-null input the
         * adapter is chosen from the runtime class, so a subclass's extra fields are written too.
         */
        public static void putObject(Context context, String key, Object object) {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

            Gson gson = new Gson();

            String json;

            if (object == null) {

                JsonNull jsonNull = JsonNull.INSTANCE;
                StringWriter stringWriter = new StringWriter();
                try {
                    JsonWriter jsonWriter = gson.newJsonWriter(stringWriter);
                    boolean lenient = jsonWriter.isLenient();
                    // Lenient mode allows a bare top-level value such as null to be written; each
                    // previous setting is captured first so the finally block can restore it.
                    jsonWriter.setLenient(true);
                    boolean htmlSafe = jsonWriter.isHtmlSafe();
                    jsonWriter.setHtmlSafe(gson.htmlSafe());
                    boolean serializeNulls = jsonWriter.getSerializeNulls();
                    jsonWriter.setSerializeNulls(gson.serializeNulls());
                    try {
                        Streams.write(jsonNull, jsonWriter);
                    } catch (IOException e) {
                        throw new JsonIOException(e);
                    } finally {
                        jsonWriter.setLenient(lenient);
                        jsonWriter.setHtmlSafe(htmlSafe);
                        jsonWriter.setSerializeNulls(serializeNulls);
                    }
                } catch (IOException e) {
                    throw new JsonIOException(e);
                }
                json = stringWriter.toString();

            } else {
                Class type = object.getClass();
                StringWriter stringWriter = new StringWriter();
                try {
                    JsonWriter jsonWriter = gson.newJsonWriter(stringWriter);
                    // The adapter is resolved for the runtime class; because type is a raw Class,
                    // the write call below is unchecked.
                    TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
                    boolean lenient = jsonWriter.isLenient();
                    jsonWriter.setLenient(true);
                    boolean htmlSafe = jsonWriter.isHtmlSafe();
                    jsonWriter.setHtmlSafe(gson.htmlSafe());
                    boolean serializeNulls = jsonWriter.getSerializeNulls();
                    jsonWriter.setSerializeNulls(gson.serializeNulls());
                    try {
                        adapter.write(jsonWriter, object);
                    } catch (IOException e) {
                        throw new JsonIOException(e);
                    } finally {
                        jsonWriter.setLenient(lenient);
                        jsonWriter.setHtmlSafe(htmlSafe);
                        jsonWriter.setSerializeNulls(serializeNulls);
                    }
                } catch (IOException e) {
                    throw new JsonIOException(e);
                }
                json = stringWriter.toString();
            }

            editor.putString(key, json);
            // apply updates the in-memory map at once and writes to disk later, so a getObject
            // right after this already sees the new JSON.
            editor.apply();
        }

        public static int getInt(Context context, String key, int defaultInteger) {

            // SharedPreferences throws ClassCastException if the key holds a value that is not an
            // int.
            return PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .getInt(key, defaultInteger);
        }
        public static boolean getBoolean(Context context, String key, boolean defaultBoolean) {

            return PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .getBoolean(key, defaultBoolean);
        }
        /**
         * Parses the stored JSON back into type; Primitives.wrap lets a primitive class such as
         * int.class cast its boxed result. Malformed JSON throws, and so does data left after the
         * first value.
         */
        public static Object getObject(Context context, String key, Class<?> type) {

            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);

            Gson gson = new Gson();

            // A missing key yields an empty string, which Gson parses to null; json is null only
            // if a null string was stored under the key.
            String json = preferences.getString(key, "");

            Object object;

            if (json == null) {
                object = null;
            } else {
                object = gson.fromJson(json, type);
            }

            // A null object passes the cast unchanged; for example, type int.class wraps to
            // Integer.class, so a stored 5 returns as an Integer.
            return Primitives.wrap(type).cast(object);
        }
    }


}
