/*
 * Shows a dialog with confirm and cancel buttons and reports a confirm tap to a ConfirmListener.
 * The constructor sets the layout, then looks up the buttons, then wires their clicks. That order
 * is required because the lookups read the content the layout supplies.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.resources.ids.LayoutRes;
import app.resources.ids.ViewIds;

public class ConfirmDialog extends Dialog {

    Activity activity;
    TextView confirmButton, cancelButton;
    private ConfirmListener listener;

    public ConfirmDialog(Activity activity, ConfirmListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setContentView(LayoutRes.confirmDialog);
        initViews();
        setListeners();
    }

    //----------------------------------------------------------------------// Initializer View Component
    private void initViews() {
        confirmButton = findViewById(ViewIds.confirmButton);
        cancelButton = findViewById(ViewIds.cancelButton);
        // A tap outside the dialog cancels it, like the cancel button does.
        setCanceledOnTouchOutside(true);
    }

    private void setListeners() {
        confirmButton.setOnClickListener(this::onConfirmClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    /**
     * Only notifies the listener, so the dialog stays open unless the listener dismisses it. With
     * a null listener the tap does nothing.
     */
    private void onConfirmClicked(View view) {
        if (listener != null) listener.onConfirm();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
