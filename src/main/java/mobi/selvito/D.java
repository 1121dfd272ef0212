/*
 * Keeps the app's shared services in one lazily created singleton and exposes each through a
 * static getter. init builds new service objects, records the starting activity in a fresh
 * AppState, and loads the flavor-specific IAppDefinition by reflection. Until init runs, the
 * service getters return null and isInitialised reports false. The HTTP pool, the image cache and
 * the billing helper live outside init: the first two exist from creation, and billing is set
 * separately through setBilling.
 */
package mobi.selvito;

import mobi.selvito.activity.BaseActivity;
import mobi.selvito.billing.PurchaseDatabase2;
import mobi.selvito.billingv3.MyBillingHelper;
import mobi.selvito.images.SimpleImageCache;
import mobi.selvito.resources.DeviceResourceOperator;
import mobi.selvito.resources.HttpLoaderPool;
import mobi.selvito.resources.PackResourceLoader;
import mobi.selvito.resources.PacksJsonLoader;
import mobi.selvito.resources.RemoteResourceOperator;
import mobi.selvito.resources.Resources;
import mobi.selvito.settings.Settings;
import mobi.selvito.settings.SettingsStorage;
import mobi.selvito.util.DialogUtils;

/**
 * Dependency injector in the form of a singleton.
 * 
 */
public class D {
	/**
	 * The cache is created when the class loads and belongs to the class rather than to the
	 * instance, so it is available before init and is shared everywhere.
	 */
	public static SimpleImageCache IMAGECACHE = new SimpleImageCache();
	private static D instance;
	private DeviceResourceOperator deviceResourceOperator;
	private RemoteResourceOperator remoteResourceOperator;
	private PacksJsonLoader packsLoader;
	private PurchaseDatabase2 purchaseDatabase;
	private Settings settings;
	private Resources resources;	
	private Navigator navigator;
	private boolean initialised;
	private DialogUtils dialogUtils;
	private PackResourceLoader packResourceLoader;
	private AppState appState;
	private IAppDefinition appDefinition;
	/**
	 * The pool is built with the instance, not by init, so it exists before init and is kept when
	 * init runs again.
	 */
	HttpLoaderPool pool = new HttpLoaderPool();
	private SettingsStorage settingsStorage;

	/**
	 * Creates the single D on the first call and returns that same object on every later call.
	 */
	public static D instance() {
		if (instance == null) {
			instance = new D();
		}
		return instance;
	}

	public static AppState getAppState() {
		return instance().appState;
	}

	private D() {
	}

	/**
	 * Each call replaces every service with a new object, so references taken earlier from the
	 * getters keep pointing at the old ones. If loading the app definition fails, the services are
	 * already replaced but initialised stays unchanged.
	 */
	public static void init(BaseActivity baseActivity) {
		D d = instance();
		d.appState = new AppState();
		d.appState.setCurrentActivity(baseActivity);
		d.packsLoader = new PacksJsonLoader();
		d.purchaseDatabase = new PurchaseDatabase2();
		d.resources = new Resources();
		d.navigator = new Navigator();
		d.settings = new Settings();
		d.settingsStorage = new SettingsStorage();
		d.deviceResourceOperator = new DeviceResourceOperator();
		d.remoteResourceOperator = new RemoteResourceOperator();
		d.dialogUtils = new DialogUtils();
		d.packResourceLoader = new PackResourceLoader();
		baseActivity.getPackageName();
		try {
			// Loads "<package>.AppDefinition", for example mobi.selvito.AppDefinition. It must
			// subclass IAppDefinition and have a public no-arg constructor, or init throws a
			// RuntimeException wrapping the cause.
			d.appDefinition = (IAppDefinition) Class.forName(
					baseActivity.getPackageName() + ".AppDefinition")
					.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// The definition reads all its settings from its Context's resources, so it must get the
		// activity here before any of its readers are used.
		d.appDefinition.setC(baseActivity);
		// The flag is set last, so isInitialised reports true only after the app definition has
		// loaded and received its context.
		d.initialised = true;
	}

	public static DeviceResourceOperator getDeviceResourceOperator() {
		return instance().deviceResourceOperator;
	}

	public static Navigator getNavigator() {
		return instance().navigator;
	}

	public static PacksJsonLoader getPacksLoader() {
		return instance().packsLoader;
	}

	public static PurchaseDatabase2 getPurchaseDatabase() {
		return instance().purchaseDatabase;
	}

	public static RemoteResourceOperator getRemoteResourceOperator() {
		return instance().remoteResourceOperator;
	}

	public static Resources getResourcesOperator() {
		return instance().resources;
	}

	public static Settings getSettings() {
		return instance().settings;
	}

	public static SettingsStorage getSettingsStorage() {
		return instance().settingsStorage;
	}

	public static PackResourceLoader getPackResourcesLoader() {
		return instance().packResourceLoader;
	}

	public static DialogUtils getDialogUtils() {
		return instance().dialogUtils;
	}

	public static boolean isInitialised() {
		return instance().initialised;
	}

	public static IAppDefinition getAppDefinition() {
		return instance().appDefinition;
	}


	public static HttpLoaderPool getPool() {
		return instance().pool;
	}
	
	
	/**
	 * init never touches billing, so it stays null until setBilling is called and is kept when
	 * init runs again.
	 */
	MyBillingHelper billing;

	public static void setBilling(MyBillingHelper billing) {
		instance().billing = billing;
	}

	public static MyBillingHelper getBilling() {
		return instance().billing;
	}	
	
}
