/*
 * Lists installed apps using the same row holder as the feature grid. A tap builds a history entry
 * from the app: the package name as the summary, the app-launcher label as the type, the icon's
 * full resource name and the prefixed package name as the code text. It stores that entry in the
 * generated table and opens ResultActivity on the row the store returns.
 */
package com.galtetor.qrcode.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.activity.ResultActivity;
import com.galtetor.qrcode.constants.IConstants;
import com.galtetor.qrcode.dbhelper.DataSQLDatabaseManager;
import com.galtetor.qrcode.model.AppListModel;
import com.galtetor.qrcode.model.HistoryModel;
import com.galtetor.qrcode.utils.Utils;

import java.util.ArrayList;

/**
 * The installed apps, icon and name. A tap stores the app's launcher code in the generate history
 * and shows it in ResultActivity.
 */
public class AppListAdapter extends RecyclerView.Adapter<FeatureAdapter.ViewHolder> {

    private final ArrayList<AppListModel> apps;
    private final Context context;

    public AppListAdapter(ArrayList<AppListModel> apps, Context context) {
        this.apps = apps;
        this.context = context;
    }

    @NonNull
    @Override
    public FeatureAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses FeatureAdapter's holder, so item_app must contain the imgIcon and txtTitle ids.
        return new FeatureAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FeatureAdapter.ViewHolder holder, int position) {
        final AppListModel app = apps.get(position);
        holder.icon.setImageDrawable(app.getIcon());
        holder.title.setText(app.getAppName());
        holder.itemView.setOnClickListener(v -> {
            // getResourceName returns the full package:type/entry name, which ResultActivity's
            // getIdentifier call can resolve again.
            HistoryModel historyModel = DataSQLDatabaseManager.get(context, Utils.getScanDB()).addHistoryWithModel(
                    new HistoryModel(app.getPackageName(), context.getString(R.string.strAppLauncher),
                            context.getResources().getResourceName(R.drawable.ic_app_launcher),
                            IConstants.APP_LAUNCHER_PREFIX + app.getPackageName()),
                    IConstants.TBL_GENERATEDHISTORY);
            // When the store returns null, no screen opens.
            if (historyModel != null) {
                // NEW_TASK lets a non-Activity context start the screen, and position 0 makes a
                // delete there remove the row from the generated table.
                context.startActivity(new Intent(context, ResultActivity.class)
                        .putExtra(IConstants.KEY_RESULT_SCANNED_GENERATED, historyModel)
                        .putExtra(IConstants.KEY_RESULT_SWITCHBTN_POSITION, 0)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
