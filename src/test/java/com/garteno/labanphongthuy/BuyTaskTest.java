package com.garteno.labanphongthuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.garteno.labanphongthuy.billing.BillingClientLifecycle;
import com.garteno.labanphongthuy.common.BuyTask;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import o.l4;
import o.u13c;

@RunWith(RobolectricTestRunner.class)
public class BuyTaskTest {

    @Before
    public void freshBilling() {
        BillingClientLifecycle.instance = null;
    }

    private static int licence() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LBPT_SETTINGS", Context.MODE_PRIVATE)
                .getInt("LICENSELK", 0);
    }

    @Test
    public void opensWithPriceThenBuyIsCancelledAndCloseFinishes() {
        BuyTask buy = Robolectric.buildActivity(BuyTask.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        MainLaunch.idle();
        TextView description = buy.findViewById(R.id.buy_description);
        assertEquals(buy.getString(R.string.payment_des_gg, "$2.99"), description.getText().toString());
        assertFalse(progress.isShowing());

        buy.findViewById(R.id.btnbuy).performClick();
        MainLaunch.idle();
        assertEquals(0, licence());
        assertSame(progress, ShadowDialog.getLatestDialog());

        buy.findViewById(R.id.btnclose).performClick();
        assertTrue(buy.isFinishing());
    }

    @Test
    public void heldPurchaseWithBadSignatureIsRefusedAndNotAcknowledged() {
        String token = "token-" + System.nanoTime();
        u13c.hold(new Purchase("{\"productId\":\"com.garteno.labanphongthuy.premium\",\"purchaseState\":1,"
                + "\"purchaseToken\":\"" + token + "\"}", "made-up-signature"));
        BuyTask buy = Robolectric.buildActivity(BuyTask.class).setup().get();
        MainLaunch.idle();
        boolean delivered = false;
        for (Purchase p : buy.billingLifecycle.purchasesLiveData.getValue()) delivered |= token.equals(p.ˎ());
        assertTrue(delivered);
        assertEquals(0, licence());
        assertNull(buy.billingLifecycle.acknowledgedSku.getValue());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void signatureCheckAcceptsOnlyTheSignedData() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String data = "{\"productId\":\"com.garteno.labanphongthuy.premium\",\"purchaseState\":1}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());

        assertTrue(l4.ˋ(key, data, signature));
        assertFalse(l4.ˋ(key, data.replace("1}", "2}"), signature));
        assertFalse(l4.ˋ(key, "", signature));
        assertFalse(l4.ˋ(key, data, ""));
    }
}
