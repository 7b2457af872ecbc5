/*
 * Supplies Retrofit with JSON converters backed by one Gson instance: for each request or response
 * type it fetches Gson's type adapter and wraps it in a converter. Requests are serialized into an
 * in-memory buffer as UTF-8 JSON and sent as an application/json body. Responses are read fully
 * into a string, parsed by the adapter and always closed.
 */
package com.evvofen.trueme.ui.helpers;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

public final class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        // Uses a default Gson, so field names map to JSON keys as written and no custom adapters
        // apply.
        return new GsonConverterFactory(new Gson());
    }

    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                Annotation[] methodAnnotations, Retrofit retrofit) {
        // Gson caches adapters per type, so repeated lookups for the same type are cheap.
        TypeAdapter typeAdapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestConverter<>(gson, typeAdapter);
    }

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter typeAdapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseConverter<>(gson, typeAdapter);
    }

    final class GsonResponseConverter<T> implements Converter {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        /**
         * The whole body is read into memory before parsing; the finally block closes it even when
         * parsing throws.
         */
        private T convert(ResponseBody responseBody) throws IOException {
            try {
                String body = responseBody.string();
                return adapter.read(new JsonReader(new StringReader(body)));
            } finally {
                responseBody.close();
            }
        }

        /**
         * Retrofit calls this untyped entry point, which casts to ResponseBody and delegates.
         */
        @Override
        public final Object convert(Object value) throws IOException {
            return convert((ResponseBody) value);
        }
    }

    final class GsonRequestConverter<T> implements Converter {
        private final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
        private final Charset utf8 = Charset.forName("UTF-8");
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonRequestConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public final Object convert(Object value) throws IOException {
            Buffer buffer = new Buffer();
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(buffer.outputStream(), utf8);
            JsonWriter jsonWriter = gson.newJsonWriter(outputStreamWriter);
            // Example: an object whose field name holds "x" is written as {"name":"x"}.
            adapter.write(jsonWriter, (T) value);
            // Closing flushes the writer's buffered characters into the buffer; reading before
            // that could yield a short or empty body.
            jsonWriter.close();
            return RequestBody.create(mediaType, buffer.readByteString());
        }
    }
}
