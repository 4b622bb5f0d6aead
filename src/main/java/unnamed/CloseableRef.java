/*
 * A reference to a value that must be closed when its holder is done; closing tells the releaser.
 */
package unnamed;

public final class CloseableRef {
    public final Object value;
    private final ReleaseCallback releaser;

    public CloseableRef(Object value, ReleaseCallback releaser) {
        this.value = value;
        this.releaser = releaser;
    }

    public void close() {
        releaser.releaseResource(value);
    }

    public static void closeSafely(CloseableRef reference) {
        if(reference != null) {
            reference.close();
        }
    }
}
