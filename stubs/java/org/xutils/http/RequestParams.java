/*
 * Stand-in for xUtils3's org.xutils.http.RequestParams: the address, query and body parameters,
 * files, headers and settings of one request, as the app sets them.
 */
package org.xutils.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    /** A name with a String or File value. */
    public static final class Param {
        public final String name;
        public final Object value;

        Param(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    private String uri;
    private final List<Param> queryParams = new ArrayList<Param>();
    private final List<Param> bodyParams = new ArrayList<Param>();
    private final List<Param> params = new ArrayList<Param>();
    private boolean multipart;
    private String saveFilePath;
    private int connectTimeout = 15000;

    public RequestParams() {
    }

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /** Goes to the query string of a GET, to the body of a POST. */
    public void addParameter(String name, Object value) {
        params.add(new Param(name, value instanceof File ? value : String.valueOf(value)));
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new Param(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Param(name, value));
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Param(name, file));
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public boolean isMultipart() {
        return multipart;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /** The query parameters of a request by that method (a GET carries all parameters there). */
    public List<Param> getQueryParams(boolean get) {
        List<Param> list = new ArrayList<Param>(queryParams);
        if (get) {
            list.addAll(params);
            list.addAll(bodyParams);
        }
        return list;
    }

    public List<Param> getBodyParams() {
        List<Param> list = new ArrayList<Param>(params);
        list.addAll(bodyParams);
        return list;
    }

    /** The address with the query parameters of a request by that method. */
    public String buildUri(boolean get) {
        StringBuilder sb = new StringBuilder(uri);
        List<Param> query = getQueryParams(get);
        if (!query.isEmpty()) {
            sb.append(uri.contains("?") ? (uri.endsWith("?") || uri.endsWith("&") ? "" : "&") : "?");
            sb.append(encode(query));
        }
        return sb.toString();
    }

    /** name=value pairs, URL-encoded in UTF-8 and joined by '&amp;'. */
    public static String encode(List<Param> list) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Param p : list) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.value == null ? "" : String.valueOf(p.value), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        List<Param> body = getBodyParams();
        return buildUri(false) + (body.isEmpty() ? "" : " " + encode(body));
    }
}
