/*
 * Application singleton that wires up process-wide services when Android creates it. onCreate
 * stores the instance, starts crash reporting and file logging, installs the chaining crash
 * handler and picks the security cipher. It then initializes the image loader, location, analytics
 * and background alarms. Static accessors such as getLocationApi, getAnalytics, network and
 * getServerFromPrefs go through the stored instance, so they only work after onCreate has run. The
 * build flavor and build type from BuildConfig decide which server is used and whether report
 * alarms are scheduled, and the cipher type is remembered in default shared preferences so the
 * same cipher is chosen on every later start.
 */
package ru.telledex.android;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.VisibleForTesting;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.otaliastudios.cameraview.mst.CameraCrashObserverProvider;

import io.fabric.sdk.android.Fabric;

import org.joda.time.DateTime;

import ru.telledex.android.database.ReportPhotoDataBase;
import ru.telledex.android.helpers.Analytics;
import ru.telledex.android.helpers.GsonHelper;
import ru.telledex.android.helpers.IAnalytics;
import ru.telledex.android.helpers.ServiceHelper;
import ru.telledex.android.helpers.camera.CameraCrashObserver;
import ru.telledex.android.helpers.location.ILocationApi;
import ru.telledex.android.helpers.location.MstLocationApi;
import ru.telledex.android.helpers.logs.DefaultLogger;
import ru.telledex.android.helpers.logs.FileLogger;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.helpers.logs.LoggerContract;
import ru.telledex.android.helpers.security.DataCipher;
import ru.telledex.android.helpers.security.IDataCipher;
import ru.telledex.android.helpers.security.SecurityCipherHelper;
import ru.telledex.android.helpers.security.SecurityCipherV1;
import ru.telledex.android.helpers.security.SecurityCipherV23;
import ru.telledex.android.helpers.security.SecurityStorageProvider;
import ru.telledex.android.interfaces.IFetcherFactory;
import ru.telledex.android.interfaces.IFlavor;
import ru.telledex.android.interfaces.INetworkManager;
import ru.telledex.android.providers.BasePhotoDownloader;
import ru.telledex.android.providers.fetchers.NetworkManager;

public class App extends MultiDexApplication implements IFlavor {

  public static final String RIRCO_MST_DEV = "https://stand-one.example";
  public static final String TONIK_MST_DEV = "https://stand-two.example";
  public static final String LOMIK_MST_DEV = "https://stand-three.example";
  public static final String POFIK_MST_DEV = "https://stand-four.example";
  public static final String FENCO_MST_DEV = "https://stand-five.example";
  public static final String QA = "https://testing.example";
  public static final String PRODUCTION = "https://live.example";

  private static final String FLAVOR_MERCH = "merch";
  private static final String FLAVOR_TDM = "tdm";
  private static final String FLAVOR_MANAGER = "manager";
  private static final String FLAVOR_FIELD = "field";

  /**
   * Compares the compiled build type as a string; any build type other than release, such as
   * debug, counts as non-release and lets getApiUrl read the test server from preferences.
   */
  public static boolean isRelease() {
    return BuildConfig.BUILD_TYPE.equals("release");
  }

  /**
   * Each flavor check compares the compiled FLAVOR constant with one fixed name, so at most one of
   * them is true in a build, and none is if the flavor has some other name.
   */
  @Override
  public boolean isFieldInspectorFlavor() {
    return FLAVOR_FIELD.equals(BuildConfig.FLAVOR);
  }

  @Override
  public boolean isManagerFlavor() {
    return FLAVOR_MANAGER.equals(BuildConfig.FLAVOR);
  }

  public boolean isTdmFlavor() {
    return FLAVOR_TDM.equals(BuildConfig.FLAVOR);
  }

  @Override
  public boolean isMerchFlavor() {
    return FLAVOR_MERCH.equals(BuildConfig.FLAVOR);
  }

  public static App getInstance() {
    return instance;
  }

  public static ILocationApi getLocationApi() {
    return instance.locationApi;
  }

  public static Gson gson() {
    return gson;
  }

  public static LoggerContract logger() {
    return logger;
  }

  /**
   * Release builds always use PRODUCTION; other builds use the server saved under the testserver
   * preference, falling back to FENCO_MST_DEV when none is saved.
   */
  public static String getApiUrl() {
    return App.isRelease() ? PRODUCTION : getServerFromPrefs();
  }
  public static IFetcherFactory network() {
    return instance.networkManager.getFetcherFactory();
  }
  public static String getServerFromPrefs() {
    return PreferenceManager.getDefaultSharedPreferences(getInstance().getApplicationContext())
            .getString("testserver", FENCO_MST_DEV);
  }

  /**
   * Null until onCreate runs; the accessors that dereference it (getLocationApi, network,
   * getAnalytics) throw a NullPointerException if they are called earlier.
   */
  private static App instance;

  private final Class TAG = App.class;

  private ILocationApi locationApi;
  /**
   * Created with the object rather than in onCreate, so network() works as soon as the instance is
   * stored; tests may swap it through injectNetwork.
   */
  private INetworkManager networkManager = new NetworkManager();
  private IAnalytics analytics;

  /**
   * Volatile because resetDataCipher replaces it under the object lock while getDataCipher reads
   * it without locking; the volatile write makes the new cipher visible to readers on other
   * threads.
   */
  private volatile IDataCipher dataCipher;
  private IDataCipher securityCipher;

