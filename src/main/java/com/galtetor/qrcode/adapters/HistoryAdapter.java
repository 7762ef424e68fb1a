/*
 * Adapts history rows and sends copy, delete and open taps to a ClickListener by adapter position.
 * The selection list belongs to the caller and is read on every bind. A touch listener remembers,
 * on each press, whether a selection existed, so the following click can tell whether this tap
 * started or ended a selection.
 */
package com.galtetor.qrcode.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.constants.ClickListener;
import com.galtetor.qrcode.constants.IConstants;
import com.galtetor.qrcode.model.HistoryModel;

import java.util.ArrayList;

/**
 * History rows: type icon, type, summary, copy and delete. Selected rows are highlighted, and a
 * tap opens a row only while nothing is selected.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    /**
     * Replaced as a whole by resetData; rows are read from it by position.
     */
    public ArrayList<HistoryModel> mDataset;
    /**
     * The caller's own list. A change to it is shown only after the affected rows are bound again.
     */
    public ArrayList<HistoryModel> selectedData;
    private final Context context;
    private final ClickListener clickListener;
    /**
     * One flag for the whole adapter, set on each ACTION_DOWN and read by the click that follows.
     */
    private boolean selectingAtTouch;

    public HistoryAdapter(ArrayList<HistoryModel> data, ArrayList<HistoryModel> selected, Context context, ClickListener clickListener) {
        this.mDataset = data;
        this.selectedData = selected;
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Only the rows change, and selectedData is kept as it is.
     */
    public void resetData(ArrayList<HistoryModel> data) {
        mDataset = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final HistoryModel model = mDataset.get(position);
        holder.type.setText(model.getType());
        holder.name.setText(model.getName());
        holder.icon.setImageResource(context.getResources().getIdentifier(model.getImageName(), IConstants.DEFTYPE, context.getPackageName()));
        // HistoryModel does not override equals, so only the same instances as those in mDataset
        // are highlighted. Fresh objects from resetData lose their highlight.
        holder.itemView.setBackgroundResource(selectedData.contains(model) ? R.color.selected_row : android.R.color.transparent);
        // A tap that starts or ends a selection toggles the row in HistoryFragment, before this
        // click runs; what the selection was when the touch began tells the two apart.
        holder.itemView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                selectingAtTouch = !selectedData.isEmpty();
            }
            // Returning false leaves the event to the normal click handling.
            return false;
        });
        holder.itemView.setOnClickListener(v -> {
            if (!selectingAtTouch && selectedData.isEmpty()) {
                // The position is read at click time, so a row that has moved since it was bound
                // still reports its current index.
                clickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.copy.setOnClickListener(v -> clickListener.onCopyClick(holder.getAdapterPosition()));
        // Delete also passes the model that was bound, together with the position.
        holder.delete.setOnClickListener(v -> clickListener.onDeleteClick(holder.getAdapterPosition(), model));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView type;
        final TextView name;
        final Button copy;
        final Button delete;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgIcon);
            type = itemView.findViewById(R.id.txtType);
            name = itemView.findViewById(R.id.txtTitle);
            copy = itemView.findViewById(R.id.btnCopy);
            delete = itemView.findViewById(R.id.btnDelete);
        }
    }
}
