package android.databinding;

import android.view.View;

import app.velnera.R;
import app.velnera.databinding.DialogConfirmBinding;
import app.velnera.databinding.FragmentAboutUsBinding;
import app.velnera.databinding.OnionFragmentConnectBinding;

/**
 * Written by hand in place of the data-binding compiler's output: maps each bound layout to its
 * binding class.
 */
public class DataBinderMapper {

    public static final int TARGET_MIN_SDK = 21;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.onion_fragment_connect) {
            return new OnionFragmentConnectBinding(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_about_us) {
            return new FragmentAboutUsBinding(bindingComponent, view);
        } else if (layoutId == R.layout.dialog_confirm) {
            return new DialogConfirmBinding(bindingComponent, view);
        }
        return null;
    }
}
