package com.prilevik.library.http;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.prilevik.library.exception.ServerException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.Collection;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the server's envelope {@code {"code": int, "result": String, "time": int, "data": any}}
 * with Gson. For {@link #SUCCESS} the {@code data} is converted to the declared type; any other
 * code is thrown as {@code ServerException(code, result, data)}.
 * <p>
 * A success never yields null (RxJava 2 forbids it): a missing or null {@code data} is read as
 * {@code []} for collection and array types and as {@code {}} otherwise, so {@code Object}
 * gives an empty map and a bean an empty bean. A type that cannot be made from that fails as a
 * JsonParseException.
 * <p>
 * Only response bodies are converted: the requests are all form-encoded.
 */
public final class ConverterFactory extends Converter.Factory {

    /** The envelope code of a successful answer; the backend uses the same value. */
    public static final int SUCCESS = 10000;

    private final Gson gson;

    private ConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static ConverterFactory create() {
        return new ConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        TypeToken<?> typeToken = TypeToken.get(type);
        return new EnvelopeConverter<>(gson, gson.getAdapter(typeToken), isListLike(typeToken));
    }

    private static boolean isListLike(TypeToken<?> typeToken) {
        Class<?> raw = typeToken.getRawType();
        return raw.isArray()
                || typeToken.getType() instanceof GenericArrayType
                || Collection.class.isAssignableFrom(raw);
    }

    private static final class EnvelopeConverter<T> implements Converter<ResponseBody, T> {

        private final Gson gson;
        private final TypeAdapter<T> adapter;
        private final boolean listLike;

        EnvelopeConverter(Gson gson, TypeAdapter<T> adapter, boolean listLike) {
            this.gson = gson;
            this.adapter = adapter;
            this.listLike = listLike;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            // Read first, parse after: a broken connection stays an IOException, while a reply
            // that is not JSON becomes a JsonParseException.
            String body;
            try {
                body = value.string();
            } finally {
                value.close();
            }
            JsonElement root = gson.fromJson(body, JsonElement.class);
            if (root == null || !root.isJsonObject()) {
                throw new JsonParseException("The reply is not an envelope object");
            }
            JsonObject envelope = root.getAsJsonObject();
            JsonElement code = envelope.get("code");
            if (code == null || code.isJsonNull()) {
                throw new JsonParseException("The reply has no code");
            }
            int codeValue;
            try {
                codeValue = code.getAsInt();
            } catch (RuntimeException e) {
                throw new JsonParseException("The reply's code is not a number", e);
            }
            JsonElement data = envelope.get("data");
            if (data != null && data.isJsonNull()) {
                data = null;
            }
            if (codeValue != SUCCESS) {
                throw new ServerException(codeValue, message(envelope), data);
            }
            if (data == null) {
                data = listLike ? new JsonArray() : new JsonObject();
            }
            T result = adapter.fromJsonTree(data);
            if (result == null) {
                throw new JsonParseException("The reply's data is empty");
            }
            return result;
        }

        private static String message(JsonObject envelope) {
            String message = string(envelope.get("result"));
            return message != null ? message : string(envelope.get("msg"));
        }

        private static String string(JsonElement element) {
            return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
        }
    }
}
