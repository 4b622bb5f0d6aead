/*
 * Base of the finder-pattern scanners: zxing's one-dimensional reader, which decodes an image row
 * by row through the subclass's decodeRow.
 */
package unnamed;

import com.google.zxing.oned.OneDReader;

public abstract class AbstractScanner extends OneDReader {
}
