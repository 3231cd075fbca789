package param

/**
 * One kind of the user's addresses to list: [type] (9 the address book, 1 the addresses of the
 * user's orders), the page and its size, and the province and city they lie in ("" for any).
 */
class AddressSearchParam(
    val type: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val provinceName: String,
    val cityName: String
)
