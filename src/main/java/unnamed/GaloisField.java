/*
 * A finite field GF(2^n) built from a primitive polynomial. Addition is XOR (done by the kind-5
 * TaggedHolder polynomials themselves); multiplication goes through exponent and log tables.
 */
package unnamed;

public final class GaloisField {
    /** GF(256) over x^8 + x^4 + x^3 + x^2 + 1, the field of QR code error correction. */
    public static final GaloisField SHARED = new GaloisField(0x011D, 256);

    private final int[] expTable;
    /** logTable[a] is the n with alpha^n = a, for a != 0. */
    public final int[] logTable;
    /** The zero polynomial {0} over this field. */
    public final TaggedHolder zero;
    private final int size;

    public GaloisField(int primitive, int size) {
        this.size = size;
        this.expTable = new int[size];
        this.logTable = new int[size];
        int value = 1;
        for(int i = 0; i < size; i++) {
            expTable[i] = value;
            value <<= 1;
            if(value >= size) {
                value = (value ^ primitive) & (size - 1);
            }
        }
        for(int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        this.zero = new TaggedHolder(this, new int[]{0});
    }

    public int multiply(int a, int b) {
        if(a == 0 || b == 0) {
            return 0;
        }
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }
}
