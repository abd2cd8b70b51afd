/*
 * Binds a WelcomeExpSubscriptionFragment to its inflated layout. The constructor sets the
 * fragment's free-articles text and subscribe button, then attaches click listeners on four views
 * that forward to the fragment's click handlers. Each clicked view is kept in a field so that
 * unbind can detach the listeners and drop every reference. unbind may run only once.
 */
package com.priraro.darwin.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priraro.darwin.R;

public class WelcomeExpSubscriptionFragment_ViewBinding implements Unbinder {

    private WelcomeExpSubscriptionFragment target;

    /**
     * Each lookup throws if the id is missing from source or the view has the wrong type, so the
     * layout must hold all of these views before the fragment can be bound.
     */
    public WelcomeExpSubscriptionFragment_ViewBinding(WelcomeExpSubscriptionFragment welcomeExpSubcriptionFragment, View source) {

        this.target = welcomeExpSubcriptionFragment;
        welcomeExpSubcriptionFragment.freeArticles = Utils.findRequiredViewAsType(source, R.id.free_articles_text, "field 'freeArticles'", TextView.class);

        // One view is both the subscribeButton field and a click target, so it is found once and
        // then cast.
        View view = Utils.findRequiredView(source, R.id.subscribe_btn, "field 'subscribeButton' and method 'onSubscribeClick'");
        welcomeExpSubcriptionFragment.subscribeButton = Utils.castView(view, R.id.subscribe_btn, "field 'subscribeButton'", Button.class);
        this.subscribeView = view;
        // Debouncing listeners drop rapid repeat clicks. Each one captures the fragment, which is
        // why unbind has to clear them.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {

                welcomeExpSubcriptionFragment.onSubscribeClick();
            }
        });


        // Start-reading, login and sign-in are bound only for their clicks, so no fragment field
        // is set for them.
        this.startReadingView = Utils.findRequiredView(source, R.id.start_reading_btn, "method 'onStartReadingClick'");
        startReadingView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {

                welcomeExpSubcriptionFragment.onStartReadingClick();
            }
        });

        this.loginView = Utils.findRequiredView(source, R.id.login_button, "method 'onLoginClick'");
        loginView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {

                welcomeExpSubcriptionFragment.onLoginClick();
            }
        });

        this.signInView = Utils.findRequiredView(source, R.id.sign_in_button, "method 'onSignInClick'");
        signInView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {

                welcomeExpSubcriptionFragment.onSignInClick();
            }
        });
    }

    private View startReadingView;
    private View loginView;
    private View signInView;

    @Override
    public void unbind() {

        // A second call throws, because the first one nulls target.
        WelcomeExpSubscriptionFragment welcomeExpSubcriptionFragment = target;
        if (welcomeExpSubcriptionFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        welcomeExpSubcriptionFragment.freeArticles = null;
        welcomeExpSubcriptionFragment.subscribeButton = null;


        // Removing the listeners stops these views from holding the fragment through the captured
        // references.
        subscribeView.setOnClickListener(null);
        subscribeView = null;
        startReadingView.setOnClickListener(null);
        startReadingView = null;
        loginView.setOnClickListener(null);
        loginView = null;
        signInView.setOnClickListener(null);
        signInView = null;
    }

    private View subscribeView;
}
