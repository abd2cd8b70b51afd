/*
 * Welcome step about subscribing. It shows how many free articles the account has left and starts
 * an asynchronous subscription lookup. The result sets isSubscribed and, for an inactive
 * subscription, the priced button text. The subscribe button reads that flag when tapped; every
 * other button goes straight to the parent fragment captured in onCreate.
 */
package com.priraro.darwin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.priraro.darwin.MainApplication;
import com.priraro.darwin.R;
import com.priraro.darwin.data.SubscriptionManager;
import com.priraro.darwin.model.UserAccount;
import com.priraro.darwin.service.AccountProvider;
import com.priraro.darwin.service.SubscriptionInfo;
import com.priraro.darwin.util.Callback;

import timber.log.Timber;

public class WelcomeExpSubscriptionFragment extends BaseFragment {
   private WelcomeExperienceActions navigationListener;
   /**
    * Stays false until the lookup reports an active subscription. A failed lookup, a null result
    * or a tap before the result arrives all leave it false.
    */
   private boolean isSubscribed;

   @BindView(R.id.free_articles_text)
   protected TextView freeArticles;
   @BindView(R.id.subscribe_btn)
   protected Button subscribeButton;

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
      View view = inflateView(inflater, container, R.layout.frg_welcome_subscription);

      UserAccount account = AccountProvider.getInstance().getAccount();
      // Read synchronously, so the count shows at once while the subscription lookup is still
      // pending.
      int articlesLeft = account.getFreeArticlesLeft();

      SubscriptionManager.get(MainApplication.getAppContext())
            .fetchSubscriptionInfo(MainApplication.getAppContext(), account.getAccountId(), new Callback<SubscriptionInfo>() {
               @Override
               public void onFailure(Exception e) {
                  // A failed lookup is only logged; the button keeps its layout text and the flag
                  // stays false.
                  Timber.w(e, "Error occured");
               }

               @Override
               public void onSuccess(SubscriptionInfo subscriptionInfo) {
                  // A null result leaves the button and the flag unchanged.
                  if (null == subscriptionInfo) {
                     Timber.w("Subscription is null.");
                     return;
                  }
                  if (subscriptionInfo.isActive()) {
                     isSubscribed = true;
                  } else {
                     // The price is inserted into the subscribe_button_text format string, and
                     // only for an inactive subscription.
                     subscribeButton.setText(String.format(getString(R.string.subscribe_button_text), subscriptionInfo.getPrice()));
                     isSubscribed = false;
                  }
               }
            });

      // Exactly 1 uses the singular string, any other count the plural; the count comes first,
      // for example "1 free article left" or "0 free articles left".
      if (articlesLeft == 1) {
         freeArticles.setText(articlesLeft + " " + getResources().getString(R.string.free_article_left));
      } else {
         freeArticles.setText(articlesLeft + " " + getResources().getString(R.string.free_articles_left));
      }

      return view;
   }

   @OnClick(R.id.login_button)
   void onLoginClick() {
      navigationListener.onLoginClick();
   }

   @OnClick(R.id.sign_in_button)
   void onSignInClick() {
      navigationListener.onSignInClick();
   }

   @OnClick(R.id.start_reading_btn)
   void onStartReadingClick() {
      navigationListener.onStartReadingClick();
   }

   @OnClick(R.id.subscribe_btn)
   void onSubscribeClick() {
      // Active subscribers are routed to onAlreadySubscribed; anyone else, including a tap before
      // the lookup returns, goes to onSubscribeClick.
      if (isSubscribed) {
         navigationListener.onAlreadySubscribed();
      } else {
         navigationListener.onSubscribeClick();
      }
   }
}
