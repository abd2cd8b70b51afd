/*
 * Picks each welcome page by its position. locationKnown is fixed at construction and decides
 * whether the location page is in the list, so both the page count and the page positions follow
 * from it.
 */
package com.priraro.darwin.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.priraro.darwin.ui.fragment.WelcomeExpIntroductionFragment;
import com.priraro.darwin.ui.fragment.WelcomeExpLocationFragment;
import com.priraro.darwin.ui.fragment.WelcomeExpSubscriptionFragment;

/**
 * The welcome pages: the introduction, the location page while the location is unknown, and the
 * subscription page.
 */
public class IntroPagerAdapter extends FragmentPagerAdapter {

    private final boolean locationKnown;

    public IntroPagerAdapter(FragmentManager fragmentManager, boolean locationKnown) {
        super(fragmentManager);
        this.locationKnown = locationKnown;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is always the introduction.
        if (position == 0) {
            return new WelcomeExpIntroductionFragment();
        }
        // When the location is unknown the pages are 0 intro, 1 location, 2 subscription. When it
        // is known, position 1 falls through and the pages are 0 intro, 1 subscription.
        if (position == 1 && !locationKnown) {
            return new WelcomeExpLocationFragment();
        }
        // Each call builds a new fragment; FragmentPagerAdapter only asks for one when it holds
        // none for that position.
        return new WelcomeExpSubscriptionFragment();
    }

    @Override
    public int getCount() {
        // This count must match the positions getItem handles.
        return locationKnown ? 2 : 3;
    }
}
