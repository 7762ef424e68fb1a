/*
 * Lists the device's installed non-system apps in a RecyclerView, sorted by label. onCreate sets
 * up the layout and toolbar, then setDataInAdapter calls getAllInstalledAppDevice. That method
 * queries the package manager, builds one AppListModel per app holding its label, icon and package
 * name, and sorts the list. The sorted list is handed to AppListAdapter, which the RecyclerView
 * displays in a vertical linear layout.
 */
package com.galtetor.qrcode.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.adapters.AppListAdapter;
import com.galtetor.qrcode.model.AppListModel;
import com.galtetor.qrcode.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InstalledAppActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private ArrayList<AppListModel> appListModels;
    private AppListAdapter appListAdapter;
    private Context mContext;
    private Activity mActivity;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);

        initVars();
        initViews();
        initFunctionality();
        // Must run after initViews, because it uses mRecyclerView, which is found there.
        setDataInAdapter();
    }

    /*initialize variables*/
    private void initVars() {
        mActivity = this;
        mContext = mActivity.getApplicationContext();
    }

    /*initalize views*/
    private void initViews() {
        setContentView(R.layout.activity_installed_app);
        Toolbar toolbar = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.recyclerViewApp);
        setSupportActionBar(toolbar);
        Utils.loadBannerAd(mActivity);
    }

    private void initFunctionality() {
        getSupportActionBar().setTitle(getString(R.string.strApp));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /*set data in List*/
    private void setDataInAdapter() {
        appListModels = getAllInstalledAppDevice();
        appListAdapter = new AppListAdapter(appListModels, mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(appListAdapter);
    }

    private ArrayList<AppListModel> getAllInstalledAppDevice() {
        appListModels = new ArrayList<>();
        // Flags 0 request the basic package info only, which is enough for labels, icons and
        // names.
        List<PackageInfo> packList = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packList.size(); i++) {
            PackageInfo packInfo = packList.get(i);
            // Skips packages marked as system apps, so only apps outside the system image are
            // listed.
            if (!isSystemPackage(packInfo)) {
                String appName = packInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                Drawable icon = packInfo.applicationInfo.loadIcon(getPackageManager());
                String packageName = packInfo.applicationInfo.packageName;
                AppListModel thisAppList = new AppListModel(appName, icon, packageName);
                appListModels.add(thisAppList);
            }
        }
        // String.compareTo is case-sensitive, so uppercase letters sort before lowercase: "Zoom"
        // comes before "alarm".
        Collections.sort(appListModels, new Comparator<AppListModel>() {
            @Override
            public int compare(AppListModel lhs, AppListModel rhs) {
                return lhs.getAppName().compareTo(rhs.getAppName());
            }
        });
        return appListModels;
    }

    /**
     * Masks the single FLAG_SYSTEM bit; any nonzero result means the app belongs to the system
     * image.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar up arrow closes the screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        finish();
        return super.onOptionsItemSelected(item);
    }
}
