/*
 * Trace-scoped logging contract for events, flags, timed spans, exceptions and enablement checks;
 * every method takes a Trace, and all but reset also take a name.
 */
package unnamed;

import java.util.Map;

public interface EventLogger {
    void logEvent(Trace trace, String name, Map map);

    void setFlag(Trace trace, String name, boolean value);

    void startTrace(Trace trace, String name);

    void stopTrace(Trace trace, String name);

    void logException(Trace trace, String name, Throwable throwable, Map map);

    boolean isEnabled(Trace trace, String name);

    void reset(Trace trace);
}
