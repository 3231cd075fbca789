package com.milanix.paotui.customer.activity

/** The page helper under the name the agreement page uses. */
typealias WebHelperImpl = WebHelper
