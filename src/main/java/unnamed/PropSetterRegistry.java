/*
 * The prop setters of one ViewManager class, by prop name.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class PropSetterRegistry {
    public final Map setters = new HashMap();
}
