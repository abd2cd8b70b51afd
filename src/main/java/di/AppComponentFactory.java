/*
 * Implements AppComponent by building one provider per object in the constructor, each from the
 * providers it depends on, so nothing is created until something asks for it. DoubleCheck
 * providers build their object once and return that same object afterwards. The context, network
 * monitor and Conviva agent providers are plain, so they call their factories on every get. The
 * public getters, nativeModuleDependencies and the fragment injection all read these providers,
 * and this one object serves as both AppComponent and NativeModuleDependencies.
 */
package di;

import agent.VideoConvivaAnalyticsAgent;
import analytics.video.VideoAnalyticEventEmitter;
import android.content.Context;
import app.di.factories.AppModule;
import app.di.factories.ControllerModule;
import app.di.factories.DataModule;
import app.di.factories.PlayerModule;
import app.di.factories.ProvideAuthFactory;
import app.di.factories.ProvideCacheFactory;
import app.di.factories.ProvideClockFactory;
import app.di.factories.ProvideConfigFactory;
import app.di.factories.ProvideContextFactory;
import app.di.factories.ProvideDatabaseFactory;
import app.di.factories.ProvideDownloaderFactory;
import app.di.factories.ProvideKeyFactory;
import app.di.factories.ProvidePlaybackFactory;
import app.di.factories.ProvidePlayerFactory;
import app.di.factories.ProvidePrefsFactory;
import app.di.factories.ProvideRepositoryFactory;
import app.di.factories.ProvideSettingsFactory;
import app.di.factories.ProvideStorageFactory;
import app.di.factories.ProvideStreamFactory;
import app.di.factories.ProvideSyncFactory;
import app.di.factories.ProvideTimerFactory;
import app.di.factories.ServicesModule;
import app.di.factories.SessionAdapterModule;
import app.di.factories.SessionModule;
import app.di.factories.StorageModule;
import app.media.NetworkConnectivityMonitor;
import app.player.PlayerPool;
import app.player.PlayerSettings;
import auth.Auth;
import checks.NullChecks;
import com.priraro.darwin.MainApplication;
import com.priraro.darwin.video.PlaylistApi;
import com.priraro.darwin.video.VerticalVideoFragment;
import video.viewmodel.VerticalVideoViewModel;
import conviva.ConvivaAdapter;
import dagger.internal.DoubleCheck;
import data.repository.PlaylistSource;
import data.repository.UserRepository;
import javax.inject.Provider;
import scheduling.Clock;
import services.AppServices;
import settings.SettingsRepository;
import tracking.TealiumAnalytics;

/**
 * The application's graph wired by hand from the modules and their provider factories; singletons
 * are held by DoubleCheck, so each is built once per component, on first use.
 */
public final class AppComponentFactory implements AppComponent {
  /**
   * One module for the whole component; every playlist source and user repository request passes
   * it to ControllerModule or SessionAdapterModule.
   */
  private final SessionModule sessionModule = new SessionModule();

  private final Provider<AppServices> appServicesProvider;
  private final Provider<TealiumAnalytics> tealiumAnalyticsProvider;
  private final Provider<Context> contextProvider;
  private final Provider<Clock> clockProvider;
  private final Provider<Auth> authProvider;
  private final Provider<SettingsRepository> repositoryProvider;
  private final Provider<PlaylistApi> playlistApiProvider;
  private final Provider<ConvivaAdapter> convivaAdapterProvider;
  private final Provider<VideoAnalyticEventEmitter> emitterProvider;
  private final Provider<NetworkConnectivityMonitor> networkMonitorProvider;
  private final Provider<PlayerPool> playerPoolProvider;

