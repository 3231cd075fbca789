package com.dradevio.system.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import com.dradevio.unicorn.UnicornHelper
import com.dradevio.util.AppLogger
import com.dradevio.util.ErrorReporter
import java.lang.ref.WeakReference

/**
 * Application base of the app. Holds the settings (each kept in SharedPreferences), tracks the
 * activity on top, and runs the steps that follow the user's privacy consent.
 */
open class AppInstance : Application() {

    /**
     * Privacy consent and other settings that belong to the installation.
     */
    @get:JvmName("systemConfigValue")
    private val systemConfig: SystemConfig by lazy { SystemConfig(prefs) }

    /**
     * Choices the user made (e.g. skipping the splash ads).
     */
    @get:JvmName("userConfigValue")
    private val userConfig: UserConfig by lazy { UserConfig(prefs) }

    /**
     * Tips and states that belong to this device only.
     */
    @get:JvmName("localConfigValue")
    private val localConfig: LocalConfig by lazy { LocalConfig(prefs) }

    /**
     * App-wide switches: guide state and run mode.
     */
    val settings: AppSettings by lazy { AppSettings(prefs) }

    /**
     * Addresses the network layer talks to.
     */
    @get:JvmName("urlConfigValue")
    val urlConfig: UrlConfig by lazy { UrlConfig(this, prefs) }

    fun getUrlConfig(): UrlConfig = urlConfig

    /**
     * The signed-in user; empty when nobody is signed in.
     */
    @get:JvmName("userInfoValue")
    val userInfo: UserInfo by lazy { UserInfo(prefs) }

    fun getUserInfo(): UserInfo = userInfo

    /**
     * The signed-in user, under the name the order pages use.
     */
    val userManager: UserInfo
        get() = userInfo

    /**
     * The addresses, under the name the web pages use.
     */
    val appConfig: UrlConfig
        get() = urlConfig

    @get:JvmName("baseConfigValue")

    private val baseConfig: BaseConfig by lazy { BaseConfig(prefs) }

    /**
     * Per-customer states.
     */
    @get:JvmName("customerConfigValue")
    val customerConfig: CustomerConfig by lazy { CustomerConfig(prefs) }

    @get:JvmName("accountInfoValue")

    val accountInfo: AccountInfo by lazy { AccountInfo(userInfo, prefs) }

    /**
     * What the server says about the signed-in account (order source, phone protection ...).
     */
    @get:JvmName("accountConfigValue")
    val accountConfig: AccountConfig by lazy { AccountConfig(prefs) }

    /**
     * The falling coupon of the add-order page.
     */
    @get:JvmName("couponStateValue")
    private val couponState: CouponState by lazy { CouponState(prefs) }

    /** The user's shop registration (the seller side). */
    private val businessState: BusinessInfo by lazy { BusinessInfo(prefs) }

    fun getBusinessInfo(): BusinessInfo = businessState

    @get:JvmName("pushConfigValue")

    private val pushConfig: PushConfig by lazy { PushConfig(prefs) }

    val appComponent: AppComponent by lazy { AppComponent(this) }

    /**
     * The home configuration, loaded from the server and kept.
     */
    val homeConfigRepository: HomeConfigRepository by lazy { HomeConfigRepository(this) }

    /*
     * The home configuration under the names the pages use.
     */
    val homeApi: HomeConfigRepository
        get() = homeConfigRepository

    val home: HomeConfigRepository
        get() = homeConfigRepository

    val configRepository: HomeConfigRepository
        get() = homeConfigRepository

    val orderService: HomeConfigRepository
        get() = homeConfigRepository

    fun getConfigRequester(): HomeConfigRepository = homeConfigRepository

    fun repository(): HomeConfigRepository = homeConfigRepository

    /**
     * Data held for this run only, such as the weather of the order pages.
     */
    @get:JvmName("dataManagerValue")
    val dataManager: DataManager = DataManager()

    fun getDataManager(): DataManager = dataManager

    /**
     * The weather the server last reported.
     */
    val weatherConfig: WeatherConfig by lazy { WeatherConfig(prefs) }

    /** The order pages' own settings. */
    @get:JvmName("orderConfigValue")
    val orderConfig: OrderConfig by lazy { OrderConfig(prefs) }

    fun getOrderConfig(): OrderConfig = orderConfig

    @get:JvmName("advertManagerValue")

    private val advertManager: AdvertManager by lazy { AdvertManager(prefs) }

    /**
     * The ads of the order pages, under the name the pages use.
     */
    val adConfig: AdvertManager
        get() = advertManager

    /**
     * Opens chats and counts their unread messages.
     */
    val chatManager: ChatManager = ChatManager()

    val chatLauncher: ChatManager
        get() = chatManager

    val cityResolver: CityResolver = CityResolver()

    /** The user's city as the React Native pages ask for it: where the user is and its kept configuration. */
    val cityRepository: CityRepository by lazy { CityRepository(this) }

