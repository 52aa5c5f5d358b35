/*
 * Keeps one billing connection per process and publishes its results through LiveData fields that
 * screens observe. When the owning lifecycle is created, the client is built with this object as
 * the callback target, and a connection is started if ˋ() returns false. A setup result of 0
 * arriving in ˎ starts a product details query and then a query for existing purchases. Details
 * are published as a map keyed by product id. Queried purchases go to both purchase LiveData
 * objects, updates arriving in ˊ go only to purchasesLiveData, and a successful acknowledgement
 * posts its product id. All calls on billingClient need onCreate to have run first.
 */
package com.garteno.labanphongthuy.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o.B0;
import o.d0;
import o.u13c;
import o.u140;
import o.u157;
import o.u6e6;
import o.ue40;
import o.v0;
import o.w0;

/**
 * Connects to Google Play Billing and publishes product details and purchases.
 */@SuppressWarnings("all")
public class BillingClientLifecycle implements DefaultLifecycleObserver, w0, u157, d0 {

    /**
     * Tag for the Log.wtf calls, which are the only messages this class actually writes to the
     * log.
     */
    private static final String TAG = "BillingLifecycle";

    /**
     * The product ids that the UI will show. They must match the products set up
     * in the Google Play Console.
     */
    public static final List<String> productIds = u140.ॱ("com.garteno.labanphongthuy.premium");

    /**
     * Volatile so that a thread taking the unsynchronized null check in getInstance sees a fully
     * constructed object.
     */
    public static volatile BillingClientLifecycle instance;

    /**
     * Gets both queried and updated purchase lists; a failed query or a null update posts null
     * here.
     */
    public MutableLiveData<List<Purchase>> purchasesLiveData = new MutableLiveData<>();
    /**
     * Set only by processPurchases, so it holds the last queried list, not later updates.
     */
    public MutableLiveData<List<Purchase>> purchaseHistory = new MutableLiveData<>();
    /**
     * Product id to details; a successful response with a null list posts an empty map.
     */
    public MutableLiveData<Map<String, ProductDetails>> skuDetailsLiveData = new MutableLiveData<>();
    /**
     * Product id of the last purchase whose acknowledgement returned response 0.
     */
    public MutableLiveData<String> acknowledgedSku = new MutableLiveData<>();

    /**
     * The context from the first getInstance call, held for the life of the singleton.
     */
    public Context context;
    /**
     * Null until onCreate runs; each onCreate replaces it with a newly built client.
     */
    public u13c billingClient;

    public BillingClientLifecycle(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking creates the object once; the context argument of every later call is
     * ignored.
     */
    public static BillingClientLifecycle getInstance(Context context) {
        if (instance == null) {
            synchronized (BillingClientLifecycle.class) {
                if (instance == null) {
                    instance = new BillingClientLifecycle(context);
                }
            }
        }

        return instance;
    }

    /**
     * Builds the billing client and starts its connection when it is not ready.
     */
    @Override
    public void onCreate(LifecycleOwner owner) {
        // Passing this object makes its own callback methods receive purchase updates.
        billingClient = u13c.ˏ(context).ˋ(this).ˊ().ॱ();

        // The connection is started only when ˋ() returns false, and this object gets the setup
        // callback ˎ.
        if (!billingClient.ˋ()) {
        	billingClient.ʼ(this);
        }
    }


    /**
     * Queries Google Play Billing for the details of the listed products.
     */
    public final void queryProductDetails() {
        // One product entry per id in productIds, each of type "inapp".
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.ॱ().ˊ(productId).ˋ("inapp").ॱ());
        }

