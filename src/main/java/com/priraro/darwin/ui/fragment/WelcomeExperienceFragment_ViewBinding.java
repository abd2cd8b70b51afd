/*
 * Sets the four views WelcomeExperienceFragment uses: the pager, its page indicator and the two
 * background images. Each one is found by id in the given parent view and checked against its
 * type. unbind clears them and may run only once.
 */
package com.priraro.darwin.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priraro.darwin.R;
import com.viewpagerindicator.CirclePageIndicator;

public class WelcomeExperienceFragment_ViewBinding implements Unbinder {

    private WelcomeExperienceFragment target;

    public WelcomeExperienceFragment_ViewBinding(WelcomeExperienceFragment welcomeExperienceFragment, View parent) {

        this.target = welcomeExperienceFragment;
        // A missing id or a view of another type throws here, so the layout must hold all four
        // views.
        welcomeExperienceFragment.mViewPager = Utils.findRequiredViewAsType(parent, R.id.pager, "field 'mViewPager'", ViewPager.class);
        welcomeExperienceFragment.mPageIndicator = Utils.findRequiredViewAsType(parent, R.id.intro_pagination, "field 'mPageIndicator'", CirclePageIndicator.class);
        welcomeExperienceFragment.backgroundImage1 = Utils.findRequiredViewAsType(parent, R.id.background1, "field 'backgroundImage1'", ImageView.class);
        welcomeExperienceFragment.backgroundImage2 = Utils.findRequiredViewAsType(parent, R.id.background2, "field 'backgroundImage2'", ImageView.class);
    }

    @Override
    public void unbind() {

        WelcomeExperienceFragment welcomeExperienceFragment = target;
        if (welcomeExperienceFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled before the fields, so any later unbind call throws instead of clearing
        // again.
        target = null;

        welcomeExperienceFragment.mViewPager = null;
        welcomeExperienceFragment.mPageIndicator = null;
        welcomeExperienceFragment.backgroundImage1 = null;
        welcomeExperienceFragment.backgroundImage2 = null;
    }
}
