/*
 * Finds the prop setters of ViewManager classes from their @ReactProp and @ReactPropGroup
 * methods, including inherited public ones, once per class.
 */
package unnamed;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class PropSetterCache {
    /**
     * Raw map from manager Class to its PropSetterRegistry; every read and write here happens
     * while holding its own monitor.
     */
    public static final HashMap CACHE = new HashMap();

    public static PropSetterRegistry settersFor(Class managerClass) {
        synchronized(CACHE) {
            PropSetterRegistry registry = (PropSetterRegistry) CACHE.get(managerClass);
            if(registry == null) {
                registry = new PropSetterRegistry();
                // getMethods returns public methods, inherited ones included, so setters annotated
                // on a superclass are picked up too.
                for(Method method : managerClass.getMethods()) {
                    ReactProp prop = method.getAnnotation(ReactProp.class);
                    if(prop != null) {
                        // A plain @ReactProp setter has a null index. If a name turns up twice,
                        // the put made last wins.
                        registry.setters.put(prop.name(), new PropSetter(prop.name(), null, method));
                    }
                    ReactPropGroup group = method.getAnnotation(ReactPropGroup.class);
                    if(group != null) {
                        String[] names = group.names();
                        for(int i = 0; i < names.length; i++) {
                            // The index is the name's position in the group, so names {"a","b"}
                            // map a to 0 and b to 1, both on the same method.
                            registry.setters.put(names[i], new PropSetter(names[i], i, method));
                        }
                    }
                }
                // The registry is stored only after every method is scanned, still under the lock,
                // so no caller ever gets a partly filled registry.
                CACHE.put(managerClass, registry);
            }
            return registry;
        }
    }
}
