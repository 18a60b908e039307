// Replacement for the OkGo 3.x API the app calls: Response (body, message).
package com.lzy.okgo.model;

/** Result of a request: the converted body on success (null on failure) and a message. */
public class Response<T> {
    private final T body;
    private final String message;
    private final boolean successful;

    private Response(T body, String message, boolean successful) {
        this.body = body;
        this.message = message;
        this.successful = successful;
    }

    public static <T> Response<T> success(T body, String message) {
        return new Response<>(body, message, true);
    }

    public static <T> Response<T> error(String message) {
        return new Response<>(null, message, false);
    }

    public T body() {
        return body;
    }

    public String message() {
        return message;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
