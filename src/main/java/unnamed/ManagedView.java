/*
 * A native view created and updated by a ViewManager.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class ManagedView extends View {
    public ManagedView(Context context) {
        super(context);
    }
}
