package com.milanix.paotui.customer.asyn.net

/** The ads request under the name the wait line page uses. */
typealias AdNetTask = NetConnectionAds
