/*
 * Turns local Uris with file, content or android.resource schemes into load requests. handles
 * filters Uris by scheme. buildLoadData pairs the Uri as a cache key with a fetcher from the
 * injected UriFetcherFactory. Three nested factories each act as both ModelLoaderFactory and
 * UriFetcherFactory: build returns a UriLoader holding the factory itself. The factory's
 * createFetcher then yields a Glide fetcher for an AssetFileDescriptor, a ParcelFileDescriptor or
 * an InputStream, reading through a shared ContentResolver.
 */
package app.uri;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;

import key.ObjectKey;
import load.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A {@link DataLoader} for file, content and android.resource {@link Uri Uris} that loads them
 * with fetchers made by a {@link UriFetcherFactory}.
 *
 * @param <Data> The type of data that will be loaded for the resource specified by a
 *               {@link Uri}.
 */
public class UriLoader<Data> implements DataLoader<Uri, Data> {
    /**
     * Built from the ContentResolver scheme constants. Matching is exact and case-sensitive. A Uri
     * with no scheme gives null from getScheme, which a HashSet never contains, so handles returns
     * false.
     */
    private static final Set<String> SCHEMES =
            Collections.unmodifiableSet(
                    new HashSet<>(Arrays.asList(
                            ContentResolver.SCHEME_FILE,
                            ContentResolver.SCHEME_CONTENT,
                            ContentResolver.SCHEME_ANDROID_RESOURCE)));
    /**
     * Decides which kind of data the loader produces; in the nested factories it is the factory
     * instance that built this loader.
     */
    private final UriFetcherFactory<Data> factory;

    public UriLoader(UriFetcherFactory<Data> factory) {
        this.factory = factory;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri uri,
                                        int width,
                                        int height,
                                        Options options) {
        // width, height and options do not enter the key or the fetcher. The same Uri at any
        // requested size gets the same key and an equivalent fetcher.
        return new LoadData<>(new ObjectKey(uri), factory.createFetcher(uri));
    }

    @Override
    public boolean handles(Uri uri) {
        // Only this check guards buildLoadData; calling buildLoadData directly with another scheme
        // still builds a fetcher.
        return SCHEMES.contains(uri.getScheme());
    }

    /**
     * Factory for producing a fetcher for a Uri.
     *
     * @param <Data> The type of data that will be fetched for the Uri.
     */
    public interface UriFetcherFactory<Data> {
        /**
         * Called once per buildLoadData, so each load gets its own fetcher for the given Uri.
         */
        DataFetcher<Data> createFetcher(Uri uri);
    }

    /**
     * Serves as its own fetcher factory, so one ContentResolver backs every loader it builds.
     */
    public static final class AssetFileDescriptorLoaderFactory
            implements ModelLoaderFactory<Uri, AssetFileDescriptor>,
            UriFetcherFactory<AssetFileDescriptor> {
        private final ContentResolver resolver;

        public AssetFileDescriptorLoaderFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> createFetcher(Uri uri) {
            return new AssetFileDescriptorLocalUriFetcher(resolver, uri);
        }

        /**
         * multiFactory is not used; no other loader is consulted.
         */
        @Override
        public DataLoader<Uri, AssetFileDescriptor> build(ModelRegistry multiFactory) {
            return new UriLoader<>(this);
        }
    }

    /**
     * Same shape as the asset factory, but its fetchers yield ParcelFileDescriptor data.
     */
    public static class ParcelFileDescriptorLoaderFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>,
            UriFetcherFactory<ParcelFileDescriptor> {
        private final ContentResolver resolver;

        public ParcelFileDescriptorLoaderFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> createFetcher(Uri uri) {
            return new FileDescriptorLocalUriFetcher(resolver, uri);
        }

        /**
         * Ignores multiFactory and wraps itself, so each UriLoader built here shares this
         * factory's resolver.
         */
        @Override
        public DataLoader<Uri, ParcelFileDescriptor> build(
                ModelRegistry multiFactory) {
            return new UriLoader<>(this);
        }
    }

    /**
     * Produces InputStream data for local Uris, parallel to HttpUriLoader, which covers http and
     * https.
     */
    public static class StreamLoaderFactory implements ModelLoaderFactory<Uri, InputStream>,
            UriFetcherFactory<InputStream> {
        private final ContentResolver resolver;

        public StreamLoaderFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public DataFetcher<InputStream> createFetcher(Uri uri) {
            return new StreamLocalUriFetcher(resolver, uri);
        }

        /**
         * Returns a new UriLoader on each call, but all of them share this factory and its
         * resolver.
         */
        @Override
        public DataLoader<Uri, InputStream> build(ModelRegistry multiFactory) {
            return new UriLoader<>(this);
        }
    }
}
