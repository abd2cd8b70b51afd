/*
 * Hosts a swipeable pager of issue cards taken from the current content bundle, one fragment per
 * card, with an advert overlay, an image overlay and a subscribe paywall drawn on top. Page
 * changes go through onPageSelected into handleCardChange, which tracks each card once through the
 * progress tracker and may raise the advert overlay; the status bar is then recoloured from the
 * fragment held in the fragments map. Bus events and activity results rebuild the adapter when the
 * advert is added or removed or the content changes, keeping the reader on the same card and
 * restoring its scroll. The static currentPosition is shared across instances and is the index
 * most lookups read.
 */
package com.priraro.darwin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.apptentive.android.sdk.Apptentive;
import com.chartbeat.androidsdk.Tracker;
import com.crittercism.app.Crittercism;
import com.priraro.darwin.MainApplication;
import com.priraro.darwin.R;
import com.priraro.darwin.analytics.Analytics;
import com.priraro.darwin.analytics.AnalyticsSession;
import com.priraro.darwin.core.state.AdState;
import com.priraro.darwin.core.state.AdvertStore;
import com.priraro.darwin.core.state.ArticleTracker;
import com.priraro.darwin.core.state.PageModel;
import com.priraro.darwin.data.prefs.PrefsStore;
import com.priraro.darwin.core.state.AppSession;
import com.priraro.darwin.provider.ConfigProvider;
import com.priraro.darwin.provider.BusProvider;
import com.priraro.darwin.data.ContentBundleLoader;
import com.priraro.darwin.data.SubscriptionManager;
import com.priraro.darwin.core.AnalyticsFactory;
import com.priraro.darwin.provider.EventLogger;
import com.priraro.darwin.model.AdvertBundle;
import com.priraro.darwin.model.AppConfig;
import com.priraro.darwin.model.ContentBundle;
import com.priraro.darwin.model.UserAccount;
import com.priraro.darwin.model.card.Advert;
import com.priraro.darwin.model.card.Brief;
import com.priraro.darwin.model.card.Card;
import com.priraro.darwin.model.card.Headlines;
import com.priraro.darwin.model.card.MarketsAndCurrencies;
import com.priraro.darwin.service.CardProgressPosition;
import com.priraro.darwin.service.CardProgressTracker;
import com.priraro.darwin.service.AccountProvider;
import com.priraro.darwin.service.SubscriptionInfo;
import com.priraro.darwin.service.SubscriptionHelper;
import com.priraro.darwin.service.AccountService;
import com.priraro.darwin.service.event.AdBundleChangedEvent;
import com.priraro.darwin.service.event.AdvertBundleEvent;
import com.priraro.darwin.service.event.ContentUpdatedEvent;
import com.priraro.darwin.service.event.PaywallEvent;
import com.priraro.darwin.ui.fragment.AdFragment;
import com.priraro.darwin.ui.fragment.BriefFragment;
import com.priraro.darwin.ui.fragment.CardFragment;
import com.priraro.darwin.ui.fragment.DoneFragment;
import com.priraro.darwin.ui.fragment.HeadlinesFragment;
import com.priraro.darwin.ui.fragment.ImageFragment;
import com.priraro.darwin.ui.fragment.markets.MarketsFragment;
import com.priraro.darwin.ui.view.CardViewPager;
import com.priraro.darwin.ui.view.overlay.AdOverlay;
import com.priraro.darwin.ui.view.overlay.ImageOverlay;
import com.priraro.darwin.ui.view.overlay.SubscribeOverlay;
import com.priraro.darwin.util.Callback;
import com.priraro.darwin.util.CardUtils;
import com.priraro.darwin.util.NewSubscriptionProcessFlow;
import com.priraro.darwin.util.OrientationPageTransformer;
import com.priraro.darwin.util.StatusBarHelper;
import com.facebook.appevents.AppEventsLogger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import androidx.core.view.ScrollingView;
import androidx.fragment.app.FragmentStatePagerAdapter;

