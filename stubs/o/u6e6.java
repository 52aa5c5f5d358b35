package o;

/**
 * Plain stand-in for Google Play Billing's AcknowledgePurchaseParams (obfuscated name kept), not a
 * rebuild: the token of the purchase to acknowledge. The billing stand-in answers unpaid.
 */
public class u6e6 {
    private final String purchaseToken;

    private u6e6(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /** A new builder. */
    public static Builder ˊ() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private String purchaseToken;

        /** Sets the purchase token. */
        public Builder ˊ(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /** Builds the params. */
        public u6e6 ॱ() {
            return new u6e6(purchaseToken);
        }
    }
}
