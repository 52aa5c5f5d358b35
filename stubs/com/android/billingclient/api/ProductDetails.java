package com.android.billingclient.api;

/**
 * Plain stand-in for Google Play Billing's ProductDetails, not a rebuild: a product id and the
 * formatted price of its one-time offer. The billing stand-in answers unpaid.
 */
public class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    public ProductDetails(String productId, String formattedPrice) {
        this.productId = productId;
        this.offer = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    /** The product id. */
    public String ˊ() {
        return productId;
    }

    /** The one-time purchase offer. */
    public OneTimePurchaseOfferDetails ॱ() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        /** The formatted price, e.g. "$2.99". */
        public String ॱ() {
            return formattedPrice;
        }
    }
}
