package com.evvofen.trueme.ui.helpers;

import c.ab;
import c.ad;
import c.v;

import com.google.gson.r;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import d.c_2$1;

import e.e_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * Builds converters on one default Gson instance. Request bodies are always sent as UTF-8 JSON.
 */
public final class GsonConverterFactory extends e_2.a_2 {
    private final com.google.gson.e_2 gson;

    private GsonConverterFactory(com.google.gson.e_2 gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        return new GsonConverterFactory(new com.google.gson.e_2());
    }

    @Override
    public final e_2<?, ab> a(Type type) {
        // Looks up a type adapter on each call. The same Gson instance is shared by every
        // converter made here.
        r typeAdapter = gson.a(com.google.gson.b.a_2.a(type));
        return new GsonRequestConverter<>(gson, typeAdapter);
    }

    @Override
    public final e_2<ad, ?> a(Type type, Annotation[] annotations) {
        r typeAdapter = gson.a(com.google.gson.b.a_2.a(type));
        return new GsonResponseConverter<>(gson, typeAdapter);
    }

    final class GsonResponseConverter<T> implements e_2 {
        private final com.google.gson.e_2 gson;
        private final r<T> adapter;

        GsonResponseConverter(com.google.gson.e_2 gson, r<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        private T convert(ad responseBody) throws IOException {
            try {
                r typeAdapter = adapter;
                // Reads the whole body into a string before parsing, so a large response is held
                // in memory at once.
                String body = responseBody.d();
                return (T) typeAdapter.a(new JsonReader(new StringReader(body)));
            } finally {
                responseBody.close();
            }
        }

        @Override
        public final Object a(Object value) throws IOException {
            return convert((ad) value);
        }
    }

    final class GsonRequestConverter<T> implements e_2 {
        /**
         * This content type goes with every request body, whatever the value's type.
         */
        private final v mediaType = v.a("application/json; charset=UTF-8");
        private final Charset utf8 = Charset.forName("UTF-8");
        private final com.google.gson.e_2 gson;
        private final r<T> adapter;

        GsonRequestConverter(com.google.gson.e_2 gson, r<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public final Object a(Object value) throws IOException {
            d.c_2 buffer = new d.c_2();
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new c_2$1(buffer), utf8);
            JsonWriter jsonWriter = gson.a(outputStreamWriter);
            adapter.a(jsonWriter, (T) value);
            // Closing the writer flushes the buffered characters into the buffer. Without it the
            // body could come out empty or cut short.
            jsonWriter.close();
            return ab.a(mediaType, buffer.k());
        }
    }
}
