/*
 * Builds one page of the emotion panel: a grid of the classic emotions in map order, with a delete
 * cell at the end. Clicks on the grid go to the shared click manager. The emotion type comes from
 * the arguments that FragmentFactory.getFragment sets, and it only selects the click listener. The
 * grid's cells and pictures always come from SpanStringUtils.EMOTION_CLASSIC_MAP.
 */
package com.jallatix.chat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jallatix.chat.utils.GlobalOnItemClickManagerUtils;
import com.jallatix.chat.utils.SpanStringUtils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The emotion panel's page of one emotion set: a grid of the emotions and a delete key last.
 */
public class EmotiomComplateFragment extends Fragment {

    /**
     * Argument key for the emotion type: FragmentFactory writes it and onCreateView reads it.
     */
    public static final String EMOTION_MAP_TYPE = "EMOTION_MAP_TYPE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_complate_emotion, container, false);
        // With no arguments, or no value under the key, the page falls back to the classic type,
        // 1.
        int emotionType = getArguments() == null ? SpanStringUtils.EMOTION_CLASSIC_TYPE
                : getArguments().getInt(EMOTION_MAP_TYPE, SpanStringUtils.EMOTION_CLASSIC_TYPE);
        // Copying the LinkedHashMap's keys keeps panel order. With the 20 classic emotions, the
        // list ends with DELETE at index 20, so the grid has 21 cells.
        final List<String> names = new ArrayList<>(SpanStringUtils.EMOTION_CLASSIC_MAP.keySet());
        names.add(GlobalOnItemClickManagerUtils.DELETE);
        GridView grid = (GridView) rootView.findViewById(R.id.emotion_grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return names.size();
            }

            @Override
            public String getItem(int position) {
                return names.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as they are, so the root of item_emotion must be an
                // ImageView for both casts to hold.
                ImageView iv = (ImageView) convertView;
                if (iv == null) {
                    iv = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emotion, parent, false);
                }
                String name = names.get(position);
                // The delete cell is recognised by its name, the same DELETE string that the click
                // listener checks for.
                if (GlobalOnItemClickManagerUtils.DELETE.equals(name)) {
                    iv.setImageResource(R.drawable.emotion_delete);
                    iv.setContentDescription("删除");
                } else {
                    iv.setImageResource(SpanStringUtils.EMOTION_CLASSIC_MAP.get(name));
                    iv.setContentDescription(name);
                }
                return iv;
            }
        });
        // The listener acts on whichever EditText was last attached to the shared manager, not on
        // anything in this fragment.
        grid.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).getOnItemClickListener(emotionType));
        return rootView;
    }
}
