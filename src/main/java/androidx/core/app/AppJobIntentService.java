package androidx.core.app;

/**
 * The app's JobIntentService. It sits in androidx.core.app to reach the work queue: a work item
 * that the system no longer lets the service take (JobParameters.dequeueWork throws
 * SecurityException once the job has been stopped) ends the queue instead of the process.
 */
public abstract class AppJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            return null;
        }
    }
}
