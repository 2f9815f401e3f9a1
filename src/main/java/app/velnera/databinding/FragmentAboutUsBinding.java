/*
 * Resolves the about screen's button and its three row layouts from the inflated root once, in the
 * constructor. findViewById gives null for any id the layout lacks, so each id here must exist in
 * fragment_about_us.
 */
package app.velnera.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.velnera.R;

/**
 * Written by hand in place of the data-binding compiler's output for fragment_about_us.
 */
public class FragmentAboutUsBinding extends LayoutBinding {

    public final Button btnLeft;
    public final LinearLayout llWebSite;
    public final LinearLayout llEmail;
    public final LinearLayout llWhatsApp;

    public FragmentAboutUsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        btnLeft = root.findViewById(R.id.btnLeft);
        llWebSite = root.findViewById(R.id.llWebSite);
        llEmail = root.findViewById(R.id.llEmail);
        llWhatsApp = root.findViewById(R.id.llWhatsApp);
    }
}
