package com.norronex;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * An activity that holds one fragment, the one that createFragment() returns.
 */
public abstract class SingleFragmentActivity extends Activity {

    protected abstract Fragment createFragment();

    /**
     * Window settings, applied before the layout is set.
     */
    protected void setScreen() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen();
        setContentView(R.layout.activity_fragment);

        FragmentManager fm = getFragmentManager();
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            fm.beginTransaction().add(R.id.fragment_container, createFragment()).commit();
        }
    }
}
