package com.android.billingclient.api;

import java.util.List;

/**
 * Plain stand-in for Google Play Billing's BillingFlowParams, not a rebuild: the products a
 * purchase flow is started for. The billing stand-in answers unpaid (the flow is cancelled).
 */
public class BillingFlowParams {
    private final List<ProductDetailsParams> products;

    private BillingFlowParams(List<ProductDetailsParams> products) {
        this.products = products;
    }

    /** A new builder. */
    public static Builder ॱ() {
        return new Builder();
    }

    public static class Builder {
        private List<ProductDetailsParams> products;

        /** Sets the product details params. */
        public Builder ˊ(List<ProductDetailsParams> products) {
            this.products = products;
            return this;
        }

        /** Builds the params. */
        public BillingFlowParams ॱ() {
            return new BillingFlowParams(products);
        }
    }

    public static class ProductDetailsParams {
        private final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        /** A new builder. */
        public static Builder ॱ() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails productDetails;

            /** Sets the product details. */
            public Builder ˊ(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            /** Builds the params. */
            public ProductDetailsParams ॱ() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
