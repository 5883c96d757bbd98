/*
 * Hosts one content fragment and manages banner and interstitial ads and a storage permission
 * request around it. onCreate adds the fragment on a fresh start, builds the interstitial helper
 * and a receiver that loads a banner on each matching local broadcast. onResume registers that
 * receiver and onPause unregisters it, so broadcasts reload the banner only while the activity is
 * resumed. requestStoragePermission creates the helper that onRequestPermissionsResult reads, so
 * it must run before any result arrives, or reading the lateinit field throws.
 */
package solsator.instasaver

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import solsator.instasaver.ads.AdState
import solsator.instasaver.ads.InterstitialHelper
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.permissions.helper.PermissionHelper

/**
 * Subclasses supply the banner id string resource and the fragment shown in the container.
 */
abstract class BaseAdActivity : AppCompatActivity() {
    lateinit var permissions: PermissionHelper
    var interstitialLoader: InterstitialHelper? = null
    var bannerAd: AdView? = null
    lateinit var errorReceiver: BroadcastReceiver
    /**
     * Action matched by the receiver's filter; a new value takes effect at the next onResume
     * registration.
     */
    var errorAction = "native_ad_loading_error"

    protected abstract fun getBannerIdRes(): Int

    abstract fun createContentFragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, createContentFragment()).commit()
        }

        // No interstitial helper is made while AdState.adsRemoved is true, so the resume counting
        // below never runs then.
        interstitialLoader =
                if (AdState.adsRemoved) null else InterstitialHelper(this, "YOUR_PLACEMENT_ID")

        // The broadcast's extras are ignored; each matching broadcast builds a banner from
        // getBannerIdRes.
        errorReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                loadBannerAd(resources.getString(getBannerIdRes()))
            }
        }
    }

    override fun onDestroy() {
        // The listener is cleared before destroy so no ad callback reaches the finishing activity.
        if (interstitialLoader != null && interstitialLoader!!.interstitialAd != null) {
            interstitialLoader!!.suppressAd = true
            interstitialLoader!!.interstitialAd!!.setAdListener(null)
            interstitialLoader!!.interstitialAd!!.destroy()
        }

        // Only the most recently created banner is held here.
        if (bannerAd != null) {
            bannerAd!!.destroy()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home finishes the activity yet still passes the item on and returns the superclass
            // result.
            android.R.id.home -> this.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(errorReceiver)
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val helper = this.permissions
        // Results for other request codes are left to the superclass.
        if (requestCode == helper.requestCode) {
            val grantedPermissions = ArrayList<String>()
            var denied = false
            var index = 0
            // grantResults and permissions are parallel, so index pairs them; results [GRANTED,
            // DENIED] for [A, B] give granted [A] and denied true.
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    denied = true
                } else {
                    grantedPermissions.add(permissions[index])
                }
                index++
            }
            // One denial is enough for this branch; an empty grantResults leaves denied false and
            // reaches the granted path.
            if (denied) {
                val showRationale = helper.shouldShowRationale(permissions)
                // No rationale before or after the request: the system denies without asking
                if (!helper.rationaleBeforeRequest && !showRationale) {
                    Log.d(helper.tag, "PERMISSION: Permission Denied By System")
                    helper.callback?.onPermissionDeniedBySystem()
                    helper.onDenied(true)
                } else {
                    Log.i(helper.tag, "PERMISSION: Permission Denied")
                    // A partial grant is reported before the denial callbacks.
                    if (grantedPermissions.isNotEmpty()) {
                        helper.onPartiallyGranted(grantedPermissions.toTypedArray())
                    }
                    helper.callback?.onPermissionDenied()
                    helper.onDenied(false)
                }
                return
            }
            Log.i(helper.tag, "PERMISSION: Permission Granted")
            helper.callback?.onPermissionGranted()
            helper.onGranted()
        }
    }

    override fun onResume() {
        super.onResume()
        // The helper is null whenever ads were removed at creation, so this counting is skipped
        // then.
        if (!AdState.adsRemoved && interstitialLoader != null && interstitialLoader!!.interstitialAd != null) {
            // The counter is saved on every resume. Resumes take it 1, 2, 3, 4; at 4 the ad loads
            // and it drops to -1, saved too, so the next resume saves 0 and the next load needs
            // five more resumes, after a restart as well.
            AdState.adCount++
            val preferences = AdState.preferences
            val adCount = AdState.adCount
            if (preferences.debugEnabled) {
                Log.d("SharedPreferences", "Saving SP_INTERSTITIAL_AD_COUNTER with value $adCount")
            }
            preferences.editor.putInt("SP_INTERSTITIAL_AD_COUNTER", adCount)
            preferences.editor.apply()
            if (AdState.adCount >= 4) {
                interstitialLoader!!.interstitialAd!!.loadAd()
                AdState.adCount = -1
                preferences.editor.putInt("SP_INTERSTITIAL_AD_COUNTER", AdState.adCount)
                preferences.editor.apply()
            }
        }
        // Registration happens on every resume, whatever the ad state.
        LocalBroadcastManager.getInstance(this).registerReceiver(errorReceiver, IntentFilter(errorAction))
    }

    fun requestStoragePermission(callback: PermissionHelper.PermissionCallback) {
        var allGranted = true
        // Each call replaces the previous helper, so the result handler sees this request's code
        // and callback.
        permissions = PermissionHelper(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        val helper = permissions
        helper.callback = callback
        // Stops at the first permission not yet granted.
        for (permission in helper.permissions!!) {
            val context = helper.getContext()!!
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false
                break
            }
        }
        // Ask only when some permission is still missing
        if (!allGranted) {
            // Rationale state is recorded before asking; onRequestPermissionsResult compares it
            // with the value after asking to detect a system denial.
            helper.rationaleBeforeRequest = helper.shouldShowRationale(helper.permissions!!)
            // The activity is preferred; otherwise the fragment is used, and the !! throws if
            // neither is set.
            if (helper.activity != null) {
                ActivityCompat.requestPermissions(helper.activity!!,
                        helper.permissionsToRequest(helper.permissions!!), helper.requestCode)
                return
            }
            val fragment = helper.fragment!!
            val toRequest = helper.permissionsToRequest(helper.permissions!!)
            fragment.requestPermissions(toRequest, helper.requestCode)
            return
        }
        // Everything is already granted, so callbacks fire at once and no system dialog or result
        // callback follows.
        Log.i(helper.tag, "PERMISSION: Permission Granted")
        helper.callback?.onPermissionGranted()
        helper.onGranted()
    }

    fun loadBannerAd(adId: String) {
        // A layout without this container gets no banner.
        val adContainer: LinearLayout? = findViewById(R.id.banner_container)
        //If user has paid, remove banner instead of loading ads
        if (App.getInstance().userPaid) {
            adContainer?.visibility = View.GONE
        } else if (adContainer != null) {
            // Request an ad from Facebook
            bannerAd = AdView(this, adId, AdSize.BANNER_HEIGHT_50)
            adContainer.addView(bannerAd)
            bannerAd!!.loadAd()
        }
    }

    fun showSnackbar(text: String, length: Int) {
        // The snackbar is anchored on the content root; length is a Snackbar duration constant.
        Snackbar.make(findViewById(android.R.id.content), text, length).show()
    }
}
