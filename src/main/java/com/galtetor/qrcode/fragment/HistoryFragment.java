/*
 * Shows two histories kept in one database, generated codes and scanned codes, in a single
 * RecyclerView, with a two-tab switch choosing which list and adapter are live. Each load builds a
 * fresh list from the named table and wraps it in a new adapter whose callbacks open, copy or
 * delete an entry. It then shows either the list or an empty-state message. A long press starts a
 * contextual action mode that gathers entries into selectedArrayList, which is handed to the
 * current adapter, so several entries can be deleted together. Each confirmed deletion removes
 * rows through the database manager and the matching entries from the in-memory list, then
 * notifies the adapter and re-checks the empty state; resuming or pulling to refresh reloads
 * whichever tab is selected at that moment.
 */
package com.galtetor.qrcode.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.activity.ResultActivity;
import com.galtetor.qrcode.adapters.HistoryAdapter;
import com.galtetor.qrcode.constants.ClickListener;
import com.galtetor.qrcode.dbhelper.DataSQLDatabaseManager;
import com.galtetor.qrcode.model.HistoryModel;
import com.galtetor.qrcode.utils.RecyclerItemClickListener;
import com.galtetor.qrcode.utils.Utils;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.Collections;

import lib.kingja.switchbutton.SwitchMultiButton;

public class HistoryFragment extends Fragment {
    private View rootView;
    private RecyclerView mRecyclerView;
    /**
     * Backing lists for the two tabs; each is replaced with a new ArrayList on every load, so a
     * reference taken before a reload no longer sees later changes.
     */
    private ArrayList<HistoryModel> generatedArrayList, scannedArrayList;
    private LinearLayout noResultView;
    private TextView mtextview;
    private Context mContext;
    private Activity mActivity;
    /**
     * Rebuilt together with their lists on each load; only the adapter of the tab that was loaded
     * last is attached to the RecyclerView.
     */
    private HistoryAdapter generatedAdapter, scannedAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Cached tab index, refreshed on load, on pull-to-refresh, on resume and in the
     * delete-selected and delete-all handlers; the single-item delete reads this cached value to
     * pick its table.
     */
    private int switchBtnPosition;
    public SwitchMultiButton switchMultiButton;

