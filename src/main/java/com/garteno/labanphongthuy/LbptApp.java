package com.garteno.labanphongthuy;

import android.app.Application;

import com.garteno.labanphongthuy.billing.BillingClientLifecycle;

public class LbptApp extends Application {

    public BillingClientLifecycle getBillingClientLifecycle() {
        return BillingClientLifecycle.getInstance(this);
    }
}
