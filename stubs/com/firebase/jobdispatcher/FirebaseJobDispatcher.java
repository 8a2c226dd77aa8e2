// Stand-in for Firebase JobDispatcher for this build: jobs run through the Google Play driver,
// which is never available here, so schedule() answers SCHEDULE_RESULT_NO_DRIVER_AVAILABLE and
// runs nothing.
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {

    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_NO_DRIVER_AVAILABLE = 2;

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(Job job) {
        return driver.isAvailable() ? SCHEDULE_RESULT_SUCCESS : SCHEDULE_RESULT_NO_DRIVER_AVAILABLE;
    }
}
