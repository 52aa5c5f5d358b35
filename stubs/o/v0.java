package o;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Plain stand-in for Google Play Billing's PurchasesResponseListener (obfuscated name kept), not a
 * rebuild: told the result of an owned purchases query and the purchases.
 * The billing stand-in answers unpaid.
 */
public interface v0 {
    void ॱ(BillingResult billingResult, List<Purchase> purchases);
}
