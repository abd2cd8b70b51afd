/*
 * Runs the intro pager of the welcome flow and relays its actions to the host activity, which must
 * implement WelcomeExperienceListener. On creation it decides whether a location is known, either
 * from saved state or from the stored and network country codes. It then builds the pager adapter
 * with that flag. Page changes crossfade two background images and report reaching the last page
 * once. If the fragment is destroyed after that, it records completion, saves the app config and
 * may report that the intro is complete.
 */
package com.priraro.darwin.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.priraro.darwin.R;
import com.priraro.darwin.adapter.IntroPagerAdapter;
import com.priraro.darwin.core.AnalyticsFactory;
import com.priraro.darwin.data.ContentBundleLoader;
import com.priraro.darwin.model.AppConfig;
import com.priraro.darwin.model.ContentBundle;
import com.priraro.darwin.service.AppConfigService;
import com.priraro.darwin.storage.prefs.LocationPrefs;
import com.priraro.darwin.util.NetworkUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Locale;

public class WelcomeExperienceFragment extends BaseFragment implements WelcomeExperienceActions {

    @BindView(R.id.pager)
    protected ViewPager mViewPager;

    @BindView(R.id.intro_pagination)
    protected CirclePageIndicator mPageIndicator;

    @BindView(R.id.background1)
    protected ImageView backgroundImage1;

    @BindView(R.id.background2)
    protected ImageView backgroundImage2;

    private IntroPagerAdapter pagerAdapter;
    private WelcomeExperienceListener listener;
    /**
     * Keeps onLastPageReached from firing more than once per fragment instance.
     */
    private boolean lastPageSeen;
    private boolean hasReachedLastPage;

    private AppConfigService appConfigService;

    /**
     * Saved under "key_location_known", so a recreated fragment keeps the value instead of
     * resolving it again.
     */
    private boolean locationKnown;


    /**
     * Returns true in three cases: a country code is already stored, one can be taken from the
     * mobile network (it is then stored in upper case), or the device is offline. Example: with
     * nothing stored and a network code of "gb", it stores "GB" and returns true. With nothing
     * stored, no network code and a connection, it returns false.
     */
    private boolean resolveLocationKnown() {

        LocationPrefs locPrefs = LocationPrefs.getInstance(getActivity());
        String countryCode = locPrefs.getCountryCode();

        if (countryCode.isEmpty()) {
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            String networkCountryIso = telephonyManager.getNetworkCountryIso();
            if (!networkCountryIso.isEmpty()) {
                // we found a country from the phone.  We'll accept that
                locPrefs.setCountryCode(networkCountryIso.toUpperCase(Locale.ENGLISH));
                return true;
            }
        }

        // countryCode is the value read before any store. With an empty code this line is reached
        // only when the network had none either, so the result then depends on being offline
        // alone.
        return !countryCode.isEmpty() || NetworkUtils.isOffline(getActivity());
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Do nothing
        }

        @Override
        public void onPageSelected(int position) {
            // The last index is count minus one, so with four pages this fires at position 3, and
            // only the first time.
            if (position == (pagerAdapter.getCount() - 1) && !lastPageSeen) {
                listener.onLastPageReached();
                lastPageSeen = true;
                hasReachedLastPage = true;
            }
            // Runs on every selection, the last page included.
            updateBackgroundImages(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Do nothing
        }
    };

    /**
     * Page 0 shows the first image and any later page shows the second. The else branch is skipped
     * while the second image is already fully opaque, so moving between later pages starts no new
     * fade.
     */
    private void updateBackgroundImages(int position) {
        if (position == 0) {
            backgroundImage2.animate().alpha(0.0f).setDuration(300).start();
            backgroundImage1.animate().alpha(1.0f).setDuration(300).start();
        } else if (backgroundImage2.getAlpha() != 1.0f) {
            backgroundImage1.animate().alpha(0.0f).setDuration(300).start();
            backgroundImage2.animate().alpha(1.0f).setDuration(300).start();
        }
    }

    @Override
    public void onSkip() {
        listener.onSkip();
    }

    @Override
    public void onSkipToLastPage() {
        // The current item is zero-based, so skipping from the first page reports 1.
        AnalyticsFactory.getInstance().trackIntroSkipped(mViewPager.getCurrentItem() + 1);
        mViewPager.setCurrentItem(pagerAdapter.getCount() - 1);
    }

    @Override
    public void onDismiss() {
        listener.onDismiss();
    }

    /**
     * The location page is not offered again when the pager is rebuilt.
     */
    @Override
    public void onLocationSet() {
        locationKnown = true;
    }

    /**
     * A subscriber signs in with the subscription they hold.
     */
    @Override
    public void onAlreadySubscribed() {
        listener.onSignIn();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here means listener is non-null for every later callback.
        if (!(context instanceof WelcomeExperienceListener)) {
            throw new RuntimeException("Activity must implement WelcomeExperienceFragment.WelcomeExperienceListener");
        }

        listener = (WelcomeExperienceListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appConfigService = new AppConfigService(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The bound views are used right after this call, so they must already be set when it
        // returns.
        View rootView = inflateView(inflater, parent, R.layout.frg_welcome_experience);

        // A fresh start resolves the location, while a recreation restores the saved flag, so the
        // adapter built next gets the same value as before.
        if (savedInstanceState == null) {
            locationKnown = resolveLocationKnown();
        } else {
            locationKnown = savedInstanceState.getBoolean("key_location_known");
        }

        pagerAdapter = new IntroPagerAdapter(getChildFragmentManager(), locationKnown);

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        // The indicator takes its pages from the pager, so it is attached after the adapter is
        // set.
        mPageIndicator.setViewPager(mViewPager);

        ContentBundle contentBundle = ContentBundleLoader.load(getActivity());
        AnalyticsFactory.getInstance().setIssueDate(contentBundle.getFormattedIssueDate());
        AnalyticsFactory.getInstance().trackIntroShown();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // All of this is skipped if the last page was never selected.
        if (hasReachedLastPage) {
            AnalyticsFactory.getInstance().trackIntroCompleted();
            AppConfig appConfig = appConfigService.getAppConfig();
            appConfig.markSubscribed();
            appConfigService.saveAppConfig(appConfig);

            // Intro completion is reported only when the pager has more than two pages.
            if (pagerAdapter.getCount() > 2) {
                listener.onIntroComplete();
            }
        }
    }

    @Override
    public void onLoginClick() {
        listener.onLogin();
    }

    @Override
    public void onNextClick() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreateView when the fragment is recreated.
        outState.putBoolean("key_location_known", locationKnown);
    }

    @Override
    public void onSignInClick() {
        listener.onSignIn();
    }

    @Override
    public void onStartReadingClick() {
        listener.onStartReading();
        // The listener is told first, then the activity handles a back press.
        getActivity().onBackPressed();
    }

    @Override
    public void onSubscribeClick() {
        listener.onSubscribe();
    }

    public interface WelcomeExperienceListener {

        void onDismiss();
        void onIntroComplete();
        void onLastPageReached();
        void onLogin();
        void onSignIn();
        void onSkip();
        void onStartReading();
        void onSubscribe();
    }

}
