package request

/**
 * The address list asked for: [type] (9 the address book), the page (from 1) and its size, for
 * the signed-in user of [token] and [userId] (the request's session names the user).
 */
class AddressListRequest(
    val type: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val token: String?,
    val userId: String?
)
