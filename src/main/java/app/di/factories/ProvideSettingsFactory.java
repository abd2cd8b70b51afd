package app.di.factories;

import com.squareup.moshi.Moshi;
import checks.NullChecks;
import retrofit2.converter.moshi.MoshiConverterFactory;

import javax.inject.Provider;

/**
 * Supplies MoshiConverterFactory built by StoreProviders from the Moshi provider. No module instance is needed.
 */
public final class ProvideSettingsFactory implements Provider {
  private final Provider<Moshi> moshiProvider;

  public ProvideSettingsFactory(Provider<Moshi> moshiProvider) {
    this.moshiProvider = moshiProvider;
  }

  @Override
  public MoshiConverterFactory get() {
    // The Moshi provider is resolved on every call.
    return proxyProvideConverterFactory(moshiProvider.get());
  }

  public static ProvideSettingsFactory create(Provider<Moshi> moshiProvider) {
    return new ProvideSettingsFactory(moshiProvider);
  }

  /**
   * The result from StoreProviders goes through NullChecks.checkNotNull.
   */
  public static MoshiConverterFactory proxyProvideConverterFactory(Moshi moshi) {
    return NullChecks.checkNotNull(StoreProviders.INSTANCE.converterFactory(moshi));
  }
}
