package com.evvolor.app.common;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Keeps objects across activity recreation in a retained fragment without a view, found again by
 * its tag.
 */
public class StateMaintainer {

    private final FragmentManager fragmentManager;
    private final String tag;
    private StateFragment stateFragment;

    public StateMaintainer(FragmentManager fragmentManager, String tag) {
        this.fragmentManager = fragmentManager;
        this.tag = tag;
    }

    /**
     * True when no retained fragment had the tag yet; a new one is added then.
     */
    public boolean firstTimeIn() {
        stateFragment = (StateFragment) fragmentManager.findFragmentByTag(tag);
        if (stateFragment == null) {
            stateFragment = new StateFragment();
            fragmentManager.beginTransaction().add(stateFragment, tag).commit();
            return true;
        }
        return false;
    }

    public void put(String key, Object value) {
        stateFragment.data.put(key, value);
    }

    public Object get(String key) {
        return stateFragment.data.get(key);
    }

    /**
     * Retained, so the same instance and its map survive a configuration change.
     */
    public static class StateFragment extends Fragment {
        private final HashMap<String, Object> data = new HashMap<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
