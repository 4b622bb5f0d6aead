/*
 * Builds a shader for a box of the given size.
 */
package unnamed;

import android.graphics.Shader;

public interface ShaderSource {
    Shader createLinearGradient(float width, float height);
}
