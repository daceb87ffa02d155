/*
 * An IOException that stores a MIME type and a URL and appends both to toString after the message.
 */
package app.http;

import java.io.IOException;

public class HttpContentTypeException extends IOException {
    private String mimeType;
    private String url;

    public HttpContentTypeException(String message, String mimeType, String url) {
        super(message);
        this.mimeType = mimeType;
        this.url = url;
    }

    @Override
    public String toString() {
        return super.toString() + ". Mimetype=" + mimeType + ", URL=" + url;
    }
}
