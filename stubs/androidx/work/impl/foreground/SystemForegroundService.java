/*
 * Stand-in for androidx.work's SystemForegroundService (the library is not to be had here): a
 * plain service that binds nothing.
 */
package androidx.work.impl.foreground;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SystemForegroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
