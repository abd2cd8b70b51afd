/*
 * Turns a bundle's items into a ContentBundle through its builder, in two passes. The first pass
 * takes the issue item, which sets the issue fields and picks an image folder named after the
 * issue date. The second pass adds items by kind: articles become briefs, gobbets become
 * headlines, and market indices and both kinds of currency conversion are added as well. Images
 * are downloaded on demand through one ImageFetcher per parse, and a file already on disk is
 * reused. parse therefore blocks on the network and needs items that passed BundleValidator.
 */
package com.priraro.darwin.content.parser;

import android.text.TextUtils;

import com.priraro.darwin.MainApplication;
import com.priraro.darwin.content.store.BundleStore;
import com.priraro.darwin.data.HttpClientFactory;
import com.priraro.darwin.model.ContentBundle;
import com.priraro.darwin.model.CurrencyConversion;
import com.priraro.darwin.model.ExternalLink;
import com.priraro.darwin.model.Headline;
import com.priraro.darwin.model.MarketIndex;
import com.priraro.darwin.model.card.Brief;
import com.priraro.darwin.model.json.ContentBundleItem;
import com.priraro.darwin.service.AppConfigService;
import com.priraro.darwin.util.CardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Builds an issue from the items of a validated bundle and fetches its images into the issue's
 * image folder.
 */
public class BundleParser {

    public static void parse(List<ContentBundleItem> items, ContentBundle.Builder builder) {
        ContentBundleItem issue = null;
        // The last issue item found wins; after validation there is exactly one.
        for (ContentBundleItem item : items) {
            if (item.isIssue()) {
                issue = item;
            }
        }
        // Validation already parsed this date, so it cannot throw here.
        DateTime issueDate = ManifestParser.parseDate(issue.issueDate);
        // The folder name is the issue date as year-month-day, so parsing the same issue again
        // reuses its downloaded images.
        ImageFetcher images = new ImageFetcher(BundleStore.getInstance().getImageDir(issueDate.toString("yyyy-MM-dd")));
        builder.setIssueDate(issueDate);
        builder.setIssueRegion(issue.region);
        builder.setNid(issue.nid);
        // Each get may block on a download; a null file means there is no image.
        builder.setIssueImage(images.get(issue.issueImage));
        builder.setZinger(issue.zinger);
        builder.setZingerAuthor(issue.zingerAuthor);
        builder.setMarketsHeader(issue.marketHeaderNote);
        builder.setMarketsFooter(issue.marketFooterNote);
        // dataTimestamp is in seconds and Joda takes milliseconds, so 60 s becomes 60000 ms, read
        // in UTC. The L makes the product a long so it cannot overflow int, and zero or less falls
        // back to the issue date.
        builder.setMarketsDate(issue.dataTimestamp > 0 ? new DateTime(issue.dataTimestamp * 1000L, DateTimeZone.UTC) : issueDate);

        // This pass walks every item in list order; items of any other kind, including the issue,
        // are skipped.
        for (ContentBundleItem item : items) {
            if (item.isArticle()) {
                // There can be up to two links; a link is kept whenever its URL is non-empty, even
                // if its title is empty.
                List<ExternalLink> links = new ArrayList<>();
                if (!TextUtils.isEmpty(item.linkOneUrl)) {
                    links.add(new ExternalLink(item.linkOneTitle, item.linkOneUrl));
                }
                if (!TextUtils.isEmpty(item.linkTwoUrl)) {
                    links.add(new ExternalLink(item.linkTwoTitle, item.linkTwoUrl));
                }
                // Tags are split on commas with the spaces around them removed: "a, b ,c" gives a,
                // b and c, and an empty string gives an empty list. item.tags must not be null.
                builder.addBrief(new Brief.BriefBuilder()
                        .nid(item.nid)
                        .nhash(item.nhash)
                        .headline(item.headline)
                        .body(item.body)
                        .leaderImage(images.get(item.leaderImage))
                        .leaderPictureCredit(item.leaderPictureCredit)
                        .bottomImage(images.get(item.image))
                        .bottomPictureCredit(item.pictureCredit)
                        .externalLinks(links)
                        .shareUrl(item.shareLink)
                        .owner(item.owner)
                        .tags(item.tags.isEmpty() ? new ArrayList<String>() : Arrays.asList(item.tags.split("\\s*,\\s*")))
                        .build());
            } else if (item.isGobbet()) {
                // The headlines section's own fields are set only while builder.hasNoHeadlines()
                // holds, which is checked before this gobbet's addHeadline; every gobbet adds one
                // headline.
                if (builder.hasNoHeadlines()) {
                    builder.setHeadlinesNhash(item.nhash);
                    builder.setHeadlinesNid(item.nid);
                    builder.setHeadlinesSummary(item.headlineSummary);
                    builder.setHeadlinesShareLink(item.shareLink);
                    builder.setHeadlinesPictureCredit(item.pictureCredit);
                    builder.setHeadlinesImage(images.get(item.image));
                }
                builder.addHeadline(new Headline(item.headline, item.body));
            } else if (item.isMarketIndex()) {
                builder.addMarketIndex(new MarketIndex(item.Name, item.Value, item.ChangeRaw, item.ChangeinPercentRaw,
                        item.MarketDataSymbol, item.TradeTime, item.isClosed));
            } else if (item.isFXRate()) {
                // Plain and reverted rates build the same CurrencyConversion and differ only in
                // which builder method receives them.
                builder.addCurrencyConversion(new CurrencyConversion(item.id, item.Mapping, item.CurrencyFrom, item.CurrencyTo, item.Rate));
            } else if (item.isRevertedFXRate()) {
                builder.addRevertedCurrencyConversion(new CurrencyConversion(item.id, item.Mapping, item.CurrencyFrom, item.CurrencyTo, item.Rate));
            }
        }
    }

    /**
     * Fetches each image once into the folder; a missing or failed image gives null.
     */
    private static class ImageFetcher {
        private final File dir;
        /**
         * Each fetcher builds its own OkHttpClient from the app config's HTTP settings, which
         * means once per parse.
         */
        private final OkHttpClient client = HttpClientFactory.create(
                new AppConfigService(MainApplication.getAppContext()).getConfig().getHttpClientConfig());

        ImageFetcher(File dir) {
            this.dir = dir;
        }

        File get(String url) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            // The file name is the URL's hash in hex, an underscore, and the URL's last segment
            // reduced to letters, digits, dot, underscore and hyphen. A URL ending in /a b.jpg
            // becomes <hash>_ab.jpg, and the hash keeps same-named images from different paths
            // apart.
            File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", ""));
            // An existing file is returned without a request, so each image is downloaded at most
            // once per folder.
            if (file.exists()) {
                return file;
            }
            // Writing to a .part file and renaming it only after the copy finishes keeps a partial
            // download from ever sitting under the final name.
            File temp = new File(file.getPath() + ".part");
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx status gives null, and try-with-resources still closes the response.
                if (!response.isSuccessful()) {
                    return null;
                }
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // out is closed even when a read fails; the input stream closes together with
                    // the response.
                    CardUtils.closeQuietly(out);
                }
                // renameTo reports failure by returning false rather than throwing, and that
                // becomes null here.
                return temp.renameTo(file) ? file : null;
            } catch (Exception e) {
                // Any exception, whether from the network, from file I/O or from a URL that
                // Request.Builder rejects, gives null, so one bad image never stops the parse.
                return null;
            }
        }
    }
}
