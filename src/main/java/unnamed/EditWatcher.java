/*
 * The text watcher a kind-2 TaggedHolder adds to its EditText. Nothing in the app acts on
 * edits yet, so each callback is empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class EditWatcher implements TextWatcher {
    public EditWatcher(EditText editText) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
    }
}
