/* Stand-in for the camera library (CameraX), which is not served here: only the members this app calls. */
package unnamed;

public final class FunctionAdapter {
    public final int kind;
    public final ProviderFunction function;

    public FunctionAdapter(int kind, ProviderFunction function) {
        this.kind = kind;
        this.function = function;
    }

    Object apply(Object input) {
        return function.apply(input);
    }
}
