/*
 * A full-screen overlay that shows an AlternateMessage over a background image. show makes it
 * visible and swallows touches. It then loads the background through Glide as a bitmap, rotated 90
 * degrees in landscape. Once the image is set, the message holder's drawing cache is captured, and
 * strips cut from it, tinted by multiply, become the backgrounds of the shine label and the bottom
 * holder. Title and text are filled if setMessage ran first. Finally the icon and close button are
 * wired: the icon opens an activity when a given package is installed or a store link otherwise,
 * and the close button hides the overlay and informs the close listener.
 */
package com.priraro.darwin.ui.view.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.priraro.darwin.R;
import com.priraro.darwin.activity.DarwinActivity;
import com.priraro.darwin.listener.click.ActivityClickListener;
import com.priraro.darwin.listener.click.StoreLinkClickListener;
import com.priraro.darwin.model.AlternateMessage;
import com.priraro.darwin.util.CardUtils;
import com.priraro.darwin.util.RotateTransformation;

public class AlternateMessageOverlay extends BaseOverlay {

    /**
     * Kept for the package lookup and cast to Activity for the click listeners, so the
     * constructing context must be an Activity or setupIconClick throws ClassCastException.
     */
    private Context context;
    private CloseListener closeListener;
    private AlternateMessage message;

    private OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public AlternateMessageOverlay(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.alternate_message_overlay, this);
        this.context = context;
    }

    private void tintBottomHolder(Bitmap source) {
        LinearLayout bottomHolder = findViewById(R.id.alternate_bottom_holder);
        // A full-width strip at the holder's top offset and height. createBitmap throws
        // IllegalArgumentException if that strip runs past the bottom of the snapshot.
        Bitmap sourceSample = Bitmap.createBitmap(source, 0, bottomHolder.getTop(), source.getWidth(), bottomHolder.getHeight());
        Drawable target = new BitmapDrawable(getResources(), sourceSample);
        // MULTIPLY darkens the sampled strip by the colour, so the holder shows the background
        // behind it in a tinted form.
        target.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.dark_grey), PorterDuff.Mode.MULTIPLY));
        CardUtils.setBackground(bottomHolder, target);
    }

    private void tintShine(Bitmap source) {
        TextView shine = findViewById(R.id.alternate_shine);
        Bitmap sourceSample = Bitmap.createBitmap(source, 0, shine.getTop(), source.getWidth(), shine.getHeight());
        Drawable target = new BitmapDrawable(getResources(), sourceSample);
        target.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.weekend_red), PorterDuff.Mode.MULTIPLY));
        CardUtils.setBackground(shine, target);
    }

    private boolean isPackageInstalled(String packagename) {
        try {
            // Any installed version counts; NameNotFoundException is the only signal for absence.
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch(PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void dismiss() {
        // INVISIBLE keeps the overlay's layout space, unlike the GONE used by the download
        // overlays.
        setVisibility(View.INVISIBLE);
        if (closeListener  != null) {
            closeListener.onClose();
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);

        // Consuming every touch keeps taps from reaching the views beneath while the overlay is
        // up.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        final ImageView backgroundImage = findViewById(R.id.alternate_background_image);
        // The application context ties the load to the process rather than to this view's
        // lifecycle.
        BitmapTypeRequest<Integer> request = Glide.with(getContext().getApplicationContext()).load(R.drawable.bg_weekend).asBitmap();
        request.diskCacheStrategy(DiskCacheStrategy.RESULT);
        request.dontAnimate();
        request.centerCrop();
        request.transform(new RotateTransformation(context, CardUtils.isLandscape(context) ? 90 : 0));
        request.into(new BitmapImageViewTarget(backgroundImage) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                super.onResourceReady(bitmap, glideAnimation);
                RelativeLayout background = findViewById(R.id.alternate_message_holder);
                // Tinting runs after super.onResourceReady, so the image is already set on the
                // view. The drawing cache is then a bitmap of the holder as it draws now, and both
                // tints sample from this one snapshot.
                background.setDrawingCacheEnabled(true);
                Bitmap source = background.getDrawingCache();
                tintShine(source);
                tintBottomHolder(source);
            }
        });

        // With no message set, the layout's own title and text stay as they are.
        if (message != null) {
            TextView title = findViewById(R.id.alternate_title);
            title.setText(message.getTitle());
            TextView text = findViewById(R.id.alternate_message);
            text.setText(message.getMessage());
        }

        setupIconClick();

    }

    public void setMessage(AlternateMessage message) {
        this.message = message;
    }

    /**
     * Runs on every show, replacing the earlier listeners. Both branches pass the WEEKEND_ACTIVITY
     * ordinal as the request code.
     */
    public void setupIconClick() {
        ImageView icon = findViewById(R.id.alternate_icon);
        if (isPackageInstalled("com.priraro.lamarr")) {
            DrawableTypeRequest<Integer> drawableRequest = Glide.with(getContext().getApplicationContext())
                    .load(R.drawable.weekly_icon);
            drawableRequest.diskCacheStrategy(DiskCacheStrategy.RESULT);
            drawableRequest.centerCrop();
            drawableRequest.dontAnimate();
            drawableRequest.into(icon);
            icon.setOnClickListener(new ActivityClickListener((Activity) context, DarwinActivity.Request.WEEKEND_ACTIVITY.ordinal()));
        } else {
            icon.setOnClickListener(new StoreLinkClickListener((Activity) context, DarwinActivity.Request.WEEKEND_ACTIVITY.ordinal(), context.getString(R.string.de_store_url_weekend_screen)));
        }
        View closeButton = findViewById(R.id.alternate_close);
        closeButton.setOnClickListener(closeClickListener);
    }

    @Override
    public void setOnCloseListener(CloseListener listener){
        // The listener is optional; dismiss calls it only when it is set.
        closeListener = listener;
    }

}
