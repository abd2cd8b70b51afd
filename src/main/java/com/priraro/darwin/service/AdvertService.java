/*
 * Fetches the advert JSON for one region and date from the feed and turns it into an Advert and an
 * AdvertBundle. It downloads the bundle's page and logo into AdvertStore's files and then saves
 * the bundle there; the other methods read the logo file and a version string back from the store.
 * refresh is synchronized on the single instance, so two refreshes never write the same files at
 * once. Unsuccessful responses and I/O errors reach the caller as IOException.
 */
package com.priraro.darwin.service;

import android.text.TextUtils;

import com.priraro.darwin.MainApplication;
import com.priraro.darwin.core.state.AdvertStore;
import com.priraro.darwin.data.HttpClientFactory;
import com.priraro.darwin.model.AdvertBundle;
import com.priraro.darwin.model.AppConfig;
import com.priraro.darwin.model.card.Advert;
import com.priraro.darwin.model.json.TimAdvertsResponse;
import com.priraro.darwin.storage.prefs.AdvertDatePrefs;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Fetches the advert of an issue date and ad region from the feed's TIM advert JSON, with its logo
 * and page, into the AdvertStore.
 */
public class AdvertService {

    private static final AdvertService INSTANCE = new AdvertService();

    public static AdvertService getInstance() {
        return INSTANCE;
    }

    public File getLogoSource() {
        return AdvertStore.getInstance().getLogoFile();
    }

    /**
     * Changes whenever another advert (or version of it) is stored.
     */
    public String getLogoVersion() {
        AdvertBundle bundle = AdvertStore.getInstance().getAdvertBundle();
        // The version is the advert's name followed by its last-modified date, so either a
        // different advert or a newly modified one changes the value. It is empty when nothing is
        // stored.
        return bundle == null ? "" : bundle.getAdvert().getName() + bundle.getLastModifiedDate();
    }

    /**
     * Stores the advert of the date (the settings' advert date when the debug sections are on)
     * and returns its logo file; null when the feed has no advert or it has no logo.
     */
    public synchronized File refresh(AppConfig config, String issueDate) throws IOException {
        // A new config service is built here, so the feed URL and the HTTP client settings are
        // read from preferences at call time rather than taken from the passed config.
        AppConfigService configService = new AppConfigService(MainApplication.getAppContext());
        long chosenDate = AdvertDatePrefs.getInstance().getTimestamp();
        // The stored advert date replaces the issue date only when the passed config is
        // offline-ready and the stored timestamp is non-zero. A zero timestamp is treated as
        // unset.
        String date = config.isOfflineReady() && chosenDate != 0 ? new DateTime(chosenDate).toString("yyyy-MM-dd") : issueDate;
        // An empty or null region falls back to united-kingdom.
        String region = TextUtils.isEmpty(config.getRegion()) ? "united-kingdom" : config.getRegion();
        OkHttpClient client = HttpClientFactory.create(configService.getConfig().getHttpClientConfig());
        AdvertStore store = AdvertStore.getInstance();

        // The request path is the feed URL followed by /adverts/<region>/<date>.json, where the
        // date is in yyyy-MM-dd form.
        Request request = new Request.Builder().url(configService.getFeedUrl() + "/adverts/" + region + "/" + date + ".json").build();
        TimAdvertsResponse response;
        // try-with-resources closes the response, releasing its connection, even when the status
        // check throws.
        try (Response http = FirebasePerfOkHttpClient.execute(client.newCall(request))) {
            if (!http.isSuccessful()) {
                throw new IOException("Unsuccessful Request, Code:" + http.code());
            }
            response = new Gson().fromJson(http.body().charStream(), TimAdvertsResponse.class);
        }
        // With no active advert the store is cleared, so no earlier advert stays stored, and null
        // is returned.
        if (!response.hasActiveAd()) {
            store.clear();
            return null;
        }
        String dateTo = response.getAdDateTo();
        // Only the first ten characters of the end date, its yyyy-MM-dd part, are parsed, so any
        // time part is ignored. An empty end date gives null.
        Advert advert = new Advert(response.getAdvertiser(), response.getAdName(),
                TextUtils.isEmpty(dateTo) ? null : LocalDate.parse(dateTo.substring(0, 10)));
        AdvertBundle bundle = new AdvertBundle(response.getAdLogoUrl(), response.getAdBundleUrl(), advert, response.getAdModifiedDate());
        // The page and the logo are downloaded before the bundle is saved. A failed download
        // therefore throws and leaves the stored bundle record unchanged.
        if (!TextUtils.isEmpty(bundle.getHtmlUrl())) {
            download(client, bundle.getHtmlUrl(), new File(store.getAdvertDir(), "index.html"));
        }
        if (bundle.hasLogo()) {
            download(client, bundle.getLogoUrl(), store.getLogoFile());
        }
        store.save(bundle);
        return bundle.hasLogo() ? store.getLogoFile() : null;
    }

    private static void download(OkHttpClient client, String url, File file) throws IOException {
        try (Response http = FirebasePerfOkHttpClient.execute(client.newCall(new Request.Builder().url(url).build()))) {
            if (!http.isSuccessful()) {
                throw new IOException("Unsuccessful Request, Code:" + http.code());
            }
            // The body is written to a .part file first and renamed onto the target only after the
            // copy finishes, so an interrupted download does not replace the existing file with a
            // partial one.
            File temp = new File(file.getPath() + ".part");
            try (InputStream in = http.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns no more bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            temp.renameTo(file);
        }
    }
}
