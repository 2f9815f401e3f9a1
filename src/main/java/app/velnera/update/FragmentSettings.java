/*
 * Shows a reconnect toggle backed by the pre_reconnect preference. onViewCreated reads it, default
 * false, into isReconnect and the matching image, and each tap flips the field, image and stored
 * value together.
 */
package app.velnera.update;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.velnera.R;

public class FragmentSettings extends Fragment implements View.OnClickListener {

    ImageView ivReconnect;
    /**
     * Local copy of pre_reconnect; NavigationActivity.logoutUser also writes this key to false,
     * which is read again the next time the view is created.
     */
    boolean isReconnect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivReconnect = view.findViewById(R.id.ivReconnect);

        isReconnect = UserPreferences.getInstance(getActivity())
                .getBoolean("pre_reconnect", false);

        if (isReconnect)
            ivReconnect.setImageResource(R.drawable.toggle_on);
        else
            ivReconnect.setImageResource(R.drawable.toggle_off);


        ivReconnect.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.ivReconnect:

                /*
                 * true = on
                 * false = off
                 * */

                if (isReconnect) {

                    // Example: stored true shows toggle_on; one tap sets toggle_off, false and
                    // saves false, and a second tap restores true.
                    ivReconnect.setImageResource(R.drawable.toggle_off);
                    isReconnect = false;

                    // Saved immediately on each tap, so the choice survives leaving the screen
                    // without any separate save step.
                    UserPreferences.getInstance(getActivity()).saveBoolean("pre_reconnect", isReconnect);
                } else {

                    ivReconnect.setImageResource(R.drawable.toggle_on);
                    isReconnect = true;

                    UserPreferences.getInstance(getActivity()).saveBoolean("pre_reconnect", isReconnect);
                }

                break;
        }
    }
}
