package barcode.session;

import android.widget.EditText;

public final class TextFieldHelper {
    public final EditText editText;

    public TextFieldHelper(EditText editText) {
        this.editText = editText;
    }
}
