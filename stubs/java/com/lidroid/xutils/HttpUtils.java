// Stand-in for the xUtils download library's HttpUtils: download() fetches a URL into a file with
// HttpURLConnection on a background thread and reports to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final long LOADING_RATE_MS = 200;

    // autoResume: continue a partly downloaded target; autoRename: take the file name the server gives
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
            final boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        // This stub starts a new thread for every download, unlike xUtils HttpUtils, which runs
        // requests on a shared thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = fetch(url, new File(target), autoResume, autoRename, handler, callBack, main);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (file == null) {
                                callBack.onCancelled();
                            } else {
                                callBack.onSuccess(new ResponseInfo<File>(file));
                            }
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
                        }
                    });
                }
            }
        }, "HttpUtils-download").start();
        return handler;
    }

    // returns the saved file, or null when cancelled
    private static File fetch(String url, File file, boolean autoResume, boolean autoRename,
            HttpHandler<File> handler, final RequestCallBack<File> callBack, Handler main) throws IOException {
        long done = autoResume && file.exists() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            final long total = conn.getContentLengthLong() < 0 ? -1 : done + conn.getContentLengthLong();
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long lastReport = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (handler.isCancelled()) {
                        return null;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= LOADING_RATE_MS || done == total) {
                        lastReport = now;
                        final long current = done;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onLoading(total, current, false);
                            }
                        });
                    }
                }
            }
            String disposition = conn.getHeaderField("Content-Disposition");
            int at = disposition == null ? -1 : disposition.indexOf("filename=");
            if (autoRename && at >= 0) {
                String name = new File(disposition.substring(at + 9).replace("\"", "").trim()).getName();
                File renamed = new File(file.getAbsoluteFile().getParentFile(), name);
                if (file.renameTo(renamed)) {
                    file = renamed;
                }
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }
}
