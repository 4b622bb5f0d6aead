/*
 * One prop setter of a ViewManager: the method, and for grouped props the index passed before
 * the value. convertValue turns a JavaScript value into the setter's parameter type; numbers
 * arrive as any Number, and null gives a primitive parameter its zero value.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.Method;

public final class PropSetter {
    public final String propName;
    public final Integer index;
    public final Method setterMethod;

    public PropSetter(String propName, Integer index, Method setterMethod) {
        this.propName = propName;
        this.index = index;
        this.setterMethod = setterMethod;
    }

    /** None of the supported types depends on the context. */
    public Object convertValue(Object value, Context context) {
        Class<?>[] types = setterMethod.getParameterTypes();
        Class<?> type = types[types.length - 1];
        if(type == boolean.class) {
            return value != null && (Boolean) value;
        }
        if(type == int.class) {
            return value == null ? 0 : ((Number) value).intValue();
        }
        if(type == float.class) {
            return value == null ? 0f : ((Number) value).floatValue();
        }
        if(type == double.class) {
            return value == null ? 0d : ((Number) value).doubleValue();
        }
        return value;
    }
}
