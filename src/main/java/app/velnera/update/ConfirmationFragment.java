/*
 * Shows a confirm dialog whose message and action icon come from the fragment arguments, and
 * reports the user's choice to the host activity. onAttach casts the activity to OnInputSelected,
 * and each button sends "OK" or "Cancel" through it before dismissing the dialog.
 */
package app.velnera.update;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.velnera.R;
import app.velnera.databinding.DialogConfirmBinding;

public class ConfirmationFragment extends DialogFragment {

    private static final String TAG = "ConfirmDialog";

    private DialogConfirmBinding mBinding;
    private View mView;

    public OnInputSelected mOnInputSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_confirm, container, false);
        mView = mBinding.getRoot();

        // Arguments must be set with a Message and an ActionImage string; a missing bundle or
        // ActionImage makes the calls below throw.
        Bundle args = getArguments();

        mBinding.ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: closing dialog");
                String input = "Cancel";
                mOnInputSelected.dialogResponse(input);
                getDialog().dismiss();
            }
        });

        mBinding.ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: capturing input.");
                String input = "OK";
                mOnInputSelected.dialogResponse(input);
                getDialog().dismiss();
            }
        });

        mBinding.txtMessage.setText(args.getString("Message"));

        String icon = args.getString("ActionImage");

        // Any ActionImage other than Logout or Disconnect leaves the resource at 0, which is still
        // passed to ImageLoader.
        int resource = 0;

        if (icon.equals("Logout")) {
            resource = R.drawable.login_btn;
        } else if (icon.equals("Disconnect")) {
            resource = R.drawable.menu_icon;
        }

        ImageLoader.load(resource, mBinding.ivAction);

        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement OnInputSelected is only logged, leaving the listener
            // null for the button handlers.
            mOnInputSelected = (OnInputSelected) getActivity();
        } catch (ClassCastException e) {
            Log.e(TAG, "onAttach: ClassCastException : " + e.getMessage());
        }
    }

    /**
     * Receives the literal strings OK or Cancel.
     */
    public interface OnInputSelected {
        public void dialogResponse(String input);
    }


}
