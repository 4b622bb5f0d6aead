/*
 * Base for layout nodes backed by the Yoga native library. One native config is created when the
 * class loads and is shared by every node. Each constructor allocates a native node tied to that
 * config and keeps its pointer. The style setters pass each enum's intValue to the matching native
 * call with that pointer. A zero pointer from either allocation is reported through ErrorUtil.fail
 * as out of memory.
 */
package unnamed;

import com.facebook.yoga.YogaNative;


public abstract class YogaNodeBase implements YogaNodeApi {

    public static final YogaConfigImpl config;

    public final YogaNodeImpl node;

    static {
        long nativePointer = YogaNative.jni_YGConfigNewJNI();
        YogaConfigImpl newConfig = new YogaConfigImpl();
        newConfig.nativePointer = nativePointer;
        // config is assigned only on success, so a failed allocation here stops class
        // initialisation, and later uses of the class fail.
        if (nativePointer != 0) {
            config = newConfig;
            // The scale factor and errata values are applied once here and shared by every node
            // built from this config.
            YogaNative.jni_YGConfigSetPointScaleFactorJNI(nativePointer, 0.0f);
            YogaNative.jni_YGConfigSetErrataJNI(config.nativePointer, Integer.MAX_VALUE);
        } else {
            ErrorUtil.fail("Failed to allocate native memory");
            throw null;
        }
    }

    public YogaNodeBase() {
        YogaNodeImpl newNode = new YogaNodeImpl();
        // Each node is created from the shared config's native pointer.
        long nativePointer = YogaNative.jni_YGNodeNewWithConfigJNI(config.nativePointer);
        if (nativePointer != 0) {
            // Every setter below passes the native node pointer to YogaNative.
            newNode.nativePointer = nativePointer;
            newNode.config = config;
            this.node = newNode;
            return;
        }
        ErrorUtil.fail("Failed to allocate native memory");
        throw null;
    }

    /**
     * Each setter writes one style property straight to the native node; nothing is cached on the
     * Java side.
     */
    public final void setDisplay(DisplayValue yogaDisplay) {
        YogaNative.jni_YGNodeStyleSetDisplayJNI(this.node.nativePointer, yogaDisplay.intValue);
    }

    public final void setOverflow(OverflowValue yogaOverflow) {
        YogaNative.jni_YGNodeStyleSetOverflowJNI(this.node.nativePointer, yogaOverflow.intValue);
    }

    public final void setAlignContent(AlignValue yogaAlign) {
        YogaNative.jni_YGNodeStyleSetAlignContentJNI(this.node.nativePointer, yogaAlign.intValue);
    }

    public final void setAlignItems(AlignValue yogaAlign) {
        YogaNative.jni_YGNodeStyleSetAlignItemsJNI(this.node.nativePointer, yogaAlign.intValue);
    }

    public final void setAlignSelf(AlignValue yogaAlign) {
        YogaNative.jni_YGNodeStyleSetAlignSelfJNI(this.node.nativePointer, yogaAlign.intValue);
    }

    public final void setFlexDirection(FlexDirectionValue yogaFlexDirection) {
        YogaNative.jni_YGNodeStyleSetFlexDirectionJNI(this.node.nativePointer, yogaFlexDirection.intValue);
    }

    public final void setFlexWrap(FlexWrapValue yogaWrap) {
        YogaNative.jni_YGNodeStyleSetFlexWrapJNI(this.node.nativePointer, yogaWrap.intValue);
    }

    public final void setJustifyContent(JustifyValue yogaJustify) {
        YogaNative.jni_YGNodeStyleSetJustifyContentJNI(this.node.nativePointer, yogaJustify.intValue);
    }

    public final void setPositionType(PositionTypeValue positionType) {
        YogaNative.jni_YGNodeStyleSetPositionTypeJNI(this.node.nativePointer, positionType.intValue);
    }

    @Override
    public final String toString() {
        return "[null 0]";
    }
}
