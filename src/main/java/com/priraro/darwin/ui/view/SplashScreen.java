package com.priraro.darwin.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priraro.darwin.MainApplication;
import com.priraro.darwin.R;
import com.priraro.darwin.service.AccountProvider;
import scheduling.Clock;
import com.priraro.darwin.util.CardUtils;
import com.priraro.darwin.util.PanAnimation;

import java.util.Random;
import java.util.Set;

/**
 * Picks a random background and frame sequence, pans the background and loops the sequence until
 * the listener lets it finish. Starting needs both requestStart() and a loaded background, in
 * either order.
 */
public class SplashScreen extends RelativeLayout {

    public interface SplashAnimationListener {
        void onLoop(int count);
        boolean canFinish();
        void onAnimationFinished();
    }

    private LoopingAnimationDrawable loopDrawable;
    private ObjectAnimator fadeAnimator;
    private PanAnimation panAnimation;
    private SplashAnimationListener animationListener;
    private int backgroundRes;
    private boolean animationStarted;
    private boolean startRequested;
    private boolean earlyExitAllowed;
    private int loopCount = 0;
    private long advertShownAt = 0;

    private final View slowMessage;
    private final TextView welcomeMessage;
    private final View splashAnimation;
    private final View logo;
    private final View appName;
    private final View advertLogoImage;
    private final View advertLogoText;
    private final ImageView backgroundImage;

