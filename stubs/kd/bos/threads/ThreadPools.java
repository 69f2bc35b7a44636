// Stand-in for the host platform's thread pools (not shipped).
package kd.bos.threads;

public class ThreadPools {

    /** Runs the task once, on a thread of its own. */
    public static void executeOnce(String name, Runnable task) {
        new Thread(task, name).start();
    }
}
