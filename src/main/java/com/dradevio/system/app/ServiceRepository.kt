package com.dradevio.system.app

import com.milanix.paotui.customer.sql.UserInfoStore

/**
 * Whether the wallet's services (balance and recharge) are open to the user.
 */
class ServiceRepository(private val app: AppInstance) {

    /** [code] 0: closed; any other value: open. */
    class OpenState(val code: Int)

    /**
     * Closed while signed out; else the recharge state the last user-info answer gave (open when
     * none is kept yet).
     */
    suspend fun checkOpen(accountInfo: AccountInfo): OpenState {
        if (accountInfo.getUserId() <= 0L) return OpenState(0)
        return OpenState(UserInfoStore(app).load()?.status ?: 1)
    }
}
