// Stand-in for Firebase JobDispatcher's JobParameters (com.firebase.jobdispatcher; the library is not
// served here).
package com.firebase.jobdispatcher;

import android.os.Bundle;

/** What a JobService is told about the job it runs. */
public interface JobParameters {

    /** The JobService's class name. */
    String getService();

    String getTag();

    Bundle getExtras();
}
