/*
 * Turns a response body into a Supplier that parses the body's JSON into the given class only when
 * get() is called, keeping the blocking read off the client's body-subscriber thread. The stream
 * is closed after one parse, so each supplier is meant to be read once.
 */
package com.gluonhq.updater.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.http.HttpResponse;
import java.util.function.Supplier;

public class JsonBodyHandler<T> implements HttpResponse.BodyHandler<Supplier<T>> {

    /**
     * Shared by every handler; unknown JSON fields are skipped rather than failing, so a model can
     * map just a subset of a response.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final Class<T> type;

    public JsonBodyHandler(Class<T> type) {
        this.type = type;
    }

    @Override
    public HttpResponse.BodySubscriber<Supplier<T>> apply(HttpResponse.ResponseInfo responseInfo) {
        return HttpResponse.BodySubscribers.mapping(HttpResponse.BodySubscribers.ofInputStream(), body -> () -> {
            try (InputStream stream = body) {
                return MAPPER.readValue(stream, type);
            } catch (IOException e) {
                // Supplier.get cannot throw checked exceptions, so read or parse failures surface
                // unchecked.
                throw new UncheckedIOException(e);
            }
        });
    }
}
