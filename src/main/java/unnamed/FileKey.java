/*
 * Wraps a File so that two keys are equal, and hash alike, exactly when their files are equal by
 * File.equals, which makes it usable as a map or set key.
 */
package unnamed;

import java.io.File;

public final class FileKey {

    public final File file;

    public FileKey(File file) {
        this.file = file;
    }

    @Override
    public final boolean equals(Object other) {
        File file = this.file;
        if (other == null || !(other instanceof FileKey)) {
            return false;
        }
        // file must be non-null, or both equals and hashCode throw NullPointerException.
        return file.equals(((FileKey) other).file);
    }

    @Override
    public final int hashCode() {
        return this.file.hashCode();
    }
}
