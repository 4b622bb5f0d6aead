/* Stand-in for Yoga's JNI bridge, whose native library cannot be loaded here: plain Java that keeps each config's and node's state in a map, with only the calls this app makes. */
package com.facebook.yoga;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class YogaNative {
    /** Each allocated config or node by its pointer: property name to value. */
    public static final Map<Long, Map<String, Object>> objects = new ConcurrentHashMap<>();

    private static final AtomicLong lastPointer = new AtomicLong();

    /**
     * Pointers here count up from 1 and are not native addresses, unlike Yoga's JNI library; the
     * setters only record values in the map, and no node is ever laid out.
     */
    private static long allocate(Map<String, Object> state) {
        long pointer = lastPointer.incrementAndGet();
        objects.put(pointer, state);
        return pointer;
    }

    private static void set(long pointer, String name, Object value) {
        objects.get(pointer).put(name, value);
    }

    public static long jni_YGConfigNewJNI() {
        return allocate(new HashMap<>());
    }

    public static void jni_YGConfigSetPointScaleFactorJNI(long config, float pixelsInPoint) {
        set(config, "pointScaleFactor", pixelsInPoint);
    }

    public static void jni_YGConfigSetErrataJNI(long config, int errata) {
        set(config, "errata", errata);
    }

    public static long jni_YGNodeNewWithConfigJNI(long config) {
        Map<String, Object> node = new HashMap<>();
        node.put("config", objects.get(config));
        return allocate(node);
    }

    public static void jni_YGNodeStyleSetDisplayJNI(long node, int value) {
        set(node, "display", value);
    }

    public static void jni_YGNodeStyleSetOverflowJNI(long node, int value) {
        set(node, "overflow", value);
    }

    public static void jni_YGNodeStyleSetAlignContentJNI(long node, int value) {
        set(node, "alignContent", value);
    }

    public static void jni_YGNodeStyleSetAlignItemsJNI(long node, int value) {
        set(node, "alignItems", value);
    }

    public static void jni_YGNodeStyleSetAlignSelfJNI(long node, int value) {
        set(node, "alignSelf", value);
    }

    public static void jni_YGNodeStyleSetFlexDirectionJNI(long node, int value) {
        set(node, "flexDirection", value);
    }

    public static void jni_YGNodeStyleSetFlexWrapJNI(long node, int value) {
        set(node, "flexWrap", value);
    }

    public static void jni_YGNodeStyleSetJustifyContentJNI(long node, int value) {
        set(node, "justifyContent", value);
    }

    public static void jni_YGNodeStyleSetPositionTypeJNI(long node, int value) {
        set(node, "positionType", value);
    }
}
