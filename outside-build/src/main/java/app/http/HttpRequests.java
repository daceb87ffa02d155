/*
 * Static entry points: get creates a request through HttpClient.create, and requestWith delegates
 * to the given cookie jar, which must not be null.
 */
package app.http;

import app.client.HttpClient;
import app.cookie.CookieJar;
import app.response.HttpResponse;

public class HttpRequests {
    public static HttpRequest get(String url) {
        return HttpClient.create(url);
    }

    public static HttpResponse requestWith(final String url, final String postData, final CookieJar cookieJar) {
        return cookieJar.request(url, postData);
    }
}
