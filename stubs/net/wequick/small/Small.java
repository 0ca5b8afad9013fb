// Stand-in for the Small plug-in framework: keeps the host application's context.
package net.wequick.small;

import android.app.Application;
import android.content.Context;

public class Small {
    private static Context context;

    public static void preSetUp(Application application) {
        context = application;
    }

    public static Context getContext() {
        return context;
    }
}
