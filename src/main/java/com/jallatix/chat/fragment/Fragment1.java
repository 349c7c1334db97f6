package com.jallatix.chat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

/**
 * A further page of the emotion panel (no emotions yet): it shows the name it is given under
 * "Interge".
 */
public class Fragment1 extends Fragment {

    /** A new fragment of the given class with the given arguments. */
    public static Fragment newInstance(Class<? extends Fragment> clazz, Bundle args) {
        try {
            Fragment fragment = clazz.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalArgumentException(clazz.getName(), e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_emotion_other, container, false);
        TextView tv = (TextView) rootView.findViewById(R.id.emotion_other_name);
        if (getArguments() != null) {
            tv.setText(getArguments().getString("Interge"));
        }
        return rootView;
    }
}
