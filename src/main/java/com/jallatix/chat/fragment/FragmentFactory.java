package com.jallatix.chat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Makes the emotion panel's pages: getFragment(type) gives a new page of that emotion set.
 */
public class FragmentFactory {

    private static FragmentFactory factory;

    public static FragmentFactory getSingleFactoryInstance() {
        if (factory == null) {
            factory = new FragmentFactory();
        }
        return factory;
    }

    public Fragment getFragment(int emotionType) {
        Bundle bundle = new Bundle();
        bundle.putInt(EmotiomComplateFragment.EMOTION_MAP_TYPE, emotionType);
        EmotiomComplateFragment fragment = new EmotiomComplateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
