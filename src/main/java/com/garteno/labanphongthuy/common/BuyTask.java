/*
 * Screen that sells one premium product and keeps the licence as an int flag in preferences.
 * onCreate shows a non-cancelable progress dialog, attaches the shared billing object to this
 * activity's lifecycle and observes three of its LiveData fields. Product details fill in the
 * description and close the progress dialog; purchase lists are checked, acknowledged or recorded;
 * an acknowledged premium id sets the flag. Whenever the flag reads 1, message 10 is sent to a
 * static Handler, which shows a success dialog whose OK button finishes the activity. The static
 * context, activity and preference fields are set in onCreate, which must run before that handler
 * or the static licence methods are used.
 */
package com.garteno.labanphongthuy.common;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.garteno.labanphongthuy.LbptApp;
import com.garteno.labanphongthuy.R;
import com.garteno.labanphongthuy.billing.BillingClientLifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.CompassState;

import o.l4;
import o.u68c;

@SuppressWarnings("unused")
public class BuyTask extends AppCompatActivity {

	public final boolean licensed = false;
	/**
	 * Created in initLicenseStore; the static licence methods fail if called before that.
	 */
	public static PreferenceHelper licensePrefs;
	public static Context appContext;
	/**
	 * Dialog shown by the handler; dismissed and cleared in onPause and onDestroy.
	 */
	public static AlertDialog currentDialog;
	/**
	 * Activity that the success dialog's OK button finishes.
	 */
	public static AppCompatActivity buyActivity;
	public BillingClientLifecycle billingLifecycle;
	/**
	 * Set to true once a non-empty details map has arrived.
	 */
	public boolean skuDetailsLoaded = false;
	public ProgressDialog progressDialog;

	/**
	 * Key for the details lookup and the purchase map; buying works only if the details map has
	 * this id.
	 */
	public static final String productIdsToBuy = "com.garteno.labanphongthuy.premium";

