// Stand-in for the host platform's operation log (not shipped): entries kept in memory and written to the log.
package kd.bos.servicehelper.log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

import kd.bos.log.api.AppLogInfo;

public class LogServiceHelper {

    /** The kept entries, oldest first. */
    public static final BlockingQueue<AppLogInfo> LOGS = new LinkedBlockingQueue<>();

    public static void addLog(AppLogInfo appLogInfo) {
        LOGS.add(appLogInfo);
        Logger.getLogger(LogServiceHelper.class.getName()).info("operation log " + appLogInfo);
    }
}
