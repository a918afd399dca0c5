/*
 * Stand-in for the platform's log factory: logs to stderr, "{}" filled with the arguments.
 */
package kd.bos.logging;

public final class LogFactory {

    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        return getLog(type.getSimpleName());
    }

    /**
     * Every level is printed to stderr here, whereas the platform's logger follows its logging
     * configuration, which can drop levels.
     */
    public static Log getLog(String name) {
        return new Log() {
            public void info(String message, Object... args) {
                write("INFO", message, args);
            }

            public void warn(String message, Object... args) {
                write("WARN", message, args);
            }

            public void error(String message, Object... args) {
                write("ERROR", message, args);
            }

            private void write(String level, String message, Object... args) {
                StringBuilder text = new StringBuilder(String.valueOf(message));
                Throwable error = null;
                for (Object arg : args) {
                    int at = text.indexOf("{}");
                    if (at >= 0) {
                        text.replace(at, at + 2, String.valueOf(arg));
                    } else if (arg instanceof Throwable) {
                        error = (Throwable) arg;
                    }
                }
                System.err.println(level + " " + name + " - " + text + (error == null ? "" : " : " + error));
            }
        };
    }
}
