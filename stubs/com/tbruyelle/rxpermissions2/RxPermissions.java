// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2) for this build, written
// from the app's calls (request, requestEach); not the library itself.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Asks the system for runtime permissions on behalf of an activity and reports each answer as an
 * Observable. Permissions already held are reported at once; the others are asked in one system
 * request through a headless fragment added to the activity. Must be subscribed on the main
 * thread.
 */
public class RxPermissions {
    static final String FRAGMENT_TAG = "RxPermissionsRequests";

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits one Permission per name, then completes. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> toAsk = new ArrayList<>();
            for (String name : permissions) {
                if (isGranted(name)) {
                    emitter.onNext(new Permission(name, true, false));
                } else {
                    toAsk.add(name);
                }
            }
            if (toAsk.isEmpty()) {
                emitter.onComplete();
                return;
            }
            requestFragment().ask(toAsk.toArray(new String[0]), emitter);
        });
    }

    /** Emits true when every permission is granted, false otherwise, then completes. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) {
                if (!p.granted) {
                    return false;
                }
            }
            return true;
        }).toObservable();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private RequestFragment requestFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment found = fm.findFragmentByTag(FRAGMENT_TAG);
        if (found instanceof RequestFragment) {
            return (RequestFragment) found;
        }
        RequestFragment fragment = new RequestFragment();
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        return fragment;
    }

    /** Headless fragment that makes the system request and hands back the answers. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private final List<ObservableEmitter<Permission>> pending = new ArrayList<>();
        private final List<String[]> pendingNames = new ArrayList<>();

        void ask(String[] names, ObservableEmitter<Permission> emitter) {
            pending.add(emitter);
            pendingNames.add(names);
            requestPermissions(names, REQUEST_CODE + pending.size() - 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            int index = requestCode - REQUEST_CODE;
            if (index < 0 || index >= pending.size() || pending.get(index) == null) {
                return;
            }
            ObservableEmitter<Permission> emitter = pending.get(index);
            pending.set(index, null);
            String[] names = permissions.length > 0 ? permissions : pendingNames.get(index);
            for (int i = 0; i < names.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                emitter.onNext(new Permission(names[i], granted, !granted && shouldShowRequestPermissionRationale(names[i])));
            }
            emitter.onComplete();
        }
    }
}
