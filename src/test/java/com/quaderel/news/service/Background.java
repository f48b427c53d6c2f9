package com.quaderel.news.service;

import android.app.job.JobParameters;
import android.content.Context;
import android.os.PersistableBundle;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.quaderel.news.AppStart;

import java.lang.reflect.Constructor;
import java.util.concurrent.Callable;

/** What the background tests share: WorkManager as the app starts it, and waiting on the main looper. */
public final class Background {

    private Background() {
    }

    /** WorkManager for this test's application (its initializer provider does this on a device). */
    public static void startWorkManager(Context context) {
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    /** The parameters the scheduler hands a job: its id and extras (the rest left empty). */
    public static JobParameters jobParameters(int jobId, PersistableBundle extras) throws Exception {
        Constructor<?> c = null;
        for (Constructor<?> each : JobParameters.class.getDeclaredConstructors()) {
            if (c == null || each.getParameterCount() > c.getParameterCount()) c = each;
        }
        Class<?>[] types = c.getParameterTypes();
        Object[] args = new Object[types.length];
        boolean idSet = false;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == PersistableBundle.class) {
                args[i] = extras;
            } else if (types[i] == int.class) {
                args[i] = idSet ? 0 : jobId;
                idSet = true;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == long.class) {
                args[i] = 0L;
            }
        }
        c.setAccessible(true);
        return (JobParameters) c.newInstance(args);
    }

    /** Runs the main looper (where the app's responses arrive) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        AppStart.waitStill(condition);
    }
}
