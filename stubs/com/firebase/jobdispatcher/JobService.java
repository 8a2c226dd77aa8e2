// Stand-in for Firebase JobDispatcher's JobService for this build: the base of a job's service.
// The dispatcher needs Google Play services to start jobs; this machine has none, so no job is
// ever started here.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
