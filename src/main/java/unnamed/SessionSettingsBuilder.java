/*
 * Gathers the session settings of the attached use cases into one camera session, in the order
 * they are added.
 */
package unnamed;

import java.util.ArrayList;

public final class SessionSettingsBuilder {
    final ArrayList<SessionSettings> settings = new ArrayList<>();

    public void add(SessionSettings sessionSettings) {
        settings.add(sessionSettings);
    }
}
