// Stand-in for Firebase JobDispatcher's JobParameters for this build: what a started job is given.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
