/*
 * An IOException that also records the HTTP status code and URL it was given, and appends both to
 * toString after the message.
 */
package app.http;

import java.io.IOException;

public class HttpStatusException extends IOException {
    private String url;
    private int statusCode;

    public HttpStatusException(String message, int statusCode, String url) {
        super(message);
        this.statusCode = statusCode;
        this.url = url;
    }

    @Override
    public String toString() {
        return super.toString() + ". Status=" + statusCode + ", URL=" + url;
    }
}
