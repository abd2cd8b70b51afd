package app.uri;

import android.net.Uri;

import load.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A DataLoader for http and https {@link Uri Uris} that delegates to a loader for
 * {@link GlideUrl GlideUrls}.
 *
 * @param <Data> The type of data that will be fetched from the url pointed to by the Uri.
 */
public class HttpUriLoader<Data> implements DataLoader<Uri, Data> {
    /**
     * Only http and https are handled, matched as exact strings. A Uri with any other or a null
     * scheme is left to other loaders.
     */
    private static final Set<String> SCHEMES =
            Collections.unmodifiableSet(
                    new HashSet<>(Arrays.asList(
                            "http",
                            "https")));

    private final DataLoader<GlideUrl, Data> urlLoader;

    public HttpUriLoader(DataLoader<GlideUrl, Data> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri uri,
                                        int width,
                                        int height,
                                        Options options) {
        // The whole Uri string, query and fragment included, becomes the url. Keying and fetching
        // are left to urlLoader.
        GlideUrl url = new GlideUrl(uri.toString());
        return urlLoader.buildLoadData(url, width, height, options);
    }

    @Override
    public boolean handles(Uri uri) {
        return SCHEMES.contains(uri.getScheme());
    }

    /**
     * Factory for loading {@link InputStream InputStreams} from http/https {@link Uri Uris}.
     */
    public static class HttpUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        public DataLoader<Uri, InputStream> build(ModelRegistry multiFactory) {
            // Needs a loader registered for the GlideUrl to InputStream pair. This class only
            // adapts Uri to that loader.
            return new HttpUriLoader<>(multiFactory.build(GlideUrl.class, InputStream.class));
        }
    }
}
