/*
 * Shows a static bitmap and lets the user save or share a snapshot of the frame_container view as
 * a JPEG. Saving opens the system document creator with a timestamped name; the returned URI goes
 * through onActivityResult to saveImage, which writes the snapshot there and remembers it in
 * savedUri. Sharing sends savedUri when a save succeeded, and otherwise writes a fresh snapshot to
 * a temporary cache file exposed through a FileProvider. When the stored license value is 0 a
 * full-screen ad is loaded on creation, and adShown limits it to one display per activity instance
 * while later loads are only kept.
 */
package com.garteno.labanphongthuy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.garteno.labanphongthuy.common.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

import lib.AdFailure;
import lib.AdLoadFailure;
import lib.AdQuery;
import lib.DocumentEntry;
import lib.PopupAd;
import lib.PopupAdCallback;
import lib.PopupAdLoadCallback;

public class SaveActivity extends AppCompatActivity {
	
	public ImageView imageView = null;
	/**
	 * Set elsewhere before this activity starts; onCreate shows it in imageView only when it is
	 * non-null.
	 */
	public static Bitmap bitmap;
	/**
	 * Ties the document request made in pickSaveLocation to its result in onActivityResult.
	 */
	public  int pickRequestCode = 1001;
	
	public PopupAd mInterstitialAd;
	// Set once an ad has shown; later loads are kept without showing.
	public boolean adShown;
	
	public String LOG_TAG = SaveActivity.class.getSimpleName();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		// The result is handled only when the user confirmed, a URI longer than one character came
		// back and the request code matches; cancelling leaves savedUri unchanged.
		if (resultCode == Activity.RESULT_OK && returnedIntent != null) {
			Uri uri = returnedIntent.getData();
			if (uri != null)
				if (uri.toString().length()>1) {
					if (requestCode == pickRequestCode) {
						saveImage(uri);
					}
				}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(false);
		setTitle(this.getResources().getString(R.string.title_activity_save));
		imageView = findViewById(R.id.imageView);
		if (bitmap != null) imageView.setImageBitmap(bitmap);

		PreferenceHelper softWare_info = new PreferenceHelper(this);
		// Ads load only when the int under this key is 0, which is also the default when nothing
		// is stored.
		if (softWare_info.getInt("LICENSELK", 0) == 0) {

		loadInterstitialAd();

		}


	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}
	
	public void shareImage(Uri uri) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		shareIntent.putExtra(Intent.EXTRA_TITLE,getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.app_name));
		
		// Without a saved file a new snapshot goes to the cache directory; createTempFile adds its
		// own characters to the prefix, so repeated shares do not overwrite one another.
		if (uri==null) {
			Bitmap selected = captureFrameBitmap();
			try {
				final File photoFile = File.createTempFile(buildFileName(), ".jpg", getCacheDir());
				FileOutputStream out = new FileOutputStream(photoFile);

				// JPEG quality 90; the stream is flushed and closed before the URI is handed out,
				// so the receiving app reads a complete file.
				selected.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				// The authority must match a FileProvider declared for this package, otherwise
				// getUriForFile throws and the catch below skips the share.
				Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", photoFile);
				shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
				startActivity(Intent.createChooser(shareIntent, this.getResources().getString(R.string.share_chooser)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		else
		    try {
		    	shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(shareIntent, this.getResources().getString(R.string.share_chooser)));
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	public void saveImage(Uri uri) {
		Bitmap selected = captureFrameBitmap();
		String filename;
		// The name shown in the success toast comes from the chosen document's entry.
		filename = DocumentEntry.fromUri(this, uri).getName();
		try (OutputStream output = this.getContentResolver().openOutputStream(uri)) {
			selected.compress(Bitmap.CompressFormat.JPEG, 90, output);
			output.flush();
            // Keeping the URI lets a later share reuse this file; a failed write clears it, so
            // share falls back to a fresh snapshot.
            savedUri = uri;
		    Toast.makeText(getBaseContext(), this.getResources().getString(R.string.save_success)+" "+filename, Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
            savedUri = null;
		    Toast.makeText(getBaseContext(), this.getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	public Uri savedUri;
	
	public final Bitmap captureFrameBitmap() {
		View frame = this.findViewById(R.id.frame_container);
		// The drawing cache is switched on only for the capture and then put back to its earlier
		// setting.
		boolean saveState = frame.isDrawingCacheEnabled();
		frame.setDrawingCacheEnabled(true);
		Bitmap selected = Bitmap.createBitmap(frame.getDrawingCache());
		frame.setDrawingCacheEnabled(saveState);
		return selected;
	}
	
	public void pickSaveLocation() {
		// The user picks folder and name; the suggested name is buildFileName plus ".jpg".
		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_TITLE, buildFileName()+".jpg");
		startActivityForResult(intent, pickRequestCode);
	}
	
	/**
	 * Hour, minute and second are joined without separators, two digits each, so 9:05:07 becomes
	 * "090507".
	 */
	public final String buildFileName() {
		// lay thoi gian he thong dang dung cho ten file
		final Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1; month and day are not zero-padded, so the
		// name length varies.
		final String timestamp = calendar.get(Calendar.YEAR) + "_" 
				+ (calendar.get(Calendar.MONTH) + 1) + "_" 
				+ calendar.get(Calendar.DAY_OF_MONTH) + "_" 
				+ String.format(Locale.US, "%02d%02d%02d", calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), 
				calendar.get(Calendar.SECOND));
		return "Labanpt" + "_" + timestamp;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		} else if (id == R.id.action_save) {
			pickSaveLocation();
			return true;
		} else if (id == R.id.action_share) {
			// savedUri may be null, in which case shareImage captures a new snapshot.
			shareImage(savedUri);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}



	public final void setAdFullScreenCallback(PopupAd ad) {
		ad.setCallback(new PopupAdCallback() {
			@Override
			public void onDismissed() {
				// Drops the reference once the shown ad has been dismissed.
				mInterstitialAd = null;
			}

			@Override
			public void onShowFailed(AdFailure adError) {
			}

			@Override
			public void onShown() {
				// Starts the next load. onLoaded keeps it without showing, so each visit shows
				// one ad.
				adShown = true;
				loadInterstitialAd();
			}
		});
	}

	public final void loadInterstitialAd() {
		AdQuery adRequest = new AdQuery.Builder().build();
		// The callback runs later; a successful load replaces mInterstitialAd and a failed one
		// clears it.
		PopupAd.load(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000", adRequest, new PopupAdLoadCallback() {
			@Override
			public void onFailed(AdLoadFailure loadAdError) {
				// Handle the error
				loadAdError.getMessage();
				mInterstitialAd = null;
			}

			@Override
			public void onLoaded(PopupAd interstitialAd) {
				mInterstitialAd = interstitialAd;
				// The full-screen callbacks are attached before any show, so onShown and
				// onDismissed reach this activity.
				setAdFullScreenCallback(mInterstitialAd);
				// Show the ad.
				if (mInterstitialAd != null && !adShown) {
					mInterstitialAd.show(SaveActivity.this);
				}
			}
		});

	}
}