  /**
   * Static and built at class load, so gson(), logger() and getImageLoader() work even before
   * onCreate, unlike the instance-based accessors.
   */
  private static final Gson gson = GsonHelper.createGson();
  private static final LoggerContract logger = new DefaultLogger();
  private static final ImageLoader imageLoader = ImageLoader.getInstance();

  /**
   * Default display options show the same placeholder drawable for an empty URI, while loading and
   * on failure, cache on disk only, and downsample by powers of two while honoring EXIF
   * orientation. The configuration adds a weak-reference memory cache, gives the memory and disk
   * caches the same size limit, allows at most 100 disk files, and routes downloads through
   * BasePhotoDownloader.
   */
  private ImageLoaderConfiguration getImageLoaderConfig() {
    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .cacheOnDisk(true).cacheInMemory(false)
        .showImageForEmptyUri(R.drawable.ic_add_photo)
        .showImageOnLoading(R.drawable.ic_add_photo)
        .showImageOnFail(R.drawable.ic_add_photo)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .considerExifParams(true)
        .build();

    return new ImageLoaderConfiguration.Builder(getApplicationContext())
        .defaultDisplayImageOptions(defaultOptions)
        .memoryCache(new WeakMemoryCache())
        .memoryCacheSize(20971520)
        .diskCacheSize(20971520)
        .diskCacheFileCount(100)
        .imageDownloader(new BasePhotoDownloader(getApplicationContext()))
        .build();
  }

  public static ImageLoader getImageLoader() {
    return imageLoader;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Stored first so every later step in this method, and any static accessor those steps reach,
    // can use the instance.
    instance = this;

    // Crash reporting is disabled in debug builds through the disabled flag and enabled in all
    // others.
    Crashlytics crashlyticsKit = new Crashlytics.Builder().core(
        new CrashlyticsCore.Builder().disabled(BuildConfig.DEBUG).build()
    ).build();

    Fabric.with(this, crashlyticsKit);
    FileLogger.configure(this);

    // Installed after Fabric.with, so the handler's constructor captures whatever default handler
    // is present at this point and passes each crash on to it after logging.
    Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler());

    // Runs early in startup so both ciphers exist before the later steps and any component started
    // afterwards.
    configureCipher();

    Logger.info(TAG, "\n\n### Приложение запущено " + new DateTime());
    Logger.info(TAG, "development mode is enabled : " + checkDevelopmentMode());

    imageLoader.init(getImageLoaderConfig());

    locationApi = new MstLocationApi(this);

    analytics = new Analytics();

    ReportPhotoDataBase.resetSendingStatus();

    // Manager builds schedule no background alarms; other flavors start the report-sending alarm
    // with 20 * 1000 and the cleaner alarm with three times that value, 60000.
    if (!isManagerFlavor()) {
      ServiceHelper.createSentReportAlarm(this, 20 * 1000);
      ServiceHelper.createCleanerServiceAlarm(this, 20 * 1000 * 3);
    }

    CameraCrashObserverProvider.setCrashObserver(new CameraCrashObserver());
  }

  public static IAnalytics getAnalytics() {
    return instance.analytics;
  }

  /**
   * Returns the development-settings flag as an int, 0 when the setting is absent; on API 17 and
   * up it is read from Settings.Global.
   */
  int checkDevelopmentMode() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return Settings.Global.getInt(getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
    }
    return Settings.Secure.getInt(getContentResolver(),
        Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
  }

  public IDataCipher getDataCipher() {
    return this.dataCipher;
  }

  /**
   * Reads the secret key as it is at call time and builds a new DataCipher from it; a later change
   * to the stored key takes effect only after another call.
   */
  public synchronized void resetDataCipher() {
    String key = SecurityStorageProvider.provideKeyStorage().getCurrentSecretKey();
    this.dataCipher = new DataCipher(key);
  }

  public synchronized IDataCipher getSecurityCipher() {
    return securityCipher;
  }

  @VisibleForTesting
  void injectNetwork(INetworkManager network) {
    this.networkManager = network;
  }

  @VisibleForTesting
  void injectDataCipher(IDataCipher dataCipher) {
    this.dataCipher = dataCipher;
  }

  /**
   * On the first start no type is stored, so one is chosen from the running API level (V23 on API
   * 23 and up, V1 below) and saved. Every later start reads the saved type, so a device that first
   * ran on API 22 keeps V1 after an OS upgrade. The method ends by building the data cipher from
   * the current key.
   */
  private void configureCipher() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    String type = prefs.getString("security_cipher", "");
    if (type.isEmpty()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        type = SecurityCipherHelper.SECURITY_CIPHER_TYPE_V23;
      } else {
        type = SecurityCipherHelper.SECURITY_CIPHER_TYPE_V1;
      }

      prefs.edit().putString("security_cipher", type).apply();
    }

    this.securityCipher = createSecurityCipher(type);
    resetDataCipher();
  }

  /**
   * Maps a stored type string to a cipher. Any other value throws IllegalArgumentException, which
   * propagates through configureCipher out of onCreate.
   */
  private static IDataCipher createSecurityCipher(String type) {
    IDataCipher cipher;
    if (type.equals(SecurityCipherHelper.SECURITY_CIPHER_TYPE_V23)) {
      cipher = new SecurityCipherV23();
    } else if (type.equals(SecurityCipherHelper.SECURITY_CIPHER_TYPE_V1)) {
      cipher = new SecurityCipherV1();
    } else {
      throw new IllegalArgumentException(String.format("Unknown security cipher type: %s", type));
    }

    return cipher;
  }
}
