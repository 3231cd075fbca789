package q4

import l4.InviteInfoModel

/**
 * Hears the outcome of looking up the invite the user came with.
 */
interface InviteCallback {
    fun onSuccess(model: InviteInfoModel)

    /** No invite could be had; code and message say why. */
    fun onFailure(errorCode: Int, message: String?)
}
