/*
 * Lets a user ask for a password reset for an email address. As the user types, the text is
 * checked against the platform email pattern, and the button is enabled and recolored to match. A
 * click blocks further taps and runs the request on an AsyncTask, which uses the OkHttp client
 * built in onCreate from the configured server URL. The returned string picks the dialog. An empty
 * string gets a failure dialog with the offline message, "OK" gets a success dialog that closes
 * the screen, and any other text is shown as the error. onCreate must run first, since it sets
 * httpClient and both views.
 */
package com.priraro.darwin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.crittercism.app.Crittercism;
import com.priraro.darwin.MainApplication;
import com.priraro.darwin.R;
import com.priraro.darwin.client.AuthClientException;
import com.priraro.darwin.client.OkHttpAuthClient;
import com.priraro.darwin.core.auth.AuthContext;
import com.priraro.darwin.core.AnalyticsFactory;
import scheduling.Clock;
import com.priraro.darwin.provider.OkHttpClientFactory;
import com.priraro.darwin.service.AppConfigService;
import com.priraro.darwin.service.PasswordResetService;
import com.priraro.darwin.ui.view.dialog.DialogFactory;
import com.priraro.darwin.util.StatusBarHelper;

import okhttp3.OkHttpClient;

public class ResetPasswordActivity extends DarwinActivity implements View.OnClickListener {

    /**
     * Both views are looked up in onCreate and stay null until then.
     */
    private EditText emailField;
    private Button   resetButton;

    /**
     * Built once per activity in onCreate, then handed to a new auth client in each background
     * run.
     */
    private OkHttpClient httpClient;

    private boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The network call runs in doInBackground, off the main thread, and the dialog is built in
     * onPostExecute, back on the main thread.
     */
    private void requestPasswordReset(final String email) {
        final AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // A new service is built on each background run, using this activity as the auth
                // context.
                PasswordResetService passwordResetService
                        = new PasswordResetService(new AuthContext(ResetPasswordActivity.this), new OkHttpAuthClient(httpClient), 0);
                try {
                    return passwordResetService.requestReset(email, Clock.now());
                } catch (AuthClientException exc) {
                    Crittercism.logHandledException(exc);
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // Every branch below assigns alertDialog, so the show call never sees null.
                AlertDialog alertDialog = null;
                // Empty response means there was a network issue
                if (result.isEmpty()) {
                    alertDialog = DialogFactory.create(ResetPasswordActivity.this,
                            getString(R.string.reset_password_failed),
                            getString(R.string.offline_error_message));
                    // Makes the button clickable again on dismiss, undoing onClick, so the user
                    // can retry.
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            resetButton.setClickable(true);
                        }
                    });
                }
                // OK response means the reset request was processed
                else if (result.equals("OK")) {
                    alertDialog = DialogFactory.create(ResetPasswordActivity.this,
                            getString(R.string.reset_password_success),
                            getString(R.string.reset_password_message));
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Close the activity once the user has seen the success message
                            ResetPasswordActivity.this.finish();
                        }
                    });
                } else {
                    // Any other response is an error message shown to the user
                    alertDialog = DialogFactory.create(ResetPasswordActivity.this,
                            getString(R.string.reset_password_failed),
                            result);
                    // Same retry path as the empty-result branch, but the dialog shows the
                    // server's own text.
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            resetButton.setClickable(true);
                        }
                    });
                }
                // Skips showing the dialog if the activity is already closing when the request
                // returns.
                if (!isFinishing()) {
                    alertDialog.show();
                }
            }
        };
        task.execute();
    }

    /**
     * Text color is set alongside setEnabled, white for a valid address and disabled_text
     * otherwise.
     */
    private void setButtonTextColor(boolean isValid) {
        if (isValid) {
            resetButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            resetButton.setTextColor(ContextCompat.getColor(this, R.color.disabled_text));
        }
    }


    @Override
    public void onClick(View view) {
        // Checks the address again at click time, so an invalid one never starts a request.
        String email = emailField.getText().toString();
        if (this.isValidEmail(email)) {
            // Blocks repeat taps while a request is pending; only the failure dialogs' dismiss
            // listeners undo it.
            resetButton.setClickable(false);
            this.requestPasswordReset(email);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reset_password);

        // The server URL comes from the app config and is fixed into the client for this
        // activity's life.
        AppConfigService configService = new AppConfigService(getApplicationContext());
        httpClient = OkHttpClientFactory.create(configService.getConfig().getServerUrl());


        emailField = findViewById(R.id.email_field);
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ResetPasswordActivity.this.isValidEmail(s.toString())) {
                    resetButton.setEnabled(true);
                    setButtonTextColor(true);
                } else {
                    resetButton.setEnabled(false);
                    setButtonTextColor(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });

        // The watcher reads resetButton only when the text changes, after this assignment has run.
        resetButton = findViewById(R.id.reset_password_button);
        resetButton.setOnClickListener(this);
        // Starts disabled until the watcher sees a valid address.
        resetButton.setEnabled(false);
        setButtonTextColor(false);

        // Show the keyboard when the activity opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        StatusBarHelper.setStatusBarColor(getWindow(), android.R.color.black);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the app as not in the foreground whenever this screen pauses.
        MainApplication.setForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen view is tracked only when setForeground(true) returns true.
        if (MainApplication.setForeground(true)) {
            AnalyticsFactory.getInstance().trackScreen("forgot_password");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves no extra state, so the field's text relies on the view hierarchy's default saving.
        super.onSaveInstanceState(outState);
    }
}
