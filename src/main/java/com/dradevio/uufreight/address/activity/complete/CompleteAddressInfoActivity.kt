/*
 * Runs a screen where the user completes an address, using a map whose centre sets the location
 * and a form for the address, name, phone and note. Edits from CompleteAddressView go through
 * addressEditListener into AddressProcess, which holds the address state. The activity reads that
 * state back to refresh the title, the form and the map, and AddressProcess calls back through the
 * AddressView methods overridden here. Search, contact picking, image picking and recognition run
 * as other screens, and their results return through onActivityResult, matched by request codes
 * 113, 114, 7 and 8. onCreate builds AddressProcess first and loads data last.
 */
package com.dradevio.uufreight.address.activity.complete

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.mapapi.model.LatLng
import com.dradevio.finalsmaplibs.MapStatusCallbacks.MapStatusListener
import com.dradevio.uufeight.addressui.complete.process.CompleteAddressLauncher
import com.dradevio.uufeight.addressui.complete.view.AddressInputListener
import com.dradevio.uufeight.addressui.complete.view.CompleteAddressView
import com.dradevio.uufreight.address.process.AddressProcess
import com.dradevio.uufreight.address.process.AddressProcessListener
import com.dradevio.uufreight.address.process.AddressSearchLauncher
import com.dradevio.uufreight.address.process.SearchResultCallback
import com.dradevio.uufreight.aidl.model.SearchResultItem
import com.dradevio.uufreight.system.activity.BaseActivity
import com.dradevio.uufreight.system.global.AppSession
import com.dradevio.uufreight.system.util.IntentHelper
import com.dradevio.uufreight.system.util.LocationProvider
import com.dradevio.uufreight.system.util.LocationStore
import com.dradevio.uufreight.system.view.CustomMapView
import com.dradevio.uufreight.ui.view.header.AppBar
import com.dradevio.uufreight.util.common.ActivityLauncher
import com.dradevio.uufreight.util.common.DensityUtil
import com.dradevio.uufreight.util.lib.ContactUtil
import addressedit.AddressEditListener
import route.RouteAnnotation
import logger.Log.d
import addressinput.AddressInputInfo

@RouteAnnotation(path = "/address/complete_address_activity")
class CompleteAddressInfoActivity : BaseActivity(), AddressView {

