/*
 * Callbacks that the welcome pages invoke on the pager hosting them, one for each button or step
 * of the flow; the host carries out the navigation each one implies.
 */
package com.priraro.darwin.ui.fragment;

/**
 * What the welcome pages ask of the pager that hosts them.
 */
public interface WelcomeExperienceActions {

    void onSkip();

    void onSkipToLastPage();

    void onDismiss();

    void onLoginClick();

    void onNextClick();

    void onSignInClick();

    void onStartReadingClick();

    void onSubscribeClick();

    void onLocationSet();

    void onAlreadySubscribed();
}
