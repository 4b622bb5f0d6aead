/*
 * The one Editable.Factory shared by every EditText a kind-2 TaggedHolder sets up; it is created
 * once under LOCK. watcherClass is the platform's layout change watcher, when it can be loaded.
 */
package unnamed;

import android.text.Editable;

public final class WatcherEditableFactory extends Editable.Factory {
    public static final Object LOCK = new Object();
    public static volatile WatcherEditableFactory instance;
    public static Class watcherClass;
}
