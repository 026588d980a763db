// Stand-in for RxPermissions (library not served): reports the current permission state as one combined Permission; shows no system prompt.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import io.reactivex.Observable;

public class RxPermissions {
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) { this.activity = activity; this.fragment = null; }

    public RxPermissions(Fragment fragment) { this.activity = null; this.fragment = fragment; }

    /** granted: every permission is granted; shouldShowRequestPermissionRationale: a missing one may still be asked for. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.defer(() -> {
            FragmentActivity a = activity != null ? activity : fragment.requireActivity();
            boolean granted = true, rationale = false;
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(a, p) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    rationale |= ActivityCompat.shouldShowRequestPermissionRationale(a, p);
                }
            }
            return Observable.just(new Permission(TextUtils.join(", ", permissions), granted, rationale));
        });
    }
}
