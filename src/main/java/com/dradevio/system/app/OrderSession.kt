package com.dradevio.system.app

/**
 * What the order being placed carries between its pages: the enterprise wallet it is paid from
 * (its balance in yuan, 0 for none). Cleared once the order is placed.
 */
class OrderSession {

    class Wallet {
        var balance: Int = 0
    }

    val wallet = Wallet()

    fun clear() {
        wallet.balance = 0
    }
}