    /** The map and price rules of the cities, for the route and price standard pages. */
    private val cityConfigManager: CityConfigManager = CityConfigManager(cityResolver) { locationInfo }

    fun getCityConfigManager(): CityConfigManager = cityConfigManager

    /** The same as [getCityConfigManager]. */
    fun cityConfigRepository(): CityConfigManager = cityConfigManager

    /** The same as [getCityConfigManager]: the cities' rules by id or by name. */
    val repository: CityConfigManager
        get() = cityConfigManager

    @get:JvmName("serviceManagerValue")

    private val serviceManager: ServiceManager by lazy { ServiceManager(this) }

    /**
     * Whether the wallet's services (balance and recharge) are open.
     */
    @get:JvmName("serviceRepositoryValue")
    private val serviceRepository: ServiceRepository by lazy { ServiceRepository(this) }

    fun getServiceRepository(): ServiceRepository = serviceRepository

    /**
     * Orders loaded for the pay pages.
     */
    val ordersRepository: OrdersRepository by lazy { OrdersRepository(this) }

    /**
     * The "mine" tab's functional zone as the last user-info answer gave it.
     */
    private val functionConfig = FunctionConfig()

    fun getFunctionConfig(): FunctionConfig = functionConfig

    /**
     * Data the server gave for this run only.
     */
    val appData = AppData()

    /**
     * What the order being placed carries between its pages.
     */
    val session = OrderSession()

    /**
     * The application context, for reading as a property.
     */
    @get:JvmName("appContextValue")
    val appContext: Context
        get() = applicationContext

    fun getAppContext(): Context = applicationContext

    /** Starts the app's service that [intent] names. */
    fun launchService(intent: Intent) {
        startService(intent)
    }

