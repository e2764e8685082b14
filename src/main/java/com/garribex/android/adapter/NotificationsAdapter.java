/*
 * Lists Notification entities in a RecyclerView backed by a SortedList ordered by
 * Notification.compareTo. The SortedListAdapterCallback forwards inserts, removals, moves and
 * changes to this adapter, so callers edit mValues directly and the list redraws itself. Each row
 * shows the sent date, title and message, clearing any field that is null.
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
import com.garribex.android.entity.Notification;
import com.garribex.android.utils.DateUtils;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {
    private static final String TAG = NotificationsAdapter.class.getSimpleName();
    /**
     * Public so callers can add, remove and batch-update items; every change here is reported to
     * the RecyclerView by the callback.
     */
    public SortedList<Notification> mValues;
    private Context mContext;

    public NotificationsAdapter(Context context) {
        super();
        mValues =
                new SortedList<>(Notification.class, new SortedListAdapterCallback<Notification>(this) {
                    @Override
                    public int compare(
                            Notification a, Notification b) {
                        // Sort order used for insertion and lookup.
                        return a.compareTo(b);
                    }

                    @Override
                    public boolean areContentsTheSame(
                            Notification oldItem, Notification newItem) {
                        // Contents count as unchanged when compareTo returns 0, so a change only
                        // to fields compareTo ignores does not rebind the row.
                        return oldItem.compareTo(newItem) == 0;
                    }

                    @Override
                    public boolean areItemsTheSame(Notification item1, Notification item2) {
                        // Matching ids let SortedList treat an added item as an update of an
                        // existing row rather than a new row.
                        return item1.id == item2.id;
                    }
                });
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The bound entity stays on the holder so code holding the holder can reach it.
        holder.mItem = mValues.get(position);
        // A null field clears its view, so a recycled row shows nothing of the previous item.
        if (mValues.get(position).sentOn != null) {
            // Date shown in the DateUtils format that includes the day.
            holder.mDateView.setText(DateUtils.getDateWithFormat(mValues.get(position).sentOn, DateUtils.DATE_FORMAT_WITH_DAY));
        } else {
            holder.mDateView.setText("");
        }
        if (mValues.get(position).title != null) {
            holder.mTitleView.setText(mValues.get(position).title);
        } else {
            holder.mTitleView.setText("");
        }
        if (mValues.get(position).message != null) {
            holder.mDetailsView.setText(mValues.get(position).message);
        } else {
            holder.mDetailsView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the three text views of a row for binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mDateView;
        public final TextView mTitleView;
        public final TextView mDetailsView;
        public Notification mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mDateView = view.findViewById(R.id.timestamp);
            mTitleView = view.findViewById(R.id.title);
            mDetailsView = view.findViewById(R.id.detail);
            // Lets code that only has the row view get its holder back.
            mView.setTag(this);
        }
    }
}