  private AppComponentFactory(Builder builder) {
    final ServicesModule servicesModule = builder.servicesModule;
    final DataModule dataModule = builder.dataModule;
    final PlayerModule playerModule = new PlayerModule();
    // The module runs on the first get only, through checkNotNull; later gets return the kept
    // result.
    this.appServicesProvider = DoubleCheck.provider(
        (Provider<AppServices>) () -> NullChecks.checkNotNull(servicesModule.provideAppServices()));
    this.tealiumAnalyticsProvider = DoubleCheck.provider((Provider<TealiumAnalytics>)
        () -> NullChecks.checkNotNull(servicesModule.provideTealiumAnalytics()));
    // Not wrapped in DoubleCheck, so each get goes back to the factory.
    this.contextProvider = ProvideContextFactory.create(builder.applicationModule);
    // One clock, shared by the analytics emitter and the network monitor.
    this.clockProvider = DoubleCheck.provider(ProvideClockFactory.create());
    this.authProvider = DoubleCheck.provider(
        ProvideAuthFactory.create(dataModule, DoubleCheck.provider(ProvideTimerFactory.create())));
    // Cached, so the playlist API's key factory and playlistSource receive the same settings
    // repository.
    this.repositoryProvider = DoubleCheck.provider(ProvideRepositoryFactory.create(
        builder.applicationModule, ProvideDownloaderFactory.create(dataModule)));
    // Built after repositoryProvider because the key factory takes it. Java rejects reading a
    // final field before it is assigned, so these two steps cannot swap places.
    this.playlistApiProvider = DoubleCheck.provider(ProvidePlaybackFactory.create(
        ProvideStreamFactory.create(ProvideKeyFactory.create(repositoryProvider),
            ProvideSettingsFactory.create(ProvideCacheFactory.create(dataModule)))));
    // Cached, so the native modules and every analytics agent share one adapter and its one video
    // analytics object.
    this.convivaAdapterProvider = DoubleCheck.provider(
        ProvideStorageFactory.create(builder.applicationModule, contextProvider));
    // A plain lambda: each get makes a new agent over the shared adapter, and how often that
    // happens depends on the emitter factory.
    final Provider<VideoConvivaAnalyticsAgent> agentProvider =
        () -> new VideoConvivaAnalyticsAgent(convivaAdapterProvider.get());
    this.emitterProvider = DoubleCheck.provider(ProvidePlayerFactory.create(playerModule,
        ProvideConfigFactory.create(playerModule), agentProvider, clockProvider));
    // Not cached, so each networkConnectivityMonitor call runs the factory again.
    this.networkMonitorProvider =
        ProvideDatabaseFactory.create(dataModule, contextProvider, clockProvider);
    // Kept local because only the player pool takes the player settings.
    final Provider<PlayerSettings> playerSettingsProvider =
        DoubleCheck.provider(ProvidePrefsFactory.create(dataModule, contextProvider));
    this.playerPoolProvider = DoubleCheck.provider(
        ProvideSyncFactory.create(dataModule, contextProvider, playerSettingsProvider));
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public AppServices appServices() {
    return appServicesProvider.get();
  }

  @Override
  public NativeModuleDependencies nativeModuleDependencies() {
    // The component implements NativeModuleDependencies itself, so it returns itself rather than a
    // separate object.
    return this;
  }

  @Override
  public ConvivaAdapter convivaAdapter() {
    return convivaAdapterProvider.get();
  }

  @Override
  public TealiumAnalytics tealiumAnalytics() {
    return tealiumAnalyticsProvider.get();
  }

  @Override
  public PlaylistSource playlistSource() {
    // Not cached here: each call asks ControllerModule again, using the cached playlist API and
    // repository.
    return ControllerModule.providePlaylistSource(sessionModule, playlistApiProvider.get(),
        repositoryProvider.get());
  }

  @Override
  public VideoAnalyticEventEmitter videoAnalyticEventEmitter() {
    return emitterProvider.get();
  }

  @Override
  public NetworkConnectivityMonitor networkConnectivityMonitor() {
    return networkMonitorProvider.get();
  }

  /** The user repository the vertical player's view model takes. */
  private UserRepository userRepository() {
    return SessionAdapterModule.provideUserRepository(sessionModule, authProvider.get());
  }

  /** The player pool the vertical player's view model takes. */
  private PlayerPool playerPool() {
    return playerPoolProvider.get();
  }

  @Override
  public void inject(MainApplication application) {
    // MainApplication has no injected members.
  }

  @Override
  public void inject(VerticalVideoFragment fragment) {
    // Each injection gives the fragment a new factory and reads its arguments now. The pool and
    // emitter are the cached ones, while the playlist source and user repository are requested
    // from their modules again.
    fragment.setViewModelFactory(new VerticalVideoViewModel.Companion.Factory(playerPool(),
        playlistSource(), userRepository(), videoAnalyticEventEmitter()));
  }

  public static final class Builder {
    private AppModule applicationModule;
    private ServicesModule servicesModule;
    private DataModule dataModule;
    private StorageModule storageModule;

    private Builder() {
    }

    public Builder applicationModule(AppModule applicationModule) {
      this.applicationModule = applicationModule;
      return this;
    }

    public Builder servicesModule(ServicesModule servicesModule) {
      this.servicesModule = servicesModule;
      return this;
    }

    public Builder dataModule(DataModule dataModule) {
      this.dataModule = dataModule;
      return this;
    }

    public Builder storageModule(StorageModule storageModule) {
      this.storageModule = storageModule;
      return this;
    }

    public AppComponent build() {
      return new AppComponentFactory(this);
    }
  }
}
