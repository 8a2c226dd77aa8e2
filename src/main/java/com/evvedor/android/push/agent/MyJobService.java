/*
 * Job dispatcher service that logs when a scheduled job starts. Returning false from both methods
 * marks the job done at once and asks for no retry.
 */
package com.evvedor.android.push.agent;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {

    private static final String TAG = "sample-fcm";

    @Override
    public boolean onStartJob(JobParameters parameters) {
        Log.d(TAG, "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
