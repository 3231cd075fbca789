/*
 * Shows and edits the signed-in user's profile as a list of rows. PersonalInfoActivity owns the
 * views and dialogs. The inner UserInfoPresenter holds the UserBean and a mutable list of InfoItem
 * rows, rebuilds that list from the bean and hands it to InfoListAdapter through showItems. A
 * tapped row goes to onItemSelected, which opens a dialog, a picker screen or the photo flow.
 * Picked values come back either through uploadField, whose server reply is applied by saveField,
 * or through onActivityResult, which calls saveField directly; saveField writes the bean, patches
 * the matching row, redraws and broadcasts "UPDATE_USERINFO".
 */
package com.milanix.paotui.customer.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.bigkoo.pickerview.TimePickerView
import com.alvirel.activity.ActivityDelegate
import com.alvirel.common.view.CircleImageView
import com.alvirel.comdialog.v2.BaseDialog
import com.alvirel.comdialog.v2.ConfirmDialog
import com.alvirel.dialog.CommonDialog
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.util.FinalsDialogHelper
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.UserBean
import com.dradevio.system.app.AccountInfo
import com.milanix.paotui.customer.asyn.net.IndustrySubmitTask
import com.milanix.paotui.customer.asyn.net.ProfileTask
import com.milanix.paotui.customer.dialog.ChoiceDialog
import com.milanix.paotui.customer.view.BirthdayPickerDialog
import com.milanix.paotui.customer.view.GenderDialog
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.intentmodel.IntentModel
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.photo.SelectPhotoUtils
import com.dradevio.photo.impl.SelectPhotoCropBean
import com.dradevio.tool.PermissionHelper
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.dradevio.util.MemberLevelHelper
import com.dradevio.util.UpdateUrlHelper
import com.dradevio.view.AddressIdentificationTipsView
import finals.XLinearLayout
import finals.head.AppBar
import v2.Route

