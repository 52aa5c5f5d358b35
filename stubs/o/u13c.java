package o;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for Google Play Billing's BillingClient (obfuscated names kept), not a rebuild.
 * It answers unpaid: its catalogue holds the one in-app product with a price, it owns no purchase
 * (unless a test gave it one through {@link #hold(Purchase)}), and every purchase flow is
 * cancelled by the user. Every listener is answered on the main thread (posted to a Handler on
 * the main looper), never from inside the call.
 */
public class u13c {
    private static final String PREMIUM_ID = "com.garteno.labanphongthuy.premium";
    private static final String PREMIUM_PRICE = "$2.99";

    /** Purchases held for tests; only {@link #hold(Purchase)} adds to it. */
    private static final List<Purchase> held = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final w0 purchasesListener;
    private boolean ready;

    private u13c(w0 purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /**
     * Test hook, the stand-in's own (no Play Billing call): holds the purchase so owned purchase
     * queries answer with it, for the rest of the process. Nothing else ever adds a purchase.
     */
    public static void hold(Purchase purchase) {
        synchronized (held) {
            held.add(purchase);
        }
    }

    /** A new builder. */
    public static Builder ˏ(Context context) {
        return new Builder();
    }

    /** Whether the client is connected. */
    public boolean ˋ() {
        return ready;
    }

    /** Connects, then tells the listener OK. */
    public void ʼ(final d0 listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.ˎ(ok());
            }
        });
    }

    /** Answers the requested in-app products its catalogue holds; unknown ids are left out. */
    public void ᐝ(QueryProductDetailsParams params, final u157 listener) {
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            if ("inapp".equals(product.getProductType()) && PREMIUM_ID.equals(product.getProductId())) {
                found.add(new ProductDetails(PREMIUM_ID, PREMIUM_PRICE));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.ॱ(ok(), found);
            }
        });
    }

    /** Answers OK with the purchases it holds (none unless a test held one). */
    public void ʻ(B0 params, final v0 listener) {
        final List<Purchase> owned;
        synchronized (held) {
            owned = new ArrayList<>(held);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.ॱ(ok(), owned);
            }
        });
    }

    /**
     * Marks the held purchase with the token acknowledged and answers OK; a token it does not
     * hold is answered 8 (item not owned).
     */
    public void ॱ(u6e6 params, final ue40 listener) {
        int code = 8;
        synchronized (held) {
            for (int i = 0; i < held.size(); i++) {
                Purchase purchase = held.get(i);
                if (purchase.ˎ().equals(params.getPurchaseToken())) {
                    held.set(i, acknowledged(purchase));
                    code = 0;
                }
            }
        }
        final BillingResult result = code == 0 ? ok() : new BillingResult(8, "Item not owned.");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.ॱ(result);
            }
        });
    }

    /** Every purchase flow is cancelled by the user; the purchases listener is told the same. */
    public BillingResult ˎ(Activity activity, BillingFlowParams params) {
        final BillingResult cancelled = new BillingResult(1, "User canceled.");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesListener.ˊ(cancelled, null);
            }
        });
        return cancelled;
    }

    /** Ends the connection. */
    public void ˊ() {
        ready = false;
    }

    private static BillingResult ok() {
        return new BillingResult(0, "");
    }

    /** The same purchase with acknowledged set in its JSON (the signature is kept). */
    private static Purchase acknowledged(Purchase purchase) {
        try {
            JSONObject json = new JSONObject(purchase.ॱ());
            json.put("acknowledged", true);
            return new Purchase(json.toString(), purchase.ˏ());
        } catch (JSONException e) {
            return purchase;
        }
    }

    public static class Builder {
        private w0 purchasesListener;

        /** Sets the purchases listener. */
        public Builder ˋ(w0 purchasesListener) {
            this.purchasesListener = purchasesListener;
            return this;
        }

        /** Enables pending purchases (nothing to do here). */
        public Builder ˊ() {
            return this;
        }

        /** Builds the client. */
        public u13c ॱ() {
            return new u13c(purchasesListener);
        }
    }
}
