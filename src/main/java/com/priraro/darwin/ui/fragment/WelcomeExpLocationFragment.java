/*
 * Welcome step for choosing the user's region. Automatic requests coarse location permission when
 * needed; manual opens a country picker that stores a country code. Both routes end in
 * saveLocationConfig, then onLocationSet and onNextClick on the parent, which is captured in
 * onCreate. A denied permission leads to a dialog that either retries, opens the app settings or
 * falls back to the picker. Skip forwards onSkip.
 */
package com.priraro.darwin.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import butterknife.OnClick;

import com.priraro.darwin.MainApplication;
import com.priraro.darwin.R;
import com.priraro.darwin.storage.prefs.LocationPrefs;
import com.priraro.darwin.service.AppConfigService;
import com.priraro.darwin.util.ConfigPrefs;
import com.priraro.darwin.util.CountryUtils;
import com.priraro.darwin.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WelcomeExpLocationFragment extends BaseFragment {
   private WelcomeExperienceActions navigationListener;

   /**
    * Refreshes the app config, then copies its token into ConfigPrefs. The manual route stores the
    * country code before calling this.
    */
   private void saveLocationConfig() {
      Context context = MainApplication.getAppContext();
      AppConfigService service = new AppConfigService(context);
      service.refresh();
      ConfigPrefs prefs = ConfigPrefs.getInstance();
      prefs.setPushToken(service.getConfig().getToken());
   }

   private void showCountryPicker() {
      final Resources res = getResources();
      AlertDialog.Builder locationDisabledUserDialog = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);
      locationDisabledUserDialog.setTitle(Html.fromHtml("<b>" + res.getString(R.string.location_country_title) + "</b>"));
      LayoutInflater inflater = getActivity().getLayoutInflater();

      View locationModeDialog = inflater.inflate(R.layout.dialog_location_mode, null);
      final Map<String, String> countriesMap = NetworkUtils.getCountries();
      final List<String> countries = new ArrayList<>(countriesMap.keySet());
      // Uppercasing with Locale.ENGLISH keeps the result independent of the device's own casing
      // rules.
      String localeCode = getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.ENGLISH);
      final String countryCode = CountryUtils.normalizeCode(localeCode);
      // The device's country goes first, then the United Kingdom and the United States unless
      // either is that country, then the map keys. For a French locale, for example: France,
      // United Kingdom, United States, then the map entries. These pinned names can also appear
      // among the map keys.
      countries.add(0, new Locale("", countryCode).getDisplayCountry(Locale.ENGLISH));
      int index = 1;
      if (!countryCode.equals("GB")) {
         countries.add(index, new Locale("", "GB").getDisplayCountry(Locale.ENGLISH));
         index++;
      }

      if (!countryCode.equals("US")) {
         countries.add(index, new Locale("", "US").getDisplayCountry(Locale.ENGLISH));
      }

      final Spinner countrySpinner = locationModeDialog.findViewById(R.id.countries_list);
      ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, countries);
      countrySpinner.setAdapter(adapter);

      locationDisabledUserDialog.setView(locationModeDialog);
      // Cancelling leaves the user on this screen with nothing saved.
      locationDisabledUserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialog) {
         }
      });
      locationDisabledUserDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            String countryName = countrySpinner.getSelectedItem().toString();
            // The selected display name is looked up in countriesMap; a name not among its keys
            // gives a null code.
            String code = countriesMap.get(countryName);
            LocationPrefs prefs = LocationPrefs.getInstance(MainApplication.getAppContext());
            prefs.setCountryCode(code);
            saveLocationConfig();
            navigationListener.onLocationSet();
            navigationListener.onNextClick();
         }
      });
      locationDisabledUserDialog.show();
   }

   /**
    * openSettings is true when the user has chosen not to be asked again. "Automatic" then opens
    * the app settings instead of retrying the request.
    */
   private void showLocationPermissionDialog(final boolean openSettings) {
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);
      alertDialog.setTitle(R.string.region_selection);
      alertDialog.setMessage(R.string.location_request_text1);
      alertDialog.setPositiveButton(R.string.automatic, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            if (openSettings) {
               // Opens this app's details page in system settings, where the permission can be
               // granted by hand.
               Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
               Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
               intent.setData(uri);
               startActivity(intent);
            } else {
               dialog.dismiss();
               // Reruns the automatic flow, which asks for the permission again.
               onAutomaticButtonClick();
            }
         }
      });
      alertDialog.setNegativeButton(R.string.manual, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Falls back to the manual country picker.
            onManualButtonClick();
         }
      });
      alertDialog.show();
   }

   public void attachNavigation(Fragment parentFragment) {
      // Verify that the parent fragment implements the navigation interface
      try {
         navigationListener = (WelcomeExperienceActions) parentFragment;
      } catch (ClassCastException e) {
         throw new ClassCastException(parentFragment.toString() + " must implement WelcomeExperienceNavigation");
      }
   }

   /**
    * Request code 1 matches the only code onRequestPermissionsResult handles.
    */
   @OnClick(R.id.automatic_btn)
   void onAutomaticButtonClick() {
      Activity activity = getActivity();
      if (NetworkUtils.hasLocationPermission(activity)) {
         saveLocationConfig();
         navigationListener.onLocationSet();
         navigationListener.onNextClick();
      } else {
         requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      attachNavigation(getParentFragment());
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflateView(inflater, container, R.layout.frg_location_request);
   }

   @OnClick(R.id.manual_btn)
   void onManualButtonClick() {
      showCountryPicker();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // An empty result array, as from an interrupted request, is ignored.
      if (requestCode == 1 && grantResults.length > 0) {
         if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveLocationConfig();
            navigationListener.onLocationSet();
            navigationListener.onNextClick();
         } else {
            // shouldShowRequestPermissionRationale returns false once the user has chosen not to
            // be asked again, so its negation selects the settings route. After a plain denial it
            // returns true and the dialog retries the request.
            showLocationPermissionDialog(!shouldShowRequestPermissionRationale(permissions[0]));
         }
      }
   }

   @OnClick(R.id.skip_btn)
   void onSkipButtonClick() {
      navigationListener.onSkip();
   }
}