import timber.log.Timber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardsActivity extends DarwinActivity implements
        ViewPager.OnPageChangeListener,
        SubscribeOverlay.OverlayListener,
        AdOverlay.SwipeDismissListener,
        BriefFragment.BriefFragmentListener,
        ImageFragment.HideListener {

    /**
     * Index of the page shown, static so it outlives a single instance; written in onCreate from
     * saved state or the intent extra and in onPageSelected. It can fall outside the card list,
     * which currentCard clamps.
     */
    public static int currentPosition;

    /**
     * Public, and cleared here only in onResume; while it is true, onPause skips ad-close
     * tracking.
     */
    public boolean backgrounded;
    /**
     * Last state passed to onPageScrollStateChanged, kept so a drag that turns into a settle can
     * be detected.
     */
    private int pageScrollState;

    private Analytics analytics;
    private AppConfig.FontSize fontSize;
    private AccountProvider accountProvider;
    /**
     * Passed to every CardProgressTracker this activity creates, both in onCreate and in
     * reloadAdapter.
     */
    private AccountService positionStore;

    private ContentBundle contentBundle;
    private SubscriptionHelper subscriptionService;
    private NewSubscriptionProcessFlow subscriptionFlow;

    private CardViewPager cardPager;
    private CardPagerAdapter cardAdapter;
    private CardProgressTracker cardProgress;

    /**
     * Set false in onCreate and true on each onResume that has content; showPaywall passes its
     * negation to the subscribe overlay.
     */
    private Boolean subscribed;
    /**
     * Set by the subscription info callback: true when a trial is offered and the prefs mark it
     * unused, false otherwise. onSubscribe passes it unchanged to startSubscription.
     */
    private boolean trialExpired;
    /**
     * Set by any activity result and never cleared here; once set, onResume no longer finishes the
     * activity because the subscribe overlay is visible.
     */
    private boolean returnedFromActivity;
    /**
     * True from onCreate until the first drag settles; while true, handleCardChange will not raise
     * a pending ad.
     */
    private boolean firstPageLoad;
    /**
     * Makes onBackPressed log a paywall-cancel event; unlockContent clears it.
     */
    private boolean paywallShown = false;
    /**
     * Orientation read once in onCreate; isOrientationChanged compares it with the current
     * resource value.
     */
    private boolean landscape;
    /**
     * Set in onCreate when the app session asks for an ad check; the next eligible card change
     * shows the ad and clears it.
     */
    private boolean adPending;
    /**
     * Once true, neither handleCardChange nor shouldShowAd brings the ad back for this instance.
     */
    private boolean adDismissed;
    /**
     * Stops showAd from adding a second overlay and fragment; onDismiss clears it.
     */
    private boolean adShowing;

    /**
     * Live card fragments keyed by pager position, filled in instantiateItem and pruned in
     * destroyItem, so it holds only pages the pager currently keeps.
     */
    private Map<Integer, CardFragment> fragments;
    /**
     * The same list the adapter shows; reassigned whenever the adapter is rebuilt and re-read in
     * onPause.
     */
    private List<Card> cards;

    /**
     * Created on the first image request and reused for later ones.
     */
    private ImageFragment imageFragment;
    private AdOverlay adOverlay;

    /**
     * Registered in onStart and unregistered in onStop.
     */
    private Bus eventBus;

    /**
     * Puts the stored advert into the content bundle and rebuilds the pager on the card that was
     * showing. The current card is captured before setAdvert so that positionOf can find its
     * shifted index afterwards; with no stored bundle, nothing changes.
     */
    private void insertAdvert() {
        final AdvertBundle bundle = AdvertStore.getInstance().getAdvertBundle();

        if (bundle == null) {
            return;
        }

        final Card card = currentCard(cards);
        contentBundle.setAdvert(bundle.getAdvert());

        showCard(contentBundle.positionOf(card));
    }

    /**
     * Runs on each page selection. It tracks the card once, then settles the ad state: landing on
     * the ad card counts as dismissing it, and landing on any card other than Done shows the
     * overlay only if an ad is pending, it has not been dismissed, and the user has dragged at
     * least once.
     */
    private void handleCardChange(final Card card) {

        // skip while the orientation is changing
        if (isOrientationChanged()) {
            return;
        }

        trackCardOnce(card);

        if (contentBundle.hasAdvert()) {

            if (card.getType() == Card.Type.Ad) {
                // Clearing the shared ad state here stops shouldShowAd, and so onBackPressed, from
                // treating the ad as still owed.
                adDismissed = true;
                final AdState adState = AdState.getInstance();
                adState.setAdShown(false);
                adState.setAdPending(false);

            } else if (!adDismissed && !firstPageLoad && adPending && card.getType() != Card.Type.Done) {

                showAd();
                // Cleared after showing, so one pending request raises the overlay only once.
                adPending = false;
            }
        }
    }

    /**
     * @param applyDefaultColor
     *          true for the black status bar, false for the agenda color
     *          (landscape always uses black).
     */
    private void setStatusBarColor(final boolean applyDefaultColor) {

        StatusBarHelper.setStatusBarColor(this, this.landscape ? android.R.color.black
                : applyDefaultColor ? R.color.status_bar_black
                : R.color.agenda);
    }

    /**
     * Linear scan that returns the first Ad card, or null when the list is null, empty or has no
     * ad; showAd returns early on null.
     */
    private Card findAdCard() {

        if ((this.cards != null) && !this.cards.isEmpty()) {

            for (final Card card : this.cards) {
                if (card.getType() == Card.Type.Ad) {
                    return card;
                }
            }
        }

        return null;
    }

    /**
     *
     * @param position
     *          Scrolling position of a viewing page.
     *
     * @return
     *          Position with the ad card left out.
     */
    private int adjustForAd(final int position) {

        // Example: with the ad at index 3, position 5 maps to 4, while positions 0 to 3, including
        // the ad slot itself, keep their index.
        return (this.contentBundle.hasAdvert() &&
                (position > this.contentBundle.getAdPosition()))
            ? position - 1
            : position;
    }

    /**
     * Clamps currentPosition into the list: below zero gives the first card, at or past the size
     * gives the last, otherwise the card at that index. With 10 cards, a position of 12 yields
     * index 9. The list must not be empty.
     */
    private Card currentCard(List<Card> cards) {

        Card card = null;

        if (currentPosition < 0) {
            card = cards.get(0);
        }

        if (currentPosition >= cards.size()) {
            card = cards.get(cards.size() - 1);
        }

        return (card == null) ? cards.get(currentPosition) : card;
    }

    /**
     * Fetches the provider singleton on first use and reuses it afterwards.
     */
    private UserAccount getAccount() {

        if (accountProvider == null) {
            accountProvider = AccountProvider.getInstance();
        }

        return accountProvider.getAccount();
    }

    /**
     * Returns the vertical scroll of the page's scroll view, or 0 when no fragment is held for
     * that position, its view is gone, or the view with that id is not a ScrollingView.
     */
    private int getScrollOffset(int position) {
        CardFragment fragment = fragments.get(position);
        if (fragment != null) {

            View fragmentView = fragment.getView();
            if (fragmentView != null) {

                View potentialScrollView = fragmentView.findViewById(R.id.scrollView);
                if (potentialScrollView instanceof ScrollingView) {
                    return potentialScrollView.getScrollY();
                }
            }
        }
        return 0;
    }

    /* finds the index of the given card in the current content bundle */
    private int findCardIndex(Card card) {

        // find current (potentially) updated content bundle.
        this.contentBundle = ContentBundleLoader.load(this);

        // The bundle reloaded just above replaces the field, so a following reloadAdapter uses it.
        // Brief, Headlines and Markets cards are matched by the id CardUtils derives with the
        // bundle nid, giving -1 when the new bundle has no match; any other card type keeps
        // currentPosition.
        if (card instanceof Brief || card instanceof Headlines || card instanceof MarketsAndCurrencies) {

            String targetNid = CardUtils.getCardId(card, this.contentBundle.getNid());

            // Counts from 0, so the result is directly a pager index.
            int position = 0;

            // find position of the corresponding article/card in the content bundle.
            for (final Card possibleCard : contentBundle.getCards()) {

                String cardNid = CardUtils.getCardId(possibleCard, this.contentBundle.getNid());

                if (cardNid.equals(targetNid)) {
                    return position;
                }

                position++;
            }

            return -1;
        }

        return currentPosition;
    }

    /**
     * Lifts the paywall: it clears the cancel-logging flag, re-enables paging, hides the overlay
     * and tracks the current card, which trackCardOnce only reports if markRead allows it.
     */
    private void unlockContent() {
        paywallShown = false;
        this.cardPager.setPagingEnabled(true);
        ((SubscribeOverlay) findViewById(R.id.subscribe_overlay)).setVisibility(View.INVISIBLE);
        trackCardOnce(currentCard(cards));
    }

    /**
     * True when the orientation resource no longer matches the value captured in onCreate;
     * handleCardChange skips its work in that case.
     */
    private boolean isOrientationChanged() {
        return landscape != getResources().getBoolean(R.bool.is_landscape);
    }

    private void showCard(int position) {

        // The scroll offset is read from the page shown now, before the adapter is rebuilt, because
        // reloading recreates the pages. It is put back on the card's page at its new position only
        // after the next layout, once the new fragment exists.
        int scrollOffset = getScrollOffset(cardPager.getCurrentItem());
        reloadAdapter();
        // The position passed in refers to the rebuilt card list, not the old one.
        this.cardPager.setCurrentItem(position);
        restoreScroll(scrollOffset, position);
    }

    /**
     * Nothing happens on close; paging stays disabled until unlockContent runs.
     */
    @Override
    public void onSubscribeClosed() {
    }

    @Override
    public void onLogin() {
        // The result comes back to onActivityResult under the START_LOGIN_ACTIVITY ordinal and
        // unlocks content on RESULT_OK.
        startActivityForResult(new Intent(this, LoginActivity.class),
                Request.START_LOGIN_ACTIVITY.ordinal());
    }

    /**
     * Starts a purchase behind a progress dialog that both callbacks dismiss. On success the
     * returned flow is kept so that onActivityResult can finish the purchase under the
     * SUBSCRIPTION request code.
     */
    @Override
    public void onSubscribe() {

        final ProgressDialog dialog = CardUtils.createProgressDialog(this);
        dialog.show();

        subscriptionService.startSubscription(
                this,
                getAccount().getUserId(),
                this.trialExpired,
                new Callback<NewSubscriptionProcessFlow>() {
                    @Override
                    public void onFailure(Exception error) {
                        dialog.dismiss();
                        CardUtils.showErrorDialog(CardsActivity.this);
                        Timber.e(error);
                    }

                    @Override
                    public void onSuccess(NewSubscriptionProcessFlow flow) {
                        dialog.dismiss();
                        subscriptionFlow = flow;
                    }
                });
    }

    @Override
    public void onSignIn() {

        // Signs in with the account's stored username and password; success shows a toast and
        // unlocks content, failure logs and shows an error dialog.
        this.subscriptionService.signIn(this,
                getAccount().getUsername(),
                getAccount().getPassword(),
                new AccountService(this),
                new Callback<Void>() {
                    @Override
                    public void onFailure(Exception error) {
                        Timber.e(error, "Subscription is failed");
                        CardUtils.showErrorDialog(CardsActivity.this);
                    }

                    @Override
                    public void onSuccess(Void success) {
                        Timber.d("Subscription is success");
                        CardUtils.showToast(getApplicationContext(), R.string.logging_in);
                        unlockContent();
                    }
                });
    }

    /**
     * Shows the requested image in the image overlay.
     */
    @Override
    public void onImageRequested(final String uri) {
        showImage(uri);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Any result sets returnedFromActivity, so the next onResume will not finish just because
        // the subscribe overlay is up.
        super.onActivityResult(requestCode, resultCode, data);
        returnedFromActivity = true;

        if (requestCode == DarwinActivity.Request.SUBSCRIPTION.ordinal()) {
            if (resultCode == RESULT_OK) {
                // execute the final steps of a purchase...
                if (subscriptionFlow != null) {
                    // Runs only when onSubscribe has succeeded and stored a flow; otherwise the
                    // purchase data is ignored. Content unlocks only if processing the purchase
                    // succeeds.
                    subscriptionFlow.processPurchaseResult(
                            data,
                            getAccount().getUserId(),
                            new Callback<Void>() {
                                @Override
                                public void onFailure(Exception error) {
                                    Timber.e(error, "Cannot process a new subscription");
                                }

                                @Override
                                public void onSuccess(Void value) {
                                    unlockContent();
                                }
                            });
                }
            }
        }

        if (requestCode == DarwinActivity.Request.START_LOGIN_ACTIVITY.ordinal()) {
            if (resultCode == RESULT_OK) {
                unlockContent();
            }
        }
    }

    @Subscribe
    public void onAdBundleChangedEvent(final AdBundleChangedEvent event) {

        // Type 1 inserts the stored advert, type 2 removes it, and type 3 forwards the current
        // advert to the card fragments over the progress tracker's bus; other types are ignored.
        switch (event.getType()) {
            case 1:
                insertAdvert();
                break;

            case 2:
                removeAdvert();
                break;

            case 3:
                // notify the ad card of the failure.
                cardProgress.getEventBus().post(new AdvertBundleEvent(contentBundle.getAdvert()));
                break;

        default:
                break;
        }
    }

    /**
     * Handles back in priority order: a showing ad overlay is faded and dismissed; an ad still
     * owed finishes with result 101; a visible image overlay fades and returns at once; otherwise
     * the ad state is cleared and the current fragment may consume the press before the default
     * handling. Every path except the image case then logs a paywall cancel when needed and
     * applies the fade transition.
     */
    @Override
    public void onBackPressed() {

        // close any overlay/drawer that may be shown...
        if (adShowing && (adOverlay != null)) {
            this.adOverlay.fadeOut();
            onDismiss();
        } else if (shouldShowAd()) {
            setResult(101);
            finish();
        } else {
            final ImageOverlay imageOverlay = findViewById(R.id.image_overlay);
            if (imageOverlay.getVisibility() == View.VISIBLE) {
                imageOverlay.fadeOut();
                return;
            } else {
                // Clear any ad approve/subscribe ad state...
                final AdState adState = AdState.getInstance();
                adState.setAdShown(false);
                adState.setAdPending(false);

                // Keeps the activity open when the fragment's handleBackPressed returns true.
                final CardFragment fragment = fragments.get(currentPosition);
                if ((fragment == null) || !fragment.handleBackPressed()) {
                    // Pass the back press on to the base class...
                    super.onBackPressed();
                }
            }
        }

        // log a cancel event if the paywall overlay was shown...
        if (paywallShown) {
            final EventLogger logger = EventLogger.getInstance();
            logger.logEvent("af_paywall_canceled");
        }

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Subscribe
    public void onContentUpdatedEvent(final ContentUpdatedEvent contentUpdatedEvent) {

        // Type 1 shows a toast and leaves through onBackPressed; types 4 and 3 show their own
        // toasts and refresh the cards in place; other types do nothing.
        switch (contentUpdatedEvent.getType()) {

            case 1:
                CardUtils.showToast(getApplicationContext(), R.string.new_issue);
                onBackPressed();
                break;

            case 4:
                CardUtils.showToast(getApplicationContext(), R.string.updated_issue);
                refreshCards();
                break;

            case 3:
                CardUtils.showToast(getApplicationContext(), R.string.updated_issue_today);
                refreshCards();
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedBundle) {

        super.onCreate(savedBundle);

        // check to make sure we don't attempt to set anything up if
        // the app is pending a relaunch...
        if (DarwinActivity.relaunchPending) {
            // Returns before any view or field is set up.
            return;
        }

        // setup the content view for this activity...
        setContentView(R.layout.act_cards);
        final Context context = getApplicationContext();

        this.positionStore = new AccountService(context);
        this.analytics = AnalyticsFactory.getInstance();
        this.subscriptionService = SubscriptionManager.get(context);

        // May be null; the check below sends the user to the no-content screen instead of building
        // the pager.
        this.contentBundle = ContentBundleLoader.load(context);
        this.eventBus = BusProvider.get();
        this.fragments = new HashMap<>();

        StatusBarHelper.init(getResources());
        if (AnalyticsSession.isEnabled()) {
            // setup the Chartbeat page tracker if required...
            Tracker.setupTracker("CHARTBEAT_ACCOUNT_ID", "news.example", context);

            // enable Chartbeat debug logging when the login shortcut is allowed...
            if (isLoginShortcutAllowed()) {
                Tracker.DEBUG_MODE = true;
            }
        }

        // Read once here; later changes are only detected, through isOrientationChanged.
        this.landscape = getResources().getBoolean(R.bool.is_landscape);

        if (contentBundle == null) {
            startNoContentActivity();
        } else {

            // Registered now and unregistered in onDestroy; reloadAdapter swaps in a new tracker
            // whenever the pager is rebuilt.
            this.cardProgress = CardProgressTracker.create(PageModel.create(context, contentBundle), positionStore);
            this.cardProgress.register(this);

            // setup flags...
            this.subscribed = false;
            this.adDismissed = false;
            this.firstPageLoad = true;

            // retrieve the card view pager and setup it's behavior...
            this.cardPager = findViewById(R.id.pager);

            // Saved state takes precedence over the intent extra, so a recreated activity returns
            // to the page it left; with neither, the first card is shown.
            if (savedBundle != null) {
                currentPosition = savedBundle.getInt("position");
            } else {
                currentPosition = getIntent().getIntExtra("position", 0);
            }

            // retrieve any previously defined font size configuration setting...
            this.fontSize = ConfigProvider.getInstance(context).getConfig().getFontSize();

            // load the cards and attach them to the pager...
            this.cards = this.contentBundle.getCards();
            // The adapter needs cards, cardProgress and fontSize set first, because getItem and
            // instantiateItem read them.
            this.cardAdapter = new CardPagerAdapter(
                    getSupportFragmentManager(),
                    this.cards,
                    this.cardProgress,
                    this.fontSize);
            this.cardPager.setAdapter(this.cardAdapter);
            this.cardPager.addOnPageChangeListener(this);

            // setup pager position...
            this.cardPager.setCurrentItem(currentPosition);

            // setup orientation/transition functionality...
            this.cardPager.setPageTransformer(
                    false,
                    new OrientationPageTransformer(this.landscape));

            // warning: the onPageSelected listener isn't triggered on initialization, so set the current position
            if(currentPosition == 0) {
                onPageSelected(0);
            }

            // fetch the subscription info to set up the subscribe overlay...
            final PrefsStore prefs = PrefsStore.getInstance(MainApplication.getAppContext());
            // Captured here so the callback below can change the description text.
            final TextView subDescription = (TextView)findViewById(R.id.subscribe_overlay_description);

            this.subscriptionService.fetchSubscriptionInfo(context, getAccount().getUserId(), new Callback<SubscriptionInfo>() {

                @Override
                public void onFailure(final Exception error) {
                    Timber.e(error, "Error occured");
                }

                @Override
                public void onSuccess(SubscriptionInfo info) {
                    // A null result is only logged and leaves the overlay texts as the layout
                    // defines them.
                    if (info == null) {
                        Timber.w("Subscription is null.");
                        return;
                    }

                    Button button = (Button) findViewById(R.id.subscribe_button);

                    // When a trial is offered and unused, the layout's texts stay; otherwise the
                    // button shows the formatted price and the description switches to the
                    // trial-expired text.
                    if (info.isTrialAvailable() && !prefs.isTrialUsed()) {
                        CardsActivity.this.trialExpired = true;
                    } else {
                        button.setText(String.format(getString(R.string.subscribe_button_text),info.getPrice()));
                        subDescription.setText(getString(R.string.subscribe_overlay_description_trial_expired));
                        CardsActivity.this.trialExpired = false;
                    }
                }
            });

            // An ad requested by the launching intent is shown at once, but only on a fresh start,
            // so recreating the activity does not show it again. The shared pending flag is then
            // cleared so that back does not treat the ad as still owed.
            if (getIntent().getBooleanExtra("show_ad", false) && (savedBundle == null)) {

                showAd();

                // track we've already approved the ad...
                final AdState adState = AdState.getInstance();
                adState.setAdPending(false);
            } else {
                // otherwise show the ad on a later card if the app session asks for it...
                if (AppSession.getInstance().isAdCheckPending()) {
                    this.adPending = true;
                }
            }

            // set the status bar color for the app depending on the current orientation...
            StatusBarHelper.setStatusBarColor(
                    getWindow(),
                    this.landscape ? android.R.color.black : R.color.status_bar_black);

            // once the layout is done, apply the status bar color for the current card.
            cardPager.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            // only run once...
                            cardPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // By now the pager has instantiated its pages, so the fragments map
                            // holds the current card's fragment that updateStatusBar looks up.
                            updateStatusBar();

                        }
                    });
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Null when onCreate returned early or found no content bundle.
        if (this.cardProgress != null) {
            this.cardProgress.unregister(this);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

        // A drag followed by a settle marks the first real swipe, which ends firstPageLoad and
        // lets a pending ad appear.
        if ((this.pageScrollState == ViewPager.SCROLL_STATE_DRAGGING)
                && (state == ViewPager.SCROLL_STATE_SETTLING)) {
            this.firstPageLoad = false;
        }

        this.pageScrollState = state;

        // Each drag start reports a swipe on the card shown at that moment.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            final Card currentCard = currentCard(this.cards);
            this.analytics.trackCardSwipe(currentCard);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Updated first, because currentCard, handleCardChange and updateStatusBar all read it.
        currentPosition = position;
        final Card currentCard = currentCard(cards);
        if (currentCard instanceof Brief) {
            // mark and article as viewed in case of Brief card.
            ArticleTracker.forBundle(this.contentBundle).markViewed(((Brief) currentCard).getNid());
        }
        handleCardChange(currentCard);
        updateStatusBar();
    }

    @Override
    protected void onPause() {

        super.onPause();

        // track when the app goes into the background...
        MainApplication.setForeground(false);

        // track the ad experience if the user presses away while
        // the ad is being displayed...
        if (!backgrounded && (contentBundle != null)) {
            // Cards are re-read from the bundle so the check sees the current list. If the user
            // leaves while the ad card is the current page, an ad close is reported.
            this.cards = this.contentBundle.getCards();

            // Skip when there is no current position.
            if (currentPosition != -1) {
                final Card card = this.cards.get(currentPosition);

                if (card.getType() == Card.Type.Ad) {
                    this.analytics.trackAdClosed(((Advert) card).getName());
                }
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        MainApplication.setForeground(true);
        AppEventsLogger.activateApp(getApplication());

        if (contentBundle != null) {

            // Finishes with result 100 when the paywall overlay is still visible and no activity
            // result has arrived since creation.
            if (findViewById(R.id.subscribe_overlay).getVisibility() == View.VISIBLE
                    && !this.returnedFromActivity) {

                setResult(100);
                finish();
            }

            // Set on every resume that has content; showPaywall passes its negation to the
            // overlay.
            subscribed = true;

        } else {
            startNoContentActivity();
        }

        backgrounded = false;
        updateStatusBar();
    }

    @Override
    protected void onSaveInstanceState(final Bundle bundle) {
        // onCreate restores the page from this key.
        bundle.putInt("position", currentPosition);
        bundle.putBoolean("is_orientation_landscape", landscape);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.eventBus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.eventBus.unregister(this);
        // Clearing the session's ad-check request here means a later onCreate will not set
        // adPending from it.
        AppSession.getInstance().setAdCheckPending(false);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each interaction is recorded through a new session object.
        new AnalyticsSession().trackInteraction();
    }

    /**
     * findCardIndex reloads the bundle and finds where the current card now sits; the pager is
     * rebuilt on that index, or the activity backs out when the card is gone.
     */
    private void refreshCards() {

        final int index = findCardIndex(currentCard(this.cards));
        if (index == -1) {
            onBackPressed();
        } else {
            showCard(index);
        }
    }

    private void removeAdvert() {
        this.contentBundle.setAdvert(null);
        // Computed from the old current item and the old card list before reloadAdapter replaces
        // cards.
        int position = CardUtils.positionAfterAdRemoval(cardPager.getCurrentItem(), cards);
        reloadAdapter();

        cardPager.setCurrentItem(position);
    }

    private void reloadAdapter() {
        // A fresh tracker and adapter are built for the current bundle. A null adapter is set
        // first so the pager clears its old pages before the new adapter is attached.
        this.cardProgress = CardProgressTracker.create(PageModel.create(this, contentBundle), positionStore);
        this.cardProgress.register(this);
        this.cardPager.setAdapter(null);
        this.cards = this.contentBundle.getCards();
        this.cardAdapter = new CardPagerAdapter(
                getSupportFragmentManager(),
                this.cards,
                this.cardProgress,
                this.fontSize);
        this.cardPager.setAdapter(this.cardAdapter);
    }

    /**
     * Applies the saved offset once, on the next layout, to the page now at that position; if that
     * fragment or its scroll view is missing, the offset is dropped.
     */
    private void restoreScroll(final int scrollOffset, final int position) {
        cardPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cardPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The same lookup as in getScrollOffset, applied to the page now at the card's new
                // position after the layout pass.
                CardFragment fragment = fragments.get(position);
                if (fragment != null) {

                    View fragmentView = fragment.getView();
                    if (fragmentView != null) {

                        View potentialScrollView = fragmentView.findViewById(R.id.scrollView);
                        if (potentialScrollView instanceof ScrollingView) {
                            potentialScrollView.setScrollY(scrollOffset);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reached on a swipe dismissal or from onBackPressed; it marks the ad dismissed for this
     * instance and reports the close using the bundle's advert name.
     */
    @Override
    public void onDismiss() {

        this.adShowing = false;
        this.adDismissed = true;

        this.analytics.trackAdClosed(this.contentBundle.getAdvert().getName());
    }

    /**
     * Controls the presentation of the paywall.
     */
    @Subscribe
    public void showPaywall(final PaywallEvent showPaywallEvent) {
        // Triggered by a bus PaywallEvent. It flags the paywall, sets the agenda colour (black in
        // landscape), locks paging until unlockContent, shows the overlay only if it is not
        // already visible, and reports the issue date when a bundle exists.
        this.paywallShown = true;
        setStatusBarColor(false);

        // disable scrolling on the pager...
        this.cardPager.setPagingEnabled(false);

        final SubscribeOverlay overlay = (SubscribeOverlay) findViewById(R.id.subscribe_overlay);
        if (overlay.getVisibility() != View.VISIBLE) {
            overlay.showOverlay(this, !subscribed);
        }

        if (this.contentBundle != null) {
            this.analytics.trackPaywall(this.contentBundle.getFormattedIssueDate());
        }
    }

    @Override
    public void onHide() {
        final ImageOverlay imageOverlay = findViewById(R.id.image_overlay);
        imageOverlay.fadeOut();
    }

    @Override
    public int getArticleIndex(final String nid) {
        // Looks up the article's index in the tracker for the current bundle, for brief fragments
        // that call through the listener interface.
        return ArticleTracker.forBundle(this.contentBundle).indexOf(nid);
    }

    private boolean shouldShowAd() {

        // True only while the bundle carries an advert, this instance has not dismissed it, and
        // the shared AdState still marks it pending.
        final AdState adState = AdState.getInstance();

        return contentBundle.hasAdvert()
                && !this.adDismissed
                && adState.isAdPending();
    }

    /**
     * Shows the ad card in the overlay through an auto-starting AdFragment. It returns early when
     * an ad is already showing or no ad card exists; adShowing is set before the fragment is
     * added, so later calls return early until onDismiss.
     */
    private void showAd() {

        if (this.adShowing) {
            return;
        }

        final Card advertCard = findAdCard();

        if (advertCard == null) {
            return;
        }

        this.adShowing = true;

        this.adOverlay = findViewById(R.id.ad_overlay);
        if (this.adOverlay.getVisibility() != View.VISIBLE) {
            this.adOverlay.showWithListener(this);
        }

        final Fragment fragment = new AdFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("card", advertCard);
        bundle.putBoolean("should_autostart", true);
        fragment.setArguments(bundle);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.ad_placeholder, fragment);
        transaction.commit();

        final Advert advert = (Advert) advertCard;
        this.analytics.trackAdShown(advert.getAdvertiser(), advert.getName(), this.contentBundle.getFormattedIssueDate());
    }

    /**
     * An empty uri is ignored. The first request adds the image fragment with the uri as its
     * argument, and later ones update that fragment; the overlay is wired and reset only when it
     * is not already visible.
     */
    private void showImage(String url) {

        if (url.isEmpty()) {
            return;
        }

        final ImageOverlay imageOverlay = findViewById(R.id.image_overlay);
        if (this.imageFragment == null) {
            this.imageFragment = new ImageFragment();
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final Bundle bundle = new Bundle();
            bundle.putString("image_uri", url);
            this.imageFragment.setArguments(bundle);
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.image_placeholder, this.imageFragment);
            transaction.commit();
        } else {
            this.imageFragment.setImageUri(url);
        }

        if (imageOverlay.getVisibility() != View.VISIBLE) {
            imageOverlay.setImageFragment(this.imageFragment);
            imageOverlay.setHideListener(this);
            imageOverlay.resetState();
        }
    }

    /**
     * Sends the analytics and engagement events for a card.
     *
     * @param card
     *          to track.
     */
    private void trackCard(final Card card) {
        String title;
        String nid;

        // Ad cards, and any type not listed, send nothing.
        switch (card.getType()) {
            case Headlines:
                final Headlines headlinesCard = (Headlines) card;
                nid = headlinesCard.getNid();
                analytics.trackHeadlines(this.contentBundle.getFormattedIssueDate(), nid);
                break;

            case Brief:
                final Brief briefCard = (Brief) card;
                title = briefCard.getHeadline();
                nid = briefCard.getNid();
                analytics.trackBrief(title, this.contentBundle.getFormattedIssueDate(), nid);

                // track when the user reads a briefing...
                Apptentive.engage(this, "briefing_read");
                break;

            case Markets:
                // register that the user viewed the markets & currencies card...
                this.analytics.trackMarkets(contentBundle.getFormattedIssueDate());

                Apptentive.engage(this, "show_markets_and_currencies");
                break;

            case Done:
                // report whether the user has read all of the cards...
                if (this.cardProgress.getCurrentProgress().allRead()) {
                    this.analytics.trackAllRead(this.contentBundle.getFormattedIssueDate());
                } else {
                    analytics.trackDone(contentBundle.getFormattedIssueDate());
                }

                Apptentive.engage(this, "show_zinger");
                break;
        }

    }

    /**
     * Sends analytics only when markRead, keyed by the bundle nid, returns false; either way the
     * card goes through markRead.
     */
    private void trackCardOnce(final Card card) {
        if (!cardProgress.markRead(card, contentBundle.getNid())) {
            trackCard(card);
        }
    }

    /**
     * Builds one fragment per card, with the card, its progress position and the font size as
     * arguments, and keeps the activity's fragments map matched to the pages the pager holds. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page shown is resumed.
     */
    private class CardPagerAdapter extends FragmentStatePagerAdapter {
        private final CardProgressTracker progress;
        private final List<Card> cards;
        private final AppConfig.FontSize fontSize;

        CardPagerAdapter(FragmentManager fragmentManager,
                         List<Card> cardList,
                         CardProgressTracker tracker,
                         AppConfig.FontSize fontSize) {

            super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.cards = cardList;
            this.progress = tracker;
            this.fontSize = fontSize;
        }

        /**
         * An unknown type is reported as a handled exception and then thrown, so getItem never
         * returns null.
         */
        private CardFragment createFragment(Card.Type type) {

            switch (type) {
                case Brief:
                    return new BriefFragment();

                case Headlines:
                    return new HeadlinesFragment();

                case Markets:
                    return new MarketsFragment();

                case Ad:
                    return new AdFragment();

                case Done:
                    return new DoneFragment();

                default:
                    Crittercism.logHandledException(new RuntimeException("Unknown card type encountered!"));
                    throw new RuntimeException("Unknown card type encountered!");
            }
        }

        /**
         * Specify an explicit position of cards when doing CardProgressTracker
         * update to avoid including the ad card into the progress info.
         *
         * @param position
         *          Scrolling position of a viewing page.
         *
         * @return
         *          CardProgressPosition of the provided ordinal number.
         */
        private CardProgressPosition getProgressPosition(int position) {

            // Example: with 12 cards and the ad at index 4, position 7 gives ordinal 7 of 11
            // (adjusted index 6 plus one), while position 2 gives 3 of 11.
            final int totalSize = this.cards.size();
            final int positionWithoutAd = adjustForAd(position);
            final int progressTotal = contentBundle.hasAdvert() ?
                totalSize - 1 : totalSize;

            // We treat the ordinal position as "not index" when we build
            // CardProgressPosition object.
            return new CardProgressPosition(positionWithoutAd + 1, progressTotal);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Removing the entry stops position lookups from reaching a destroyed fragment.
            fragments.remove(position);
        }

        @Override
        public int getCount() {
            return this.cards.size();
        }

        @Override
        public Fragment getItem(int position) {
            final Card card = this.cards.get(position);

            final Bundle bundle = new Bundle();
            bundle.putSerializable("card", card);
            bundle.putSerializable("cardPosition", getProgressPosition(position));

            // add the current font size that we're using...
            bundle.putSerializable("font_size", this.fontSize);

            final Fragment fragment = createFragment(card.getType());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment restored from saved state instead of one from getItem,
            // so the bus is attached and the map updated here for both cases.
            CardFragment fragment = (CardFragment) super.instantiateItem(container, position);
            fragment.setEventBus(this.progress.getEventBus());
            fragments.put(position, fragment);
            return fragment;
        }
    }

    /**
     * Uses the fragment at currentPosition: Done and Markets pages get the agenda colour, while
     * others go through setStatusBarColor(true), which is black in both orientations. Nothing
     * changes while no fragment is held for that position.
     */
    private void updateStatusBar() {
        CardFragment fragment = fragments.get(currentPosition);
        if (fragment != null) {
            if (fragment instanceof DoneFragment || fragment instanceof MarketsFragment) {
                // set header to agenda color so the header blends in with background
                StatusBarHelper.setStatusBarColor(this, R.color.agenda);
            } else {
                // set header back to black
                setStatusBarColor(true);
            }
        }
    }

}
