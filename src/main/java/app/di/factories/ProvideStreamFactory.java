package app.di.factories;

import checks.NullChecks;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.Retrofit;

import javax.inject.Provider;

/**
 * Supplies a Retrofit built by StoreProviders from the base URL and the MoshiConverterFactory.
 */
public final class ProvideStreamFactory implements Provider {
  private final Provider<String> baseUrlProvider;

  private final Provider<MoshiConverterFactory> converterFactoryProvider;

  public ProvideStreamFactory(Provider<String> baseUrlProvider, Provider<MoshiConverterFactory> converterFactoryProvider) {
    this.baseUrlProvider = baseUrlProvider;
    this.converterFactoryProvider = converterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // The base URL is resolved before the MoshiConverterFactory, and both are fetched again on every call. A
    // base URL change in the settings therefore reaches the next Retrofit.
    return proxyProvideRetrofit(baseUrlProvider.get(), converterFactoryProvider.get());
  }

  public static ProvideStreamFactory create(Provider<String> baseUrlProvider,
      Provider<MoshiConverterFactory> converterFactoryProvider) {
    return new ProvideStreamFactory(baseUrlProvider, converterFactoryProvider);
  }

  /**
   * The result goes through NullChecks.checkNotNull.
   */
  public static Retrofit proxyProvideRetrofit(String baseUrl, MoshiConverterFactory converterFactory) {
    return NullChecks.checkNotNull(StoreProviders.INSTANCE.retrofit(baseUrl, converterFactory));
  }
}
