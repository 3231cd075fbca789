package com.dradevio.bean

/** The strip of fee kinds on the additional fee page shows the kinds themselves. */
typealias RedPacketItem = RedPacketTheme
