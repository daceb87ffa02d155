/*
 * Carries an IOException inside an unchecked exception; getIoException casts the cause back to
 * IOException.
 */
package app.http;

import java.io.IOException;

public class WrappedIOException extends RuntimeException {
    public WrappedIOException(IOException e) {
        super(e);
    }

    public IOException getIoException() {
        return (IOException) getCause();
    }
}
