/*
 * Stand-in for xUtils3's HTTP manager (what x.http() returns): get and post of RequestParams over
 * HttpURLConnection on a background thread, callbacks on the main thread. The answer is a String,
 * or a File when the params name a save path. A status >= 400 or an I/O failure goes to onError,
 * then onFinished.
 */
package org.xutils;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public final class HttpManager {
    static final HttpManager INSTANCE = new HttpManager();

    private HttpManager() {
    }

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("GET", params, callback);
    }

    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("POST", params, callback);
    }

    private <T> Callback.Cancelable request(final String method, final RequestParams params,
                                             final Callback.CommonCallback<T> callback) {
        final Task task = new Task();
        if (callback instanceof Callback.ProgressCallback) {
            ((Callback.ProgressCallback<T>) callback).onWaiting();
        }
        x.task().run(new Runnable() {
            @Override
            public void run() {
                if (callback instanceof Callback.ProgressCallback && !task.cancelled) {
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            ((Callback.ProgressCallback<T>) callback).onStarted();
                        }
                    });
                }
                Object result = null;
                Throwable error = null;
                try {
                    result = execute(method, params, callback, task);
                } catch (Throwable e) {
                    error = e;
                }
                final Object answer = result;
                final Throwable failure = error;
                x.task().post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        try {
                            if (task.cancelled) {
                                callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                            } else if (failure != null) {
                                callback.onError(failure, false);
                            } else {
                                try {
                                    // The answer is only ever a String or a File, whatever type
                                    // the callback declares. A callback typed for byte[] or a JSON
                                    // object, which xUtils3 converts the response into, usually
                                    // fails its own cast on entry to onSuccess. That
                                    // ClassCastException is caught below and goes to onError with
                                    // isOnCallback true.
                                    callback.onSuccess((T) answer);
                                } catch (Throwable e) {
                                    callback.onError(e, true);
                                }
                            }
                        } finally {
                            callback.onFinished();
                        }
                    }
                });
            }
        });
        return task;
    }

    private Object execute(String method, RequestParams params, final Callback.CommonCallback<?> callback,
                           Task task) throws IOException {
        boolean get = "GET".equals(method);
        HttpURLConnection conn = (HttpURLConnection) new URL(escape(params.buildUri(get))).openConnection();
        try {
            conn.setConnectTimeout(params.getConnectTimeout());
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
            if (!get) {
                writeBody(conn, params);
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                InputStream es = conn.getErrorStream();
                String body = es == null ? "" : new String(readAll(es), "UTF-8");
                throw new HttpException(code, conn.getResponseMessage(), body);
            }
            InputStream in = conn.getInputStream();
            if (params.getSaveFilePath() == null) {
                return new String(readAll(in), "UTF-8");
            }
            File file = new File(params.getSaveFilePath());
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            final long total = conn.getContentLength();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long current = 0;
                int n;
                while ((n = in.read(buf)) > 0 && !task.cancelled) {
                    out.write(buf, 0, n);
                    current += n;
                    progress(callback, total, current, true);
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The address with non-ASCII characters (UTF-8) and the characters a URL can't carry
     * percent-encoded, as Android's HTTP client sends it.
     */
    private static String escape(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>{}|\\^`".indexOf(c) >= 0) {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private void progress(final Callback.CommonCallback<?> callback, final long total, final long current,
                          final boolean downloading) {
        if (callback instanceof Callback.ProgressCallback) {
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    ((Callback.ProgressCallback<?>) callback).onLoading(total, current, downloading);
                }
            });
        }
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        List<RequestParams.Param> body = params.getBodyParams();
        byte[] bytes;
        boolean files = false;
        for (RequestParams.Param p : body) {
            files |= p.value instanceof File;
        }
        if (params.isMultipart() || files) {
            String boundary = "----xutils" + System.nanoTime();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (RequestParams.Param p : body) {
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(p.name).append('"');
                if (p.value instanceof File) {
                    head.append("; filename=\"").append(((File) p.value).getName()).append("\"\r\n")
                            .append("Content-Type: application/octet-stream");
                }
                out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
                if (p.value instanceof File) {
                    out.write(readAll(new FileInputStream((File) p.value)));
                } else {
                    out.write(String.valueOf(p.value).getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            bytes = out.toByteArray();
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            bytes = RequestParams.encode(body).getBytes("UTF-8");
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(bytes.length);
        OutputStream os = conn.getOutputStream();
        try {
            os.write(bytes);
        } finally {
            os.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static final class Task implements Callback.Cancelable {
        volatile boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
