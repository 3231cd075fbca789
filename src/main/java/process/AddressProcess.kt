package process

/** The address card's data, as the freight address view names it: the order detail's [com.dradevio.orderdetail.view.process.AddressProcess]. */
typealias AddressProcess<T> = com.dradevio.orderdetail.view.process.AddressProcess<T>
