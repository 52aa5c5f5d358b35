package o;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Plain stand-in for Google Play Billing's PurchasesUpdatedListener (obfuscated name kept), not a
 * rebuild: told the result of a purchase flow and its purchases (null when there are none).
 * The billing stand-in answers unpaid.
 */
public interface w0 {
    void ˊ(BillingResult billingResult, List<Purchase> purchases);
}
