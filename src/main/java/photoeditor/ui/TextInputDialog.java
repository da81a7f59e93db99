/*
 * Dialog with a text field plus clear and done buttons that hands non-empty text to an
 * InputCallback. The constructor fills the field, focuses it and raises the soft keyboard, and
 * onClick then handles both buttons. setCallback must be called before done is pressed for the
 * text to be delivered.
 */
package photoeditor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import resources.LayoutIds;
import app.resources.ids.StringIds;
import app.resources.ids.ViewIds;

public class TextInputDialog extends Dialog implements View.OnClickListener {
    public EditText input;
    private InputCallback callback;
    private Activity activity;

    public TextInputDialog(Activity activity, String text) {
        super(activity);
        this.activity = activity;
        this.setContentView(LayoutIds.dialogTextInput);

        input = findViewById(ViewIds.textInput);

        findViewById(ViewIds.clearButton).setOnClickListener(this);
        findViewById(ViewIds.doneButton).setOnClickListener(this);

        // text must not be null. When it equals the default placeholder string, the field stays
        // empty so the user does not have to delete the placeholder.
        if (!text.equals(activity.getString(StringIds.defaultText))) input.setText(text);
        
        if (input.requestFocus()) {
            // The keyboard request is deferred by 200 ms on the main looper rather than made
            // directly from the constructor.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 200);
        }
    }

    public void setCallback(InputCallback _callback) {
        callback = _callback;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.clearButton) {
            input.setText("");
        } else if (id == ViewIds.doneButton) {
            String text = input.getText().toString();
            // Empty input closes the dialog without calling the callback.
            if (text == "" || text.isEmpty()) {
                dismiss();
                return;
            }

            // With no callback set, non-empty text leaves the dialog open.
            if (callback != null) {
                callback.onTextEntered(text);
                dismiss();
            }
        }
    }

    public interface InputCallback {
        void onTextEntered(String enteredText);
    }
}
