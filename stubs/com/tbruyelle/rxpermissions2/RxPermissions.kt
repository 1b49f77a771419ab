// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2 is not served): asks for runtime
// permissions through the activity's result registry and emits whether all were granted.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {
    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            emitter.onNext(true)
            emitter.onComplete()
            return@create
        }
        var launcher: ActivityResultLauncher<Array<String>>? = null
        // RxPermissions asks through a headless fragment; this stub instead registers a one-off
        // launcher in the activity's result registry, unregistered once answered.
        launcher = activity.activityResultRegistry.register(
            "rxpermissions", ActivityResultContracts.RequestMultiplePermissions()
        ) { granted ->
            launcher?.unregister()
            emitter.onNext(permissions.all { granted[it] == true })
            emitter.onComplete()
        }
        launcher.launch(arrayOf(*permissions))
    }
}