@Route(path = "/activity/userinfo")
class PersonalInfoActivity : BaseActivity(), AdapterView.OnItemClickListener {
    private var listView: ListView? = null
    private var appBar: AppBar? = null
    private var presenter: UserInfoPresenter? = null
    /**
     * Created lazily by the presenter on first use and dismissed and cleared again in the
     * presenter's onDestroy, like genderDialog and birthdayTipDialog.
     */
    private var photoDialog: ChoiceDialog? = null
    private var genderDialog: GenderDialog? = null
    private var adapter: InfoListAdapter? = null
    /**
     * Built once by ensurePhotoUtils together with its result listener; later photo actions reuse
     * the same instance.
     */
    private var photoUtils: SelectPhotoUtils? = null
    private var tipView: AddressIdentificationTipsView? = null
    private var birthdayTipDialog: CommonDialog? = null
    /**
     * Created on the first camera request and released in onDestroy.
     */
    private var permissionHelper: PermissionHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personinfo)
        // The presenter must exist before restoreState runs, because restoreState only forwards to
        // it.
        presenter = UserInfoPresenter(this)
        initViews()
        // After recreation the saved bundle holds the bean written by onSaveInstanceState. On
        // first launch the intent extras are tried with the same key, and with neither the
        // presenter fetches the profile from the network.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState)
        } else {
            restoreState(intent.extras)
        }
    }

    private fun restoreState(bundle: Bundle?) {
        presenter?.restoreState(bundle)
    }

    private fun initViews() {
        appBar = findViewById(R.id.app_bar)
        appBar!!.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onHeadViewClick(type: Int, view: View?) {
                // Only the back type closes the screen; clicks on any other part of the app bar
                // are ignored.
                if (type == AppBar.TYPE_BACK) {
                    finish()
                }
            }
        })
        listView = findViewById(R.id.person_list)
        listView!!.onItemClickListener = this
        tipView = findViewById(R.id.tip_view)
    }

    /**
     * Wraps the presenter's items list. The list object is shared, so the presenter mutates it in
     * place and then calls refreshItems to redraw the rows.
     */
    inner class InfoListAdapter(
        var items: MutableList<InfoItem>?,
        var mContext: Context
    ) : BaseAdapter() {
        fun refreshItems(items: MutableList<InfoItem>?) {
            this.items = items
            notifyDataSetChanged()
        }

        /**
         * Returns the position rather than the InfoItem, so callers index the presenter's list
         * instead of using this value.
         */
        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return if (this.items == null) 0 else this.items!!.size
        }

        /**
         * Address rows are the only ones that can't be clicked; with no list, nothing is enabled.
         */
        override fun isEnabled(position: Int): Boolean {
            if (items == null) {
                return false
            }
            return this.items!![position].type != InfoItem.Companion.TYPE_ADDRESS
        }

        /**
         * Must cover the three values getItemViewType returns (0, 1 and 2), or recycling could
         * hand a row a view of the wrong layout.
         */
        override fun getViewTypeCount(): Int {
            return 3
        }

        /**
         * Example: a head row returns 1 (avatar layout), birthday and address rows return 2 (the
         * taller padded layout), and every other type, or a null list, returns 0.
         */
        override fun getItemViewType(position: Int): Int {
            if (this.items != null) {
                val item = this.items!![position]
                if (item.type == InfoItem.Companion.TYPE_HEAD) {
                    return 1
                } else if (item.type == InfoItem.Companion.TYPE_BIRTHDAY || item.type == InfoItem.Companion.TYPE_ADDRESS) {
                    return 2
                }
            }
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            val itemViewType = getItemViewType(position)
            // Each branch inflates only when no recycled view is passed in. A recycled view always
            // comes from the same view type, so its layout already matches the branch.
            when (itemViewType) {
                1 -> {
                    if (convertView == null) {
                        var inflater = LayoutInflater.from(
                            mContext
                        )

                        convertView = inflater.inflate(R.layout.item_person_head, null)
                        // The params are set here because the view is inflated without a parent.
                        // Head and plain rows are 64dp high, type-2 rows are 74dp high.
                        convertView.layoutParams =
                            AbsListView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                resources.getDimensionPixelOffset(R.dimen.content_64dp)
                            )
                    }
                    bindHeadItem(convertView!!, position)
                }

                2 -> {
                    if (convertView == null) {
                        var inflater = LayoutInflater.from(
                            mContext
                        )
                        convertView = inflater.inflate(R.layout.item_person_info_padding, null)
                        convertView.layoutParams =
                            AbsListView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                resources.getDimensionPixelOffset(R.dimen.content_74dp)
                            )
                    }
                    bindInfoItem(convertView!!, position)
                }

                else -> {
                    if (convertView == null) {
                        var inflater = LayoutInflater.from(
                            mContext
                        )
                        convertView = inflater.inflate(R.layout.item_person_info, null)
                        convertView.layoutParams =
                            AbsListView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                resources.getDimensionPixelOffset(R.dimen.content_64dp)
                            )
                    }
                    bindInfoItem(convertView!!, position)
                }
            }
            return convertView
        }

        private fun bindHeadItem(rootView: View, position: Int) {
            val item = this.items!![position]
            val titleView = rootView.findViewById<TextView>(R.id.person_item_title)
            titleView.text = item.functionName
            val iconView = rootView.findViewById<CircleImageView>(R.id.person_head_view)
            // An empty value shows the bundled default photo; otherwise the value is handed to
            // ImageLoader as the image source.
            if (TextUtils.isEmpty(item.value)) {
                iconView.setImageResource(R.drawable.new_default_user_photo)
            } else {
                ImageLoader.with(this@PersonalInfoActivity).displayImage(
                    iconView,
                    item.value
                )
            }
        }

        private fun bindInfoItem(convertView: View, position: Int) {
            val item = this.items!![position]
            val titleView = convertView.findViewById<TextView>(R.id.person_item_title)
            titleView.text = item.functionName
            val dataView = convertView.findViewById<TextView>(R.id.person_item_data)
            // Starts as the raw item value and is replaced only for gender and phone rows.
            var value: String? = item.value
            if (item.type == InfoItem.Companion.TYPE_GENDER) {
                try {
                    // The gender is stored as a number in text form: 2 and 1 map to fixed labels,
                    // and any other number maps to empty, which then shows the hint. A null or
                    // non-numeric value throws, is logged, and the raw text stays.
                    val v = item.value!!.toInt()
                    value = when (v) {
                        2 -> "男"
                        1 -> "女"
                        else -> ""
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (item.type == InfoItem.Companion.TYPE_ADDRESS) {
                // Only the address row changes visibility: its data view is hidden when the value
                // is empty.
                dataView.visibility = if (TextUtils.isEmpty(item.value)) View.GONE else View.VISIBLE
            } else if (item.type == InfoItem.Companion.TYPE_PHONE) {
                value = formatPhoneNumber(item.value)
            } else if (item.type == InfoItem.Companion.TYPE_JOB && convertView is XLinearLayout) {
                var linearLayout = convertView
                linearLayout.showDivider(false)
            }

            // An empty value shows functionHint instead. The data view is marked selected only for
            // the certification row.
            if (TextUtils.isEmpty(value)) {
                dataView.isSelected = item.type == InfoItem.Companion.TYPE_CERTIFICATION
                dataView.text = ""
                dataView.hint = item.functionHint
            } else {
                dataView.text = value
            }
            // Not every row layout has an arrow view, hence the null check; when one exists it
            // follows InfoItem.enabled.
            val arrowView = convertView.findViewById<View>(R.id.arrow_view)
            if (arrowView != null) {
                arrowView.visibility = if (item.enabled) View.VISIBLE else View.GONE
            }
        }
    }

    // Splits the number into groups of 3-4-4 digits
    private fun formatPhoneNumber(value: String?): String {
        // Worked example: "13812345678" has length 11, fixed before the loop. At i=3 a space is
        // inserted, giving "138 12345678". That shift moves the second break, so at i=8 the space
        // lands after four more digits: "138 1234 5678". Inputs of 8 characters or fewer get at
        // most the first space, three or fewer get none, and null becomes empty.
        val formatted = StringBuilder(value ?: "")
        val length = formatted.length
        for (i in 0..<length) {
            if (i == 3 || i == 8) {
                formatted.insert(i, " ")
            }
        }
        return formatted.toString()
    }

    /**
     * One list row: a label, a row type from the companion constants, the current display value,
     * and the hint shown when that value is empty. value is mutable so updateItemValue can patch
     * it in place.
     */
    class InfoItem(val functionName: String, val type: Int, var value: String?, val functionHint: String) {
        /**
         * Controls only the arrow view in bindInfoItem; clickability comes from isEnabled, which
         * checks the type instead.
         */
        var enabled: Boolean = true

        companion object {
            /**
             * These are row type codes, not the field codes that saveField and uploadField take:
             * the gender field is 3, for example, but TYPE_GENDER is 2.
             */
            const val TYPE_HEAD = 0


            const val TYPE_NICKNAME = 1


            const val TYPE_GENDER = 2


            const val TYPE_BIRTHDAY = 3


            const val TYPE_INDUSTRY = 4


            const val TYPE_PHONE = 5


            const val TYPE_ADDRESS = 6


            const val TYPE_JOB = 7


            const val TYPE_MEMBER_LEVEL = 8


            const val TYPE_CERTIFICATION = 9
        }
    }

    /**
     * Lazily builds the single SelectPhotoUtils and its listener. The listener drives a two-step
     * flow: camera or album picks are sent to cropping, and the cropped result is uploaded.
     */
    private fun ensurePhotoUtils(): SelectPhotoUtils {
        if (photoUtils == null) {
            photoUtils = SelectPhotoUtils(this)
            photoUtils?.setOnSelectPhotoListener(object : SelectPhotoUtils.OnSelectPhotoListener {
                override fun onSelectSuccess(requestCode: Int, filePath: String?) {
                    when (requestCode) {
                        CAMERA_REQUEST, ALBUM_REQUEST -> {
                            // Crops to a 1:1 ratio at 800 by 800 pixels, tagged CROP_RESULT so the
                            // result returns to the branch below.
                            val sizeBean = SelectPhotoCropBean(
                                1f, 1f,
                                800, 800
                            )
                            photoUtils?.cropPhoto(
                                CROP_RESULT,
                                filePath, sizeBean
                            )
                        }

                        // Field code 1 is the avatar; saveField maps it back to the TYPE_HEAD row.
                        CROP_RESULT -> presenter?.uploadField(
                            1,
                            filePath
                        )
                    }
                }

                override fun onSelectFailed(requestCode: Int, state: Int, msg: String?) {
                    var finalMsg = msg
                    // Only camera failures have their text replaced: an empty message, one
                    // containing "exception", or one longer than 10 characters becomes the fixed
                    // message. Example: a 25-character camera message is swapped, while an album
                    // failure message is shown as given.
                    if (requestCode == CAMERA_REQUEST) {
                        if (TextUtils.isEmpty(msg) || msg!!.contains("exception") || msg.length > 10) {
                            finalMsg = "打开相机失败"
                        }
                    }
                    ToastUtils.showToast(
                        this@PersonalInfoActivity,
                        finalMsg
                    )
                }
            })
        }
        return photoUtils!!
    }

    fun openAlbum() {
        // The album pick reports back through the listener above with ALBUM_REQUEST.
        ensurePhotoUtils().selectAlbum(ALBUM_REQUEST, "")
    }

    fun requestCameraPermission() {
        if (permissionHelper == null) {
            permissionHelper = PermissionHelper(
                this
            )
        }
        // The photo is taken only after the callback reports a grant; a denial does nothing here.
        permissionHelper?.checkCameraPermission { granted ->
            onCameraPermissionResult(granted)
        }
    }

    private fun onCameraPermissionResult(granted: Boolean) {
        if (granted) {
            ensurePhotoUtils()
                .takePhoto(
                    CAMERA_REQUEST, "", true, true
                )
        }
    }

    /**
     * The argument order here is value then type, but the presenter's saveField takes type then
     * value.
     */
    private fun saveField(value: String?, type: Int) {
        presenter!!.saveField(type, value)
    }

    /**
     * The adapter is created and bound once; later calls only refresh it. The tip banner stays
     * visible while the presenter reports the profile as incomplete.
     */
    fun showItems(items: MutableList<InfoItem>?) {
        if (adapter == null) {
            adapter = InfoListAdapter(
                items,
                this
            )
            listView!!.adapter = adapter
        } else {
            adapter!!.refreshItems(items)
        }
        if (!this.presenter!!.isProfileComplete) {
            tipView!!.visibility = View.VISIBLE
            tipView!!.setTipText("完善个人信息获得成长值，积累越多权益越多")
        } else {
            tipView!!.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Presenter clean-up runs first, so pending requests and dialogs are closed before the
        // permission helper and the base class are torn down.
        if (presenter != null) {
            presenter!!.onDestroy()
        }
        if (permissionHelper != null) {
            permissionHelper!!.release()
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (presenter != null) {
            // Uses the same key that restoreState reads, so the bean survives recreation without a
            // new profile request.
            outState.putParcelable("UserBean", presenter!!.userBean)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Holds the profile state and every row action for this screen. It reaches the activity's
     * dialog fields through activity, which is cast from the constructor argument and so must be a
     * PersonalInfoActivity.
     */
    inner class UserInfoPresenter(activity: BaseActivity) :
        ActivityDelegate(activity) {
        override val activity: PersonalInfoActivity = activity as PersonalInfoActivity
        /**
         * Only one profile load and one field upload are kept at a time; starting a new one
         * cancels the old one.
         */
        private var profileRequest: ProfileTask? = null
        private var uploadRequest: IndustrySubmitTask? = null
        val owner: PersonalInfoActivity
            get() = activity
        var userBean: UserBean? = null
        private var birthdayPicker: BirthdayPickerDialog? = null
        /**
         * Read once, when the presenter is built. onActivityResult takes the avatar URL and
         * nickname from it after the phone and nickname screens return.
         */
        val account: AccountInfo = appHelper.getAccountInfo()
        /**
         * The same list object is handed to the adapter, so it is cleared and refilled rather than
         * replaced.
         */
        val items: MutableList<InfoItem> = ArrayList<InfoItem>()

        /**
         * A bean found in the bundle is shown at once; otherwise, including a null bundle, the
         * profile is fetched.
         */
        fun restoreState(savedInstanceState: Bundle?) {
            if (savedInstanceState != null) {
                this.userBean = savedInstanceState.getParcelable("UserBean")
            }
            if (this.userBean == null) {
                loadProfile()
            } else {
                applyUserBean(this.userBean)
            }
        }

        /**
         * True only when the bean exists, mobile, province, department and company are all
         * non-empty, points equals 1, and signature is not the literal "1900-01-01". If any one
         * check fails, the tip banner stays visible.
         */
        val isProfileComplete: Boolean
            get() {
                if (this.userBean == null) {
                    return false
                }
                return (!TextUtils.isEmpty(this.userBean!!.mobile)
                        && !TextUtils.isEmpty(this.userBean!!.province)
                        && !TextUtils.isEmpty(this.userBean!!.department)
                        && !TextUtils.isEmpty(this.userBean!!.company)
                        && this.userBean!!.points == 1
                        && !TextUtils.equals(this.userBean!!.signature, "1900-01-01"))
            }

        /**
         * Looks the row up by position in items and switches on its type, so taps still work when
         * the optional member level row shifts the later rows down by one. Types without a branch,
         * such as TYPE_ADDRESS, do nothing.
         */
        fun onItemSelected(position: Int) {
            if (position >= this.items.size) {
                return
            }
            val item = this.items[position]
            when (item.type) {
                InfoItem.Companion.TYPE_HEAD -> showPhotoPicker()

                InfoItem.Companion.TYPE_NICKNAME -> openAddressPicker()

                InfoItem.Companion.TYPE_PHONE -> openPhoneChange()

                InfoItem.Companion.TYPE_GENDER -> showGenderPicker(item)

                InfoItem.Companion.TYPE_BIRTHDAY -> showBirthdayWarning()

                InfoItem.Companion.TYPE_MEMBER_LEVEL -> openTextEditor()

                InfoItem.Companion.TYPE_CERTIFICATION -> openCertifyScreen()

                InfoItem.Companion.TYPE_INDUSTRY -> openIndustryPicker()

                InfoItem.Companion.TYPE_JOB -> openJobPicker()
            }
        }

        private fun applyUserBean(userBean: UserBean?) {
            buildItems(userBean)
            owner.showItems(this.items)
        }

        /**
         * A null bean leaves both the list and the stored bean unchanged. Otherwise the rows are
         * rebuilt in a fixed order: head, optional member level, nickname, gender, birthday,
         * phone, address, certification, industry, job.
         */
        private fun buildItems(userBean: UserBean?) {
            if (userBean == null) {
                return
            }
            this.userBean = userBean
            this.items.clear()
            val head = InfoItem(
                "头像",
                InfoItem.Companion.TYPE_HEAD,
                userBean.mobile,
                "去完善"
            )
            this.items.add(head)

            // The member level row is added only when the level state is 0 and a level is found
            // for the score; otherwise every later row sits one position higher.
            if (appHelper.getAccountInfo()
                    .getMemberLevelState() == 0
            ) {
                val level = MemberLevelHelper.getMemberLevel(
                    appHelper,
                    userBean.score
                )
                if (level != null) {
                    val levelItem = InfoItem(
                        "会员等级",
                        InfoItem.Companion.TYPE_MEMBER_LEVEL,
                        level.getLevelName(),
                        "去完善"
                    )
                    this.items.add(levelItem)
                }
            }
            val nickname = InfoItem(
                "昵称",
                InfoItem.Companion.TYPE_NICKNAME,
                userBean.province,
                "去完善"
            )
            this.items.add(nickname)
            // rank is stored as text so that bindInfoItem and showGenderPicker can parse it back
            // into a number.
            val gender = InfoItem(
                "性别",
                InfoItem.Companion.TYPE_GENDER,
                userBean.rank.toString() + "",
                "去完善"
            )
            this.items.add(gender)
            val birthday = InfoItem(
                "生日",
                InfoItem.Companion.TYPE_BIRTHDAY,
                userBean.signature,
                "去完善"
            )
            // The birthday row shows its arrow only while the edit state is 0, the same check
            // showBirthdayWarning makes before allowing an edit.
            birthday.enabled = appHelper.getAccountInfo()
                .getBirthdayEditState() == 0
            items.add(birthday)
            val phone = InfoItem(
                "手机号",
                InfoItem.Companion.TYPE_PHONE,
                userBean.nickname,
                "去完善"
            )
            this.items.add(phone)
            val address = InfoItem(
                "注册地",
                InfoItem.Companion.TYPE_ADDRESS,
                userBean.remark,
                "去完善"
            )
            // Hides the arrow only; isEnabled separately blocks taps on this row.
            address.enabled = false
            this.items.add(address)
            // points 0 gives an empty value with an action hint; any other value gives a fixed
            // label and no hint.
            val certification = InfoItem(
                "实名认证",
                InfoItem.Companion.TYPE_CERTIFICATION,
                if (userBean.points == 0) "" else "已认证",
                if (userBean.points == 0) "去认证" else ""
            )
            this.items.add(certification)
            val industry = InfoItem(
                "行业",
                InfoItem.Companion.TYPE_INDUSTRY,
                userBean.company,
                "去完善"
            )
            this.items.add(industry)
            val job = InfoItem(
                "职业",
                InfoItem.Companion.TYPE_JOB,
                userBean.department,
                "去完善"
            )
            this.items.add(job)
        }

        /**
         * Shows a loading indicator while fetching. On success the result is applied only when the
         * callback's tool is a ProfileTask; on failure the server message is toasted and the list
         * is left as it was.
         */
        private fun loadProfile() {
            cancelProfileRequest()
            profileRequest = ProfileTask(
                mActivity,
                object : NetCallbacks.NetCallback {
                    override fun onSuccess(requestTool: Any?, resultCode: NetResult.ResponseCode?) {
                        if (requestTool is ProfileTask) {
                            val userBean = requestTool.result
                            applyUserBean(userBean)
                        }
                        // Clearing the reference after completion keeps a later
                        // cancelProfileRequest from cancelling a finished task.
                        profileRequest = null
                    }

                    override fun onFailure(requestTool: Any?, resultCode: NetResult.ResponseCode?) {
                        profileRequest = null
                        ToastUtils.showToast(
                            mActivity,
                            resultCode?.getMessage()
                        )
                    }

                    override fun onCancel(requestTool: Any?) {
                    }
                })
            profileRequest!!.setShowLoading(true)
            profileRequest!!.execute()
        }

        /**
         * Request codes 79 to 83 used by these launchers are matched in onActivityResult. The
         * current department is passed when a bean exists, and null otherwise.
         */
        private fun openJobPicker() {
            val uri = UpdateUrlHelper.getJobIntent(
                mActivity, if (this.userBean != null) this.userBean!!.department else null
            )
            ActivityLauncher.startActivityForResult(
                mActivity,
                uri,
                79
            )
        }

        private fun openAddressPicker() {
            // Launched for TYPE_NICKNAME rows. When it returns with code 81, the nickname is read
            // from the account, not from the result intent.
            val uri = UpdateUrlHelper.getNicknameIntent(mActivity)
            ActivityLauncher.startActivityForResult(
                mActivity,
                uri,
                81
            )
        }

        private fun openIndustryPicker() {
            val uri = UpdateUrlHelper.getIndustryIntent(
                mActivity, if (this.userBean != null) this.userBean!!.company else null
            )
            ActivityLauncher.startActivityForResult(
                mActivity,
                uri,
                80
            )
        }

        private fun openPhoneChange() {
            // The page URL comes from the app's URL config. When the screen returns with code 82,
            // the account's avatar URL is saved as field 1.
            val phone = appHelper.urlConfig.pageUrl("12")
            val uri = FinalsDialogHelper.getWebIntent(
                mActivity, "修改手机号", phone, null
            )
            ActivityLauncher.startActivityForResult(
                mActivity,
                uri,
                82
            )
        }

        private fun openCertifyScreen() {
            // With no bean, the certification screen gets a null model; otherwise its status, ID
            // number and real name are taken from points, district and street.
            var model: IntentModel? = null
            if (this.userBean != null) {
                model = IntentModel()
                model.setCertificationStatus(this.userBean!!.points)
                model.setIdNumber(this.userBean!!.district)
                model.setRealName(this.userBean!!.street)
            }
            val uri = IntentFactory.getCertificationIntent(mActivity, model)
            ActivityLauncher.startActivityForResult(
                mActivity,
                uri,
                83
            )
        }

        private fun showGenderPicker(item: InfoItem) {
            if (activity.genderDialog == null) {
                activity.genderDialog = GenderDialog(activity)
            }

            // Defaults to 0 when the row value is null or not a number; the error is only logged.
            var gender = 0
            try {
                gender = item.value!!.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            activity.genderDialog!!.setSelectedGender(gender)
            activity.genderDialog!!
                .setOnGenderSelectListener(object :
                    GenderDialog.OnGenderSelectListener {
                    override fun onGenderSelected(gender: Int) {
                        // -1 means nothing was picked, so no upload happens; any other choice is
                        // sent as field 3.
                        if (gender != -1) {
                            uploadField(
                                3,
                                gender.toString() + ""
                            )
                        }
                    }
                })
            activity.genderDialog!!.show()
        }

        private fun showBirthdayWarning() {
            // Nothing opens unless the birthday edit state is 0. The dialog is reused, but its
            // listener and texts are set again every time it is shown.
            if (appHelper.getAccountInfo()
                    .getBirthdayEditState() == 0
            ) {
                if (activity.birthdayTipDialog == null) {
                    activity.birthdayTipDialog =
                        CommonDialog(activity, 0)
                }
                val listenr = BaseDialog.OnDialogClickListener { dialog, action ->
                    onBirthdayWarningAction(dialog, action) }
                activity.birthdayTipDialog!!
                    .setOnDialogClickListener(listenr)
                activity.birthdayTipDialog!!
                    .setMessage("生日一旦设置,将无法进行修改，请务必选择正确的日期")
                activity.birthdayTipDialog!!.setConfirmText("确定")
                activity.birthdayTipDialog!!.setCancelText("取消")
                activity.birthdayTipDialog!!.show()
            }
        }

        private fun onBirthdayWarningAction(dialog: BaseDialog?, action: Int) {
            // Only action 1 leads on to the date picker; any other action does nothing here.
            if (action == 1) {
                showBirthdayPicker()
            }
        }

        private fun showPhotoPicker() {
            // Built once together with its choice listener: action 1 goes through the camera
            // permission flow, 2 opens the album, and other actions are ignored. show is skipped
            // if the dialog is already visible.
            if (activity.photoDialog == null) {
                activity.photoDialog =
                    ChoiceDialog(
                        activity
                    )
                activity.photoDialog!!.setOnChoiceListener { _, action ->
                    if (action == 1) {
                        activity.requestCameraPermission()
                    } else if (action == 2) {
                        activity.openAlbum()
                    }
                }
            }
            if (!activity.photoDialog!!.isShowing) {
                activity.photoDialog!!.show()
            }
        }

        private fun showBirthdayPicker() {
            // dismissBirthdayPicker also nulls the field, so a new picker is built on every call
            // and the null check below always passes.
            dismissBirthdayPicker()
            if (birthdayPicker == null) {
                val pvTime =
                    BirthdayPickerDialog(activity, TimePickerView.Type.YEAR_MONTH_DAY)
                this.birthdayPicker = pvTime
                pvTime.setOnDateSelectListener(object :
                    BirthdayPickerDialog.OnDateSelectListener {
                    override fun onDateSelected(date: String?) {
                        // The selected date string is uploaded as field 4, which saveField maps to
                        // the birthday row.
                        uploadField(
                            4,
                            date
                        )
                    }
                })
            }
            // Made non-cancelable, so it closes only through its own controls.
            birthdayPicker!!.setCancelable(false)
            birthdayPicker!!.setTitle("选择出生日期")
            birthdayPicker!!.show()
        }

        private fun openTextEditor() {
            // Opens the member level URL in a web screen and does not wait for a result.
            val text = appHelper.getUrlConfig().getMemberLevelUrl()
            val uri = FinalsDialogHelper.getWebIntent(
                mActivity, "", text, null
            )
            ActivityLauncher.startActivity(mActivity, uri)
        }

        // Maps the server field type to the list item type it updates
        fun saveField(type: Int, value: String?) {
            // With no bean loaded there is nothing to patch, so the profile is refetched and the
            // raw field code is broadcast. Otherwise codes 1 to 6 update the bean and then the
            // matching row, and any other code changes nothing. Example: (3, "2") sets rank to 2
            // and the gender row value to "2", which bindInfoItem shows as a label.
            if (userBean == null) {
                loadProfile()
                broadcastUpdate(type)
                return
            }
            var targetType = -1
            when (type) {
                1 -> {
                    targetType = InfoItem.Companion.TYPE_HEAD
                    userBean!!.mobile = value
                }

                2 -> {
                    targetType = InfoItem.Companion.TYPE_NICKNAME
                    userBean!!.province = value
                }

                3 -> {
                    targetType = InfoItem.Companion.TYPE_GENDER
                    try {
                        // A value that is not a number keeps the old rank, yet the row below still
                        // receives the new text.
                        userBean!!.rank = value!!.toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                4 -> {
                    targetType = InfoItem.Companion.TYPE_BIRTHDAY
                    userBean!!.signature = value
                }

                5 -> {
                    targetType = InfoItem.Companion.TYPE_INDUSTRY
                    userBean!!.company = value
                }

                6 -> {
                    targetType = InfoItem.Companion.TYPE_JOB
                    userBean!!.department = value
                }

                else -> {}
            }
            if (targetType != -1) {
                updateItemValue(value, targetType)
            }
        }

        fun uploadField(type: Int, value: String?) {
            // Sends one field to the server, cancelling any upload still running. On success any
            // error message from the task is toasted, but the type and value the task reports back
            // are still saved and broadcast. On failure only the message is shown.
            cancelUploadRequest()
            val callback: NetCallbacks.NetCallback = object :
                NetCallbacks.NetCallback {

                override fun onSuccess(requestTool: Any?, resultCode: NetResult.ResponseCode?) {
                    if (requestTool is IndustrySubmitTask) {
                        val errorMsg = requestTool.getErrorMessage()
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.showToast(
                                this@PersonalInfoActivity,
                                errorMsg
                            )
                        }
                        saveAndBroadcast(
                            requestTool.getResultType(),
                            requestTool.getResultValue()
                        )
                    }
                    uploadRequest = null
                }

                override fun onFailure(requestTool: Any?, resultCode: NetResult.ResponseCode?) {
                    ToastUtils.showToast(
                        this@PersonalInfoActivity,
                        resultCode?.getMessage()
                    )
                    uploadRequest = null
                }

                override fun onCancel(requestTool: Any?) {
                }
            }
            uploadRequest = IndustrySubmitTask(
                this@PersonalInfoActivity,
                callback
            )
            uploadRequest!!.execute(type, value)
        }

        private fun saveAndBroadcast(type: Int, value: String?) {
            // Saves locally, then also notifies the app that user info changed, on top of the
            // per-field broadcast sent by updateItemValue.
            saveField(type, value)
            ToastUtils.notifyUserInfoChanged(activity)
        }

        fun applyCertification(intent: Intent?) {
            // Expects the bean to be loaded. An already certified user (points 1) is left
            // untouched. Otherwise the status, real name and ID number from the result update the
            // bean, and the row shows the certified label only when status is 1, which is also the
            // only case that broadcasts.
            if (this.userBean!!.points == 1) {
                return
            }
            var status = 0
            // onActivityResult calls this only with a non-null intent, so the default status of 0
            // matters only for other callers.
            if (intent != null) {
                status = intent.getIntExtra(
                    "IsCertification",
                    0
                )
                val realName = intent.getStringExtra("RealName")
                val idNumber = intent.getStringExtra("IDNumber")
                this.userBean!!.street = realName
                this.userBean!!.district = idNumber
                this.userBean!!.points = status
            }
            updateItemValue(
                if (status == 0) "" else "已认证",
                InfoItem.Companion.TYPE_CERTIFICATION
            )
            if (status == 1) {
                broadcastUpdate(InfoItem.Companion.TYPE_CERTIFICATION)
            }
        }

        private fun broadcastUpdate(type: Int) {
            val intent = Intent("UPDATE_USERINFO")
            // Carries a row type as an int extra, except when saveField's no-bean branch passes a
            // server field code instead.
            intent.putExtra("type", type)
            ToastUtils.sendBroadcast(activity, intent)
        }

        /**
         * Patches only the first row of that type, then redraws even if no row matched.
         * Certification is not broadcast here because applyCertification makes that decision
         * itself.
         */
        private fun updateItemValue(value: String?, type: Int) {
            var i = 0
            val count = this.items.size
            while (i < count) {
                val item = this.items[i]
                if (item.type == type) {
                    item.value = value
                    break
                }
                i++
            }
            owner.showItems(this.items)
            if (type != InfoItem.Companion.TYPE_CERTIFICATION) {
                broadcastUpdate(type)
            }
        }

        private fun cancelProfileRequest() {
            // Does nothing when no request is running; the reference is cleared either way.
            if (profileRequest != null) {
                profileRequest!!.cancel()
            }
            profileRequest = null
        }

        private fun cancelUploadRequest() {
            if (uploadRequest != null) {
                uploadRequest!!.cancel()
                uploadRequest = null
            }
        }

        private fun dismissBirthdayPicker() {
            if (birthdayPicker != null) {
                birthdayPicker!!.dismiss()
            }
            birthdayPicker = null
        }

        override fun onDestroy() {
            // Cancels both requests, then dismisses and drops each dialog the activity holds, plus
            // the birthday picker.
            super.onDestroy()
            cancelUploadRequest()
            cancelProfileRequest()
            if (activity.photoDialog != null) {
                activity.photoDialog!!.dismiss()
                activity.photoDialog = null
            }
            if (activity.genderDialog != null) {
                activity.genderDialog!!.dismiss()
                activity.genderDialog = null
            }
            if (activity.birthdayTipDialog != null) {
                activity.birthdayTipDialog!!.dismiss()
                activity.birthdayTipDialog = null
            }
            dismissBirthdayPicker()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results are handled. Code 80 saves the "Industry" extra as field 5, and
        // 79 saves "Job" as field 6. Codes 82 and 81 take the avatar URL and nickname from the
        // account as fields 1 and 2. Code 83 hands the intent to applyCertification. A null intent
        // skips 80, 79 and 83.
        if (requestCode == 80 && resultCode == RESULT_OK) {
            if (data != null) {
                saveField(
                    data.getStringExtra("Industry"),
                    5
                )
            }
        } else if (resultCode == RESULT_OK && requestCode == 82) {
            saveField(
                presenter!!.account.getAvatarUrl(),
                1
            )
        } else if (resultCode == RESULT_OK && requestCode == 81) {
            saveField(
                presenter!!.account.getNickname(),
                2
            )
        } else if (resultCode == RESULT_OK && requestCode == 79) {
            if (data != null) {
                saveField(
                    data.getStringExtra("Job"),
                    6
                )
            }
        } else if (resultCode == RESULT_OK && requestCode == 83 && data != null) {
            presenter!!.applyCertification(data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes the presenter's items directly, since no header views are added to
        // this list.
        presenter!!.onItemSelected(position)
    }

    companion object {
        /**
         * Request codes passed to SelectPhotoUtils and returned in its listener to tell camera,
         * album and crop results apart.
         */
        const val CAMERA_REQUEST = 201
        const val ALBUM_REQUEST = 202
        const val CROP_RESULT = 203
    }
}