        final QueryProductDetailsParams productParams = QueryProductDetailsParams.ॱ()
                .ˊ(products)
                .ॱ();
        // This object is the listener, so the response arrives asynchronously in ॱ below.
        billingClient.ᐝ(productParams, this);
    }

    /**
     * Receives the product details and publishes them keyed by product id.
     */
    @Override
    public void ॱ(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
        // With no result, nothing is posted and observers keep whatever value they had.
        if (billingResult == null) {
            Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
            return;
        }
        int response = billingResult.ˊ();
        String debugMessage = billingResult.ॱ();
        // Only response 0 publishes anything; the other listed codes just build a message, and -2,
        // 7, 8 or any unlisted code goes to Log.wtf.
        switch (response) {
            case 0:
                "onSkuDetailsResponse: ".concat(String.valueOf(response)).concat(" ").concat(String.valueOf(debugMessage));
                // The empty map still replaces any earlier details, so a buy attempt afterwards
                // finds no details for its id.
                if (skuDetailsList == null) {
                    skuDetailsLiveData.postValue(Collections.<String, ProductDetails>emptyMap());
                    int expectedSize = productIds.size();
                    String postMessage = ". Check to see if the SKUs you requested are correctly published "
                            + "in the Google Play Console.";
                    "onSkuDetailsResponse: Expected ".concat(String.valueOf(expectedSize)).concat(String.valueOf(", Found null SkuDetails"))
                    .concat(postMessage);
                } else {
                    // Entries are keyed by ˊ(); two entries with the same key leave only the later
                    // one.
                    Map<String, ProductDetails> newSkuDetailsList = new HashMap<String, ProductDetails>();
                    for (ProductDetails skuDetails : skuDetailsList) {
                        newSkuDetailsList.put(skuDetails.ˊ(), skuDetails);
                    }
                    skuDetailsLiveData.postValue(newSkuDetailsList);
                    // For example, one requested id and an empty returned list give expected 1 and
                    // actual 0, which takes the mismatch branch.
                    int expectedSize = productIds.size();
                    int actualSize = newSkuDetailsList.size();
                    if (actualSize == expectedSize) {
                        "onSkuDetailsResponse: ".concat(String.valueOf(String.valueOf("Found ").concat(String.valueOf(actualSize)).concat(" SkuDetails")));
                    } else {
                        String postMessage = ". Check to see if the SKUs you requested are correctly published "
                                + "in the Google Play Console.";
                        String.valueOf("onSkuDetailsResponse: Expected ").concat(String.valueOf(String.valueOf(expectedSize).concat(", Found ").concat(String.valueOf(actualSize)).concat(" SkuDetails"))).concat(postMessage);
                    }
                }
                break;
            // These codes change no LiveData, so previously published details stay in place.
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                StringBuilder message = new StringBuilder("onSkuDetailsResponse: ");
                message.append(String.valueOf(response)).append(" ").append(debugMessage);
                break;
            case 1:
                StringBuilder message2 = new StringBuilder("onSkuDetailsResponse: ");
                message2.append(String.valueOf(response)).append(" ").append(debugMessage);
                break;
            // These response codes are not expected.
            case -2:
            case 7:
            case 8:
            // -2, 7 and 8 fall through to default and share its Log.wtf call.
            default:
                Log.wtf(TAG, "onSkuDetailsResponse: ".concat(String.valueOf(response)).concat(" ").concat(String.valueOf(debugMessage)));
        }
    }

    /**
     * Query Google Play Billing for existing purchases.
     * <p>
     * New purchases will be provided to the PurchasesUpdatedListener.
     */
    public void queryPurchases() {
        // The readiness result is not used; the query is sent either way.
        billingClient.ˋ();
        // Asks for existing purchases of type "inapp"; the anonymous listener below gets the
        // result.
        billingClient.ʻ(B0.ॱ().ˊ("inapp").ॱ(), new v0() {
            @Override
            public void ॱ(BillingResult billingResult, List<Purchase> purchasesList) {
                // A null result returns before either LiveData is touched.
                if (billingResult == null) {
                    Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
                    return;
                }
                int response = billingResult.ˊ();
                String debugMessage = billingResult.ॱ();
                switch (response) {
                    case 0:
                        "queryPurchases: purchase list count ".concat(String.valueOf(purchasesList.size()));
                        processPurchases(purchasesList);
                        break;
                    // Any non-zero code publishes null, clearing both purchase LiveData objects
                    // for observers.
                    default:
                        String result = "queryPurchases: purchase list null with message ";
                        String.valueOf(result).concat(String.valueOf(debugMessage));
                        processPurchases(null);
                }
            }
        });
    }

    /**
     * Called by the BillingLibrary when new purchases are detected.
     */
    @Override
    public void ˊ(BillingResult billingResult, List<Purchase> purchases) {
        // Receives purchase updates for the client built in onCreate.
        if (billingResult == null) {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }
        int response = billingResult.ˊ();
        String debugMessage = billingResult.ॱ();
        // Only response 0 is handled; every other code is dropped with no LiveData change.
        switch (response) {
            case 0:
                // Both branches pass the list on unchanged, so a null list is published as null.
                if (purchases == null) {
                    processPurchaseUpdate(null);
                } else {
                    processPurchaseUpdate(purchases);
                }
                break;
        }
    }

    /**
     * Publishes the purchases to both purchase LiveData objects.
     */
    @SuppressWarnings("all")
    public final void processPurchases(List<Purchase> purchases) {
        // Count message for non-null lists only; the null case goes straight on to publishing.
        if (null != purchases) {
            "processPurchases: ".concat(String.valueOf(purchases.size())).concat(String.valueOf(" purchase(s)"));
        }
        // isPurchaseIgnored returns false, so this return is never taken.
        if (isPurchaseIgnored(purchases)) {
            return;
        }
        // History is posted before the current list for the same purchases.
        purchaseHistory.postValue(purchases);
        purchasesLiveData.postValue(purchases);
    }

    @Override
    public void ˊॱ() {
        // No reconnect is attempted.
    }

    @Override
    public void ˎ(BillingResult billingResult) {
        // Setup result handler; a connection started in onCreate reports here.
        int response = billingResult.ˊ();
        String debugMessage = billingResult.ॱ();
        "onBillingSetupFinished: ".concat(String.valueOf(response)).concat(" ").concat(String.valueOf(debugMessage));
        // Queries run only after a successful setup, so a failed setup leaves both LiveData
        // objects unset.
        if (response == 0) {
            // The billing client is ready. You can query purchases here.
            queryProductDetails();
            // Both queries are sent back to back without waiting for the first response.
            queryPurchases();
        }
    }

    /**
     * Acknowledges the purchase with the given token; sku is only echoed back on success.
     */
    public void acknowledgePurchase(String purchaseToken, final String sku) {
        final u6e6 acknowledgePurchaseParams =
                u6e6
                        .ˊ()
                        .ˊ(purchaseToken)
                        .ॱ();
        billingClient.ॱ(acknowledgePurchaseParams, new ue40() {
            @Override
            public void ॱ(BillingResult billingResult) {

                // A non-zero result posts nothing, so observers of acknowledgedSku hear nothing
                // about the failure.
                if (billingResult.ˊ() == 0) {
                    acknowledgedSku.postValue(sku);
                }

                int response = billingResult.ˊ();
                String debugMessage = billingResult.ॱ();
                "acknowledgePurchase: ".concat(String.valueOf(response)).concat(" ").concat(String.valueOf(debugMessage));
            }
        });
    }

    /**
     * No purchase list is ignored.
     */
    @SuppressWarnings("unused")
    public final boolean isPurchaseIgnored(List<Purchase> purchases) {
        // Constant false, so both process methods publish every list, null included.
        return false;
    }

    /**
     * Starts the purchase screen and returns the raw response code from ˎ.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        billingClient.ˋ();
        // Uses billingClient directly, so onCreate must have built it before this call.
        BillingResult billingResult = billingClient.ˎ(activity, params);
        int response = billingResult.ˊ();
        String debugMessage = billingResult.ॱ();
        "launchBillingFlow: BillingResponse ".concat(String.valueOf(response)).concat(" ").concat(String.valueOf(debugMessage));
        return response;
    }

    @SuppressWarnings("all")
    public final void logAcknowledgementStatus(List<Purchase> purchases) {

        // Counts purchases by ᐝ(); for three purchases where two return true, this gives
        // acknowledged=2 and unacknowledged=1.
        int ack_yes = 0;
        int ack_no = 0;
        for (Purchase purchase : purchases) {
            if (purchase.ᐝ()) {
                ack_yes++;
            } else {
                ack_no++;
            }
        }
        "logAcknowledgementStatus: acknowledged=".concat(String.valueOf(ack_yes)).concat(String.valueOf(" unacknowledged=")).concat(String.valueOf(ack_no));

    }

    /**
     * Publishes newly updated purchases and logs their acknowledgement status.
     *
     * @param purchases Purchases made recently..
     */
    @SuppressWarnings("all")
    public final void processPurchaseUpdate(List<Purchase> purchases) {
        // Unlike processPurchases, updates leave purchaseHistory unchanged.
        if (null != purchases) {
            "processPurchases: ".concat(String.valueOf(purchases.size())).concat(String.valueOf(" purchase(s)"));
        }
        if (isPurchaseIgnored(purchases)) {
            return;
        }
        purchasesLiveData.postValue(purchases);
        // The null check keeps logAcknowledgementStatus from looping over a null list.
        if (null != purchases) {
            logAcknowledgementStatus(purchases);
        }

    }

    /**
     * Delegates to the observer's default lifecycle callback.
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    /**
     * Delegates to the observer's default lifecycle callback.
     */
    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    /**
     * Delegates to the observer's default lifecycle callback.
     */
    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    /**
     * Ends the billing connection when it is ready.
     */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Ends the client only when ˋ() returns true; a client that never connected is left as is.
        if (billingClient.ˋ()) {
            billingClient.ˊ();
        }
    }

    /**
     * Delegates to the observer's default lifecycle callback.
     */
    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

}
