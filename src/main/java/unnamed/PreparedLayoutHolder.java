/*
 * A view that holds the prepared text layout its link spans index into.
 */
package unnamed;

import com.facebook.react.views.text.PreparedLayout;

public interface PreparedLayoutHolder {
    PreparedLayout getPreparedLayout();
}
