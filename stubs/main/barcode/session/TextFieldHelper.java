package barcode.session;

import android.widget.EditText;

// Stand-in for EmojiCompat's EmojiEditTextHelper: editText.
public final class TextFieldHelper {
    public final EditText editText;

    /**
     * Only stores editText, whereas EmojiCompat's helper also rejects null and adds its text
     * watcher.
     */
    public TextFieldHelper(EditText editText) {
        this.editText = editText;
    }
}
