package com.dradevio.system.app

/**
 * Whether the online customer service can be offered.
 */
class ServiceManager(private val app: AppInstance) {

    /**
     * The online service is offered to a signed-in user once the home configuration names the
     * service's app key; while none is kept, the configuration is loaded first. The city
     * ([cityName], [cityId]) is the one the feedback is about: the service is the same in every
     * city, and a feedback about no city (null, 0) is served as well.
     */
    suspend fun checkOnlineService(accountInfo: AccountInfo, cityName: String?, cityId: Int): Boolean {
        if (accountInfo.getUserId() <= 0L) return false
        if (app.getBaseConfig().getServiceAppKey().isEmpty()) {
            app.homeConfigRepository.loadHomeConfig(app.customerConfig)
        }
        return app.getBaseConfig().getServiceAppKey().isNotEmpty()
    }
}
