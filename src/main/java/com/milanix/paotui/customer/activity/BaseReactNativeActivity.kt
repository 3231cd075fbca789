/*
 * Base activity that hosts a React Native screen whose bundle comes from CodePush. Subclasses give
 * the keys, bundle names, module name and layout. They call createReactRootView to build the
 * ReactInstanceManager, start the app and get the root view to place in the layout. The activity
 * forwards its pause, resume, destroy, activity results and back presses to the manager. The
 * manager calls invokeDefaultOnBackPressed back when the JS side leaves a back press unhandled.
 */
package com.milanix.paotui.customer.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.ReactRootView
import com.facebook.react.common.LifecycleState
import com.facebook.react.devsupport.DevSupportManagerBase
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.shell.MainReactPackage
import com.microsoft.codepush.react.CodePush
import com.reactlibrary.ReactLibraryPackage
import com.dradevio.react.packages.UuptReactPackage

abstract class BaseReactNativeActivity : BaseActivity() , DefaultHardwareBackBtnHandler {

    var reactRootView: ReactRootView? = null
    private var reactInstanceManager: ReactInstanceManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null means the framework restores no saved views or fragments, even though a
        // saved Bundle is still passed on to createReactRootView.
        super.onCreate(null)
        setContentView(getLayoutId())
    }


    /**************************************abstract */

    abstract fun getCodePushKey(): String

    abstract fun getCodePushDeploymentKey(): String

    abstract fun getBundleAssetName(): String

    abstract fun getJsMainModulePath(): String

    abstract fun getModuleName(): String

    abstract fun getLayoutId(): Int

    open fun getDebugServerHost(): String = ""

    /**
     * Each call makes a new root view and manager and overwrites both fields, so every lifecycle
     * forward after it goes to the newest pair.
     */
    fun createReactRootView(savedInstanceState: Bundle? = null): ReactRootView {
        reactRootView = ReactRootView(this)
        CodePush.overrideAppVersion(getCodePushKey())
        reactInstanceManager = ReactInstanceManager.builder().setApplication(application).setCurrentActivity(this)
                .setBundleAssetName(getBundleAssetName())
                .setJSMainModulePath(getJsMainModulePath())
                .addPackages(getReactPackages())
                .setJSBundleFile(CodePush.getJSBundleFile(getBundleAssetName()))
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED).build()
        // Because developer support is off, the host is only set when the dev support manager is
        // the base type and has packager settings.
        if (reactInstanceManager != null && reactInstanceManager!!.devSupportManager is DevSupportManagerBase) {
            val devSupportManagerBase = reactInstanceManager!!.devSupportManager as DevSupportManagerBase
            val packagerConnectionSettings = if (devSupportManagerBase.devSettings == null) null else devSupportManagerBase.devSettings.packagerConnectionSettings
            if (packagerConnectionSettings != null) {
                packagerConnectionSettings.setDebugServerHost(getDebugServerHost())
            }
        }
        reactRootView!!.startReactApplication(reactInstanceManager, getModuleName(), savedInstanceState)
        return reactRootView!!
    }

    /**
     * 这里添加自定义的react开发package
     */
    open fun getReactPackages(): ArrayList<ReactPackage> {
            val packages = ArrayList<ReactPackage>()
            packages.add(ReactLibraryPackage())
            packages.add(MainReactPackage())
            packages.add(CodePush(getCodePushDeploymentKey(), applicationContext, false))
            packages.add(UuptReactPackage())
            return packages
        }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only after a manager exists, so results that arrive before
        // createReactRootView reach only the superclass.
        if (reactInstanceManager != null) {
            reactInstanceManager!!.onActivityResult(this, requestCode, resultCode, data)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    override fun onBackPressed() {
        if (reactInstanceManager != null) {
            // Back presses go to JS first, and if JS does not handle one it comes back through
            // invokeDefaultOnBackPressed.
            reactInstanceManager!!.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The app is unmounted before the manager is destroyed, and both fields are then cleared
        // so later calls see null.
        if (reactRootView != null) {
            reactRootView!!.unmountReactApplication()
        }
        if (reactInstanceManager != null) {
            reactInstanceManager!!.onHostDestroy(this)
            reactInstanceManager!!.destroy()
        }
        reactRootView = null
        reactInstanceManager = null
    }

    override fun onPause() {
        super.onPause()
        if (reactInstanceManager != null) {
            reactInstanceManager!!.onHostPause(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (reactInstanceManager != null) {
            // Passing this as the back handler lets the manager call invokeDefaultOnBackPressed.
            reactInstanceManager!!.onHostResume(this, this)
        }
    }

    override fun invokeDefaultOnBackPressed() {
        // Calls BaseActivity's onBackPressed, which reports exceptions instead of crashing, rather
        // than the JS-routed override above.
        super.onBackPressed()
    }
}