    /**
     * Every lateinit view field is assigned in initView, so reading one before onCreate has run
     * initView throws UninitializedPropertyAccessException.
     */
    private lateinit var appBar: AppBar
    private lateinit var customMapView: CustomMapView
    private lateinit var completeAddressView: CompleteAddressView
    private lateinit var requireLocationView: View
    private lateinit var addressTitleLayout: ViewGroup
    private lateinit var addressTitleText: TextView
    private lateinit var locationIcon: ImageView
    /**
     * Holds the address item, contact fields, types and source used by every listener below; it is
     * created first in onCreate and released in onDestroy.
     */
    private lateinit var addressProcess: AddressProcess

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.dradevio.uufreight.address.R.layout.freight_freight_activity_complete_address_info)
        // initData reads both addressProcess and the views found in initView, so it must run after
        // both of these calls.
        createAddressProcess()
        initView()
        initData()
    }

    /**
     * Every branch requires RESULT_OK, so cancelled results and unknown request codes have no
     * effect.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 113: address search result
        if (resultCode == Activity.RESULT_OK && requestCode == 113) {
            if (data != null) {
                val searchResultItem =
                    data.getParcelableExtra<SearchResultItem>("SearchResultItem")
                // With needUpdate false, the returned name, address, city and coordinates are
                // copied into the current item and shown at once, and the map moves to the stored
                // position.
                updateAddress(searchResultItem, false)
            }
        // 114: contact chosen
        } else if (resultCode == Activity.RESULT_OK && requestCode == 114 && data != null) {
            // The same local is reused for the phone number, and a missing extra becomes an empty
            // string, so an absent name or phone clears the stored value.
            var name = data.getStringExtra("name") ?: ""
            addressProcess.name = name
            name = data.getStringExtra("phoneNum") ?: ""
            addressProcess.phone = name
            // Refreshes the form so the picked contact appears without waiting for another edit.
            completeAddressView.updateAddressInfo(addressProcess.addressItem)
        // 7: image picked, start recognition with request code 8
        } else if (resultCode == Activity.RESULT_OK && requestCode == 7 && data != null) {
            // The picked image path goes to the recognition screen, and its result returns below
            // as request code 8.
            val recognizeIntent =
                IntentHelper.recognizeImageIntent(this, "图片识别", data.getStringExtra("ImagePath"))
            ActivityLauncher.startForResult(
                this,
                recognizeIntent,
                8
            )
        } else if (resultCode == Activity.RESULT_OK && requestCode == 8 && data != null) {
            val searchResultItem =
                data.getParcelableExtra<SearchResultItem>("SearchResultItem")
            val toCamera = data.getBooleanExtra("ToCamera", false)
            val toSearchAddress = data.getBooleanExtra("ToSearchAddress", false)
            // The checks run in order, so a result that carries an item only loads options, even
            // if ToCamera or ToSearchAddress is also true.
            if (searchResultItem != null) {
                queryAddressOptions(searchResultItem)
            } else if (toCamera) {
                CompleteAddressLauncher.launch(this, 0)
            } else if (toSearchAddress) {
                val searchResultItem2 = addressProcess.addressItem
                val addressType = addressProcess.addressType
                // Opens search with the current item and an empty keyword, while onSearchAddress
                // puts defaultKeyword in place of an empty keyword.
                AddressSearchLauncher.launch(
                    this,
                    searchResultItem2,
                    "",
                    addressType,
                    addressProcess.sourceType
                )
            }
        }
    }

    override fun onDestroy() {
        // addressProcess is released before the map is destroyed, and both happen before
        // super.onDestroy.
        addressProcess.release()
        customMapView.destroy()
        super.onDestroy()
    }

    override fun initStatusBar() {
        // Replaces the base status-bar setup and only reapplies the soft input mode read through
        // ContactUtil.
        ContactUtil.setInputMode(this, ContactUtil.getInputMode(this))
    }

    private fun createAddressProcess() {
        // LocationStore is built from the session's customer info, and AddressProcessListener is
        // given this activity, which implements AddressView.
        addressProcess = AddressProcess(
            this, LocationStore.create(this, AppSession.getCustomerInfo(this)),
            AddressProcessListener(this)
        )

    }

    /**
     * This is built when the activity is constructed, before addressProcess exists, but each
     * method reads addressProcess only when called, which happens after onCreate.
     */
    private val addressEditListener: AddressEditListener = object : AddressEditListener {

        override fun onSearchAddress(keyword: String) {
            var keyword = keyword
            val item = addressProcess.addressItem
            // Example: an empty keyword becomes addressProcess.defaultKeyword, while "station" is
            // passed through unchanged.
            if (keyword.isEmpty()) keyword = addressProcess.defaultKeyword
            AddressSearchLauncher.launch(
                this@CompleteAddressInfoActivity, item, keyword,
                addressProcess.addressType,
                addressProcess.sourceType
            )
        }

        override fun onSelectContact(title: String) {
            val tempIntent: Intent =
                IntentHelper.contactIntent(this@CompleteAddressInfoActivity, title)
            // The chosen contact returns as request code 114 and fills in both name and phone.
            ActivityLauncher.startForResult(
                this@CompleteAddressInfoActivity,
                tempIntent,
                114
            )
        }

        override fun onPhoneChanged(phone: String) {
            // Form edits are written straight into addressProcess with no view refresh, since the
            // view already shows them.
            addressProcess.phone = phone
        }

        override fun onNameChanged(name: String) {
            addressProcess.name = name
        }

        override fun onAddressChanged(searchResultItem: SearchResultItem?, needUpdate: Boolean) {
            d(
                "CompleteAddressInfoActivity",
                "onAddressChanged: searchResultItem=$searchResultItem, needUpdate=$needUpdate"
            )
            // The address is copied only when the caller asks for it and gives an item, but the
            // displayed type is refreshed from addressProcess in every case.
            if (needUpdate && searchResultItem != null) {
                updateAddress(searchResultItem, false)
            }
            completeAddressView.setType(addressProcess.selectedType)
        }

        override fun onPhoneTypeChanged(isSecretPhone: Boolean) {
            addressProcess.isSecretPhone = isSecretPhone
        }

        override fun onUserNoteChanged(userNote: String) {
            addressProcess.userNote = userNote
        }
    }

    private fun initView() {
        appBar = findViewById<AppBar>(com.dradevio.uufreight.address.R.id.app_bar)
        customMapView = findViewById<CustomMapView>(com.dradevio.uufreight.address.R.id.customMapView)
        completeAddressView =
            findViewById<CompleteAddressView>(com.dradevio.uufreight.address.R.id.completeAddressView2)
        requireLocationView = findViewById(com.dradevio.uufreight.address.R.id.require_location)
        addressTitleLayout =
            findViewById<ViewGroup>(com.dradevio.uufreight.address.R.id.layoutAddressTitle)
        addressTitleText = findViewById(com.dradevio.uufreight.address.R.id.tvAddressTitle)
        locationIcon = findViewById<ImageView>(com.dradevio.uufreight.address.R.id.icon_location)
        appBar.setShowLeftCloseView(false)
        appBar.setLeftIcon(com.dradevio.uufreight.address.R.drawable.freight_icon_arrow_left_bg, null)
        // 32dp is converted to pixels for both the width and the height of the header icon.
        appBar.setIconSize(DensityUtil.dpToPx(32), DensityUtil.dpToPx(32))
        appBar.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onHeadViewClick(type: Int, view: View?) {
                // Only type 0 closes the screen. Other header types are ignored.
                if (type == finals.head.AppBar.TYPE_BACK) {
                    finish()
                }
            }
        })
        // Tapping the title opens address search, seeded with the title text.
        addressTitleLayout.setOnClickListener { view: View -> this.onAddressTitleClicked(view) }
        completeAddressView.setListener(addressEditListener)
        // Every callback here only logs except onStartAddressRecognition, which asks
        // addressProcess to recognise the text.
        completeAddressView.setOnAddressInputInfoChangeListener(object : AddressInputListener {

            override fun onNoOp(sex: Int, school: Int) {
            }

            override fun onGoToCommonAddress(completeAddressInputBean: AddressInputInfo, type: Int){
                d(
                    "CompleteAddressInfoActivity",
                    "goToCommonAddress: completeAddressInputBean=$completeAddressInputBean"
                )
            }

            override fun onAddressTitleChanged(searchResultItem: SearchResultItem?, view: View?) {
                d(
                    "CompleteAddressInfoActivity",
                    "addressTitleChanged: searchResultItem=$searchResultItem"
                )
            }

            override fun onPhoneTypeChanged(isElePhoneSelected: Boolean, phoneView: Int) {
                d(
                    "CompleteAddressInfoActivity",
                    "phoneTypeChanged: isElePhoneSelected=$isElePhoneSelected"
                )
            }

            override fun onSexTypeChanged(
                sexType: Int,
                isOpenHeadView: Boolean,
                isUserOpenChange: Int
            ) {
                d("CompleteAddressInfoActivity", "sexTypeChanged: sexType=$sexType")
            }

            override fun onUseLastAddress(type: Int) {
                d("CompleteAddressInfoActivity", "useLastAddress: ")
            }

            override fun onCloseLastAddress(type: Int) {
                d("CompleteAddressInfoActivity", "closeLastAddress: ")
            }

            override fun onGoToSearchAddress(
                needSearchKeyWords: Boolean,
                v: CompleteAddressView,
                option: Boolean
            ) {
                d(
                    "CompleteAddressInfoActivity",
                    "goToSearchAddress: needSearchKeyWords=$needSearchKeyWords"
                )
            }

            override fun onSure(inputAddress: AddressInputInfo, type: Int) {
                d("CompleteAddressInfoActivity", "sure: inputAddress=$inputAddress")
            }

            override fun hideKeyboard() {
                d("CompleteAddressInfoActivity", "hideKeyboard: ")
            }

            override fun onChangeOpenState(type: Int) {
                d("CompleteAddressInfoActivity", "changeOpenState: ")

            }

            override fun onShowIdentificationTips() {
                d("CompleteAddressInfoActivity", "showIdentificationTipsView: ")
            }

            override fun onHasFocus(type: Int, filterCount: Int) {
                d("CompleteAddressInfoActivity", "hasFocus: type=$type")
            }

            override fun onChooseContact(title: String?, type: Int) {
                d("CompleteAddressInfoActivity", "chooseContact: title=$title")
            }

            override fun onStartAddressRecognition(addressInfos: String, type: Int) {
                d(
                    "CompleteAddressInfoActivity",
                    "startAddressRecognition: addressInfos=$addressInfos"
                )
                // The results go to the form: a list is shown as options and a single item as one
                // option, just as in queryAddressOptions.
                addressProcess.recognizeAddress(addressInfos, object : SearchResultCallback {
                    override fun onSearchResult(items: List<SearchResultItem>?) {
                        completeAddressView.showAddressOptions(items)
                    }

                    override fun onItemResult(searchResultItem: SearchResultItem?) {
                        completeAddressView.showAddressOption(searchResultItem)
                    }
                })

            }
        })
        // Tapping this view runs the location-permission check and may recentre the map.
        requireLocationView.setOnClickListener { view: View -> this.onRequireLocationClicked(view) }
    }

    private fun initData() {
        // initFromIntent must run first, because every later step reads the state it sets; the
        // form is filled only when the intent gave an item.
        addressProcess.initFromIntent(intent)
        val item: SearchResultItem? = addressProcess.addressItem
        if (item != null) {
            completeAddressView.showAddress(item, addressProcess.addressType)
        }
        completeAddressView.setSourceType(addressProcess.sourceType)
        initMap()
        appBar.setTitle(addressProcess.getTitle())
        locationIcon.setImageResource(addressProcess.iconRes)
        completeAddressView.setSureText(addressProcess.sureText)
    }

    private fun initMap() {
        // Zoom 17 is used for the first camera move, for setZoom here and again in
        // locateToCurrentAddress.
        customMapView.moveCamera(addressProcess.latLng, 17.0f)
        // needUpdate is true only when there is no item, so in that case the title and form are
        // not touched here; when an item exists it is shown at once.
        updateAddress(null, addressProcess.addressItem == null)
        customMapView.setZoom(17.0f)
        customMapView.showOverlay(null)
        customMapView.setOnMapStatusChangeListener(object : MapStatusListener {
            override fun onMapStatusChangeStart(type: Int) {}

            override fun onMapStatusChangeFinish(type: Int) {
                d(
                    "CompleteAddressInfoActivity",
                    "onMapStatusChangeFinish, type = $type"
                )
                // After each camera move ends, the new centre goes to addressProcess, while the
                // start and in-progress callbacks do nothing.
                val desLatLng: LatLng = customMapView.getCenterLatLng()
                addressProcess.updateCenter(desLatLng)
            }

            override fun onMapStatusChange() {

            }

        })
    }

    private fun onAddressTitleClicked(view: View) {
        val item: SearchResultItem? = addressProcess.addressItem
        // When the title text is empty, this falls back to defaultKeyword, just as onSearchAddress
        // does.
        var name = addressTitleText.getText().toString()
        if (name.isEmpty()) {
            name = addressProcess.defaultKeyword
        }
        AddressSearchLauncher.launch(this, item, name, addressProcess.addressType,addressProcess.sourceType)
    }

    private fun onRequireLocationClicked(view: View) {
        // The callback enables the view only when permission is granted, and it recentres the map
        // only when needLocate is true.
        addressProcess.checkLocationPermission(this) { isGranted, needLocate ->
            requireLocationView.isEnabled = isGranted
            if (needLocate) {
                locateToCurrentAddress()
            }
        }
    }

    private fun locateToCurrentAddress() {
        customMapView.setZoom(17.0f)
        // LocationProvider is read twice, once for each coordinate, to build the point to move to.
        val location =
            LatLng(
                LocationProvider.getLocationInfo().getPoint().getLatitude(),
                LocationProvider.getLocationInfo().getPoint().getLongitude()
            )
        // needUpdate is set before the move, so that the move is made with the flag already true.
        addressProcess.setNeedUpdate(true)
        customMapView.moveToLocation(location, true)
    }

    /**
     * Called through AddressView; with no item it hides the title row and clears the form, and
     * otherwise it shows the item's name and details.
     */
    override fun refreshAddressTitle() {
        val item: SearchResultItem? = addressProcess.addressItem
        if (item != null) {
            addressTitleLayout.setVisibility(View.VISIBLE)
            addressTitleText.setText(item.name)
            completeAddressView.updateAddressInfo(item)
        } else {
            addressTitleLayout.setVisibility(View.GONE)
            completeAddressView.updateAddressInfo(null)
        }
    }

    override fun showMessage(msg: String) {
        // Called through AddressView to show a message as a toast.
        ContactUtil.showToast(this, msg)
    }

    override fun refreshCompleteAddressView() {
        // Called through AddressView to show addressProcess.selectedType in the form.
        completeAddressView.setType(addressProcess.selectedType)
    }


    /**
     * Merges item into the current address item, and creates a blank item when there is none. When
     * item is null nothing is copied and setAddressItem is not called, so a new blank item is used
     * only to fill the title and form here. Example: item null, needUpdate false and a stored item
     * named "A" leave the title showing "A", refresh the form and move the map.
     */
    private fun updateAddress(item: SearchResultItem?, needUpdate: Boolean) {
        addressProcess.setNeedUpdate(needUpdate)
        var updateItem = addressProcess.addressItem
        if (updateItem == null) {
            updateItem = SearchResultItem()
        }
        if (item != null) {
            updateItem.name = item.name
            updateItem.address = item.address
            updateItem.cityName = item.cityName
            updateItem.latitude = item.latitude
            updateItem.coordinate = item.coordinate
            addressProcess.setAddressItem(updateItem);
        }
        // When needUpdate is true, the title and form keep their current content.
        if (!needUpdate) {
            addressTitleText.text = updateItem.name
            completeAddressView.updateAddressInfo(updateItem)
        }
        // The map always moves to addressProcess.latLng, whether or not any fields were copied.
        customMapView.moveToLocation(addressProcess.latLng, true)
    }

    /**
     * Loads the address options that match a recognised item and shows them in the form as a list
     * or as a single option.
     */
    private fun queryAddressOptions(searchResultItem: SearchResultItem?) {
        addressProcess.loadAddressOptions(searchResultItem, object : SearchResultCallback {
            override fun onSearchResult(items: List<SearchResultItem>?) {
                completeAddressView.showAddressOptions(items)
            }

            override fun onItemResult(searchResultItem: SearchResultItem?) {
                completeAddressView.showAddressOption(searchResultItem)
            }
        })
    }
}
