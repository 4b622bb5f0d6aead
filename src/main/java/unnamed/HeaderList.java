/*
 * Response headers in arrival order, stored as alternating names and values. The same name may
 * appear more than once.
 */
package unnamed;

public final class HeaderList {
    private final String[] namesAndValues;

    public HeaderList(String... namesAndValues) {
        this.namesAndValues = namesAndValues;
    }

    public int size() {
        return namesAndValues.length / 2;
    }

    public String name(int index) {
        return namesAndValues[index * 2];
    }

    public String value(int index) {
        return namesAndValues[index * 2 + 1];
    }

    /** The first value whose name matches, ignoring case, or null. */
    public String get(String name) {
        for(int i = 0; i < size(); i++) {
            if(name.equalsIgnoreCase(name(i))) {
                return value(i);
            }
        }
        return null;
    }
}
