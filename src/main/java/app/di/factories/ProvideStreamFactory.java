package app.di.factories;

import checks.NullChecks;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.Retrofit;

import javax.inject.Provider;

/**
 * Supplies a Retrofit built by StoreProviders from the key and the MoshiConverterFactory.
 */
public final class ProvideStreamFactory implements Provider {
  private final Provider<String> keyProvider;

  private final Provider<MoshiConverterFactory> streamProvider;

  public ProvideStreamFactory(Provider<String> keyProvider, Provider<MoshiConverterFactory> streamProvider) {
    this.keyProvider = keyProvider;
    this.streamProvider = streamProvider;
  }

  @Override
  public Retrofit get() {
    // The key is resolved before the MoshiConverterFactory, and both are fetched again on every call. A key
    // change in the source therefore reaches the next Retrofit.
    return proxyProvideStream(keyProvider.get(), streamProvider.get());
  }

  public static ProvideStreamFactory create(Provider<String> keyProvider,
      Provider<MoshiConverterFactory> streamProvider) {
    return new ProvideStreamFactory(keyProvider, streamProvider);
  }

  /**
   * The result goes through NullChecks.checkNotNull.
   */
  public static Retrofit proxyProvideStream(String key, MoshiConverterFactory stream) {
    return NullChecks.checkNotNull(StoreProviders.INSTANCE.stream(key, stream));
  }
}
