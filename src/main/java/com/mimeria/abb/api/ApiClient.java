/*
 * Each method builds a URL, and get wraps a callable that downloads the text through the
 * HttpDownloader and parses it with Gson into the requested type. The static service instance is
 * set by ServiceInitializer and used across the app.
 */
package com.mimeria.abb.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mimeria.abb.api.model.InfoItem;
import com.mimeria.abb.api.model.RatingResponse;
import com.mimeria.abb.api.model.config.RemoteConfig;
import com.mimeria.abb.network.HttpDownloader;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

import f.a.l;
import io.reactivex.Observable;

import static java.nio.charset.StandardCharsets.UTF_8;

/** The app's API, read as JSON over HttpDownloader. Each call runs when subscribed. */
public final class ApiClient {
    /** Where the API is served. */
    public static String baseUrl = "http://127.0.0.1:8080";
    /**
     * Null until ServiceInitializer.init runs; getSuggestions and every caller go through it.
     */
    public static ApiClient service;
    /**
     * Public so that favourites stored in preferences can be parsed back with the same list type.
     */
    public static final Type ITEMS = new TypeToken<ArrayList<InfoItem>>() { }.getType();
    private static final Type STRINGS = new TypeToken<ArrayList<String>>() { }.getType();
    private final HttpDownloader downloader;

    public ApiClient(HttpDownloader downloader) {
        this.downloader = downloader;
    }

    public l<RemoteConfig> getConfig(String lang) {
        return get(baseUrl + "/config?lang=" + lang, RemoteConfig.class);
    }

    public l<RatingResponse> getRatingConfig(String lang) {
        return get(baseUrl + "/rating?lang=" + lang, RatingResponse.class);
    }

    public l<ArrayList<InfoItem>> getItems(String url) {
        return get(url, ITEMS);
    }

    public l<ArrayList<InfoItem>> search(String query, String lang) {
        // Only the query is URL-encoded; lang is appended as given, so it must already be
        // URL-safe. For example, "rock & roll" becomes rock+%26+roll.
        return get(baseUrl + "/search?lang=" + lang + "&q=" + URLEncoder.encode(query, UTF_8), ITEMS);
    }

    /** Suggestions for the typed text, fetched off the main thread and answered on it. */
    public static l<ArrayList<String>> getSuggestions(String query, String lang) {
        // Goes through the shared service instance because this method is static.
        l<ArrayList<String>> suggestions = service.get(
                baseUrl + "/suggestions?lang=" + lang + "&q=" + URLEncoder.encode(query, UTF_8), STRINGS);
        return suggestions.b(f.a.a0.a.b()).a(f.a.t.b.a.a());
    }

    private <T> l<T> get(String url, Type type) {
        // Uses a new Gson per call. The Type keeps the generic element type, so a JSON array of
        // objects becomes ArrayList<InfoItem> rather than a list of maps. Download and parse
        // failures are thrown inside the callable.
        return new l<>(Observable.fromCallable(() -> new Gson().<T>fromJson(downloader.getText(url), type)));
    }
}
