package permission

/**
 * The answer to a permission request.
 */
fun interface ResultCallback {
    fun onResult(isSuccess: Boolean)
}
