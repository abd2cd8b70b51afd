/*
 * getInstance builds a new validator on each call, around the AuthService held by AuthRepository's
 * holder. validate passes the token on to that service.
 */
package com.priraro.darwin.common;

import android.content.Context;

import com.priraro.darwin.core.AuthRepository;
import com.priraro.darwin.service.AuthService;

/**
 * Asks the sign-in server whether a Play purchase token is a valid subscription.
 */
public class PurchaseValidator {

    private final AuthService authService;

    private PurchaseValidator(AuthService authService) {
        this.authService = authService;
    }

    public static PurchaseValidator getInstance(Context context) {
        return new PurchaseValidator(AuthRepository.AuthRepositoryHolder.getInstance().getAuthService());
    }

    public boolean validate(String purchaseToken, long now) throws AuthService.PurchaseValidationException {
        // Boolean.TRUE.equals makes a null answer and a false answer both read as not valid.
        return Boolean.TRUE.equals(authService.validatePurchase(purchaseToken, null));
    }
}
