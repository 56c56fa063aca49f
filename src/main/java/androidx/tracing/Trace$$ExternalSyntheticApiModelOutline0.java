/*
 * Reports a finished job to the given job service, passing its parameters and whether it should be
 * rescheduled.
 */
package androidx.tracing;

import android.app.job.JobParameters;

import androidx.work.impl.background.systemjob.SystemJobService;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static void jobFinished(SystemJobService jobService, JobParameters jobParameters, boolean wantsReschedule) {
        jobService.jobFinished(jobParameters, wantsReschedule);
    }
}
