package l4

/**
 * The invite the user came with (the code of the inviting user or channel), sent along when a
 * phone signs in so that a new user is credited to it. Empty when there is none.
 */
class InviteInfoModel(val inviteInfo: String)