    /**
     * Non-null only while the contextual bar is showing; onDestroyActionMode clears it, and
     * multi_select does nothing while it is null.
     */
    public ActionMode mActionMode;
    /**
     * True from the first long press until the action mode ends; while true, plain taps on rows
     * toggle selection.
     */
    boolean isMultiSelect = false;
    /**
     * Entries picked in multi-select mode; a new list replaces it when a selection starts and when
     * it ends, which is why refreshAdapter assigns it to the adapter again.
     */
    private ArrayList<HistoryModel> selectedArrayList = new ArrayList<>();
    /**
     * Menu inflated for the action mode, stored in onCreateActionMode.
     */
    private Menu context_menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Activity is needed for dialogs, intents and starting the action mode, while the
        // application context is used for database, clipboard and adapter work.
        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        // Views must be bound before the first load, since generatedHistory reads
        // switchMultiButton and the RecyclerView; the generated tab is loaded first.
        initView(rootView);
        generatedHistory();
        switchMultiButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // Ending any open action mode before switching drops the selection, so entries
                // picked in one tab are not applied to the other tab's list.
                actionModeFinish();
                if (position == 0) {
                    generatedHistory();
                } else {
                    scannedHistory();
                }
            }
        });
        return rootView;
    }

    private void initView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.ref);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.viewfinder_laser), getResources().getColor(R.color.colorAccent));

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mtextview = view.findViewById(R.id.txtMsg);

        noResultView = view.findViewById(R.id.noFoundLayout);

        switchMultiButton = view.findViewById(R.id.switchmultibutton2);
        // Tab 0 is Generated and tab 1 is Scanned; every getSelectedTab branch in this class
        // relies on that order.
        switchMultiButton.setText(getString(R.string.strGenerated), getString(R.string.strScanned));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The tab is read when the pull happens, so only the list being shown is reloaded.
                switchBtnPosition = switchMultiButton.getSelectedTab();
                if (switchBtnPosition == 0) {
                    generatedRefresh();
                } else {
                    scanRefresh();
                }
            }
        });

        // Taps and long presses are caught on the RecyclerView itself, apart from the adapter's
        // ClickListener that handles open, copy and delete.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, mRecyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Outside multi-select a tap here does nothing; opening an entry goes
                        // through the adapter callback instead.
                        if (isMultiSelect)
                            multi_select(position);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        // The first long press starts a new selection and disables
                        // pull-to-refresh, so a reload cannot replace the list while entries are
                        // selected; later long presses only toggle, like taps.
                        if (!isMultiSelect) {
                            selectedArrayList = new ArrayList<HistoryModel>();
                            isMultiSelect = true;
                            swipeRefreshLayout.setEnabled(false);

                            // Prevents starting a second action mode while one is still open.
                            if (mActionMode == null) {
                                mActionMode = mActivity.startActionMode(mActionModeCallback);
                            }
                        }

                        // The long-pressed row is toggled as well, so it becomes the first
                        // selected entry.
                        multi_select(position);
                    }
                })
        );
    }

    /**
     * Loads the ScanHistory table into a new list and adapter and attaches them. A database
     * failure is passed to Utils.getErrors and leaves the list empty, which then shows the
     * empty-state view.
     */
    private void scannedHistory() {
        try {
            scannedArrayList = new ArrayList<>();
            try {
                scannedArrayList.addAll(DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).getHistoryList("ScanHistory"));
            } catch (Exception e) {
                Utils.getErrors(e);
            }

            // The callbacks use the fields scannedArrayList and scannedAdapter, not locals, so
            // they act on whatever list and adapter are current when clicked.
            scannedAdapter = new HistoryAdapter(scannedArrayList, selectedArrayList, mContext, new ClickListener() {
                @Override
                public void onItemClick(int paramPosition) {
                    actionModeFinish();
                    // Ending the action mode first keeps an open selection from lasting past the
                    // move to the result screen.
                    redirectActivity(paramPosition, scannedArrayList);
                }

                @Override
                public void onCopyClick(int paramPosition) {
                    actionModeFinish();
                    Utils.copyToClipboard(mContext, scannedArrayList.get(paramPosition).getName());
                }

                @Override
                public void onDeleteClick(int paramPosition, HistoryModel mModel) {
                    actionModeFinish();
                    deleteRecords(paramPosition, mModel, scannedArrayList, scannedAdapter);
                }
            });

            setDataInAdapter(scannedAdapter, scannedArrayList, "ScanHistory");

        } catch (Exception e) {
            Utils.getErrors(e);
        }
    }

    /**
     * Counterpart of scannedHistory for the GenerateHistory table; both must stay in step because
     * multi_select, refreshAdapter and the delete handlers choose between them by tab index.
     */
    private void generatedHistory() {
        try {
            generatedArrayList = new ArrayList<>();
            try {
                generatedArrayList.addAll(DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).getHistoryList("GenerateHistory"));
            } catch (Exception e) {
                Utils.getErrors(e);
            }

            generatedAdapter = new HistoryAdapter(generatedArrayList, selectedArrayList, mContext, new ClickListener() {
                @Override
                public void onItemClick(int paramPosition) {
                    actionModeFinish();
                    redirectActivity(paramPosition, generatedArrayList);
                }

                @Override
                public void onCopyClick(int paramPosition) {
                    actionModeFinish();
                    Utils.copyToClipboard(mContext, generatedArrayList.get(paramPosition).getName());
                }

                @Override
                public void onDeleteClick(int paramPosition, HistoryModel mModel) {
                    actionModeFinish();
                    deleteRecords(paramPosition, mModel, generatedArrayList, generatedAdapter);
                }
            });

            setDataInAdapter(generatedAdapter, generatedArrayList, "GenerateHistory");

        } catch (Exception e) {
            Utils.getErrors(e);
        }
    }

    /**
     * Does nothing when no action mode is open; finishing one triggers onDestroyActionMode, which
     * resets the selection state and redraws the list.
     */
    private void actionModeFinish() {
        try {
            if (mActionMode != null) {
                mActionMode.finish();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears the current adapter's data and then reloads from the database; exceptions are
     * swallowed so the spinner is still stopped below.
     */
    public void generatedRefresh() {
        try {
            generatedAdapter.resetData(new ArrayList<HistoryModel>());
            generatedHistory();
        } catch (Exception ignored) {
        }
        // Stops the pull-to-refresh spinner whether or not the reload worked.
        swipeRefreshLayout.setRefreshing(false);
    }

    public void scanRefresh() {
        try {
            scannedAdapter.resetData(new ArrayList<HistoryModel>());
            scannedHistory();
        } catch (Exception ignored) {
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Shows the generated-history empty message and hides the list when generatedArrayList has no
     * entries, and does the reverse otherwise; it reads the field, so it must run after the list
     * has been changed.
     */
    private void isGenerateListEmpty() {
        if (generatedArrayList.isEmpty()) { //check if my Arraylist have no data
            mtextview.setText(R.string.no_history_generated);
            noResultView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            noResultView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same check for the scanned tab, using its own empty message.
     */
    private void isScanListEmpty() {
        if (scannedArrayList.isEmpty()) { //check if my Arraylist have no data
            mtextview.setText(R.string.no_history_scanned);
            noResultView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            noResultView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for confirmation before deleting one entry; setCancelable(false) means only Yes or
     * Cancel closes the dialog. On Yes the row is deleted by id from the table picked by
     * switchBtnPosition, the entry at paramPosition leaves the list, and the empty state is
     * checked again.
     */
    private void deleteRecords(final int paramPosition, final HistoryModel paramModel, final ArrayList<HistoryModel> paramArrayList, final HistoryAdapter paramAdapter) {
        try {
            final LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(mActivity, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                    .setIcon(R.drawable.ic_delete_skeleton)
                    .setNegativeButtonColorRes(R.color.grey_40)
                    .setPositiveButtonColorRes(R.color.background_deletion_swipe)
                    .setTopColorRes(R.color.colorPrimary)
                    .setCancelable(false)
                    .setMessage(getString(R.string.strConfirmMsg))
                    .setTitle(getString(R.string.strConfirm));

            lovelyStandardDialog.setPositiveButton(getString(R.string.strYes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (switchBtnPosition == 0) {
                            DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).deleteHistory(paramModel.getId(), "GenerateHistory");
                            // Removal is by index, so paramPosition must still refer to
                            // paramModel; notifyDataSetChanged redraws every row instead of
                            // animating one removal.
                            paramArrayList.remove(paramPosition);
                            paramAdapter.notifyDataSetChanged();
                            isGenerateListEmpty();
                        } else {
                            DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).deleteHistory(paramModel.getId(), "ScanHistory");
                            paramArrayList.remove(paramPosition);
                            paramAdapter.notifyDataSetChanged();
                            isScanListEmpty();
                        }

                        lovelyStandardDialog.dismiss();
                        actionModeFinish();
                    } catch (Exception e) {
                        Utils.getErrors(e);
                    }
                }
            });
            // Cancel also ends any action mode, so the selection is dropped either way.
            lovelyStandardDialog.setNegativeButton(getString(R.string.strCancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionModeFinish();
                    lovelyStandardDialog.dismiss();
                }
            });
            lovelyStandardDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the tapped entry and the current tab index to ResultActivity; putExtra accepts the
     * model only because HistoryModel is Serializable or Parcelable.
     */
    private void redirectActivity(int position, ArrayList<HistoryModel> mListFinal) {
        Intent mIntent = new Intent(mActivity, ResultActivity.class);
        mIntent.putExtra("item_click_data", mListFinal.get(position));
        mIntent.putExtra("switchbtn_position", switchMultiButton.getSelectedTab());
        startActivity(mIntent);
    }

    /**
     * Attaches the adapter and sets the empty state, then reverses mArrayList in place and
     * notifies the adapter; a list loaded as [A, B, C] becomes [C, B, A].
     */
    private void setDataInAdapter(HistoryAdapter mAdapter, ArrayList<HistoryModel> mArrayList, String paramType) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        // The empty check is chosen by the selected tab rather than by paramType, so the tab must
        // already match the list being loaded.
        switchBtnPosition = switchMultiButton.getSelectedTab();
        if (switchBtnPosition == 0) {
            isGenerateListEmpty();
        } else {
            isScanListEmpty();
        }

        // Reversing after the empty check does not affect that check, because reversing leaves the
        // size unchanged.
        Collections.reverse(mArrayList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the visible tab every time the fragment resumes, so rows written while it was paused
     * appear on return; on first display this follows the load done in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        switchBtnPosition = switchMultiButton.getSelectedTab();
        if (switchBtnPosition == 0) {
            generatedRefresh();
        } else {
            scanRefresh();
        }
    }

    /**
     * Drives the contextual bar started by a long press: creation inflates its menu, item clicks
     * go to the delete helpers for the selected tab, and destruction resets all multi-select
     * state.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
            context_menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed during prepare.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                // This item calls deleteAllRecords, which empties the current tab's whole table
                // after confirmation instead of acting on selectedArrayList.
                case R.id.action_select_all:
                    if (switchMultiButton.getSelectedTab() == 0) {
                        deleteAllRecords(generatedArrayList, generatedAdapter, "GenerateHistory");
                    } else {
                        deleteAllRecords(scannedArrayList, scannedAdapter, "ScanHistory");
                    }
                    return true;
                // Deletes only the entries held in selectedArrayList from the current tab.
                case R.id.action_delete:
                    if (switchMultiButton.getSelectedTab() == 0) {
                        deleteSelectedRecords(generatedArrayList, generatedAdapter, "GenerateHistory");
                    } else {
                        deleteSelectedRecords(scannedArrayList, scannedAdapter, "ScanHistory");
                    }
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends, including actionModeFinish; it re-enables
            // pull-to-refresh and sets an empty selection, which refreshAdapter passes to the
            // adapter so the row highlights clear.
            mActionMode = null;
            isMultiSelect = false;
            swipeRefreshLayout.setEnabled(true);
            selectedArrayList = new ArrayList<HistoryModel>();
            refreshAdapter();
        }
    };

    /**
     * Toggles the entry at position in or out of selectedArrayList and updates the count in the
     * title; selecting rows 0 and 2 and then tapping row 0 again leaves one entry and a count of
     * 1. Position indexes the list of the selected tab.
     */
    public void multi_select(int position) {
        if (mActionMode != null) {
            if (switchMultiButton.getSelectedTab() == 0) {
                if (selectedArrayList.contains(generatedArrayList.get(position)))
                    selectedArrayList.remove(generatedArrayList.get(position));
                else
                    selectedArrayList.add(generatedArrayList.get(position));
            } else {
                if (selectedArrayList.contains(scannedArrayList.get(position)))
                    selectedArrayList.remove(scannedArrayList.get(position));
                else
                    selectedArrayList.add(scannedArrayList.get(position));
            }

            // strSelected is a format string that takes the selection count as its argument.
            mActionMode.setTitle(getString(R.string.strSelected, selectedArrayList.size()));
            refreshAdapter();
        }
    }

    /**
     * Points the current tab's adapter at the current list and selection objects, which is needed
     * because both fields are replaced by new lists over time; any exception is ignored.
     */
    public void refreshAdapter() {
        try {
            if (switchMultiButton.getSelectedTab() == 0) {
                generatedAdapter.mDataset = this.generatedArrayList;
                generatedAdapter.selectedData = this.selectedArrayList;
                generatedAdapter.notifyDataSetChanged();
            } else {
                scannedAdapter.mDataset = this.scannedArrayList;
                scannedAdapter.selectedData = this.selectedArrayList;
                scannedAdapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Confirms, then removes each selected entry from the in-memory list by object and deletes its
     * row by id from the paramType table.
     */
    private void deleteSelectedRecords(final ArrayList<HistoryModel> paramArrayList, final HistoryAdapter mAdapter, final String paramType) {
        try {
            final LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(mActivity, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                    .setIcon(R.drawable.ic_delete_skeleton)
                    .setNegativeButtonColorRes(R.color.grey_40)
                    .setPositiveButtonColorRes(R.color.background_deletion_swipe)
                    .setTopColorRes(R.color.colorPrimary)
                    .setCancelable(false)
                    .setMessage(getString(R.string.strConfirmMsg))
                    .setTitle(getString(R.string.strConfirm));

            lovelyStandardDialog.setPositiveButton(getString(R.string.strYes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        switchBtnPosition = switchMultiButton.getSelectedTab();

                        // List.remove(Object) matches entries by equals, so their positions are
                        // not needed; each loop step makes one database delete.
                        for (int i = 0; i < selectedArrayList.size(); i++) {
                            paramArrayList.remove(selectedArrayList.get(i));
                            DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).deleteHistory(selectedArrayList.get(i).getId(), paramType);
                        }

                        mAdapter.notifyDataSetChanged();
                        lovelyStandardDialog.dismiss();
                        if (switchBtnPosition == 0) {
                            isGenerateListEmpty();
                        } else {
                            isScanListEmpty();
                        }
                        // The action mode is finished last because finishing it replaces
                        // selectedArrayList, which the loop above still needed.
                        actionModeFinish();
                    } catch (Exception e) {
                        Utils.getErrors(e);
                    }
                }
            });
            lovelyStandardDialog.setNegativeButton(getString(R.string.strCancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionModeFinish();
                    lovelyStandardDialog.dismiss();
                }
            });
            lovelyStandardDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms with its own delete-all message, then clears every row of the paramType table and
     * empties the in-memory list.
     */
    private void deleteAllRecords(final ArrayList<HistoryModel> paramArrayList, final HistoryAdapter mAdapter, final String paramType) {
        try {
            final LovelyStandardDialog deleteDialog = new LovelyStandardDialog(mActivity, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                    .setIcon(R.drawable.ic_delete_skeleton)
                    .setNegativeButtonColorRes(R.color.grey_40)
                    .setPositiveButtonColorRes(R.color.background_deletion_swipe)
                    .setTopColorRes(R.color.colorPrimary)
                    .setCancelable(false)
                    .setMessage(getString(R.string.strConfirmMsgDeleteAll))
                    .setTitle(getString(R.string.strConfirm));

            deleteDialog.setPositiveButton(getString(R.string.strDelAll), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        switchBtnPosition = switchMultiButton.getSelectedTab();
                        DataSQLDatabaseManager.get(mContext, Utils.getScanDB()).deleteAllRecords(paramType);
                        // removeAll with the list itself removes every element, leaving the same
                        // list object empty so the field keeps its reference.
                        paramArrayList.removeAll(paramArrayList);
                        mAdapter.notifyDataSetChanged();
                        // The action mode is finished before the empty check; onDestroyActionMode
                        // then calls refreshAdapter to redraw.
                        actionModeFinish();
                        deleteDialog.dismiss();
                        if (switchBtnPosition == 0) {
                            isGenerateListEmpty();
                        } else {
                            isScanListEmpty();
                        }
                    } catch (Exception e) {
                        Utils.getErrors(e);
                    }
                }
            });

            // Cancel here only closes the dialog and leaves the action mode and selection open,
            // unlike the other two delete dialogs.
            deleteDialog.setNegativeButton(getString(R.string.strCancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
