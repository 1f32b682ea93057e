// Stand-in for the xUtils 2 HTTP client's HttpUtils: send makes a real multipart/form-data request
// with HttpURLConnection on a background thread (each file part with its file name and content
// type) and reports start, upload progress and the outcome on the main thread. A 2xx reply is a
// success with the body as UTF-8 text; any other reply or an IO failure is a failure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    /** Least time between two progress reports, so the main thread is not flooded. */
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The reply is handed on as a String, so T must be String. */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        // xUtils' send returns an HttpHandler that can cancel the request. This one returns
        // nothing, so an upload once begun cannot be stopped, and every call starts its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(method, url, params, callBack);
            }
        }, "xutils-stand-in-upload").start();
    }

    @SuppressWarnings("unchecked")
    private <T> void execute(HttpRequest.HttpMethod method, String url, RequestParams params,
                             final RequestCallBack<T> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        HttpURLConnection conn = null;
        try {
            String boundary = "----StandInBoundary" + UUID.randomUUID().toString().replace("-", "");
            List<byte[]> heads = new ArrayList<byte[]>();
            List<File> files = new ArrayList<File>();
            long total = 0;
            // Only file parts are written. String body, query and header parameters, which xUtils
            // also sends, have no place in this stub.
            for (Map.Entry<String, File> part : params.getFileParameters()) {
                File file = part.getValue();
                if (!file.isFile() || !file.canRead()) {
                    throw new FileNotFoundException("cannot read " + file);
                }
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (type == null) {
                    type = "application/octet-stream";
                }
                byte[] head = ("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + part.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: " + type + "\r\n\r\n").getBytes("UTF-8");
                heads.add(head);
                files.add(file);
                total += head.length + file.length() + 2;
            }
            byte[] tail = ("--" + boundary + "--\r\n").getBytes("UTF-8");
            total += tail.length;

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(method.name());
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode((int) total);

            OutputStream out = conn.getOutputStream();
            Progress progress = new Progress(callBack, total);
            byte[] crlf = "\r\n".getBytes("UTF-8");
            byte[] buf = new byte[8192];
            for (int i = 0; i < files.size(); i++) {
                out.write(heads.get(i));
                progress.add(heads.get(i).length);
                InputStream in = new FileInputStream(files.get(i));
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        progress.add(n);
                    }
                } finally {
                    in.close();
                }
                out.write(crlf);
                progress.add(crlf.length);
            }
            out.write(tail);
            out.flush();
            out.close();
            progress.add(tail.length);

            final int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                final String body = readText(conn.getInputStream());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<T>((T) body));
                    }
                });
            } else {
                String reason = conn.getResponseMessage();
                fail(callBack, "HTTP " + code + (reason == null ? "" : " " + reason), null);
            }
        } catch (IOException e) {
            fail(callBack, e.getMessage() == null ? e.toString() : e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private <T> void fail(final RequestCallBack<T> callBack, final String msg, Throwable cause) {
        final HttpException error = new HttpException(msg, cause);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return new String(bytes.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    /** Counts sent bytes and reports them on the main thread, at most every PROGRESS_INTERVAL_MS and always at the end. */
    private class Progress {
        private final RequestCallBack<?> callBack;
        private final long total;
        private long current;
        private long lastReport = Long.MIN_VALUE / 2;

        Progress(RequestCallBack<?> callBack, long total) {
            this.callBack = callBack;
            this.total = total;
        }

        void add(long n) {
            current += n;
            long now = System.nanoTime() / 1000000L;
            if (current >= total || now - lastReport >= PROGRESS_INTERVAL_MS) {
                lastReport = now;
                final long sent = current;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(total, sent, true);
                    }
                });
            }
        }
    }
}
