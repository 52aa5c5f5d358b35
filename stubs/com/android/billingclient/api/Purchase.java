package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Plain stand-in for Google Play Billing's Purchase, not a rebuild: built from its original JSON
 * (fields productId, purchaseToken, purchaseState, acknowledged) and its signature. The billing
 * stand-in answers unpaid; it never makes a Purchase of its own.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
        try {
            this.json = new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Purchase JSON is not valid", e);
        }
    }

    /** The purchase state as read from purchaseState: 0 unknown, 1 purchased, 2 pending. */
    public int ˋ() {
        return json.optInt("purchaseState", 0);
    }

    /** The original JSON. */
    public String ॱ() {
        return originalJson;
    }

    /** The signature. */
    public String ˏ() {
        return signature;
    }

    /** The product ids (the one in productId). */
    public List<String> ˊ() {
        return Collections.singletonList(json.optString("productId"));
    }

    /** The purchase token. */
    public String ˎ() {
        return json.optString("purchaseToken");
    }

    /** Whether the purchase is acknowledged. */
    public boolean ᐝ() {
        return json.optBoolean("acknowledged", false);
    }
}
