package com.dradevio.net.freight

import com.milanix.paotui.customer.req.PreCalcCostResult

/** The price the server worked out for an order. */
class FreightResponse(val result: PreCalcCostResult)