    /**
     * The one preferences file all the configs read and write.
     */
    val prefs: SharedPreferences by lazy {
        applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    private var currentActivityRef: WeakReference<Activity>? = null

    /**
     * Where the user was last located.
     */
    val locationInfo: LocationInfo by lazy { LocationInfo(prefs) }

    /** The last location, under the name the React Native modules use. */
    fun getLocationCache(): LocationInfo = locationInfo

    /** The last located position (the same record as [locationInfo]). */
    val location: LocationInfo
        get() = locationInfo

    /** The signed-in user. */
    val user: UserInfo
        get() = userInfo

    /** The account as the web pages read it (session, user, enterprise, their kept values). */
    val account: AccountState by lazy { AccountState(this, userInfo, accountInfo, prefs) }

    /** The user's unread messages, as the web pages report them. */
    val messageManager: MessageState by lazy { MessageState(prefs) }

    /** The order being placed, as the web pages read it. */
    val order: OrderState by lazy { OrderState(locationInfo) }

    /** Ends the session on the device. */
    val loginManager: LoginManager by lazy { LoginManager(this) }

    /** The located address (the same record as [locationInfo]). */
    val address: LocationInfo
        get() = locationInfo

    /** The server's configuration (the same as [getConfig]). */
    @get:JvmName("configValue")
    val config: BaseConfig
        get() = baseConfig

    /** The preferences all the configs read and write (the same as [prefs]). */
    @get:JvmName("preferencesValue")
    val preferences: SharedPreferences
        get() = prefs

    fun getPreferences(): SharedPreferences = prefs

    /** The same as [preferences]. */
    val sharedConfig: SharedPreferences
        get() = prefs

    /** Loads the home configuration. */
    val homeConfigLoader: HomeConfigRepository
        get() = homeConfigRepository

    /** The open screens. */
    val activityStack: ActivityStack = ActivityStack()

    override fun onCreate() {
        super.onCreate()
        sInstance = this
        registerActivityLifecycleCallbacks(activityTracker)
        registerActivityLifecycleCallbacks(activityStack)
        // Without consent nothing is collected; a user who agreed before is taken up at once.
        if (systemConfig.isPrivacyAgreed()) {
            onPrivacyAgreed()
        }
    }

    /**
     * Fills the names the app compares activities and fragments by. BaseApplication fills them
     * from its own classes; the base leaves the defaults.
     */
    open fun initAppConstants() {
    }

    fun appContext(): Context = applicationContext

    fun getSystemConfig(): SystemConfig = systemConfig

    fun getUserConfig(): UserConfig = userConfig

    fun userConfig(): UserConfig = userConfig

    /**
     * 1 when the screens that show passwords are kept out of screenshots.
     */
    fun getSecureFlag(): Int = systemConfig.getSecureFlag()

    fun getAdvertManager(): AdvertManager = advertManager

    /** The same as [getAdvertManager]. */
    val adRepository: AdvertManager
        get() = advertManager

    /** The page numbers and texts the server's settings give (e.g. a middle page's notice, "6"). */
    fun getWebConfig(): SharedPreferences = prefs

    private val itemCacheStore: ItemCache by lazy { ItemCache(prefs) }

    /** Which tips of the middle pages' entries the user has seen. */
    fun getItemCache(): ItemCache = itemCacheStore

    fun getServiceManager(): ServiceManager = serviceManager

    /**
     * Starts the customer-service SDK with the app key of the configuration; without a key it
     * stays off and the service pages offer the order page instead.
     */
    fun initUnicorn(): Boolean = UnicornHelper.init(this, baseConfig.getServiceAppKey())

    /**
     * Tells the customer service who is signed in; 0 signs the user out of it.
     */
    fun updateUnicornUser(userId: Long) {
        if (userId > 0L) {
            UnicornHelper.updateUser(userId.toString(), accountInfo.getUnicornData())
        } else {
            UnicornHelper.updateUser("")
        }
    }

    fun getLocalConfig(): LocalConfig = localConfig

    /**
     * Same settings as [settings].
     */
    fun getAppState(): AppSettings = settings

    /**
     * The server's configuration.
     */
    fun getConfig(): BaseConfig = baseConfig

    fun config(): BaseConfig = baseConfig

    fun getBaseConfig(): BaseConfig = baseConfig

    /** The preferences holding the server's page templates (by their numeric keys). */
    fun getConfigPreferences(): SharedPreferences = baseConfig.preferences()

    fun getCustomerConfig(): CustomerConfig = customerConfig

    fun getAccountInfo(): AccountInfo = accountInfo

    fun getAccountConfig(): AccountConfig = accountConfig

    /** The user's latest order, kept for the home-screen widgets. */
    private val orderCache = LatestOrderCache()

    fun getOrderCache(): LatestOrderCache = orderCache

    fun getCouponState(): CouponState = couponState

    fun getPushConfig(): PushConfig = pushConfig

    /** The switches of the push settings page. */
    fun getPushSettings(): PushConfig = pushConfig

    /** The user's switches of the settings pages (the same as [settings]). */
    fun getSettingConfig(): AppSettings = settings

    /** The same settings as [settings]. */
    val appSettings: AppSettings
        get() = settings

    /** The same settings as [settings], where the links the app was opened with are kept. */
    val settingsStore: AppSettings
        get() = settings

    /** Signs in again with the session kept on the device (for links opened from outside). */
    val loginHelper: LoginHelper by lazy { LoginHelper(this) }

    /** The installed app's name and version. */
    fun getSystemInfo(): SystemInfo = SystemInfo(this)

    /** Closes every open screen, so the app ends (after a forced update is handed over). */
    fun exitApp() {
        activityStack.clearAll()
    }

    /**
     * The signed-in session: its token is the one the network layer keeps (empty when signed out).
     */
    fun getUserSession(): UserSession = UserSession(this)

    fun account(): UserSession = getUserSession()

    class UserSession(private val context: Context) {
        val token: String
            get() = com.milanix.paotui.customer.asyn.net.NetTask.getToken(context)

        fun token(): String = token

        /** The signed-in user's id ("" when signed out). */
        fun accountId(): String = getInstance().userInfo.userId
    }

    /**
     * Records an app event with its values.
     */
    fun onEvent(eventTag: String, params: Map<String, Any?>?) {
        val event = AppLogger.createEvent(getCurrentActivity() ?: this, eventTag)
        params?.forEach { (key, value) -> event.addParam(key, value) }
        AppLogger.onEventV3(event)
    }

    /**
     * The resumed activity, or null while the app is in the background.
     */
    fun getCurrentActivity(): Activity? = currentActivityRef?.get()

    /**
     * Runs once the user has agreed to the privacy policy: from then on events and error reports
     * are kept.
     */
    fun onPrivacyAgreed() {
        AppLogger.setEnabled(true)
        ErrorReporter.setEnabled(true)
    }

    /**
     * Called when the splash starts the way into the app: counts the launch and logs it.
     */
    fun onSplashStart(activity: Activity) {
        localConfig.setLaunchCount(localConfig.getLaunchCount() + 1)
        AppLogger.onEventV3(
            AppLogger.createEvent(activity, "app_launch")
                .addParam("launch_count", localConfig.getLaunchCount())
        )
    }

    private val activityTracker = object : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            currentActivityRef = WeakReference(activity)
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {
            currentActivityRef = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            if (currentActivityRef?.get() === activity) {
                currentActivityRef = null
            }
        }
    }

    companion object {
        const val PREFS_NAME = "app_settings"

        private var sInstance: AppInstance? = null

        /**
         * The running application. Only valid after Application.onCreate.
         */
        @JvmStatic
        fun getInstance(): AppInstance {
            return sInstance ?: throw IllegalStateException("AppInstance is not created yet")
        }

        /**
         * Same as [getInstance].
         */
        @JvmStatic
        fun instance(): AppInstance = getInstance()

        /** The server's configuration of the running application. */
        fun getConfig(): BaseConfig = getInstance().getConfig()

        /** The running application, for the helpers that fill page addresses. */
        fun config(): AppInstance = getInstance()

        /**
         * A weak handle on the running application; get() is null before it is created.
         */
        @get:JvmName("instanceRef")
        val instance: WeakReference<AppInstance?>
            get() = WeakReference(sInstance)
    }
}
