package o;

import com.android.billingclient.api.BillingResult;

/**
 * Plain stand-in for Google Play Billing's BillingClientStateListener (obfuscated names kept), not
 * a rebuild: ˎ is told the setup result, ˊॱ that the service disconnected.
 * The billing stand-in answers unpaid.
 */
public interface d0 {
    void ˎ(BillingResult billingResult);

    void ˊॱ();
}
