/*
 * Maps a thrown failure to a pair of result code and detail text, through one shared instance.
 */
package com.miretix.shrinker.result;

import java.io.IOException;

import kotlin.Pair;

/**
 * Turns a failure into the result code and detail that ResultAdapter shows: 3 when memory ran
 * out, 4 when a file could not be read or written (the detail is the message), 1 otherwise.
 */
public final class ErrorMapper {

    public static final ErrorMapper instance = new ErrorMapper();

    private ErrorMapper() {
    }

    public final Pair<Integer, String> mapError(Throwable error) {
        // A failure without a message yields an empty detail, never a null one.
        String message = error.getMessage() != null ? error.getMessage() : "";
        // The two type tests cannot overlap, since OutOfMemoryError is an Error and IOException is
        // an Exception. A FileNotFoundException, for example, lands on code 4.
        if (error instanceof OutOfMemoryError) {
            return new Pair<>(3, message);
        }
        if (error instanceof IOException) {
            return new Pair<>(4, message);
        }
        return new Pair<>(1, message);
    }
}
