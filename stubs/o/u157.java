package o;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Plain stand-in for Google Play Billing's ProductDetailsResponseListener (obfuscated name kept),
 * not a rebuild: told the result of a product details query and the details found.
 * The billing stand-in answers unpaid.
 */
public interface u157 {
    void ॱ(BillingResult billingResult, List<ProductDetails> productDetails);
}
