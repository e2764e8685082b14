/*
 * Lists Show entities in a RecyclerView backed by a SortedList ordered by Show.compareTo. The
 * callback passes every list change on to this adapter, so callers edit mValues directly. Each row
 * shows the show's time text, name and rj name.
 */
package com.garribex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.garribex.android.R;
import com.garribex.android.entity.Show;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ViewHolder> {
    private static final String TAG = ScheduleAdapter.class.getSimpleName();
    /**
     * Public so callers can add and remove shows; the callback reports each change to the
     * RecyclerView.
     */
    public SortedList<Show> mValues;
    private Context mContext;

    public ScheduleAdapter(Context context) {
        super();
        mValues =
                new SortedList<>(Show.class, new SortedListAdapterCallback<Show>(this) {
                    @Override
                    public int compare(
                            Show a, Show b) {
                        // Sort order of rows, so schedule order comes from Show.compareTo.
                        return a.compareTo(b);
                    }

                    @Override
                    public boolean areContentsTheSame(
                            Show oldItem, Show newItem) {
                        // Unchanged contents means compareTo returns 0; an edit to a field it
                        // ignores leaves the row as drawn.
                        return oldItem.compareTo(newItem) == 0;
                    }

                    @Override
                    public boolean areItemsTheSame(Show item1, Show item2) {
                        // Matching ids make SortedList replace the existing row instead of adding
                        // a duplicate.
                        return item1.id == item2.id;
                    }
                });
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_show, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.mItem = mValues.get(position);
        // The time text is built by Show.getTimeString; unlike NotificationsAdapter, the fields
        // are set without null checks.
        holder.mDateView.setText(mValues.get(position).getTimeString());
        holder.mNameView.setText(mValues.get(position).showName);
        holder.mRjNameView.setText(mValues.get(position).rjName);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mDateView;
        public final TextView mNameView;
        public final TextView mRjNameView;
        public Show mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mDateView = view.findViewById(R.id.time);
            mNameView = view.findViewById(R.id.name);
            mRjNameView = view.findViewById(R.id.rj_name);
            // Lets code that only has the row view get its holder back.
            mView.setTag(this);
        }
    }
}
