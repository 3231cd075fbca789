package com.milanix.paotui.lib.util

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.alvirel.common.ClipboardHelper
import com.alvirel.netlib.NetResult

/**
 * Toasts, status bar colours, broadcasts and the small text helpers the screens share.
 */
class ToastUtils {

    companion object {

        /**
         * The parts of a comma-separated value text such as an order's price-off info
         * ("token,amount"); at least two parts, the missing ones "0", so [1] is always there.
         */
        @JvmStatic
        fun splitValues(text: String?): Array<String> {
            val parts = text.orEmpty().split(",").map { it.trim() }.toMutableList()
            while (parts.size < 2) parts.add("0")
            return parts.map { it.ifEmpty { "0" } }.toTypedArray()
        }

        /**
         * The two numbers of a price text "a,b" (e.g. a discount "0,1.5": [1] is what comes off);
         * a missing or unreadable part is 0.
         */
        @JvmStatic
        fun parsePriceParts(text: String?): DoubleArray =
            splitValues(text).map { it.toDoubleOrNull() ?: 0.0 }.toDoubleArray()

        /** Status bar style: dark icons on a light bar. */
        const val STATUS_BAR_STYLE_LIGHT = 1

        /** Status bar style: light icons on a dark bar. */
        const val STATUS_BAR_STYLE_DARK = 0

        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        /**
         * Shows a short toast. Nothing is shown for a null context or empty text. Safe to call from
         * any thread.
         */
        @JvmStatic
        fun showToast(context: Context?, text: CharSequence?) {
            showToast(context, text, Toast.LENGTH_SHORT)
        }

        private fun showToast(context: Context?, text: CharSequence?, duration: Int) {
            if (context == null || TextUtils.isEmpty(text)) return
            val appContext = context.applicationContext ?: context
            val action = Runnable { Toast.makeText(appContext, text, duration).show() }
            if (Looper.myLooper() == Looper.getMainLooper()) action.run() else mainHandler.post(action)
        }

        /** Shows the message of a failed request's [code]: the same as [showError]. */
        @JvmStatic
        fun showToast(context: Context?, code: NetResult.ResponseCode?) {
            showError(context, code)
        }

        /** The same as [showToast]. */
        @JvmStatic
        fun show(context: Context?, text: CharSequence?) {
            showToast(context, text)
        }

        /** A hint the user should have time to read: shown as a long toast. */
        @JvmStatic
        fun showTips(context: Context?, text: CharSequence?) {
            showToast(context, text, Toast.LENGTH_LONG)
        }

        /** Shows the message the server (or the network layer) gave with a failed request. */
        @JvmStatic
        fun showError(context: Context?, code: NetResult.ResponseCode?) {
            if (code == null) return
            val message = code.message
            showToast(context, if (TextUtils.isEmpty(message)) "网络请求失败，请稍后重试" else message)
        }

        /** Shows an error [message]; a missing one shows the general network failure text. */
        @JvmStatic
        fun showError(context: Context?, message: String?) {
            showToast(context, if (TextUtils.isEmpty(message)) "网络请求失败，请稍后重试" else message)
        }

        /** Told once an order was shared. */
        @JvmStatic
        fun onShareSuccess(context: Context?) {
            showToast(context, "分享成功")
        }

        /** Copies the text to the clipboard and says so. Empty text is not copied. */
        @JvmStatic
        fun copy(context: Context?, text: String?) {
            if (context == null || TextUtils.isEmpty(text)) return
            ClipboardHelper.copyToClipboard(context, "text", text, "复制成功")
        }

        /** The soft input mode of the activity's window. */
        @JvmStatic
        fun getInputMode(activity: Activity?): Int = activity?.window?.attributes?.softInputMode ?: 0

        /** Sets the soft input mode of the activity's window. */
        @JvmStatic
        fun setInputMode(activity: Activity?, mode: Int) {
            activity?.window?.setSoftInputMode(mode)
        }

        /** Closes the soft keyboard of the activity's focused view. */
        @JvmStatic
        fun hideSoftInput(activity: Activity?) {
            if (activity == null) return
            val view: View = activity.currentFocus ?: activity.window?.decorView ?: return
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }

        // ---- status bar ----

        /** The status bar colour of the app's pages: white. */
        @JvmStatic
        fun getStatusBarColor(activity: Activity?): Int = Color.WHITE

        /** The same as [getStatusBarColor]: white. */
        @JvmStatic
        fun getStatusBarColorWhite(activity: Activity?): Int = getStatusBarColor(activity)

        /** Sets the status bar colour; a light colour gets dark icons, a dark one light icons. */
        @JvmStatic
        fun setStatusBarColor(activity: Activity?, color: Int) {
            val window = activity?.window ?: return
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
            setStatusBarStyle(activity, if (isLightColor(color)) STATUS_BAR_STYLE_LIGHT else STATUS_BAR_STYLE_DARK)
        }

        /** The same as [setStatusBarColor]. */
        @JvmStatic
        fun applyStatusBarColor(activity: Activity?, color: Int) {
            setStatusBarColor(activity, color)
        }

        /** The same as [setStatusBarColor]. */
        @JvmStatic
        fun applyStatusBar(activity: Activity?, color: Int) {
            setStatusBarColor(activity, color)
        }

        /** The same as [getStatusBarColor]. */
        @JvmStatic
        fun statusBarColor(activity: Activity?): Int = getStatusBarColor(activity)

        /** A white status bar with dark icons. */
        @JvmStatic
        fun setStatusBarWhite(activity: Activity?) {
            setStatusBarColor(activity, Color.WHITE)
        }

        /** The icon style that goes with [getStatusBarColor]. */
        @JvmStatic
        fun getStatusBarStyle(activity: Activity?): Int =
            if (isLightColor(getStatusBarColor(activity))) STATUS_BAR_STYLE_LIGHT else STATUS_BAR_STYLE_DARK

        /** [STATUS_BAR_STYLE_LIGHT] gives dark icons, anything else light ones. */
        @JvmStatic
        fun setStatusBarStyle(activity: Activity?, style: Int) {
            val decor = activity?.window?.decorView ?: return
            var flags = decor.systemUiVisibility
            flags = if (style == STATUS_BAR_STYLE_LIGHT) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            decor.systemUiVisibility = flags
        }

        private fun isLightColor(color: Int): Boolean {
            val luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
            return Color.alpha(color) < 128 || luminance > 0.5
        }

        // ---- intents and broadcasts ----

        /**
         * Starts the intent as a page when one answers it; an intent no page answers (a bare action)
         * goes out as a broadcast inside the app instead.
         */
        @JvmStatic
        fun startIntent(context: Context?, intent: Intent?) {
            if (context == null || intent == null) return
            val opensPage = intent.component != null ||
                    intent.resolveActivity(context.packageManager) != null
            if (opensPage) {
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                Broadcasts.send(context, intent)
            }
        }

        @JvmStatic
        fun registerReceiver(context: Context?, receiver: BroadcastReceiver?, filter: IntentFilter?) {
            Broadcasts.register(context, receiver, filter)
        }

        @JvmStatic
        fun unregisterReceiver(context: Context?, receiver: BroadcastReceiver?) {
            Broadcasts.unregister(context, receiver)
        }

        /** Closes the loading dialog [activity] shows for a request under way. */
        @JvmStatic
        fun hideLoading(activity: Activity?) {
            com.milanix.paotui.customer.asyn.net.NetTask.hideProgress(activity)
        }

        @JvmStatic
        fun sendBroadcast(context: Context?, intent: Intent?) {
            Broadcasts.send(context, intent)
        }

        /** Tells the pages that show the user's info (the mine tab) to load it again. */
        @JvmStatic
        fun notifyUserInfoChanged(context: Context?) {
            sendBroadcast(context, Intent("UPDATE_USERINFO"))
        }

        /** Registers for broadcasts that never leave the app's process. */
        @JvmStatic
        fun registerLocalReceiver(context: Context?, receiver: BroadcastReceiver?, filter: IntentFilter?) {
            Broadcasts.registerLocal(context, receiver, filter)
        }

        @JvmStatic
        fun unregisterLocalReceiver(context: Context?, receiver: BroadcastReceiver?) {
            Broadcasts.unregisterLocal(receiver)
        }

        @JvmStatic
        fun sendLocalBroadcast(context: Context?, intent: Intent?) {
            Broadcasts.sendLocal(context, intent)
        }

        /** The same as [showToast], for a message of the server. */
        @JvmStatic
        fun showMessage(context: Context?, text: CharSequence?) {
            showToast(context, text)
        }

        /** The same as [showError]. */
        @JvmStatic
        fun showErrorToast(context: Context?, code: NetResult.ResponseCode?) {
            showError(context, code)
        }

        /** The same as [showError]. */
        @JvmStatic
        fun showNetError(context: Context?, code: NetResult.ResponseCode?) {
            showError(context, code)
        }

        /** The same as [showError]. */
        @JvmStatic
        fun showResponseError(context: Context?, code: NetResult.ResponseCode?) {
            showError(context, code)
        }

        /** Opens the dialler with [phone] filled in; nothing for an empty number. */
        @JvmStatic
        fun dial(context: Context?, phone: String?) {
            if (context == null || phone.isNullOrBlank()) return
            val intent = Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + phone.trim()))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                showToast(context, "无法拨打电话")
            }
        }

        /** The same as [dial]. */
        @JvmStatic
        fun callPhone(context: Context?, phone: String?) {
            dial(context, phone)
        }

        /** Starts a page; a context that is no activity starts it in a new task. */
        @JvmStatic
        fun startActivity(context: Context?, intent: Intent?) {
            if (context == null || intent == null) return
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /** Focuses the view and opens the soft keyboard for it. */
        @JvmStatic
        fun showSoftInput(view: View?) {
            view ?: return
            view.requestFocus()
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }

        @JvmStatic
        fun showSoftInput(context: Context?, view: View?) {
            showSoftInput(view)
        }

        /** The same as [showSoftInput]. */
        @JvmStatic
        fun showKeyboard(view: View?) {
            showSoftInput(view)
        }

        /** Puts the cursor after the last character. */
        @JvmStatic
        fun moveCursorToEnd(editText: android.widget.EditText?) {
            editText ?: return
            editText.setSelection(editText.text?.length ?: 0)
        }

        /** The same as [moveCursorToEnd]. */
        @JvmStatic
        fun setSelectionEnd(editText: android.widget.EditText?) {
            moveCursorToEnd(editText)
        }

        /** The same as [moveCursorToEnd]. */
        @JvmStatic
        fun setSelectionToEnd(editText: android.widget.EditText?) {
            moveCursorToEnd(editText)
        }

        /** Draws the text of the view struck through (an original price). */
        @JvmStatic
        fun setStrikeThrough(view: android.widget.TextView?) {
            view ?: return
            view.paintFlags = view.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG or android.graphics.Paint.ANTI_ALIAS_FLAG
        }

        /** The same as [setStrikeThrough]. */
        @JvmStatic
        fun strikeThrough(view: android.widget.TextView?) {
            setStrikeThrough(view)
        }

        /** The same as [setStrikeThrough]. */
        @JvmStatic
        fun formatOriginalPrice(view: android.widget.TextView?) {
            setStrikeThrough(view)
        }

        /** The same as [setStrikeThrough]. */
        @JvmStatic
        fun applyOriginalPriceStyle(view: android.widget.TextView?) {
            setStrikeThrough(view)
        }

        /**
         * A label whose first and last parts are pushed apart by [spaces] character widths, so a
         * short label lines up with longer ones: ("小", "费 :", size, 2) gives "小　　费 :". The text
         * is sized by the dimension resource [textSizeRes].
         */
        @JvmStatic
        fun buildSpacedText(context: Context?, first: String?, rest: String?, textSizeRes: Int, spaces: Int): CharSequence {
            val text = (first ?: "") + "\u3000".repeat(maxOf(0, spaces)) + (rest ?: "")
            val builder = android.text.SpannableStringBuilder(text)
            if (context != null && textSizeRes != 0) {
                val size = context.resources.getDimensionPixelSize(textSizeRes)
                builder.setSpan(android.text.style.AbsoluteSizeSpan(size), 0, text.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return builder
        }

        /** The same as [buildSpacedText]. */
        @JvmStatic
        fun buildTitleText(context: Context?, first: String?, rest: String?, textSizeRes: Int, spaces: Int): CharSequence =
            buildSpacedText(context, first, rest, textSizeRes, spaces)

        /** The same as [buildSpacedText]. */
        @JvmStatic
        fun formatTitle(context: Context?, first: String?, rest: String?, textSizeRes: Int, spaces: Int): CharSequence =
            buildSpacedText(context, first, rest, textSizeRes, spaces)

        /** A mobile number with its middle four digits hidden: "138****8000". */
        @JvmStatic
        fun formatPhone(phone: String?): String {
            if (phone == null) return ""
            val digits = phone.trim()
            return if (digits.length == 11) digits.substring(0, 3) + "****" + digits.substring(7) else digits
        }

        /** The number without a leading "+86" / "0086" / "86" country code of an 11-digit mobile. */
        @JvmStatic
        fun removeCountryCode(phone: String?): String {
            if (phone == null) return ""
            val compact = phone.replace(" ", "").replace("-", "")
            for (prefix in arrayOf("+86", "0086", "86")) {
                if (compact.startsWith(prefix) && compact.length - prefix.length == 11) {
                    return compact.substring(prefix.length)
                }
            }
            return compact
        }

        /** The text with each [keyword] replaced by [replacement] (to mark it). */
        @JvmStatic
        fun replaceKeyword(text: String?, keyword: String?, replacement: String?): String {
            if (text == null) return ""
            if (keyword.isNullOrEmpty()) return text
            return text.replace(keyword, replacement ?: keyword)
        }

        /** The time left as coloured "mm:ss" HTML. */
        @JvmStatic
        fun getCountdownHtml(seconds: Long): String =
            "<font color='#FF2A1C'>" + NumberFormatter.formatSeconds(seconds) + "</font>"

        /** Whether the text parses as a JSON object. */
        @JvmStatic
        fun isValidJson(text: String?): Boolean {
            if (!isValid(text)) return false
            return try {
                org.json.JSONObject(text!!)
                true
            } catch (e: Exception) {
                false
            }
        }

        /** A coordinate pair inside the world's ranges and not the unset (0, 0). */
        @JvmStatic
        fun isValidLocation(latitude: Double, longitude: Double): Boolean {
            if (latitude == 0.0 && longitude == 0.0) return false
            return latitude in -90.0..90.0 && longitude in -180.0..180.0
        }

        /**
         * The numbers of a "lng,lat" text, in order; texts it cannot read give an empty array, and
         * "113.6,34.7" gives [113.6, 34.7].
         */
        @JvmStatic
        fun parseLngLat(text: String?): DoubleArray {
            if (text.isNullOrBlank()) return DoubleArray(0)
            return try {
                text.split(',').map { it.trim().toDouble() }.toDoubleArray()
            } catch (e: Exception) {
                DoubleArray(0)
            }
        }

        /** The route kind of a React Native page's distance type: the pages use the route kinds' own numbers. */
        @JvmStatic
        fun getDistanceType(distanceType: Int): Int = NavigationUtilImpl.toNavType(distanceType)

        /** [lng, lat] of a "lng,lat" text, 0 for a part it cannot read. */
        @JvmStatic
        fun parseCoordinate(text: String?): DoubleArray = NavigationUtilImpl.parseCoordinate(text)

        /** The same as [parseLngLat]. */
        @JvmStatic
        fun splitLatLng(text: String?): DoubleArray = parseLngLat(text)

        /** The flag with bit number [bit] cleared. */
        @JvmStatic
        fun clearBit(flag: Int, bit: Int): Int = flag and (1 shl bit).inv()

        /** The same as [clearBit] for a flag byte. */
        @JvmStatic
        fun clearBit(flag: Byte, bit: Int): Byte = clearBit(flag.toInt(), bit).toByte()

        /** Whether the app shows in night mode. */
        @JvmStatic
        fun isNightMode(context: Context?): Boolean {
            context ?: return false
            val mode = context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK
            return mode == android.content.res.Configuration.UI_MODE_NIGHT_YES
        }

        /** Whether pages may colour the status bar themselves (always on the supported systems). */
        @JvmStatic
        fun isStatusBarEnabled(): Boolean = Build.VERSION.SDK_INT >= 23

        /** The height of the status bar in pixels; 0 when unknown. */
        @JvmStatic
        fun statusBarHeight(context: Context?): Int {
            context ?: return 0
            val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        }

        /** The width of the screen in pixels. */
        @JvmStatic
        fun screenWidth(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: 0

        /** The white of the status bar. */
        @JvmStatic
        fun getStatusBarWhite(activity: Activity?): Int = Color.WHITE

        /** The status bar style of the app's pages; see [setStatusBar]. */
        @JvmStatic
        fun getStatusBarConfig(activity: Activity?): Int = getStatusBarStyle(activity)

        /** Applies a style given by [getStatusBarConfig]: the bar's colour and its icons. */
        @JvmStatic
        fun setStatusBar(activity: Activity?, style: Int) {
            setStatusBarColor(activity, getStatusBarColor(activity))
            setStatusBarStyle(activity, style)
        }

        /** Lets the page draw under a transparent status bar, or gives the bar back. */
        @JvmStatic
        fun setStatusBarTranslucent(activity: Activity?, translucent: Boolean) {
            val window = activity?.window ?: return
            val decor = window.decorView
            if (translucent) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
                decor.systemUiVisibility = decor.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                decor.systemUiVisibility = decor.systemUiVisibility and
                        (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()
                window.statusBarColor = getStatusBarColor(activity)
            }
        }

        /** Shows the text's end: the cursor after the last character and the field focused. */
        @JvmStatic
        fun initEditText(editText: android.widget.EditText?) {
            editText ?: return
            moveCursorToEnd(editText)
            editText.requestFocus()
        }

        /** Registers and unregisters app-wide receivers. */
        @JvmStatic
        val broadcastHelper: BroadcastHelper = BroadcastHelper()

        /** The status bar and top bar colours. */
        @JvmStatic
        val navigationUtil: BarColors = BarColors()

        // ---- text ----

        /**
         * Packs one value of a comma separated request field: the UTF-8 bytes in Base64, so commas
         * and separators inside the value cannot break the list. Null packs to "".
         */
        @JvmStatic
        fun encode(text: String?): String {
            if (text.isNullOrEmpty()) return ""
            return Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        }

        /** Whether a server value holds data: not blank and not the text "null". */
        @JvmStatic
        fun isValid(text: String?): Boolean {
            if (text == null) return false
            val trimmed = text.trim()
            return trimmed.isNotEmpty() && !"null".equals(trimmed, ignoreCase = true)
        }

        /** Whether the text looks like a JSON list, i.e. is worth handing to JSONArray. */
        @JvmStatic
        fun isJsonArray(text: String?): Boolean {
            if (!isValid(text)) return false
            val trimmed = text!!.trim()
            return trimmed.startsWith("[") && trimmed.endsWith("]")
        }
    }

    /** The route and message helpers of the React Native order pages' modules. */
    object NavigationUtilImpl {

        /** The numbers of a "lng,lat" text as [lng, lat]; 0 for a part it cannot read. */
        @JvmStatic
        fun parseCoordinate(text: String?): DoubleArray {
            val parts = ToastUtils.parseLngLat(text)
            return DoubleArray(2) { parts.getOrElse(it) { 0.0 } }
        }

        /** The route kind of a page's distance type: the pages use the route kinds' own numbers. */
        @JvmStatic
        fun toNavType(calculateType: Int): Int = calculateType

        @JvmStatic
        fun show(context: Context?, text: CharSequence?) = ToastUtils.showToast(context, text)
    }

    /** See [broadcastHelper]. */
    class BroadcastHelper internal constructor() {
        fun register(context: Context?, receiver: BroadcastReceiver?, filter: IntentFilter?) {
            Broadcasts.register(context, receiver, filter)
        }

        fun unregister(context: Context?, receiver: BroadcastReceiver?) {
            Broadcasts.unregister(context, receiver)
        }
    }

    /** See [navigationUtil]. */
    class BarColors internal constructor() {
        fun setStatusBarColor(activity: Activity?, color: Int) {
            ToastUtils.setStatusBarColor(activity, color)
        }

        /** The same as [setStatusBarColor]: the top bar is the status bar. */
        fun setTopBarColor(activity: Activity?, color: Int) {
            ToastUtils.setStatusBarColor(activity, color)
        }

        fun getWhiteColor(activity: Activity?): Int = Color.WHITE
    }
}
