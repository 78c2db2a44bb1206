/*
 * Stand-in for the bank front-end framework's logger factory; nothing is logged.
 */
package kd.ebg.egf.common.log;

public class EBGLogger {

    public static EBGLogger getInstance() {
        return new EBGLogger();
    }

    public EBGLogger getLogger(Class<?> type) {
        return this;
    }
}
