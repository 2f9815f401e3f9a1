/*
 * Shows an about screen whose back button returns to the previous screen and whose email and
 * WhatsApp rows hand off to outside apps through intents. The view comes from data binding in
 * onCreateView, and the click listeners are attached in onViewCreated, so the binding must exist
 * before them. All clicks route through the single onClick switch by view id.
 */
package app.velnera.update;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.velnera.R;
import app.velnera.databinding.FragmentAboutUsBinding;

public class AboutUsFragment extends Fragment implements View.OnClickListener {

    public final static String TAG = AboutUsFragment.class.getSimpleName();
    /**
     * Static, so it holds the binding from whichever instance last created its view.
     */
    public static FragmentAboutUsBinding mBinding;
    private Context mContext = null;
    private Handler handler;


    public AboutUsFragment() {

        handler = new Handler();
    }

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Takes the context from the container, so this fragment expects to be added to a parent
        // view group; a null container would throw here.
        mContext = container.getContext();
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_about_us, container, false);

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBinding.btnLeft.setOnClickListener(this);
        mBinding.llWebSite.setOnClickListener(this);
        mBinding.llEmail.setOnClickListener(this);
        mBinding.llWhatsApp.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnLeft:
                getActivity().onBackPressed();
                break;
            case R.id.llEmail:

                sendEmail();
                break;

            case R.id.llWhatsApp:

                openWhatsapp();
                break;

        }

    }

    private void sendEmail() {

        // ACTION_SENDTO with a mailto URI limits the chooser to email apps, with subject and body
        // left empty.
        Intent intentEmailTo = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "info@support.example", null));
        intentEmailTo.putExtra(Intent.EXTRA_SUBJECT, "");
        intentEmailTo.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(intentEmailTo, getString(R.string.app)));

    }

    private void openWhatsapp() {

        try {
            // If no installed app handles this scheme, startActivity throws and the catch below
            // only prints the stack trace, so the tap does nothing visible.
            Uri uri = Uri.parse("whatsapp://send?phone=+1 555 010 0199");
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(sendIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
