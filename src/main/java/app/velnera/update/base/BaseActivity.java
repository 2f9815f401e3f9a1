/*
 * Gives activities shared helpers that put a fragment into the R.id.container view, plus a
 * slide-in animation when the activity opens. The helpers differ in three ways: whether the new
 * fragment replaces the current one or is added on top, whether a back stack entry is recorded,
 * and whether slide animations are set. Each helper builds and commits its own transaction.
 */
package app.velnera.update.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import app.velnera.R;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate, so these animations apply to the transition that
        // opened this activity.
        overridePendingTransition(R.animator.push_right_in, R.animator.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void replaceFragment(Fragment fragment) {
        // The tag is the canonical class name, which is null for anonymous or local classes.
        String backStateName = fragment.getClass().getCanonicalName();
        // No back stack entry is recorded and no animations are set, so Back does not bring back
        // the fragment that was replaced.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, backStateName).commit();
    }

    public void replaceWithStackFragment(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The four animations are, in order: enter, exit, pop-enter and pop-exit when the entry is
        // popped.
        ft.setCustomAnimations(R.animator.push_right_in, R.animator.push_right_out, R.animator.push_left_in, R.animator.push_left_out);
        ft.replace(R.id.container, fragment);
        // The back stack entry is named with getName, while the tags elsewhere use
        // getCanonicalName; the two differ for nested classes ($ versus .).
        ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
    }

    public void addChildFragment(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.animator.push_right_in, R.animator.push_right_out, R.animator.push_left_in, R.animator.push_left_out);
        // add keeps the current fragment in the container underneath; popping the entry removes
        // only this one.
        ft.add(R.id.container, fragment);
        ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
    }


    public void addFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getCanonicalName();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(backStateName);
        // Unlike the other stacked helpers, this sets no custom animations.
        ft.add(R.id.container, fragment, backStateName).commit();
    }

    public void changeChildFragmentFragment(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Builds the same transaction as replaceWithStackFragment.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.animator.push_right_in, R.animator.push_right_out, R.animator.push_left_in, R.animator.push_left_out);
        ft.replace(R.id.container, fragment);
        ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
    }
}
