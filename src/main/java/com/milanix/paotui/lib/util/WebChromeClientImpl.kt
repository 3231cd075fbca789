package com.milanix.paotui.lib.util

/** The pages' WebChromeClient under the name the agreement page uses. */
typealias WebChromeClientImpl = ChromeClient
