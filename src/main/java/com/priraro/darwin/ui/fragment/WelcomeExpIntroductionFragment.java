/*
 * First welcome step: shows the introduction layout and passes the next-button tap to the parent
 * fragment. The parent is captured in onCreate, before any click can arrive.
 */
package com.priraro.darwin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.OnClick;

import com.priraro.darwin.R;

public class WelcomeExpIntroductionFragment extends BaseFragment {
   private WelcomeExperienceActions navigationListener;

   /**
    * The cast fails with a ClassCastException whose message names the parent when the parent
    * fragment doesn't implement WelcomeExperienceActions.
    */
   public void attachNavigation(Fragment parentFragment) {
      // Verify that the parent fragment implements the navigation interface
      try {
         navigationListener = (WelcomeExperienceActions) parentFragment;
      } catch (ClassCastException e) {
         throw new ClassCastException(parentFragment.toString() + " must implement WelcomeExperienceNavigation");
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      attachNavigation(getParentFragment());
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflateView(inflater, container, R.layout.frg_introduction);
   }

   @OnClick(R.id.next_btn)
   void onNextClick() {
      // Uses the listener captured in onCreate.
      navigationListener.onNextClick();
   }
}
