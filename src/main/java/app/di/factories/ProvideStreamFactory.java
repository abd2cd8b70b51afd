package app.di.factories;

import checks.NullChecks;
import client.Settings;
import stream.StreamSource;

import javax.inject.Provider;

/**
 * Supplies a StreamSource built by StoreProviders from the key and the Settings.
 */
public final class ProvideStreamFactory implements Provider {
  private final Provider<String> keyProvider;

  private final Provider<Settings> streamProvider;

  public ProvideStreamFactory(Provider<String> keyProvider, Provider<Settings> streamProvider) {
    this.keyProvider = keyProvider;
    this.streamProvider = streamProvider;
  }

  @Override
  public StreamSource get() {
    // The key is resolved before the Settings, and both are fetched again on every call. A key
    // change in the source therefore reaches the next StreamSource.
    return proxyProvideStream(keyProvider.get(), streamProvider.get());
  }

  public static ProvideStreamFactory create(Provider<String> keyProvider,
      Provider<Settings> streamProvider) {
    return new ProvideStreamFactory(keyProvider, streamProvider);
  }

  /**
   * The result goes through NullChecks.checkNotNull.
   */
  public static StreamSource proxyProvideStream(String key, Settings stream) {
    return NullChecks.checkNotNull(StoreProviders.INSTANCE.stream(key, stream));
  }
}
