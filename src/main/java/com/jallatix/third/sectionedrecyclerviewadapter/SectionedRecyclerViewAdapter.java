/*
 * Lays out a list of StatelessSection objects back to back in one RecyclerView, each taking
 * getSectionItemsTotal() positions with its header first. Counting, view typing and binding each
 * walk the sections from the start, adding totals until the position falls inside one. A view type
 * encodes the section index together with header-or-item, and onCreateViewHolder decodes it to
 * inflate that section's layout and make its holder.
 */
package com.jallatix.third.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter made of sections, each a header row followed by its item rows.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types: two per section, the header's (even) and the items' (odd). */
    private final List<StatelessSection> sections = new ArrayList<StatelessSection>();

    /**
     * Appends at the end, so earlier positions keep their place; nothing here notifies the
     * RecyclerView, so sections added once it is shown need a notify call from the caller.
     */
    public void addSection(StatelessSection section) {
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections) {
            // Each section's total includes its header, so three sections of 2 items each give 9
            // rows.
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            int total = sections.get(i).getSectionItemsTotal();
            if (position < start + total) {
                // With section totals 3 and 4, position 3 is the second section's header, type 2,
                // and position 5 is one of its items, type 3.
                return i * 2 + (position == start ? 0 : 1);
            }
            start += total;
        }
        // Reached only for positions at or beyond getItemCount().
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverses the encoding: type 3 gives section index 1 and, being odd, an item row.
        StatelessSection section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                header ? section.getHeaderResourceId() : section.getItemResourceId(), parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (StatelessSection section : sections) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                // A section's first position is its header. Item positions shift back by one for
                // it, so position 5 in a section starting at 3 binds item 1.
                if (position == start) {
                    section.onBindHeaderViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, position - start - 1);
                }
                return;
            }
            start += total;
        }
    }
}
