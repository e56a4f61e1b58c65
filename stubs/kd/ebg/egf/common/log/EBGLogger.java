// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.egf.common.log;

/** Logs one line a message to the standard error stream. */
public class EBGLogger {
    private final String name;

    private EBGLogger(String name) {
        this.name = name;
    }

    public static EBGLogger getInstance() {
        return new EBGLogger("");
    }

    public EBGLogger getLogger(Class<?> clazz) {
        return new EBGLogger(clazz.getSimpleName());
    }

    public void info(String msg) {
        System.err.println("INFO  " + name + " - " + msg);
    }

    public void error(String msg) {
        System.err.println("ERROR " + name + " - " + msg);
    }
}