    public SplashScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.splash_screen, this);
        slowMessage = findViewById(R.id.slow_message);
        welcomeMessage = findViewById(R.id.welcome_message);
        splashAnimation = findViewById(R.id.splash_animation);
        logo = findViewById(R.id.logo);
        appName = findViewById(R.id.app_name);
        advertLogoImage = findViewById(R.id.advert_logo_image);
        advertLogoText = findViewById(R.id.advert_logo_text);
        backgroundImage = findViewById(R.id.splash_background_image);
    }

    private int dpToPx(int dp) {
        // densityDpi / 160 is the dp scale: at 480 dpi, 60 dp gives 180 px. Zero or negative dp
        // gives 0.
        float scale = getResources().getDisplayMetrics().densityDpi / 160.0f;
        return dp <= 0 ? 0 : Math.round(dp * scale);
    }

    private int randomSequenceRes() {
        // The bound must equal the array length, 6 here.
        int index = new Random().nextInt(6);
        int[] sequenceRes = {
                R.drawable.splash_sequence_1,
                R.drawable.splash_sequence_2,
                R.drawable.splash_sequence_3,
                R.drawable.splash_sequence_4,
                R.drawable.splash_sequence_5,
                R.drawable.splash_sequence_6
        };
        return sequenceRes[index];
    }

    private int randomBackgroundRes() {
        // The bound must equal the array length, 4 here.
        int index = new Random().nextInt(4);
        int[] bgRes = {
                R.drawable.bg_new_york,
                R.drawable.bg_osaka,
                R.drawable.bg_shinjuku,
                R.drawable.bg_unknown
        };
        return bgRes[index];
    }

    private String randomWelcomeText() {
        Set<String> set = AccountProvider.getInstance().getSettings().getWelcomeMessages();
        // A null or empty set gives an empty welcome text instead of failing.
        if (set == null || set.isEmpty()) {
            return "";
        } else {
            String[] array = set.toArray(new String[set.size()]);
            Random random = new Random();
            return array[random.nextInt(array.length)];
        }
    }

    private void loadBackground() {
        DrawableTypeRequest<Integer> request = Glide.with(MainApplication.getAppContext()).load(backgroundRes);
        request.diskCacheStrategy(DiskCacheStrategy.RESULT);
        request.centerCrop();
        request.dontAnimate();
        request.into(new GlideDrawableImageViewTarget(backgroundImage) {
            @Override
            public void onResourceReady(GlideDrawable resource,
                    GlideAnimation<? super GlideDrawable> glideAnimation) {
                // The image is set by super.onResourceReady before onBackgroundLoaded runs, so the pan setup
                // sees the loaded image.
                super.onResourceReady(resource, glideAnimation);
                onBackgroundLoaded();
            }
        });
    }

    private void setupPanAnimation() {
        // Pivot at the top-left with scale 1.25 makes the image a quarter larger than the view, so
        // a pan of width/4 and height/4 stays inside the image.
        backgroundImage.setPivotX(0);
        backgroundImage.setPivotY(0);
        backgroundImage.setScaleX(1.25f);
        backgroundImage.setScaleY(1.25f);
        int w = backgroundImage.getWidth() / 4;
        int h = backgroundImage.getHeight() / 4;
        // Each background pans its own way. The setX/setY start offsets place the image so the pan
        // ends within the scaled area, e.g. the default starts at (-w, -h) and pans +w, +h to (0,
        // 0).
        switch (backgroundRes) {
            case R.drawable.bg_new_york:
                panAnimation = new PanAnimation(backgroundImage, 0, -w, 0, h);
                backgroundImage.setY(-h);
                break;
            case R.drawable.bg_shinjuku:
                panAnimation = new PanAnimation(backgroundImage, 0, -w, 0, -h);
                break;
            case R.drawable.bg_unknown:
                panAnimation = new PanAnimation(backgroundImage, 0, w, 0, -h);
                backgroundImage.setX(-w);
                break;
            default:
                panAnimation = new PanAnimation(backgroundImage, 0, w, 0, h);
                backgroundImage.setY(-h);
                backgroundImage.setX(-w);
                break;
        }
        // 7 s pan after a 100 ms offset; fillAfter holds the final position.
        panAnimation.setDuration(7000);
        panAnimation.setStartOffset(100);
        panAnimation.setInterpolator(new DecelerateInterpolator());
        panAnimation.setFillAfter(true);

        // If requestStart came before the image loaded, the start happens here; otherwise
        // requestStart starts it.
        if (startRequested) {
            startPanIfReady();
        }
    }

    private void onBackgroundLoaded() {
        // Skipped once running, so a running pan is never replaced.
        if (!animationStarted) {
            setupPanAnimation();
        }
        welcomeMessage.setText(randomWelcomeText());
        appName.setVisibility(View.VISIBLE);
        logo.setVisibility(View.VISIBLE);
        advertLogoImage.setVisibility(View.VISIBLE);
        advertLogoText.setVisibility(View.VISIBLE);
    }

    private void startPanIfReady() {
        // panAnimation is null until the background has loaded, so an early call only leaves
        // startRequested set.
        if (panAnimation != null) {
            animationStarted = true;
            startLoopAnimation();
            startPanAnimation();
        }
    }

    private void startPanAnimation() {
        backgroundImage.startAnimation(panAnimation);
    }

    private void startLoopAnimation() {
        // Each call builds a new drawable from a random sequence. loopCount keeps counting until
        // resetLoopCount is called.
        loopDrawable = new LoopingAnimationDrawable((AnimationDrawable) getResources().getDrawable(randomSequenceRes())) {
            @Override
            void onLoopFinished() {
                loopCount++;
                if (animationListener != null) {
                    animationListener.onLoop(loopCount);
                }
                // Finish unless an advert logo went up less than two time units ago
                if (advertShownAt == 0 || (Clock.now() - advertShownAt) >= 2 || earlyExitAllowed) {
                    stopAnimations();
                }
            }
        };
        loopDrawable.setOneShot(false);
        CardUtils.setBackground(splashAnimation, loopDrawable);
        loopDrawable.start();
    }

    private void stopAnimations() {
        // With no listener, or one that refuses, nothing is hidden and the next loop end tries
        // again. loopDrawable is set here because this is only called from its loop callback.
        if (animationListener != null && animationListener.canFinish()) {
            splashAnimation.setVisibility(GONE);
            welcomeMessage.setVisibility(GONE);
            loopDrawable.stop();
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
            if (animationListener != null) {
                animationListener.onAnimationFinished();
            }
        }
    }

    public void clearListener() {
        this.animationListener = null;
    }

    public void resetLoopCount() {
        this.loopCount = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // loopDrawable is null if the animation never started.
        if (loopDrawable != null) {
            loopDrawable.stop();
        }
        CardUtils.setBackground(splashAnimation, null);
        CardUtils.setBackground(backgroundImage, null);
    }

    public void allowEarlyExit() {
        this.earlyExitAllowed = true;
    }

    public void setAdvertLogo(Drawable logoDrawable) {
        // Drawables without a positive intrinsic size are ignored, so the width calculation never
        // divides by zero and advertShownAt stays 0.
        if (logoDrawable != null && logoDrawable.getIntrinsicHeight() > 0 && logoDrawable.getIntrinsicWidth() > 0) {
            View logoContainer = findViewById(R.id.advert_logo);
            ImageView logoImage = findViewById(R.id.advert_logo_image);
            ViewGroup.LayoutParams layoutParams = logoImage.getLayoutParams();
            layoutParams.height = dpToPx(60);
            // Keeps the logo's aspect ratio at 60 dp high, e.g. a 200x100 logo at 180 px high gets
            // 360 px wide.
            layoutParams.width = layoutParams.height * logoDrawable.getIntrinsicWidth() / logoDrawable.getIntrinsicHeight();
            logoImage.setImageDrawable(logoDrawable);
            logoContainer.setVisibility(VISIBLE);
            // The loop callback keeps looping for 2 time units from here unless early exit is
            // allowed.
            advertShownAt = Clock.now();
        }
    }

    public void setAnimationListener(SplashAnimationListener listener) {
        this.animationListener = listener;
    }

    public void setupSplashBackground(SplashAnimationListener listener) {
        this.animationListener = listener;
        backgroundRes = randomBackgroundRes();
        loadBackground();
    }

    public void fadeInSlowMessage() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        // Cancelling first keeps only one fade running. The message fades from alpha 0 to 1 after
        // a 7 s delay.
        fadeAnimator = ObjectAnimator.ofFloat(slowMessage, "alpha", 0, 1);
        fadeAnimator.setStartDelay(7000);
        fadeAnimator.setDuration(450);
        fadeAnimator.start();
    }

    /**
     * May be called before the background loads; setupPanAnimation then starts the pan.
     */
    public void requestStart() {
        startRequested = true;
        startPanIfReady();
    }

}
