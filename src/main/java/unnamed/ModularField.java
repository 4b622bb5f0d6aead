/*
 * The integers modulo a prime, the field of the kind-16 TaggedHolder polynomials.
 */
package unnamed;

public final class ModularField {
    public final int modulus;
    /** The zero polynomial {0} over this field. */
    public final TaggedHolder zero;

    public ModularField(int modulus) {
        this.modulus = modulus;
        this.zero = new TaggedHolder(this, new int[]{0});
    }

    public int add(int a, int b) {
        return (a + b) % modulus;
    }

    public int multiply(int a, int b) {
        return (int) ((long) a * b % modulus);
    }
}
