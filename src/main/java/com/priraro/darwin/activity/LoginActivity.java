package com.priraro.darwin.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.appsflyer.AppsFlyerLib;
import com.crittercism.app.Crittercism;
import com.priraro.darwin.MainApplication;
import com.priraro.darwin.R;
import com.priraro.darwin.analytics.Analytics;
import com.priraro.darwin.analytics.AnalyticsTracker;
import com.priraro.darwin.core.AnalyticsFactory;
import com.priraro.darwin.core.AuthRepository;
import com.priraro.darwin.model.IdentityProvider;
import com.priraro.darwin.service.AuthService;
import com.priraro.darwin.service.AccountProvider;
import com.priraro.darwin.service.AccountService;
import com.priraro.darwin.task.LegacyLoginTask;
import com.priraro.darwin.task.LoginTask;
import com.priraro.darwin.ui.view.dialog.DialogFactory;
import com.priraro.darwin.ui.view.dialog.LoadingDialog;
import com.priraro.darwin.util.CardUtils;
import com.priraro.darwin.util.ConnectionStatus;
import com.priraro.darwin.util.NetworkUtils;
import com.priraro.darwin.util.StatusBarHelper;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import logging.Logger;

public class LoginActivity extends DarwinActivity implements
        View.OnClickListener,
        LoginTask.LoginListener,
        View.OnLongClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LegacyLoginTask.LegacyLoginListener {

    /**
     * Static, so first-launch tracking fires once per process, not once per activity instance.
     */
    private static boolean firstLaunch = true;
    private ProgressDialog progressDialog;
    private AccountService userPrefs;
    private AccountProvider accountProvider;
    private Analytics analytics;
    private EditText emailField, passwordField;
    private boolean isResolving = false;
    private boolean credentialsFilled;
    private boolean emailOnlyMode;
    private boolean apiConnected = false;
    private String password;

    /**
     * This path sends only the email address and opens no analytics event or user flow. The dialog
     * cannot be cancelled, so input waits for a listener callback.
     */
    private void startProviderLookup(final String emailAddress) {

        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(R.string.logging_in);
        progressDialog.setMessage(getString(R.string.loggin_in_progress_message));
        progressDialog.show();

        final AuthRepository authRepository = AuthRepository.AuthRepositoryHolder.getInstance();
        final LegacyLoginTask task = new LegacyLoginTask(this, authRepository, emailAddress);
        task.execute();
    }

    private void startLogin(final String emailAddress, final String password) {

        // Opens the "DarwinLogin" event and flow, which onLoginResult and onLoginFailed close on
        // every branch.
        AnalyticsTracker.startEvent("DarwinLogin");
        Crittercism.beginUserFlow("DarwinLogin");

        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(R.string.logging_in);
        progressDialog.setMessage(getString(R.string.loggin_in_progress_message));
        progressDialog.show();

        this.password = password;
        String currentId = accountProvider.getAccount().getUserId();
        analytics.markLoginAttempt();
        LoginTask.create(this, emailAddress, password, currentId).execute();
    }

    /**
     * Also called from the credential request started in onStartupComplete, which runs inside
     * super.onCreate before the fields are looked up. Hence the null checks.
     */
    private void fillCredentials(Credential cred) {

        if (emailField != null && passwordField != null && cred != null) {

            emailField.setText(cred.getId());
            passwordField.setText(cred.getPassword());
            // Records that stored credentials were used, so a later successful login sets the
            // login-type user property.
            credentialsFilled = true;
        }
    }

    private void requestCredentials() {

        CredentialRequest.Builder builder = new CredentialRequest.Builder();
        builder.setPasswordLoginSupported(true);
        CredentialRequest request = builder.build();

        Auth.CredentialsApi.request(googleApiClient, request).setResultCallback(
                new ResultCallback<CredentialRequestResult>() {

                    @Override
                    public void onResult(CredentialRequestResult result) {

                        final Status status = result.getStatus();

                        if (status.isSuccess()) {
                            Credential cred = result.getCredential();

                            if (cred != null) {
                                fillCredentials(cred);
                            }
                        } else if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                            resolveStatus(status, 3);
                        } else {
                            Logger.warn("Unexpected status code: %s", status.getStatusCode());
                        }
                    }
                });
    }

    /**
     * Only one resolution may be in flight. The flag is set only after the resolution starts,
     * cleared in onActivityResult and kept across recreation. A status without a resolution is
     * ignored.
     */
    private void resolveStatus(final Status status, int requestCode) {

        if (isResolving) {
            return;
        }

        if (status.hasResolution()) {

            try {
                status.startResolutionForResult(this, requestCode);
                isResolving = true;
            } catch (IntentSender.SendIntentException e) {

                Logger.error(e, "STATUS: Failed to send resolution.");
            }
        }
    }

    private void saveCredentials(final String emailAddress, final String password) {

        // apiConnected is tested before googleApiClient because the client is built only when the
        // network was up at startup. Otherwise apiConnected stays false, and the short-circuit
        // never touches a null client.
        if (NetworkUtils.isNetworkAvailable(this)
                && apiConnected && googleApiClient.isConnected()) {

            Credential.Builder builder = new Credential.Builder(emailAddress);
            builder.setPassword(password);
            Credential cred = builder.build();

            Auth.CredentialsApi.save(googleApiClient, cred).setResultCallback(

                    new ResultCallback<Status>() {

                        @Override
                        public void onResult(Status status) {

                            if (status.isSuccess()) {

                                setResult(RESULT_OK);
                                finish();
                            } else {

                                // Once the resolution screen starts, finishing waits for request
                                // code 1 in onActivityResult. Every other path finishes with
                                // RESULT_OK right away.
                                if (status.hasResolution()) {

                                    try {
                                        status.startResolutionForResult(LoginActivity.this, 1);
                                    } catch (IntentSender.SendIntentException e) {

                                        LoginActivity.this.setResult(RESULT_OK);
                                        LoginActivity.this.finish();
                                    }
                                } else {

                                    LoginActivity.this.setResult(RESULT_OK);
                                    LoginActivity.this.finish();
                                }
                            }
                        }
                    });
        } else {

            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * INVISIBLE keeps the reset link's space in the layout, while GONE removes the password field
     * entirely.
     */
    private void setEmailOnlyMode(boolean isEnabled) {

        if (isEnabled) {

            findViewById(R.id.reset_password).setVisibility(View.INVISIBLE);
            findViewById(R.id.password_field).setVisibility(View.GONE);
            ((Button) findViewById(R.id.login_button))
                    .setText(R.string.next);
        } else {

            findViewById(R.id.reset_password).setVisibility(View.VISIBLE);
            findViewById(R.id.password_field).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.login_button))
                    .setText(R.string.log_in);
        }
    }

    @Override
    public void onLoginResult(final String emailAddress, final AuthService.PurchaseInfo info) {

        // The dialog is dismissed only while the activity is alive. It was created in startLogin
        // or startProviderLookup.
        if (!isFinishing()) {
            progressDialog.dismiss();
        }

        if (info.isActive()) {

            AnalyticsTracker.endEvent("DarwinLogin");
            Crittercism.endUserFlow("DarwinLogin");

            // The account is stored before saveCredentials, because every path that saves
            // credentials may finish this activity.
            userPrefs.saveAccount(
                    info.getSubscriptionId(),
                    info.getProductId(),
                    info.getReceipt(),
                    password
            );

            analytics.trackLoginSuccess();
            // The login id and the typed password are saved, as the credential request reads them.
            saveCredentials(info.getSubscriptionId(), password);

            if (credentialsFilled) {

                final FirebaseAnalytics firebaseAnalytics
                        = FirebaseAnalytics.getInstance(MainApplication.getAppContext());

                firebaseAnalytics.setUserProperty("SMART_LOCK_LOGIN_TYPE",
                        userPrefs.isPlaySubscriber() ? "play_subscriber" : "subscriber");
            }
        } else {

            AnalyticsTracker.endEvent("DarwinLogin");
            Crittercism.endUserFlow("DarwinLogin");

            DialogFactory.create(
                    LoginActivity.this,
                    getString(R.string.non_subscriber_error_title),
                    getString(R.string.non_subscriber_error_message)).show();
        }
    }

    @Override
    public void onProviderSelected(final IdentityProvider provider) {

        if (!isFinishing()) {
            progressDialog.dismiss();
        }

        // The legacy provider switches to password mode, so the next button press goes to
        // startLogin. Any other provider opens the web sign-in with the typed email, URI-encoded,
        // as the login hint.
        if (provider == IdentityProvider.Legacy) {
            emailOnlyMode = false;
            setEmailOnlyMode(false);
        } else {

            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url",
                    String.format("%s/services/oauth2/authorize/expid_econespresso?client_id=YOUR_CLIENT_ID&redirect_uri=com.priraro.darwin://www.news.example/com.priraro.darwin/login-callback&scope=openid offline_access&response_type=code&prompt=login&login_hint=%s",
                            CardUtils.getBaseUrl(),
                            Uri.encode(emailField.getText().toString()))
            );

            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void onStartupComplete() {

        // The client is built at most once per instance, and only with a network. enableAutoManage
        // ties its connection to this activity's lifecycle. onConnected sets apiConnected.
        if (NetworkUtils.isNetworkAvailable(this) && (googleApiClient == null)) {

            apiConnected = false;

            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.CREDENTIALS_API)
                    .build();

            // No new credential request starts while a resolution screen is still open.
            if (!isResolving) {
                requestCredentials();
            }
        }
    }

    @Override
    public void onUnknownError(final Exception e) {

        // The toast is skipped when finishing. This path does not close the "DarwinLogin" event.
        if (!isFinishing()) {

            CardUtils.showToast(LoginActivity.this, R.string.unknown_error);
            progressDialog.dismiss();
        }
    }

    @Override
    public void onLoginFailed(final Exception e) {

        AnalyticsTracker.endEvent("DarwinLogin");
        Crittercism.failUserFlow("DarwinLogin");
        Crittercism.logHandledException(e);

        if (!isFinishing()) {
            progressDialog.dismiss();
        }

        DialogFactory.create(
                LoginActivity.this,
                getString(R.string.login_failed_title),
                getString(R.string.login_failed_message)).show();
    }

    /**
     * Tracks one touch per tap on the email or password field, on ACTION_UP only.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int eventAction = event.getAction();

            if (MotionEvent.ACTION_UP == eventAction) {

                switch (v.getId()) {

                    case R.id.email_field:
                        analytics.trackButtonTouch(
                                "login",
                                "economist:login",
                                "login",
                                "login_email",
                                "email",
                                "email",
                                1,
                                true);
                        break;

                    case R.id.password_field:
                        analytics.trackButtonTouch(
                                "login",
                                "economist:login",
                                "login",
                                "login_password",
                                "password",
                                "password",
                                2,
                                true);
                        break;
                }
            }

            // The touch is not consumed, so the field still takes focus and the keyboard opens.
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // Code 1 is the credential-save resolution. The login has already succeeded, so the
            // activity finishes with RESULT_OK whether or not the user saved the credential.
            case 1:

                setResult(RESULT_OK);
                finish();

                isResolving = false;
                break;

            // Codes 2 and 3 are credential-request resolutions. On RESULT_OK the chosen credential
            // fills the fields.
            case 2:
            case 3:

                if (resultCode == RESULT_OK) {

                    Credential cred =
                            data.getParcelableExtra("com.google.android.gms.credentials.Credential");

                    if (cred != null) {

                        fillCredentials(cred);
                    }
                }

                isResolving = false;
                break;
        }
    }

    /**
     * Finishes without calling super, so it can apply its own slide-out animation.
     */
    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {

        // Checks run in order: empty email, invalid email, then offline. The first failure shows a
        // dialog and tracks a login error. The password is never checked here because in
        // email-only mode its field is hidden.
        switch (view.getId()) {

            case R.id.login_button:

                final String email = emailField.getText().toString();

                final String password = passwordField.getText().toString();

                final AlertDialog errorDialog;

                if (email.isEmpty()) {

                    errorDialog = DialogFactory.create(
                            LoginActivity.this,
                            getString(R.string.email_required_title),
                            getString(R.string.email_required_message));

                    if (!isFinishing()) {
                        errorDialog.show();
                    }

                    analytics.trackLoginError(
                            "login",
                            "economist:login",
                            "login",
                            "login");

                } else if (!CardUtils.isValidEmail(email)) {

                    errorDialog = DialogFactory.create(
                            LoginActivity.this,
                            getString(R.string.email_required_title),
                            getString(R.string.valid_email_required_message));

                    errorDialog.show();

                    analytics.trackLoginError(
                            "login",
                            "economist:login",
                            "login",
                            "login");

                } else if (ConnectionStatus.isOffline()) {

                    errorDialog = DialogFactory.create(
                            LoginActivity.this,
                            getString(R.string.login_failed_title),
                            getString(R.string.offline_error_message));

                    errorDialog.show();

                    analytics.trackLoginError(
                            "login",
                            "economist:login",
                            "login",
                            "login");

                } else {

                    if (emailOnlyMode) {
                        startProviderLookup(email);
                    } else {
                        startLogin(email, password);
                    }
                }

                break;

            case R.id.reset_password:

                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        apiConnected = true;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        emailField = findViewById(R.id.email_field);
        passwordField = findViewById(R.id.password_field);

        emailField.setOnTouchListener(touchListener);
        passwordField.setOnTouchListener(touchListener);

        // Restores the resolution flag so a recreated activity does not start a second resolution.
        if (savedInstanceState != null) {
            isResolving = savedInstanceState.getBoolean("is_resolving");
        }

        userPrefs = new AccountService(getApplicationContext());
        analytics = AnalyticsFactory.getInstance();
        accountProvider = AccountProvider.getInstance();

        if (firstLaunch) {

            firstLaunch = false;
            analytics.trackFirstLaunch();
        }

        final View loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
        findViewById(R.id.reset_password).setOnClickListener(this);
        StatusBarHelper.setStatusBarColor(getWindow(), android.R.color.black);

        // The long-press shortcut exists only when the build is debuggable and debug mode is on.
        if (isLoginShortcutAllowed()) {
            loginButton.setOnLongClickListener(this);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        AppsFlyerLib.getInstance().sendDeepLinkData(this);

        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The remote flag chooses email-only login. onProviderSelected can turn it off
        // later.
        emailOnlyMode = remoteConfig.getBoolean("fcx_login_enabled");
        setEmailOnlyMode(emailOnlyMode);
    }

    @Override
    public boolean onLongClick(View v) {

        // Stores a fixed account and reports success, which skips the network login. This is
        // reachable only through the debug-only long press.
        userPrefs.saveAccount("dev@example.com", "aFakeUserID",
                "someHashedPassword", "somePassword");

        setResult(RESULT_OK);
        finish();
        // Returning true consumes the long press, so onClick does not also fire.
        return true;
    }

    @Override
    protected void onPause() {

        super.onPause();
        MainApplication.setForeground(false);
    }

    @Override
    protected void onResume() {

        super.onResume();
        final boolean isResumeFromBackground = MainApplication.setForeground(true);

        if (isResumeFromBackground) {
            AnalyticsFactory.getInstance().trackScreen("login");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore it.
        outState.putBoolean("is_resolving", isResolving);
    }
}
