/*
 * One camera use case in a kind-28 TaggedHolder's attach state: its settings and whether it is
 * attached to the camera and active.
 */
package unnamed;

import java.util.List;

public final class UseCaseEntry {
    public final SessionSettings sessionSettings;
    public final UseCaseSettings useCaseSettings;
    public final StreamSpecInfo streamSpec;
    public final List captureTypes;
    public boolean attached;
    public boolean active;

    public UseCaseEntry(SessionSettings sessionSettings, UseCaseSettings useCaseSettings, StreamSpecInfo streamSpec, List captureTypes) {
        this.sessionSettings = sessionSettings;
        this.useCaseSettings = useCaseSettings;
        this.streamSpec = streamSpec;
        this.captureTypes = captureTypes;
    }
}
