/*
 * Runs the main compass screen. Sensor and location callbacks inherited from
 * SensorLocationActivity drive onSensorChanged and onLocationChanged, which read azimuth, accuracy
 * and field strength from CompassState and write direction, warning and coordinate text into
 * static views. Settings live in PreferenceHelper, copied once from the older PREF_DATA store;
 * they are loaded before the language is applied and the layout is inflated, and saved again on
 * pause and after each dialog choice. For unlicensed users it loads a banner and an interstitial
 * ad, and, once a day has passed since the last successful fetch, it fetches promotion data in an
 * AsyncTask whose result can update ad allocations and open a promotion dialog. A license check in
 * onCreate can end the whole process.
 */
package com.garteno.labanphongthuy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garteno.labanphongthuy.common.BuyTask;
import com.garteno.labanphongthuy.common.PreferenceHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.navigation.NavigationView;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import lib.AdFailure;
import lib.AdLoadFailure;
import lib.AdQuery;
import lib.CompassState;
import lib.PopupAd;
import lib.PopupAdCallback;
import lib.PopupAdLoadCallback;
import lib.ZoomState;

import o.AppLaunchHelper;
import o.ContactHelper;
import o.DeviceUtils;
import o.LicenseData;
import o.LicenseVerifier;
import o.StringDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidCompassActivity extends SensorLocationActivity {
    
    /**
     * Static, so it can be read without an instance. It is set by both settings loaders and by the
     * true-north drawer switch, and savePreferences writes it under TRUE_NORTH.
     */
    public static boolean trueNorth;
    public AdView adView;
    /**
     * Null until PopupAd.load succeeds; it is set back to null when loading fails or after the ad
     * is dismissed. changeCompass shows it only while it is non-null and licenseStatus is 0.
     */
    public PopupAd interstitialAd;
    /**
     * Created in onCreate; this class only ever removes its "language" extra.
     */
    public Intent langIntent;
    /**
     * Expected as a five-character "ll-CC" code such as "vi-VN". loadLanguage applies a locale
     * only when the length is exactly 5, and openLanguageDialog picks its preselected row from it.
     */
    public String language;
    /**
     * Guards onSensorChanged so that overlapping calls are skipped rather than run together. The
     * compareAndSet false-to-true takes the flag, and the final set(false) releases it.
     */
    public static final AtomicBoolean sensorBusy = new AtomicBoolean(false);
    /**
     * These static views are null until onCreate binds them, so any code that runs earlier must
     * check for null.
     */
    public static TextView sitText = null;
    public static TextView doorText = null;
    public int spareCounter = 0;
    public static TextView longLatText = null;
    public static TextView magneticText = null;
    public static CompassView compassView = null;
    /**
     * Shared with compassView, which receives it in onCreate. The touch listener multiplies its
     * zoom, and updateCompassLayout sets its base scale from the bitmap width.
     */
    public static ZoomState zoomState;
    public SharedPreferences sharedPrefs;
    /**
     * Last touch position. It is moved on every ACTION_MOVE, so each move's zoom change is
     * measured from the previous event, not from the first touch.
     */
    public float touchStartX = 0, touchStartY = 0;
    /**
     * Loaded from LICENSELK. A value of 0 enables ads, promotions and the interstitial; a value of
     * 2 removes the son24 label from the direction texts.
     */
    public int licenseStatus = 0;
    public int screenWidth;
    public int screenHeight;
    /**
     * -1 matches none of the ids 0–5 that loadCompassImage knows, so the first updateCompassLayout
     * call always loads an image. openLanguageDialog resets it to -1 for the same reason.
     */
    public int compassImageId = -1;
    public Bitmap compassBitmap = null;
    /**
     * One options object is shared by loadCompassImage and updateCompassLayout; both set it to
     * unscaled, undithered ARGB_8888 before use.
     */
    public BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    public static Tracker tracker;
    public int themeId;
    /**
     * Share of the screen width the compass fills; updateCompassLayout picks 0.95, 0.80 or 0.65
     * from the screen aspect ratio.
     */
    public float ratio;
    public static ImageView bubbleView;
    public SwitchCompat powerSwitch;
    /**
     * 0 until the policy dialog is accepted, then 1. It gates location updates, promo loading and
     * the language override in loadLanguage.
     */
    public int agreeState = 0;
    /**
     * Holds one of 0, 90, 180 or 270 degrees, chosen in showCorrectionDialog and copied into
     * CompassState.
     */
    public float correctionValue;          //ung voi CORRECTVL
    public boolean gridEnabled;  
    /**
     * True only during the 2000 ms window after a first back press; a second press inside that
     * window exits.
     */
    public boolean exitPending;
    public PreferenceHelper appPrefs;
    public boolean adPending = false;
    public GoogleAnalytics analytics;
    /**
     * Set to this activity in onCreate. The direction methods read resources through it, so it
     * must be set before the first sensor event.
     */
    public static Context appContext;
    /**
     * The three allocation values come from preferences, are overwritten by each promo response
     * entry, and are saved by savePreferences.
     */
    public int allocationApsmartwall;
    public int allocationCustom;
    public int allocationFacebook;
    /**
     * The URIs of these three intents are filled in during onCreate. websiteIntent is the fallback
     * whenever starting a store intent throws.
     */
    public Intent searchIntent = new Intent(Intent.ACTION_VIEW);
    public Intent marketIntent = new Intent(Intent.ACTION_VIEW);
    public Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
    public NavigationView navView;
    public DrawerLayout drawerLayout;
    /**
     * Once a banner load fails, loadAdBanner does nothing until randomizeAllocation sets this back
     * to false.
     */
    public boolean adLoadFailed = false;
    public boolean allocationDone = false;
    /**
     * Built in showPromoDialog and shown either at once or after the web image finishes loading;
     * dismissHandler closes it.
     */
    public AlertDialog promoDialog = null;
    
    
    
    
    /**
     * The order of steps matters. Preferences are opened before settings are read, the language is
     * applied before setContentView so the layout inflates with the chosen locale, views are bound
     * before updateCompassLayout uses compassView, and ads, the license check and promos come
     * last.
     */
    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        // Analytics service
        analytics = GoogleAnalytics.getInstance(this);
        // Static, so the nested classes and dialogs below can log events through this tracker.
        tracker = analytics.newTracker("UA-00000000-0");
        tracker.setScreenName("AndroidCompassActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Link to appContext
        appContext = this;
        // Store and website intents
        marketIntent.setData(Uri.parse("market://details?id=com.example.labanphongthuy"));
        searchIntent.setData(Uri.parse("market://search?q=pub:\"Sample Studio\""));
        websiteIntent.setData(Uri.parse("http://google.com"));
        // Mode 0 is the full display; mode 1, set by the action-bar switch, makes onSensorChanged
        // skip all text and redraw updates.
        CompassState.setBubbleMode(0);        
        //initialize sharedPrefs
        initPrefs();
        // Move the settings from the old preferences once
        if (!appPrefs.getBoolean("IS_UPGRARDE",false)) {
            loadSettingsFromSharedPrefs();
            appPrefs.edit().putBoolean("IS_UPGRARDE",true).commit();
            // Written on its own because savePreferences never stores LICENSELK.
            appPrefs.edit().putInt("LICENSELK", licenseStatus).commit();
            savePreferences();
        } 
        else {
            loadSettings();
        }
        // Load language
        loadLanguage();
        //Set UI layout
        setContentView(R.layout.activity_main);
        // Initialize all views
        setupNavigation();
        bubbleView = findViewById(R.id.bubble);
        // finish() only schedules the activity's end; the rest of onCreate still runs, so every
        // view below is still bound.
        if(getIntent().getBooleanExtra("EXIT", false)){
            finish();
        }
        langIntent = new Intent();
        langIntent.removeExtra("language");
        //Set activity titte
        setTitle(getResources().getString(R.string.app_name));
        // Set grid enabled
        CompassState.setGridEnabled(gridEnabled);
        // CompassState holds the grid flag and the correction value that were just loaded from
        // settings.
        CompassState.setCorrection(correctionValue);
        // Text views
        doorText = findViewById(R.id.text);
        sitText = findViewById(R.id.textbt);
        longLatText = findViewById(R.id.longlat_text);
        magneticText = findViewById(R.id.magnetic_text);
        compassView = findViewById(R.id.compass);
        // Lock auto On/Off backlight
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_theme").setAction("system_load").setLabel("themeID" + themeId).build());
        // Hands the saved theme to CompassState; updateCompassLayout reads it back to choose the
        // compass image.
        CompassState.setThemeId(themeId);
        zoomState = new ZoomState();
        compassView.setZoomState(zoomState);
        // Vertical drag changes the zoom
        compassView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                final float mx = event.getX();
                final float my = event.getY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = mx;
                        touchStartY = my;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // dy is the vertical move as a share of the view height, and the zoom is
                        // multiplied by 20^-dy. Dragging up a quarter of the height (dy = -0.25)
                        // multiplies the zoom by about 2.11; dragging down 10% (dy = 0.1)
                        // multiplies it by about 0.74. A full-height drag scales it by 20 either
                        // way.
                        final float dy = (my - touchStartY) / v.getHeight();
                        zoomState.setZoom((float) Math.pow(20, -dy) * zoomState.getZoom());
                        zoomState.notifyObservers();
                        // Moving the reference point to the current position makes successive
                        // moves multiply together, so the result depends only on the total
                        // distance dragged.
                        touchStartX = mx;
                        touchStartY = my;
                        break;
                }
                return true;
            }
        });
        // Update compass imageView
        updateCompassLayout();
        //Neu lan dau tien vao ung dung
        if(agreeState == 0){
        //Hien thi thong bao
        View layout_agree = LayoutInflater.from(AndroidCompassActivity.this).inflate(R.layout.dialog_agree, null);
        AlertDialog.Builder builderAgree = new AlertDialog.Builder(this);
            builderAgree.setTitle(getResources().getString(R.string.app_policy));
            //Tao view
            builderAgree.setView(layout_agree);
            builderAgree.setCancelable(false);
            builderAgree.setPositiveButton(getResources().getString(R.string.dialog_ok), new
                DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton) {
                    //set agreestate to 1
                    agreeState = 1;
                    savePreferences();
                    loadPromoInfos();
                    }
            });
            builderAgree.setNegativeButton(getResources().getString(R.string.dialog_cancel), new
                DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton) {
                    // Opens the system uninstall screen for the package and then finishes this
                    // activity.
                    Uri packageURI = Uri.parse("package:com.example.labanphongthuy");
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    startActivity(uninstallIntent);
                    tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("dis_agree_uninstall").setLabel("uninstall").build());
                    finish();
                    }
            });
            builderAgree.show();
        }   //end if
        //Kiem tra allocation
        randomizeAllocation();
        // License check
        verifyLicense();
        //Kiem tra promtion update, no co nhung neu da buy license roi thi khong can
        loadPromoInfos();
        AppLaunchHelper.onLaunch(this);
    }

    
    @Override
    public boolean onCreateOptionsMenu(Menu options) {
       // The power switch sits in the action view of the main_switch item. Checking it sets bubble
       // mode 0 (full display); unchecking it sets mode 1, which pauses updates in
       // onSensorChanged.
       getMenuInflater().inflate(R.menu.menu, options);
       // Switch
       powerSwitch = options.findItem(R.id.main_switch)
                .getActionView().findViewById(R.id.onoffBtn);
        if (powerSwitch != null) {
            powerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {CompassState.setBubbleMode(0); //full
                    Toast.makeText(AndroidCompassActivity.this, R.string.turn_on, Toast.LENGTH_SHORT).show();
                    }else {
                    CompassState.setBubbleMode(1); //off bubble
                    Toast.makeText(AndroidCompassActivity.this, R.string.turn_off, Toast.LENGTH_SHORT).show();                    
                    }
                }
            });
       }
       return true;
    }
  
    @Override
    public void onStart() {
        super.onStart();
        // Reload settings
        loadSettings();
        // init the location manager
        if(agreeState == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
        startLocationUpdates();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The base class stores the new fix in its static location field, which showLocation
        // reads.
        super.onLocationChanged(location);
        // location is set by the base class in the super call just above.
        if (SensorLocationActivity.location != null) {
            showLocation();
        }
    }
 
    @SuppressWarnings("deprecation")
    @Override
    public void onSensorChanged(SensorEvent event) {
        // When bubble mode is not 1, the door text is updated on every event. A field strength
        // outside 21–69 µT shows a magnetic warning, and an accuracy of 0 or 1 shows a calibration
        // warning. If both apply, the calibration message is written last and replaces the
        // magnetic one. The sit direction and normal colours come back only when both checks pass:
        // for example, 75 µT at accuracy 3 shows the magnetic warning and leaves the sit text
        // unchanged.
        super.onSensorChanged(event);
        // Only one thread do this
        if (!sensorBusy.compareAndSet(false, true)) return;
        if(CompassState.getBubbleMode() != 1){ //neu khong o trang thai offBubble thi moi cho doi
        showDoorDirection(CompassState.getAzimuth());
        int calibrationLevel = CompassState.getAccuracy();
        int magNow = CompassState.getMagneticStrength();
        // thay noi dung bang magnetic value
        magneticText.setText(magNow + "µT");
            // For example, 18 µT and 72 µT both trigger the warning, while 21 µT and 69 µT do not.
            if(magNow < 21  ||  magNow > 69){
            if (sitText != null) {
            if (sitText.getVisibility() == View.GONE) {
            sitText.setVisibility(View.VISIBLE);
            }
            sitText.setText(R.string.mag_warning_mess);
            sitText.setTextColor(Color.parseColor("#7ffb05"));
            doorText.setTextColor(Color.parseColor("#7ffb05"));
            magneticText.setTextColor(Color.parseColor("#7ffb05"));
            }
            }
            if(calibrationLevel <=1){
            if (sitText != null) {
            if (sitText.getVisibility() == View.GONE) {
            sitText.setVisibility(View.VISIBLE);
            }
            sitText.setText(R.string.cali_warning_mess);
            sitText.setTextColor(Color.parseColor("#7ffb05"));
            doorText.setTextColor(Color.parseColor("#7ffb05"));
            }
            }   
            // This test is the exact opposite of the two warning tests, so normal colours never
            // stay applied together with a warning message.
            if(magNow >= 21  &&  magNow <= 69 && calibrationLevel >=2){
            sitText.setTextColor(Color.parseColor("#FFF200"));
            doorText.setTextColor(Color.parseColor("#FFF200"));
            magneticText.setTextColor(Color.parseColor("#FFFFFF"));
            showSitDirection(CompassState.getAzimuth());
            }
            // Only accelerometer and magnetic-field events cause a redraw; postInvalidate asks for
            // it without drawing here.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER
                    || event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            if (compassView != null) {
            compassView.postInvalidate();
            }
            }
        } // ket thuc khoi lenh cho truong hop off bubble
        // Releases the guard taken at the top, whether or not the bubble branch ran.
        sensorBusy.set(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload language
        loadLanguage();
        //Resume adView
        if (adView != null) {
            adView.resume();
            }
    }

    @Override
    public void onPause() {
        //Pause ad service
        if (adView != null) {
        // The ad is paused before super.onPause, and settings are saved after it.
        adView.pause();
        }
        adPending=false;
        super.onPause();
        savePreferences();
    }
    
    @Override
    public void onDestroy() {
        // The AdView is destroyed before the activity is torn down.
        if (adView != null) {
            adView.destroy();
          }
        super.onDestroy(); 
    }

    
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button opens the left drawer instead of navigating up.
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Handle drawer
		if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
		    drawerLayout.closeDrawers();
		} else {
        //Implement click twice to exit
        if (exitPending) {
            adPending = false;  //reset ad pending
            super.onBackPressed();
            return;
            } 
            //first click
            exitPending = true;
               Toast toast = Toast.makeText(this, R.string.press_back_again_to_close_app, Toast.LENGTH_SHORT);
          int toastLength = 2000;
          // A Handler created this way posts to the calling thread's looper, which is the main
          // thread here, so exitPending is cleared there.
          new Handler().postDelayed(new Runnable() { 
            @Override 
            public void run() { 
                exitPending = false; 
            } 
          }, toastLength);
          toast.show();
		}
		
    }
          
    /**
     * Hides the ad container, turns on the drawing cache of main_frame, copies the cache with
     * createBitmap before restoring the original cache setting, and passes the copy to
     * SaveActivity through its static field. The ad container is made visible again right after
     * startActivity.
     */
    public void takeScreenShot(View v) {
        if (v != null) {
            View content = findViewById(R.id.main_frame);   //Get main UI content view
            View adViewImage=findViewById(R.id.adView);   //Lam an adview truoc khi chup hinh
            adViewImage.setVisibility(View.GONE); //an adview
            boolean cacheEnabled = content.isDrawingCacheEnabled();   //Luu lai drawing cache goc
            content.setDrawingCacheEnabled(true);          //set true, de tao drawing cache
            Bitmap screenshot = Bitmap.createBitmap(content.getDrawingCache());   //Get drawing cache for content
            content.setDrawingCacheEnabled(cacheEnabled);            //Back lai drawing cache goc
            SaveActivity.bitmap = screenshot;
            Intent intent = new Intent(this, SaveActivity.class);
            startActivity(intent);
            adViewImage.setVisibility(View.VISIBLE); //hien adview
        }
     }

    /**
     * The check runs synchronously on the calling thread; see LicenseChecker for how its answer is
     * handled.
     */
    public final void verifyLicense() {
        new LicenseChecker().checkLicense();
    }

    /**
     * Maps theme ids 0–5 to their asset images. Any other id leaves the stream null, so the result
     * must be checked, as updateCompassLayout does. An IOException from the asset manager is
     * swallowed and null is returned, and the stream is always closed in finally.
     */
    public final Bitmap loadCompassImage(Context context, int imageId) {
        // Load compass image
        Bitmap bitmap = null;
        // No density scaling, so the bitmap keeps the asset's pixel size; the base scale in
        // updateCompassLayout depends on that width.
        bitmapOptions.inScaled = false;
        bitmapOptions.inDither = false;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        InputStream ins = null;
        AssetManager as = context.getAssets();
        try {
            switch (imageId) {	//Lay tu file asset
                case 0:
                    ins = as.open("free.png");
                    break;
                case 1:
                    ins = as.open("son24.png");
                    break;
                case 2:
                    ins = as.open("mach60.png");
                    break;
                case 3:
                    ins = as.open("long72.png");
                    break;
                case 4:
                    ins = as.open("tdn.png");
                    break;
                case 5:
                    ins = as.open("pk120.png");
                    break;
                default:
                    ins = null;
                    break;
            }
            bitmap = BitmapFactory.decodeStream(ins, null, bitmapOptions);
        } catch (IOException ioe) {
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    //nothing
                }
            }
        }
        return bitmap;
    }

    /**
     * Runs only for unlicensed users. Clearing adLoadFailed lets loadAdBanner try again, which
     * matters when a promo response calls this after an earlier banner failure.
     */
    public final void randomizeAllocation() {
        if (licenseStatus == 0) {
          adLoadFailed=false;
          allocationDone=false;
            loadAdBanner();
            CompassState.setAdRate(1);      //rate = 1
            //load interstitialAd
            loadInterstitial();
         }      
    }

    /**
     * Must run before any settings method. appPrefs is the current store; sharedPrefs is the older
     * PREF_DATA store, used only for the one-time migration.
     */
    public final void initPrefs() {
        appPrefs = new PreferenceHelper(this);
        PreferenceHelper.initialize(true);
        sharedPrefs = getSharedPreferences("PREF_DATA", Context.MODE_PRIVATE);
    }

    /**
     * Sets the toolbar as the action bar with a menu icon, wires the drawer items, assigns icons,
     * and binds the grid and true-north switches. Each switch gets its listener before setChecked,
     * so if setChecked changes the state, the listener fires and applies the same value.
     */
    public final void setupNavigation(){
    //Replace the action bar with custom toolbar
            setSupportActionBar(findViewById(R.id.toolbar));
            
            /*LeftSideMenu*/
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setHomeAsUpIndicator(R.drawable.ic_menu);
                ab.setDisplayHomeAsUpEnabled(true);
            }
            drawerLayout=findViewById(R.id.drawer_layout);
            navView=findViewById(R.id.nav_view);
            navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                //close left side menu
                drawerLayout.closeDrawers();
                //check 1 menu, uncheck another
                menuItem.setChecked(true);
                
                // launch new intent instead of loading fragment
                Intent newIntent = null;
                // Dialogs open directly; only the privacy and shop items build an intent, which is
                // started after the switch.
                switch (menuItem.getItemId()) {
                    case R.id.nav_about:
                        showAboutDialog();
                        break;
                    case R.id.nav_calibrate:
                        showCorrectionDialog();
                        break;
                    case R.id.nav_contact:
                        ContactHelper.openContact(AndroidCompassActivity.this);
                        break;
                    case R.id.nav_help:
                        showHelpDialog();
                        break;
                    case R.id.nav_lang:
                        openLanguageDialog();
                        break;
                    case R.id.nav_privacy:
                        newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/privacy/"));
                        break;
                   case R.id.nav_shop:
            //Mo activity buyTask
                        newIntent = new Intent(AndroidCompassActivity.this, BuyTask.class);
                        break;
                }
                if (newIntent != null) {
                    startActivity(newIntent);
                }
                return true;
                }
            });

            // The icons are matched to menu items by index, so this array must list at least as
            // many entries as the drawer menu has items, in the same order. Items that have
            // submenus are skipped, but they still use up their index.
            setMenuIcons(navView.getMenu(), new IIcon[]{
                FontAwesome.Icon.faw_question,
                FontAwesome.Icon.faw_info_circle,
                FontAwesome.Icon.faw_shopping_cart,
                FontAwesome.Icon.faw_cog,
                FontAwesome.Icon.faw_cog,
                FontAwesome.Icon.faw_cog,
                FontAwesome.Icon.faw_language,
                FontAwesome.Icon.faw_lock,
                FontAwesome.Icon.faw_bullhorn,
            });

            // custom UI
            //Off grid switch
            SwitchCompat mSwitchGrid = navView.getMenu().findItem(R.id.nav_grid)
                    .getActionView().findViewById(R.id.onoff_grid);
            if (mSwitchGrid != null) {
                mSwitchGrid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        gridEnabled = isChecked;
                        // applied
                        CompassState.setGridEnabled(gridEnabled);
                    }
                });
                mSwitchGrid.setChecked(gridEnabled);
            }
            //TrueNorth switch
            SwitchCompat mSwitchTrueNorth = navView.getMenu().findItem(R.id.nav_truenorth)
                    .getActionView().findViewById(R.id.onoff_true_north);
            if (mSwitchTrueNorth != null) {
                mSwitchTrueNorth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        trueNorth = isChecked;
                    }
                });
                mSwitchTrueNorth.setChecked(trueNorth);
            }  
    } 
    
    /**
     * Converts decimal degrees to degrees, minutes and seconds by truncation. Longitude 105.8342
     * gives 105, then 0.8342 × 60 = 50.05 gives 50 minutes, then 0.052 × 60 = 3.1 gives 3 seconds.
     * Java's % keeps the sign, so -33.8688 gives -33, -52 and -7. Latitude goes on the first line,
     * and the magnetic text is hidden to make room.
     */
    public final void showLocation() {
        //remove magnetic_text
        magneticText.setVisibility(View.GONE);
        int degree = (int) location.getLongitude();
        int minute = (int) (location.getLongitude() % 1 * 60);
        int second = (int) (location.getLongitude() % 1 * 60 % 1 * 60);
        int degree2 = (int) location.getLatitude();
        int minute2 = (int) (location.getLatitude() % 1 * 60);
        int second2 = (int) (location.getLatitude() % 1 * 60 % 1 * 60);
        String lLatitude = degree2
                + getResources().getString(R.string.degree) + " " + minute2
                + "' " + second2+"''";
        String lLongitude = degree
                + getResources().getString(R.string.degree) + " " + minute
                + "' " + second + "''";
        longLatText.setText(lLatitude+"\n"+lLongitude);

        longLatText.setVisibility(View.VISIBLE);
    }

    /**
     * Icons are built with the Iconics library from the FontAwesome glyphs given by the caller.
     */
    public final void setMenuIcons(Menu menu, IIcon[] menuIcons) {
        // set menu icons
        for (int i = 0; i < menu.size(); i++) {
            if (!menu.getItem(i).hasSubMenu()) {
               IconicsDrawable icon = new IconicsDrawable(this, menuIcons[i]);
               menu.getItem(i).setIcon(icon);
            }
        }
    }

    /**
     * Uses the same keys and defaults as loadSettings, but reads the older store; it is called
     * only during the one-time migration in onCreate.
     */
    public final void loadSettingsFromSharedPrefs() {
        gridEnabled = sharedPrefs.getBoolean("ENABLE_GRID_U", true);
        trueNorth = sharedPrefs.getBoolean("TRUE_NORTH", true);
        themeId = sharedPrefs.getInt("THEME_ID", 0);
        licenseStatus = sharedPrefs.getInt("LICENSELK", 0);
        correctionValue = sharedPrefs.getFloat("CORRECTVL", 0f);
        agreeState = sharedPrefs.getInt("SHOW_AGREE", 0);
        allocationApsmartwall = sharedPrefs.getInt("new_allocation_apsmartwall", 2);
        allocationCustom = sharedPrefs.getInt("allocation_custom", 0);
        allocationFacebook = sharedPrefs.getInt("allocation_facebook", 0);
    }

    /**
     * The defaults apply when a key is missing: grid and true north on, theme 0, unlicensed, no
     * correction, policy not accepted.
     */
    public final void loadSettings() {
        gridEnabled = appPrefs.getBoolean("ENABLE_GRID_U", true);
        trueNorth = appPrefs.getBoolean("TRUE_NORTH", true);
        themeId = appPrefs.getInt("THEME_ID", 0);
        licenseStatus = appPrefs.getInt("LICENSELK", 0);
        correctionValue = appPrefs.getFloat("CORRECTVL", 0f);
        agreeState = appPrefs.getInt("SHOW_AGREE", 0);
        allocationApsmartwall = appPrefs.getInt("new_allocation_apsmartwall", 2);
        allocationCustom = appPrefs.getInt("allocation_custom", 0);
        allocationFacebook = appPrefs.getInt("allocation_facebook", 0);
    }
    
    /**
     * Reads the real screen size, picks ratio from height/width (above 1.55 → 0.95, 1.5–1.55 →
     * 0.80, below → 0.65), and reloads the image only when the theme differs from compassImageId.
     * A 1080×2340 screen gives 2.17 and 0.95; 640×960 gives exactly 1.5 and 0.80; 768×1024 gives
     * 1.33 and 0.65. Ratio and base scale reach the view only when a new image loads.
     */
    public final void updateCompassLayout() {  
        screenWidth=480;
        screenHeight=800;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Point point = new Point();
        try {
            getWindowManager().getDefaultDisplay().getRealSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        } catch (NoSuchMethodError e) {
            screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        }
        //Assign ratio according to screen size
        float screenHeightWidthRatio = (float)(screenHeight)/(float)(screenWidth);
        if(screenHeightWidthRatio >1.55f){
        ratio = 0.95f;
        }
        else if(screenHeightWidthRatio >= 1.5f) {
        ratio = 0.80f;
        }
        else {
        ratio = 0.65f;
        }
        bitmapOptions.inScaled = false;
        bitmapOptions.inDither = false;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // case when profile changed
        int newProfile = CompassState.getThemeId();
        // If loading fails, compassImageId stays unchanged, so the next call tries again.
        if (compassImageId != newProfile) {
            compassBitmap = loadCompassImage(this, newProfile);
            if (compassBitmap != null) {
                compassImageId = newProfile; // update compass ID
                compassView.setRatio(ratio);    //assign ratio
                compassView.setCompass(compassBitmap);  // update the image
                //update zoom state factor
                zoomState.setBaseScale((screenWidth *ratio)/compassBitmap.getWidth());
            }   //end if (compassBitmap != null)

        }   //end if (compassImageId != newProfile) 
    }     
    /**
     * An empty stored LANGUAGE is derived from the system locale (en, vi or zh map to their region
     * codes; anything else becomes en-US) and committed. Until the policy is accepted, vi-VN is
     * forced and saved, and it stays saved after acceptance. A five-character code such as "zh-CN"
     * becomes Locale("zh", "CN") for both the default locale and the resources.
     */
    public final void loadLanguage() {
        /* Get language */
            language = appPrefs.getString("LANGUAGE", "");
            String currentLanguage;
            // Configuration.getLocales exists only from Android N, so older versions read the
            // single locale field.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                currentLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
                }
                else{
                currentLanguage = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                }
            if(language.length()==0){
                if(currentLanguage.equalsIgnoreCase("en")) {    //tieng anh
                    language = currentLanguage + "-US";
                }   else if(currentLanguage.equalsIgnoreCase("vi")) {    //tieng viet
                    language = currentLanguage + "-VN";
                }   else if(currentLanguage.equalsIgnoreCase("zh")) {    //tieng trung quoc gian the
                    language = currentLanguage + "-CN";    
                }   else{
                    language = "en-US";
                }
            // Logged only when a language is first derived, not on each load.
            tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("language").setLabel(language).build());
            appPrefs.edit().putString("LANGUAGE", language).commit();
            }   //end if(language.length()==0)
                //Neu chua agree, reset language = Tieng viet
                if(agreeState==0) {
                language = "vi-VN";
                appPrefs.edit().putString("LANGUAGE", language).commit();
                } 
            //Chi thuc hien khi da set ngon ngu
            if(language.length()==5) { 
            //Load language
            Locale.setDefault(new Locale(language.substring(0,2),
                    language.substring(3,5)));
            Configuration config = new Configuration();
            config.locale = new Locale(language.substring(0,2),//zh
                    language.substring(3,5));
            getResources().updateConfiguration(config
                    , getResources().getDisplayMetrics());
            }
    }
    
    
   /**
    * Requests a full-screen ad. On success it stores the ad and attaches callbacks; on failure it
    * clears the field, so changeCompass skips showing one.
    */
   private void loadInterstitial() {
        // Create ad request.
        AdQuery adRequest = new AdQuery.Builder().build();
        // Begin loading your interstitial.
        PopupAd.load(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000", adRequest, new PopupAdLoadCallback() {
                    @Override
                    public void onLoaded(PopupAd interstitialAd) {
                        AndroidCompassActivity.this.interstitialAd = interstitialAd;
                        setMyAdListener(AndroidCompassActivity.this.interstitialAd);
                    }
                    @Override
                    public void onFailed(AdLoadFailure loadAdError) {
                        // Handle the error
                        loadAdError.getMessage();
                        interstitialAd = null;
                    }
         });
    }
    
    // Set the full screen content callbacks after the ad is loaded.
    private void setMyAdListener(PopupAd ad) {
        ad.setCallback(new PopupAdCallback() {
            @Override
            public void onShown() {
            loadInterstitial();     //Load lai ad
            }
            @Override
            public void onShowFailed(AdFailure adError) {
            }
            @Override
            public void onDismissed() {
                interstitialAd = null;
            }
    });
        }   //end
  
       /**
        * Does nothing after a failed load until randomizeAllocation resets the flag. Otherwise it
        * detaches the previous banner from its parent, builds a new banner-size AdView whose
        * failure sets adLoadFailed, and adds it to the adView container if that exists.
        */
       public final void loadAdBanner() {
       if(adLoadFailed==false){ //neu loi tai quang cao thi khong cho phep
            if (adView != null) {  
                ViewManager parent = (ViewManager) adView.getParent();  //xoa bo trong adView hien hanh truoc
                if (parent != null) {
                    parent.removeView(adView);
                }
            }
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(AdLoadFailure loadAdError) {
                    adLoadFailed=true;
                }
            });
            AdQuery adRequest = new AdQuery.Builder()
                    .build(); 
            adView.loadAd(adRequest);
            ViewGroup linearLayout = findViewById(R.id.adView);
            // Thêm AdView vào cây chế độ xem.
            if (linearLayout != null) {
                linearLayout.addView(adView);
            }
        } 
    }
    
    /**
     * Offers six themes, 0–5, with the current one preselected. Each choice updates CompassState,
     * the field and the saved preferences, then reloads the image through updateCompassLayout.
     * After any tap, including one on the current theme, an unlicensed user sees the interstitial
     * if one is loaded.
     */
    public void changeCompass(View view) {
        if (view != null) {
            int id = CompassState.getThemeId();
            AlertDialog.Builder themesBuilder = new AlertDialog.Builder(this)
                    .setTitle(R.string.Themes_title);
            DialogInterface.OnClickListener itemsClickListener = new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int whichButton) {
                tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("button_press").setLabel("theme_button" + whichButton).build());
                switch (whichButton) {
                    case 0:
                    CompassState.setThemeId(0);
                    themeId = 0;
                    savePreferences();
                    updateCompassLayout();
                    dialog.dismiss();
                    break;
                    case 1:
                    CompassState.setThemeId(1);
                    themeId = 1;
                    savePreferences();
                    updateCompassLayout();
                    dialog.dismiss();
                    break;
                    case 2:
                    CompassState.setThemeId(2);
                    themeId = 2;
                    savePreferences();
                    updateCompassLayout();
                    dialog.dismiss();
                    break;
                    case 3:
                    CompassState.setThemeId(3);
                    themeId = 3;
                    savePreferences();
                    updateCompassLayout();
                    dialog.dismiss();
                    break;  
                    case 4:
                    CompassState.setThemeId(4);
                    themeId = 4;
                    savePreferences();
                    updateCompassLayout();
                    dialog.dismiss();
                    break;  
                    case 5:
                    CompassState.setThemeId(5);
                    themeId = 5;
                    savePreferences();
                    updateCompassLayout();
                    dialog.dismiss();
                    break; 
                }
                // Show the interstitial ad for unlicensed users
                    if (interstitialAd != null && licenseStatus == 0) {
                        interstitialAd.show(AndroidCompassActivity.this);
                    }
                }
            };
            themesBuilder.setNegativeButton(getResources().getString(R.string.dialog_cancel), new
                DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                    }
            });
            themesBuilder.setSingleChoiceItems(R.array.dialog_Themes, id,
            itemsClickListener)
            .create()
            .show();
        }
     }
    
    /** Show help dialog */
    public void showHelpDialog() {
        // Records the help tap in analytics before the dialog opens.
        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("button_press").setLabel("viewhelp_button").build());
        LayoutInflater factory = LayoutInflater.from(this);
        View helpDialogView = factory.inflate(R.layout.dialog_help, null);
        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
        helpBuilder.setTitle(getResources().getString(R.string.drawer_item_help));
        //Tao view
        helpBuilder.setView(helpDialogView);
        helpBuilder.setPositiveButton(getResources().getString(R.string.dialog_ok), new
            DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int whichButton) {
                }
        });
         
        helpBuilder.show();
    }
        
    /** Show about dialog */
    public void showAboutDialog() {
        // The about content comes entirely from the dialog_about layout; OK only closes it.
        LayoutInflater inflaterAbout = LayoutInflater.from(this);
        View aboutDialogView = inflaterAbout.inflate(R.layout.dialog_about, null);
        AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(this);
        aboutBuilder.setTitle(getResources().getString(R.string.about_title));
        //Tao view
        aboutBuilder.setView(aboutDialogView);
        aboutBuilder.setPositiveButton(getResources().getString(R.string.dialog_ok), new
            DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int whichButton) {
                }
        });
        
        aboutBuilder.show();
    }
    
    /**
     * Rows 0, 1 and 2 set en-US, vi-VN and zh-CN. The choice is committed synchronously so the
     * restarted activity's loadLanguage reads it, then this activity finishes and a new instance
     * starts. The preselected row is 0 for any language other than vi-VN or zh-CN.
     */
    public final void openLanguageDialog() {
        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("button_press").setLabel("lang_button").build());
        // Language dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setTitle(R.string.drawer_item_lang);
        DialogInterface.OnClickListener listClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                // case 0 english
                    case 0:
                        language = "en-US";
                        // Put key to PreferenceHelper
                        appPrefs.edit().putString("LANGUAGE", language).commit();
                        dialog.dismiss();
                        langIntent.removeExtra("language");
                        // Re-load compass image
                        compassImageId = -1;
                        // Restart for take effect language
                        finish();
                        // getAppContext returns the activity stored in onCreate, which serves as
                        // the context for the restart intent.
                        startActivity(new Intent(AndroidCompassActivity.getAppContext(), AndroidCompassActivity.class));
                        break;
                    case 1:
                        language = "vi-VN";
                        appPrefs.edit().putString("LANGUAGE", language).commit();
                        dialog.dismiss();
                        langIntent.removeExtra("language");
                        compassImageId = -1;
                        finish();
                        startActivity(new Intent(AndroidCompassActivity.getAppContext(), AndroidCompassActivity.class));
                        break;
                    case 2:
                        language = "zh-CN";
                        appPrefs.edit().putString("LANGUAGE", language).commit();
                        dialog.dismiss();
                        langIntent.removeExtra("language");
                        compassImageId = -1;
                        finish();
                        startActivity(new Intent(AndroidCompassActivity.getAppContext(), AndroidCompassActivity.class));
                        break;
                }
              
            }
        };
        int id = 0;
            if(language.equalsIgnoreCase("vi-VN")){
            id = 1;
            }
            else if(language.equalsIgnoreCase("zh-CN")){
            id = 2;
            }
        dialogBuilder.setSingleChoiceItems(R.array.dialog_languages, id, listClick).create();
    
        dialogBuilder.show();
    }        

    /**
     * Rows 0–2 set 90, 180 and 270 degrees, and row 3 resets to 0. Any stored value other than 90,
     * 180 or 270 preselects row 3. Each choice updates CompassState, saves, and asks the compass
     * view to redraw.
     */
    public void showCorrectionDialog() {
        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("button_press").setLabel("correct_button").build());
        // Correction value
        int correct_id = 3;
        if (correctionValue == 90) correct_id = 0;
        else if (correctionValue == 180) correct_id = 1;
        else if (correctionValue == 270) correct_id = 2;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setTitle(R.string.Correct_title);
        DialogInterface.OnClickListener listClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("correct_value").setLabel("90").build());
                        correctionValue = 90;
                        CompassState.setCorrection(correctionValue);
                        savePreferences();
                        if (getCompassView() != null) {
                            getCompassView().postInvalidate();
                        }
                        dialog.dismiss();
                        break;
                    case 1:
                        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("correct_value").setLabel("180").build());
                        correctionValue = 180;
                        CompassState.setCorrection(correctionValue);
                        savePreferences();
                        if (getCompassView() != null) {
                            getCompassView().postInvalidate();
                        }
                        dialog.dismiss();
                        break;
                    case 2:
                        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("correct_value").setLabel("270").build());
                        correctionValue = 270;
                        CompassState.setCorrection(correctionValue);
                        savePreferences();
                        if (getCompassView() != null) {
                            getCompassView().postInvalidate();
                        }
                        dialog.dismiss();
                        break;
                    case 3:
                        correctionValue = 0;
                        CompassState.setCorrection(correctionValue);
                        savePreferences();
                        if (getCompassView() != null) {
                            getCompassView().postInvalidate();
                        }
                        dialog.dismiss();
                        break; 
                }
            }
        };
        dialogBuilder.setNegativeButton(getResources().getString(R.string.dialog_cancel), new
        DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int whichButton) {
                }
        });
        dialogBuilder.setSingleChoiceItems(R.array.dialog_Correct, correct_id, listClick)
                .create();
        dialogBuilder.show();
    }
    
    /**
     * With an image link longer than 5 characters, the link loads in a WebView and the dialog is
     * shown from onPageFinished; otherwise it is shown at once. Accept stores the package key as
     * true and Cancel stores it as false; PromoFetchTask skips any key already stored, so either
     * choice stops that promotion. Later stores nothing, so it can appear again. Any exception is
     * caught and printed.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showPromoDialog(String pTitle, String pMessage, final String pPackageName, String pImageLink, int pImgWidth, int pImgHeight, boolean pAllowCancel){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(pTitle);
            builder.setMessage(pMessage);
            
            if(pImageLink.length() > 5){
            final WebView webView = new WebView(this);
            final float densityMultiplier=getResources().getDisplayMetrics().density;
            RelativeLayout relativeLayout = new RelativeLayout(this);
            if(pImgWidth != 0 && pImgHeight != 0){
            // Converts dp to pixels with rounding: 320 dp at density 2.0 gives 640.5, which
            // truncates to 640.
            int htmlPixW = (int) (pImgWidth*densityMultiplier+0.5f); 
            int htmlPixH = (int) (pImgHeight*densityMultiplier+0.5f);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(htmlPixW, htmlPixH));
            }else{
            // The default frame is 300 × 50 dp when the server gives a zero width or height.
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (300.0f*densityMultiplier+0.5f), (int) (50.0f*densityMultiplier+0.5f)));
            }
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.loadUrl(pImageLink);
            //set view event
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Lifting a finger on the image counts as Accept. Returning false leaves the
                    // touch to the WebView.
                    if(event.getAction()==MotionEvent.ACTION_UP) {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("promoPress").setLabel("accept").build());
                    appPrefs.edit().putBoolean(pPackageName, true).commit();
                    Intent callSearch = new Intent(Intent.ACTION_VIEW);
                    callSearch.setData(Uri.parse("market://details?id="+pPackageName));
                    // Show the banner again
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                    }
                    // Dismiss the promo dialog
                    dismissHandler.sendEmptyMessage(1) ;
                    try {
                        startActivity(callSearch);
                    } catch (Exception e) {
                        startActivity(websiteIntent);
                        }
                    }
                    return false;
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                // WebViewClient callbacks run on the UI thread after this method returns, so
                // promoDialog has been assigned by the time this runs. The banner is hidden while
                // the dialog is up, and the show is skipped if the activity is finishing.
                public void onPageFinished(WebView view, String url) {
                    //check if activity is finishing
                    if (!isFinishing()) {
                        if (adView != null) {
                            adView.setVisibility(View.GONE);
                        }
                        promoDialog.show();
                    }
                }
            });
            // the dialog is shown once the page has loaded
            relativeLayout.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            
            builder.setView(relativeLayout);
            }
            
            // Not cancelable, so the dialog closes only through one of its buttons or a tap on the
            // image.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("promoPress").setLabel("accept").build());
                    appPrefs.edit().putBoolean(pPackageName, true).commit();
                    Intent callSearch = new Intent(Intent.ACTION_VIEW);
                    callSearch.setData(Uri.parse("market://details?id="+pPackageName));
                    // Show the banner again
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                    }
                    dialog.dismiss() ;
                    try {
                        startActivity(callSearch);
                    } catch (Exception e) {
                        startActivity(websiteIntent);
                    }
                }
            
            });
            builder.setNeutralButton(R.string.later, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("promoPress").setLabel("later").build());
                    // Show the banner again
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                    }
                    dialog.dismiss() ;
                }});
                
            if (pAllowCancel){
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("promoPress").setLabel("cancel").build());
                        appPrefs.edit().putBoolean(pPackageName, false).commit();
                        // Show the banner again
                        if (adView != null) {
                            adView.setVisibility(View.VISIBLE);
                        }
                        dialog.dismiss() ;
                    }
                
                });
            }
            promoDialog=builder.create();
            // For text-only promotions there is no page to wait for, so the dialog is shown here.
            if(!(pImageLink.length() > 5) && !AndroidCompassActivity.this.isFinishing()){
            // hide adview when dialog popup
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            promoDialog.show();
            }
         }   catch (Exception e) {
            e.printStackTrace();
        }
    } 

    public final void loadPromoInfos() {
        // Because agreeState must already be 1, the call at the end of
        // onCreate does nothing on the very first launch; the agreement OK button makes the call
        // instead.
        long lastUpdateTime = appPrefs.getLong("lastUpdateTime", 0L);
        // At most once a day, without license and after the policy was accepted
        if (licenseStatus == 0 && agreeState == 1 && DeviceUtils.isNetworkAvailable(this)
                && lastUpdateTime + DateUtils.DAY_IN_MILLIS < System.currentTimeMillis()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The last path segment is produced at run time by StringDecoder and added to
                    // the URL unchanged.
                    String lastSegment = new StringDecoder().decode("DQ0FiYzEyMyakdHZTJtcFIxS1J5RjRlT0tTN19VZyUzRCUzRA==");
                    // The base URL comes from the PROMO_URL preference, or the built-in default,
                    // followed by the promo path, the client id and the decoded segment.
                    String[] urls = {String.format(appPrefs.getString("PROMO_URL", "https://api.promo.example") + "/index.php/promoapp/%s/%s",
                            DeviceUtils.getClientId(AndroidCompassActivity.this), lastSegment)};
                    // AsyncTask has to be started from the main thread, which is why this runs
                    // inside runOnUiThread. The thread-pool executor lets it run alongside other
                    // tasks.
                    new PromoFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls);
                }
            });
        }
    }

    /**
     * Each key gets its own editor and apply(), which writes in the background. LICENSELK,
     * LANGUAGE, lastUpdateTime and the migration flag are not written here.
     */
    public final void savePreferences() {
        appPrefs.edit().putInt("THEME_ID", themeId).apply();
        appPrefs.edit().putBoolean("TRUE_NORTH", trueNorth).apply();
        appPrefs.edit().putBoolean("ENABLE_GRID_U", gridEnabled).apply();
        appPrefs.edit().putFloat("CORRECTVL", correctionValue).apply();
        appPrefs.edit().putInt("SHOW_AGREE", agreeState).apply();
        appPrefs.edit().putInt("new_allocation_apsmartwall", allocationApsmartwall).apply();
        appPrefs.edit().putInt("allocation_custom", allocationCustom).apply();
        appPrefs.edit().putInt("allocation_facebook", allocationFacebook).apply();
    }
    
    /**
     * Wraps the license check. An answer of 1 continues; any other answer finishes the activity
     * and ends the process with System.exit(0).
     */
    public class LicenseChecker
    {
    public LicenseChecker()
    {
    }
 
    public void checkLicense()
    {
    int answer = LicenseVerifier.verify(
     AndroidCompassActivity.this, LicenseData.value(), 1);
    switch (answer)
    {
    case 1:
        //Nothing
        break;
        default:
        finish();
        System.exit(0);
       }
      }
     }
   
  /**
   * doInBackground fetches text off the main thread, and onPostExecute parses it on the main
   * thread, where it may open dialogs and reload ads.
   */
  @SuppressLint("StaticFieldLeak")
  public class PromoFetchTask extends AsyncTask<String, Void, String> {
    
        @Override
        public void onPreExecute() {
        //do nothing
        }
        @Override
        public void onPostExecute(String result)
        {
        // Results of 50 characters or fewer, including the empty string returned after any network
        // error, are ignored. Without success == 1 or after a JSONException, lastUpdateTime is not
        // updated, so the next eligible onCreate fetches again.
        if(result.length()>50){
            try
            {
             JSONObject json = new JSONObject(result);
             if(json.getInt("success") == 1){
                 JSONArray jsonArray = json.getJSONArray("data");
                 for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Every entry overwrites the allocations and saves them, so the last entry in
                    // the data array wins.
                    allocationFacebook = object.getInt("allocation_facebook");
                    allocationCustom = object.getInt("allocation_custom");
                    allocationApsmartwall = object.getInt("allocation_apsmartwall");
                    //Save allocation
                    savePreferences();
                    String promoTitle = object.getString("promoTitle");
                    String promoMessage = object.getString("promoMessage");
                    String packageName = object.getString("packageName"); 
                    boolean showCancel = object.getBoolean("showCancel");
                    String packageImage = object.getString("packageImage");
                    int imgWidth = object.getInt("imgWidth");
                    int imgHeight = object.getInt("imgHeight");
                    // A promotion is shown only for a real package name other than "none", only to
                    // unlicensed users, only if the user has not answered it before (no preference
                    // key), and only if the package is not installed.
                    if(packageName != null && !packageName.equalsIgnoreCase("none")
                     && licenseStatus == 0
                     && !appPrefs.contains(packageName)
                     && !DeviceUtils.isPackageInstalled(AndroidCompassActivity.this,packageName)){  //neu cai ung dung, thi khong tao view
                        showPromoDialog(promoTitle, promoMessage, packageName, packageImage, imgWidth, imgHeight, showCancel);
                    }
                }   //end for loop
                // Marks a successful fetch, which starts the one-day wait in loadPromoInfos, and
                // retries the ads in case the banner had failed earlier.
                appPrefs.edit().putLong("lastUpdateTime", System.currentTimeMillis()).commit();
                randomizeAllocation();
             }   //end if
            }
            catch (JSONException e)
            {
              e.printStackTrace();
            }
        }
      } //end onPostExecute

        /**
         * Uses 5000 ms connection, socket and connection-manager timeouts. HTTPS URLs get a scheme
         * registry that uses DelegatingSslSocketFactory on port 443. Response lines are joined
         * without separators, and results from several URLs add up into one string. Any listed
         * failure returns whatever was read so far, possibly "".
         */
        @Override
        public String doInBackground(String... urls) {
            String result = "";
            for (String url : urls) {
                HttpGet httpget = new HttpGet(url);
                DefaultHttpClient client = null;
                int timeoutConnection = 5000;
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 5000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                ConnManagerParams.setTimeout(httpParameters, timeoutConnection);                   
                if (url.toLowerCase().startsWith("https")) {
                    HttpClient httpClient = new DefaultHttpClient();
                    try {
                        SSLContext ctx = SSLContext.getInstance("TLS");
                        // Default trust managers: the server certificate is validated
                        ctx.init(null, null, null);
                        SSLSocketFactory ssf = new DelegatingSslSocketFactory(ctx);
                        ClientConnectionManager ccm = httpClient.getConnectionManager();
                        SchemeRegistry sr = ccm.getSchemeRegistry();
                        sr.register(new Scheme("https", ssf, 443));
                        // The new client reuses the connection manager from the first client, so
                        // the https scheme registered on it applies to this request.
                        client = new DefaultHttpClient(ccm, httpParameters);
                    } catch (Exception ex) {
                        return result;
                    }
                } else {
                    // Plain HTTP URLs use a client with only the timeout parameters.
                    client = new DefaultHttpClient(httpParameters);
                }
                try {
                    HttpResponse response = client.execute(httpget);
                    InputStream instream = response.getEntity().getContent();
                    if (instream != null) {
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(instream));
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            result += line;
                        }
                    }
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    return result;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    return result;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    return result;
                } catch (IOException e) {
                    e.printStackTrace();
                    return result;
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                    return result;
                }
            }
            return result;
        }

     }
    
    /**
     * Adapts a javax SSLContext to the Apache HttpClient SSLSocketFactory type, so that HttpClient
     * sockets come from that context.
     */
    public class DelegatingSslSocketFactory extends SSLSocketFactory {
        public SSLContext sslContext;
        public DelegatingSslSocketFactory(SSLContext context) throws KeyManagementException, KeyStoreException,
                NoSuchAlgorithmException, UnrecoverableKeyException {
            super((KeyStore) null);
            SSLContext.getInstance("TLS");
            sslContext = context;
        }
        @Override
        public Socket createSocket(Socket socket, String host, int port,
                boolean autoClose) throws IOException {
            // Both socket methods delegate to the given SSLContext, so its default trust managers
            // decide the handshake; the host name is then checked against the certificate, as the
            // base factory does.
            Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
            getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
            return sslSocket;
        }
        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the context's factory; the connection and
            // handshake happen later, when HttpClient connects it.
            return sslContext.getSocketFactory().createSocket();
        }
    }
    
    /**
     * The azimuth is truncated to an integer, and one 360 is subtracted so that values below 720
     * land in 0–359. Sectors of 22.5° are paired so that each of the eight names covers 45°
     * centred on its direction: 100° gives index 4, east, and 350° gives index 15, north. The
     * son24 index is round(angle / 15) mod 24: 100° gives 7, and 355° gives 24, which wraps to 0.
     */
    public final void showDoorDirection(float degrees) {
        String doorStr = "";
        int shownDegrees = (int) degrees;
        int index;

        // Set angle from 0-360
        float angle = shownDegrees >= 360 ? shownDegrees - 360 : shownDegrees;
        index = (int)(angle/22.5f);

        switch(index){
            case 0:
            case 15:
            doorStr = getAppContext().getResources().getString(R.string.north);  //"Bắc";
            break;
            case 1:
            case 2:
            doorStr = getAppContext().getResources().getString(R.string.northeast);  //"Đông Bắc";
            break;
            case 3:
            case 4:
            doorStr = getAppContext().getResources().getString(R.string.east);  //"Đông";
            break;
            case 5:
            case 6:
            doorStr = getAppContext().getResources().getString(R.string.southeast);  //"Đông Nam";
            break;
            case 7:
            case 8:
            doorStr = getAppContext().getResources().getString(R.string.south);  //"Nam";
            break;
            case 9:
            case 10:
            doorStr = getAppContext().getResources().getString(R.string.southwest);  //"Tây Nam";
            break;
            case 11:
            case 12:
            doorStr = getAppContext().getResources().getString(R.string.west);  //"Tây";
            break;
            case 13:
            case 14:
            doorStr = getAppContext().getResources().getString(R.string.northwest);  //"Tây Bắc";
            break;
        }
        index = Math.round(angle/15f) % 24;       
        String son24=getAppContext().getResources().getStringArray(R.array.son24)[index];
        // License status 2 and theme 0 show only the direction name and degrees; every other case
        // adds the son24 label.
        if(licenseStatus ==2  ||  CompassState.getThemeId() ==0){
        doorText.setText(getAppContext().getResources().getString(R.string.door)+": " 
               + "("+ doorStr + ") -" + " " + shownDegrees + "°");
               }
        else{
        doorText.setText(getAppContext().getResources().getString(R.string.door)+": " 
               + son24 + " ("+ doorStr + ") -" + " " + shownDegrees + "°");
        }
    }

    /**
     * Does the same as showDoorDirection for the opposite bearing. An azimuth of 100° gives 280°,
     * sector index 12 (west) and son24 index round(18.67) = 19; an azimuth of 250° gives 430,
     * which wraps to 70 (east).
     */
    public final void showSitDirection(float degrees) {
        String sitStr = "";
        int shownDegrees = (int) (degrees + 180);
        int index;

        // Set angle from 0-360
        if(shownDegrees >=360){
            shownDegrees -= 360;
        }
        index = (int)(shownDegrees/22.5f);

        switch(index){
            case 0:
            case 15:
            sitStr = getAppContext().getResources().getString(R.string.north);  //"Bắc";
            break;
            case 1:
            case 2:
            sitStr = getAppContext().getResources().getString(R.string.northeast);  //"Đông Bắc";
            break;
            case 3:
            case 4:
            sitStr = getAppContext().getResources().getString(R.string.east);  //"Đông";
            break;
            case 5:
            case 6:
            sitStr = getAppContext().getResources().getString(R.string.southeast);  //"Đông Nam";
            break;
            case 7:
            case 8:
            sitStr = getAppContext().getResources().getString(R.string.south);  //"Nam";
            break;
            case 9:
            case 10:
            sitStr = getAppContext().getResources().getString(R.string.southwest);  //"Tây Nam";
            break;
            case 11:
            case 12:
            sitStr = getAppContext().getResources().getString(R.string.west);  //"Tây";
            break;
            case 13:
            case 14:
            sitStr = getAppContext().getResources().getString(R.string.northwest);  //"Tây Bắc";
            break;
        }
        index = Math.round(shownDegrees/15f) % 24;       
        String son24=getAppContext().getResources().getStringArray(R.array.son24)[index];
        if(licenseStatus ==2  ||  CompassState.getThemeId() ==0){
        sitText.setText(getAppContext().getResources().getString(R.string.sit)+": " 
               + "("+ sitStr + ") -" + " " + shownDegrees + "°");
               }
        else{
        sitText.setText(getAppContext().getResources().getString(R.string.sit)+": " 
               + son24 + " ("+ sitStr + ") -" + " " + shownDegrees + "°");
        }
    }
    
    /**
     * Static access to the compass view bound in onCreate; it is null before that.
     */
    public static CompassView getCompassView() {
        return compassView;
    }
    
    /**
     * Returns the activity stored by onCreate, or null if onCreate has not run yet.
     */
    public static Context getAppContext()
    {
        return appContext;
    }
    
    /**
     * Created together with the activity on the main thread, so its messages are handled there.
     * Message 1 dismisses promoDialog; if dismiss throws, the website intent opens instead.
     */
    public Handler dismissHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                try {
                    promoDialog.dismiss();
                } catch(Exception e){
                    startActivity(websiteIntent);
                }
                break;
            }
            return true;
        }
    });

}
