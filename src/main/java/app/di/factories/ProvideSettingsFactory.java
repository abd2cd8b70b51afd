package app.di.factories;

import com.squareup.moshi.Moshi;
import checks.NullChecks;
import retrofit2.converter.moshi.MoshiConverterFactory;

import javax.inject.Provider;

/**
 * Supplies MoshiConverterFactory built by StoreProviders from the Moshi provider. No module instance is needed.
 */
public final class ProvideSettingsFactory implements Provider {
  private final Provider<Moshi> sourceProvider;

  public ProvideSettingsFactory(Provider<Moshi> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public MoshiConverterFactory get() {
    // The Moshi provider is resolved on every call.
    return proxyProvideSettings(sourceProvider.get());
  }

  public static ProvideSettingsFactory create(Provider<Moshi> sourceProvider) {
    return new ProvideSettingsFactory(sourceProvider);
  }

  /**
   * The result from StoreProviders goes through NullChecks.checkNotNull.
   */
  public static MoshiConverterFactory proxyProvideSettings(Moshi source) {
    return NullChecks.checkNotNull(StoreProviders.INSTANCE.settings(source));
  }
}
