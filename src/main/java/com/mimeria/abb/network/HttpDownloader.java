/*
 * A single shared instance, built by init, wraps the x client, and every public call goes through
 * get. get runs the request synchronously and turns any status outside 200–299 into an IOException
 * after closing the response. getText decodes the bytes as UTF-8, getBytes reads the whole body
 * into memory, and download streams the body into a file.
 */
package com.mimeria.abb.network;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import g.x;
import okhttp3.Request;
import okhttp3.Response;

/** GETs over OkHttp, as text, bytes or into a file. Blocking: call it off the main thread. */
public final class HttpDownloader {
    /**
     * Null until init runs; a second init replaces it.
     */
    private static HttpDownloader instance;
    private final x client;

    private HttpDownloader(x client) {
        this.client = client;
    }

    /** Sets up the shared downloader on this client builder, or on a default one for null. */
    public static void init(x.b builder) {
        instance = new HttpDownloader((builder != null ? builder : new x.b()).a());
    }

    public static HttpDownloader getInstance() {
        return instance;
    }

    public String getText(String url) throws IOException {
        return new String(getBytes(url), "UTF-8");
    }

    public byte[] getBytes(String url) throws IOException {
        // try-with-resources closes the response after the body is read, including on failure.
        try (Response response = get(url)) {
            return response.body().bytes();
        }
    }

    public void download(String url, File file) throws IOException {
        try (Response response = get(url); InputStream in = response.body().byteStream()) {
            // REPLACE_EXISTING overwrites any file of the same name; both the response and the
            // stream are closed afterwards.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private Response get(String url) throws IOException {
        Response response = client.client.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            // The code is read after close; for example, a 404 gives "HTTP 404 for " followed by
            // the URL.
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return response;
    }
}
