/*
 * Declares the authentication and purchase-validation contract together with its result types.
 * PurchaseInfo has two shapes. NoPurchaseInfo reports inactive with every value null.
 * ActivePurchaseInfo reports active and carries either a token, or a receipt with a subscription
 * id, depending on which constructor built it.
 */
package com.priraro.darwin.service;

import com.priraro.darwin.client.AuthClientException;
import com.priraro.darwin.client.UserUnknownException;

public interface AuthService {

    ValidationResult authenticate(String username, String password, Long userId, String token)
            throws UserUnknownException, AuthClientException;

    Boolean validatePurchase(String receiptData, Long userId) throws PurchaseValidationException;

    PurchaseInfo getPurchaseInfo(String username, String password, Long userId, String token, String productId)
            throws UserUnknownException, AuthClientException;

    class ValidationResult {

        /**
         * Boxed and final; the constructor accepts null, so getValid can return null as well as
         * true or false.
         */
        private final Boolean valid;

        public ValidationResult(Boolean valid) {
            this.valid = valid;
        }

        public Boolean getValid() {
            return valid;
        }
    }

    class PurchaseValidationException extends Exception {
        /**
         * The no-argument form carries neither a message nor a cause.
         */
        public PurchaseValidationException() {

        }

        public PurchaseValidationException(String message, Exception cause) {
            super(message, cause);
        }
    }

    interface PurchaseInfo {
        String getName();

        String getReceipt();

        String getSubscriptionId();

        Boolean isActive();

        String getToken();

        String getProductId();
    }

    /**
     * Null object for a user without a purchase: isActive is false and every other getter returns
     * null.
     */
    class NoPurchaseInfo implements PurchaseInfo {

        @Override
        public String getName() {
            return null;
        }

        @Override
        public String getReceipt() {
            return null;
        }

        @Override
        public String getSubscriptionId() {
            return null;
        }

        @Override
        public Boolean isActive() {
            return false;
        }

        @Override
        public String getToken() {
            return null;
        }

        @Override
        public String getProductId() {
            return null;
        }
    }

    /**
     * Always reports active; any field the chosen constructor does not set stays null.
     */
    class ActivePurchaseInfo implements PurchaseInfo {

        private final String productId;
        private final String name;
        private String receipt;
        private String subscriptionId;
        private String token;

        /**
         * Token-based form: receipt and subscriptionId remain null.
         */
        public ActivePurchaseInfo(String name, String productId, String token) {

            this.name = name;
            this.productId = productId;
            this.token = token;
        }

        /**
         * Receipt-based form: token remains null.
         */
        public ActivePurchaseInfo(String name, String productId, String receipt, String subscriptionId) {
            this.name = name;
            this.productId = productId;
            this.receipt = receipt;
            this.subscriptionId = subscriptionId;
        }

        @Override
        public String getName() {
            return subscriptionId;
        }

        @Override
        public String getReceipt() {
            return receipt;
        }

        @Override
        public String getSubscriptionId() {
            return name;
        }

        @Override
        public Boolean isActive() {
            return true;
        }

        @Override
        public String getToken() {
            return token;
        }

        @Override
        public String getProductId() {
            return productId;
        }
    }
}
