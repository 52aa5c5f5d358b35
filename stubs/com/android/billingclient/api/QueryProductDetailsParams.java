package com.android.billingclient.api;

import java.util.List;

/**
 * Plain stand-in for Google Play Billing's QueryProductDetailsParams, not a rebuild: the products
 * to ask about. The billing stand-in answers unpaid.
 */
public class QueryProductDetailsParams {
    private final List<Product> products;

    private QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    /** A new builder. */
    public static Builder ॱ() {
        return new Builder();
    }

    public List<Product> getProductList() {
        return products;
    }

    public static class Builder {
        private List<Product> products;

        /** Sets the product list. */
        public Builder ˊ(List<Product> products) {
            this.products = products;
            return this;
        }

        /** Builds the params. */
        public QueryProductDetailsParams ॱ() {
            return new QueryProductDetailsParams(products);
        }
    }

    public static class Product {
        private final String productId;
        private final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        /** A new builder. */
        public static Builder ॱ() {
            return new Builder();
        }

        public String getProductId() {
            return productId;
        }

        public String getProductType() {
            return productType;
        }

        public static class Builder {
            private String productId;
            private String productType;

            /** Sets the product id. */
            public Builder ˊ(String productId) {
                this.productId = productId;
                return this;
            }

            /** Sets the product type, e.g. "inapp". */
            public Builder ˋ(String productType) {
                this.productType = productType;
                return this;
            }

            /** Builds the product. */
            public Product ॱ() {
                return new Product(productId, productType);
            }
        }
    }
}
