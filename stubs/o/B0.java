package o;

/**
 * Plain stand-in for Google Play Billing's QueryPurchasesParams (obfuscated name kept), not a
 * rebuild: the product type of the owned purchases asked for. The billing stand-in answers unpaid.
 */
public class B0 {
    private final String productType;

    private B0(String productType) {
        this.productType = productType;
    }

    /** A new builder. */
    public static Builder ॱ() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        /** Sets the product type, e.g. "inapp". */
        public Builder ˊ(String productType) {
            this.productType = productType;
            return this;
        }

        /** Builds the params. */
        public B0 ॱ() {
            return new B0(productType);
        }
    }
}
