/*
 * Popup fragment promoting digital editions, inflated from de_cta_popup. On each view creation it
 * picks the icon's click behaviour by whether package com.priraro.lamarr is installed, then
 * records a screen view and a CTA-shown event. The close button goes back through the activity.
 */
package com.priraro.darwin.ui.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priraro.darwin.R;
import com.priraro.darwin.data.local.PageTracker;
import com.priraro.darwin.core.AnalyticsFactory;
import com.priraro.darwin.listener.click.ActivityClickListener;
import com.priraro.darwin.listener.click.StoreLinkClickListener;

public class DigitalEditionsCTAFragment extends BaseFragment {

   @BindView(R.id.de_cta_icon)
   ImageView iconImage;

   /**
    * getPackageInfo throws NameNotFoundException for a package that isn't installed, which maps to
    * false. Any other exception propagates.
    */
   private boolean isPackageInstalled(String packageName) {
      try {
         final PackageManager packageManager = getActivity().getPackageManager();
         packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
         return true;
      } catch (PackageManager.NameNotFoundException nameNotFound) {
         return false;
      }
   }

   /**
    * Uses iconImage, so it must run after the layout is inflated and bound.
    */
   private void configureIconClick() {
      boolean lamarrSystemAppInstalled = isPackageInstalled("com.priraro.lamarr");
      if (lamarrSystemAppInstalled) {
         // Only when the package is installed does the icon get weekly_icon, center-cropped and
         // shown without animation. Otherwise it keeps the image from the layout.
         DrawableTypeRequest<Integer> requestBuilder = Glide
                 .with(getContext().getApplicationContext())
                 .load(R.drawable.weekly_icon);
         // RESULT caches the transformed image on disk instead of the source.
         requestBuilder.diskCacheStrategy(DiskCacheStrategy.RESULT);
         requestBuilder.centerCrop();
         requestBuilder.dontAnimate();
         requestBuilder.into(iconImage);
         // The installed case uses an ActivityClickListener; the other case uses a
         // StoreLinkClickListener with the de_store_url_qotd_screen string. Both get -1.
         iconImage.setOnClickListener(new ActivityClickListener(getActivity(), -1));
      } else {
         iconImage.setOnClickListener(new StoreLinkClickListener(getActivity(), -1, getString(R.string.de_store_url_qotd_screen)));
      }
   }

   @OnClick(R.id.close_btn)
   void onCloseClick() {
      // Closing is routed through the activity's back handling, not by removing the fragment
      // directly.
      getActivity().onBackPressed();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View parentView = inflateView(inflater, container, R.layout.de_cta_popup);

      configureIconClick();
      PageTracker.getInstance().trackScreen();
      AnalyticsFactory.getInstance().trackCtaShown();
      return parentView;
   }
}
