package com.milanix.paotui.customer.asyn.net

/**
 * What the network layer knows of the client's state: whether the server has answered
 * (config loaded) and whether a user is signed in. runState: 0 nothing yet, 2 the server answered,
 * 3 a user is signed in.
 */
class ClientRunState private constructor() {

    fun isRunning(): Boolean = Companion.isRunning()

    companion object {
        const val STATE_IDLE = 0
        const val STATE_CONFIG_LOADED = 2
        const val STATE_SIGNED_IN = 3

        @JvmStatic
        val instance = ClientRunState()

        @Volatile
        private var connected = false

        @Volatile
        private var signedIn = false

        @JvmStatic
        val runState: Int
            get() = when {
                signedIn -> STATE_SIGNED_IN
                connected -> STATE_CONFIG_LOADED
                else -> STATE_IDLE
            }

        /** The server has answered at least once since the last failed request. */
        @JvmStatic
        fun isConfigLoaded(): Boolean = connected

        /** A user is signed in, so the user's own data can be requested. */
        fun isRunning(): Boolean = signedIn

        /** Signed in and the server is reachable. */
        @JvmStatic
        fun isOnline(): Boolean = signedIn && connected

        /** The last request reached the server. */
        @JvmStatic
        fun isConnected(): Boolean = connected

        @Volatile
        private var restored = false

        /** Takes the signed-in state from the session kept on the device, once per process. */
        @JvmStatic
        fun restore(context: android.content.Context?) {
            if (restored || context == null) return
            restored = true
            signedIn = NetTask.getToken(context).isNotEmpty()
        }

        internal fun onConnected(reached: Boolean) {
            connected = reached
        }

        internal fun onSignedIn(value: Boolean) {
            signedIn = value
        }
    }
}