	/**
	 * Static handler created with no Looper argument, so it uses the Looper of the thread that
	 * initializes this class.
	 */
	@SuppressLint("HandlerLeak")
	public static Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 10 is acted on; any other code is ignored.
			if (msg.what == 10) {
				 // Builds the dialog on the static appContext, which onCreate sets to the current
				 // activity.
				 AlertDialog.Builder builder = new AlertDialog.Builder(getAppContext());
         builder.setTitle(R.string.payment_title_gg);
         builder.setMessage(getBuyContext().getString(R.string.register_success_save_key_gg));
				// Add the buttons
         builder.setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
             // Finishing the stored activity closes the screen after a successful purchase.
             public void onClick(DialogInterface dialog, int id) {
                 // User clicked OK button
            	 buyActivity.finish();
             }
         });
        CompassState.setAdRate(0);
        setCurrentDialog(builder.create());
        getCurrentDialog().show();
			}
		}
	};

	public View.OnClickListener buyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With the flag set, the success dialog is shown instead of starting another purchase.
			if(hasPremium())	 messageHandler.sendEmptyMessage(10);
			else {
				launchPurchaseFlow(productIdsToBuy);
			}
		}
	};

	public static Context getAppContext() {
		return appContext;
	}

	public static AlertDialog getCurrentDialog() {
		return currentDialog;
	}

	public static void setCurrentDialog(AlertDialog currentDialog2) {
		currentDialog = currentDialog2;
	}

	public static boolean hasPremium() {
		return readLicenseFlag();
	}

	public static void updateLicenseState(boolean state) {
		saveLicenseState(state);
	}

	/**
	 * Stores true as 1 and false as 0, matching the check in readLicenseFlag.
	 */
	public static void saveLicenseState(boolean state) {
		int value = 1;
		if (state) { value = 1; }
		else { value=0; }
		licensePrefs.edit().putInt("LICENSELK", value).commit();
	}

	public static Context getBuyContext() { return appContext; }

	private void initLicenseStore() {
		licensePrefs = new PreferenceHelper(this);
		 PreferenceHelper.initialize(true);
	}

	public static boolean readLicenseFlag() {
        // A missing key reads as 0, so there is no licence until a purchase has been saved.
        return 1 == licensePrefs.getInt("LICENSELK", 0);
     }

	public void handlePurchases(List<Purchase> purchases) {
		// Holds true or false per product id and is filled only by the loop below.
		Map<String, Boolean> productBought = new HashMap<String, Boolean>();
    for(Purchase purchase : purchases) {
    	// Each purchase is keyed by the first id in its ˊ() list only.
    	if(purchase.ˋ() == 1) {
    		// One failed signature check returns at once, skipping the rest of the list and the
    		// licence update at the end.
    		if (!verifyPurchaseSignature(purchase.ॱ(), purchase.ˏ())) {
    			// Invalid purchase
      	logMessage("Error : Invalid Purchase " + purchase.ˊ().get(0));
      	return;
      }
    		// Unacknowledged purchases are sent for acknowledgement; the flag is set later by the
    		// acknowledgedSku observer.
    		if(!purchase.ᐝ()) {
    			billingLifecycle.acknowledgePurchase(purchase.ˎ(), purchase.ˊ().get(0));
    		} else {
    			productBought.put(purchase.ˊ().get(0) , true);
    			logMessage("ProductPurchased is: " + purchase.ˊ().get(0));
    		}
    	} else if(purchase.ˋ() == 2) {
    		// Purchases with state 2 are only logged and leave the map unchanged.
    		logMessage("Purchase " + purchase.ˊ().get(0) + " is Pending. Please complete Transaction");
    	} else if(purchase.ˋ() == 0) {
    		// State 0 records false; if the same id comes up again later in the list, the last
    		// entry wins.
    		productBought.put(purchase.ˊ().get(0) , false);
    		logMessage("Purchase " + purchase.ˊ().get(0) + " Status Unknown");
    	}
    }
    // The saved flag changes only when the premium id is in the map. For example, one acknowledged
    // state 1 purchase of that id saves 1, and handleLicenseState then sends message 10.
    if(productBought.size() > 0 && productBought.containsKey(productIdsToBuy) ) {
    	Boolean productBoughtValue = productBought.get(productIdsToBuy);
    	if(productBoughtValue != null) {
    		saveLicenseState(productBoughtValue);
    	}
    }
    handleLicenseState();
	}

	@SuppressWarnings("all")
	public final boolean verifyPurchaseSignature(String signedData, String signature) {
		// Any exception from l4.ˋ is treated as a failed signature check.
		try {
     String base64Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvj05sXsCSBVOekSFYIugBax3EVC31KfGYGssCWcwlQwQGTL5LI8HJJK16jZylscavpmRjk/nw6iyOVSrQIts5jC7JkAoF/h7Haumru3kmSnUsziOXfHkFKVq9tC1xgYkfu1TChqgqSs0sOsWhrSoOZyZ/WJbTIA8jQnJKce6DiTWc+wlN68nYiNIiC1xBqsWq4V8B+DoJoC+7a98EwRDqmsbGZ0gI0icUZEZaPcJojX1IdMzseQRUz5YJ3QasZqCR8aiK2Na2Qtl//nomQQ8JKLDpN5NqXqtlm1Ol3Kxb4l9Ato8RjbD5Z5xImESD1xo9dpiKAwNG0ce8paxSZne9QIDAQAB";
     return l4
         .ˋ(base64Key, signedData, signature);
 } catch (Exception e) {
     return false;
 }
	}

	public final void logMessage(String message) {
		 // Messages are not shown.
	}

	/**
	 * Reads the stored flag, not the last purchase list, so a flag saved earlier also brings up
	 * the dialog.
	 */
	public final void handleLicenseState() {
		if(readLicenseFlag()) {
			 messageHandler.sendEmptyMessage(10);
			 logMessage("ProductPurchased is: " + productIdsToBuy);
		}
	}

	public final void launchPurchaseFlow(String productId) {
		ProductDetails skuDetails = null;
		// Looks up details only once a map has been posted.
		if(billingLifecycle.skuDetailsLiveData.getValue() != null)	skuDetails = billingLifecycle.skuDetailsLiveData.getValue().get(productId);
		// Returns without any message when details have not arrived or lack this id, so the buy
		// button then does nothing.
		if (skuDetails == null) {
			return;
		}

		// One-element list holding only the selected product's details.
		List<BillingFlowParams.ProductDetailsParams> extraProductInfo =
		u68c.ॱ(BillingFlowParams.ProductDetailsParams.ॱ().ˊ(skuDetails).ॱ()
		);

		BillingFlowParams billingFlowParams =
		BillingFlowParams.ॱ()
		.ˊ(extraProductInfo)
		 .ॱ();
		// The returned response code is not checked.
		billingLifecycle.launchBillingFlow(BuyTask.this, billingFlowParams);

	}

	@Override
     public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // Static references point to this instance for the handler and its dialog.
       appContext = this;
       buyActivity = this;
       setContentView(R.layout.buy_key_gg);
       setTitle(getResources().getString(R.string.drawer_item_shop));
       progressDialog = new ProgressDialog(this);
       progressDialog.setMessage(getResources().getString(R.string.is_checking_license));
       progressDialog.setCancelable(false);
       // Stays on screen until a non-empty details map arrives, because it cannot be cancelled.
       progressDialog.show();
       initLicenseStore();
       billingLifecycle = ((LbptApp)getApplication()).getBillingClientLifecycle();
       // Adding the observer makes the billing object's onCreate run, building and connecting its
       // client.
       getLifecycle().addObserver(billingLifecycle);
       billingLifecycle.purchasesLiveData.observe(this,new Observer<List<Purchase>>() {
        @Override
        public void onChanged(List<Purchase> purchases) {
            // Null lists, posted after a failed query, are skipped.
            if(null != purchases) handlePurchases(purchases);
        }
    });
       billingLifecycle.skuDetailsLiveData.observe(this,new Observer<Map<String, ProductDetails>>() {
        @Override
        public void onChanged(Map<String, ProductDetails> skuDetailsMap) {
            // An empty map keeps the progress dialog open.
            if (null != skuDetailsMap && skuDetailsMap.size() > 0) {
            	 final ArrayList<ProductDetails> skuDetails = new ArrayList<ProductDetails>(skuDetailsMap.values());
            	 showProductDescription(skuDetails);
            	 skuDetailsLoaded = true;
            	 progressDialog.dismiss();
            }
        }});
       billingLifecycle.acknowledgedSku.observe(this,new Observer<String>() {
        @Override
        public void onChanged(String sku) {
            // An acknowledgement of any other id leaves the flag as stored, but handleLicenseState
            // still runs.
            if(productIdsToBuy.equals(sku)) {
            	   updateLicenseState(true);
               	  logMessage("Product Acknowledged is: " + productIdsToBuy);
               }
            handleLicenseState();
        }
    });

   View btnbuy = findViewById(R.id.btnbuy);
   View btnclose = findViewById(R.id.btnclose);
   btnbuy.setOnClickListener(buyClickListener);
   btnclose.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	});

   }

   public final void showProductDescription(List<ProductDetails> skuDetails) {
	   // Sets the description text only for the entry whose ˊ() equals the premium id.
	   if(skuDetails != null && skuDetails.size() > 0) {
	   		for(int i=0; i<skuDetails.size(); i++) {
	   			ProductDetails.OneTimePurchaseOfferDetails offerDetails = skuDetails.get(i).ॱ();
		   		 if(skuDetails.get(i).ˊ().equals(productIdsToBuy)) {
		   			TextView inAppTextView = findViewById(R.id.buy_description);
		   			if(null != inAppTextView) {
	   					// Fills the payment_des_gg format string with the value from
	   					// offerDetails.ॱ().
	   					inAppTextView.setText(String.format(getString(R.string.payment_des_gg), offerDetails.ॱ()));
		   			}
	            	}
	   		}
	   }
   }

    @Override
    public void onDestroy() {
       super.onDestroy();
       // Clears the static reference as well, so getCurrentDialog returns null after this.
       if (null != currentDialog && currentDialog.isShowing()) {
           currentDialog.dismiss();
           currentDialog = null;
       }
    }

    @Override
    public void onPause() {
       super.onPause();
       // Also runs on pause, so a success dialog does not stay up while the activity is in the
       // background.
       if (null != currentDialog && currentDialog.isShowing()) {
           currentDialog.dismiss();
           currentDialog = null;
       }
    }

}
