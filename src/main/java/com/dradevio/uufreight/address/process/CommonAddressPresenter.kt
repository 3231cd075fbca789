package com.dradevio.uufreight.address.process

/** The freight common-address page's data: the app's common-address model. */
typealias CommonAddressPresenter = com.dradevio.process.CommonAddressViewModel
