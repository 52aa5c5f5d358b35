package com.android.billingclient.api;

/**
 * Plain stand-in for Google Play Billing's BillingResult, not a rebuild: a response code
 * (0 OK, 1 user cancelled) and a debug message. The billing stand-in answers unpaid.
 */
public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /** The response code. */
    public int ˊ() {
        return responseCode;
    }

    /** The debug message. */
    public String ॱ() {
        return debugMessage;
    }
}
