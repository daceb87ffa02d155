/*
 * Declares the contract of a small HTTP client. An HttpRequest is configured fluently with a
 * charset, timeout and URL, then fetched with get. RequestOptions carries the method, headers,
 * form data and body shared by RequestConfig and ResponseRequest; its self-typed parameter lets
 * each with-method return the concrete sub-interface, so chained calls keep that type. HttpMethod
 * records which verbs may carry a request body.
 */
package app.http;

import app.cookie.CookieJar;
import app.response.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public interface HttpRequest {

    HttpRequest withCharset(String charset);

    HttpRequest withTimeout(int millis);

    HttpResponse get() throws IOException;

    HttpRequest withUrl(String url);

    /**
     * T is the implementing interface itself. Because RequestConfig extends
     * RequestOptions<RequestConfig>, withHeader called on a config returns a RequestConfig.
     */
    interface RequestOptions<T extends RequestOptions> {
        Map<String, String> getForm();

        HttpMethod getMethod();

        /**
         * Each header name maps to a list, so one name can hold several values.
         */
        Map<String, List<String>> getHeaders();

        URL getUrl();

        boolean hasHeader(String name);

        T withHeader(String name, String value);

        T withParam(String key, String value);

        T withBody(String body);

        T withMethod(HttpMethod method);

        T withUrl(URL url);
    }

    interface RequestConfig extends RequestOptions<RequestConfig> {
        String getCharset();

        int getMaxBodySize();

        int getTimeout();

        String getUserAgent();

        CookieJar getCookieJar();

        boolean isFollowRedirects();

        boolean isIgnoreContentType();

        boolean isIgnoreHttpErrors();

        boolean isValidateTLSCertificates();

        Proxy getProxy();

        Collection<HttpPart> getRequestParts();

        SSLSocketFactory getSslSocketFactory();

        RequestConfig withTimeout(int timeoutMillis);

        RequestConfig withUserAgent(String userAgent);

        RequestConfig withCookieJar(CookieJar cookieJar);
    }

    interface ResponseRequest extends RequestOptions<ResponseRequest> {
        HttpResponse execute() throws IOException;
    }

    interface HttpPart {
        String getFileName();

        InputStream getInputStream();

        String name();

        boolean isFile();

        String value();
    }

    /**
     * hasBody is true only for POST, PUT and PATCH; GET, DELETE, HEAD, OPTIONS and TRACE report
     * false.
     */
    public enum HttpMethod {
        GET(false),
        POST(true),
        PUT(true),
        DELETE(false),
        PATCH(true),
        HEAD(false),
        OPTIONS(false),
        TRACE(false);

        private final boolean bodyAllowed;

        HttpMethod(boolean bodyAllowed) {
            this.bodyAllowed = bodyAllowed;
        }
        public boolean hasBody() {
            return this.bodyAllowed;
        }
    }
}
