/*
 * Replaces the static ApiClient.service with a client over the given downloader; EntryActivity
 * calls it right after HttpDownloader.init.
 */
package com.mimeria.abb.network;

import com.mimeria.abb.api.ApiClient;

/** Sets the API client up on a downloader. */
public final class ServiceInitializer {
    public static void init(HttpDownloader downloader) {
        ApiClient.service = new ApiClient(downloader);
    }
}
