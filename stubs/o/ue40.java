package o;

import com.android.billingclient.api.BillingResult;

/**
 * Plain stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (obfuscated name
 * kept), not a rebuild: told the result of an acknowledgement.
 * The billing stand-in answers unpaid.
 */
public interface ue40 {
    void ॱ(BillingResult billingResult);
}
