/*
 * Static one-line helpers that forward calls or field accesses to platform objects: reading an
 * errno code, getting the application or its context from a job service, setting a window's cutout
 * mode, and starting a foreground service with a service type. isErrnoException tests an object's
 * type and asErrnoException casts it.
 */
package androidx.work.impl.utils;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.system.ErrnoException;
import android.view.WindowManager;

import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.impl.foreground.SystemForegroundService;

public final class ProcessUtils$$ExternalSyntheticApiModelOutline0 {
    public static int getErrno(ErrnoException errnoException) {
        return errnoException.errno;
    }

    public static Application getApplication(SystemJobService jobService) {
        return jobService.getApplication();
    }

    public static Context getApplicationContext(SystemJobService jobService) {
        return jobService.getApplicationContext();
    }

    /**
     * Throws ClassCastException when obj is any other type; null is returned unchanged. Testing
     * with isErrnoException first avoids the exception.
     */
    public static ErrnoException asErrnoException(Object obj) {
        return (ErrnoException) obj;
    }

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int layoutInDisplayCutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

    /**
     * Calls the startForeground overload that also takes the foreground service type.
     */
    public static void startForeground(SystemForegroundService service, int id, Notification notification, int foregroundServiceType) {
        service.startForeground(id, notification, foregroundServiceType);
    }

    public static boolean isErrnoException(Object obj) {
        return obj instanceof ErrnoException;
    }
}
