/*
 * Resolves the confirm dialog's cancel button, action image and message text from the inflated
 * root once, at construction; findViewById gives null for any id the layout lacks.
 */
package app.velnera.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.velnera.R;

/**
 * Written by hand in place of the data-binding compiler's output for dialog_confirm.
 */
public class DialogConfirmBinding extends LayoutBinding {

    public final Button ivCancel;
    public final ImageView ivAction;
    public final TextView txtMessage;

    public DialogConfirmBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        ivCancel = root.findViewById(R.id.ivCancel);
        ivAction = root.findViewById(R.id.ivAction);
        txtMessage = root.findViewById(R.id.txtMessage);
    }
}
