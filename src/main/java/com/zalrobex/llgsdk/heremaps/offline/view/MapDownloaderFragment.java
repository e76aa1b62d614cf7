/*
 * Lets the user manage offline HERE map packages: it lists what is installed, lets them browse the
 * package tree, and runs install, uninstall and map-update requests through the shared MapLoader.
 * When the device is online, onCreateView registers mapLoaderListener and asks for the package
 * tree; each completion callback rebuilds mDataSource (the list the adapter shows) and refreshes
 * the UI. When offline, the list is built from a SharedPreferences cache that holds one
 * "title&size" entry per installed package plus a running total. An install or uninstall starts in
 * onDownloadClick or onDeleteClick, which store the target in mMapPackageIds and mTempMapPackage.
 * The confirmation dialog's positive click then starts the operation, and the matching callback
 * reads that same package.
 */
package com.zalrobex.llgsdk.heremaps.offline.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.here.android.mpa.odml.MapLoader;
import com.here.android.mpa.odml.MapPackage;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.heremaps.offline.util.MapDataAdapter;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.controller.ThisDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapDownloaderFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ConnectivityChangeReceiver.IConnectivityChangeListener {

    private Activity mActivity;
    private Button mBackBtn;
    private ImageButton mUpdateBtn;
    private ImageButton mMapPackagesBtn;
    private ListView mListView;
    private MapDataAdapter mAdapter;
    private MapDownloaderListener mMapDownloaderListener;
    public View mLayoutView;
    private ProgressDialog mProgressDialog;
    /**
     * Static, so it is shared by every instance. It is set true when an install, uninstall, update
     * check or cancel dialog starts, and set false on completion, cancellation or setAdapter.
     * onConnectivityChange reads it to decide whether an install was cut off.
     */
    public static boolean isMapLoaderInProgress;
    private TextView mInstalledPackagesTv;
    private ProgressBar mProgressBar;
    private TextView mStatusTv;
    private TextView mInstalledPackagesSizeTv;

    private static final String DIALOG_FRAGMENT = "dialog";
    /**
     * Holds the last value computed by getMapPackageSize, for any package or total. onClick reads
     * it to choose between the update-check dialog (2) and dialog 3.
     */
    private static long packageSizeMB;
    private static final String WORLD_MAP = "World map";
    /**
     * The same list instance is handed to the adapter when online, so it is always changed in
     * place and followed by notifyDataSetChanged, never replaced.
     */
    private List<MapPackage> mDataSource = new ArrayList<>();
    /**
     * Accumulator filled by installedPackages and returned as is. Callers copy it into mDataSource
     * before clearing it.
     */
    private List<MapPackage> mInstalledList = new ArrayList<>();
    private MapPackage mRootMapPackage;
    private long mTotalPackagesSize = 0;
    private SharedPreferences mInstalledMapPkgSharedPref;
    private SharedPreferences.Editor mInstalledMapPkgSharedPrefEditor;
    private static final String SPF_INSTALLED_MAP_DATA = "installed map data spf";
    private static final String KEY_OVER_ALL_SIZE = "OverAllSize";
    private long mTotalPackageSizeSpf = 0;
    /**
     * The package picked for the pending install or uninstall. The completion callbacks use its
     * title, key and size to update the list and the cache.
     */
    private MapPackage mTempMapPackage;
    private List<Integer> mMapPackageIds = new ArrayList<>();
    private ProgressDialog mCheckUpdatePd;
    /**
     * True while the list shows installed packages or offline cache data; onItemClick ignores taps
     * then. setAdapter sets it false when browsing the package tree.
     */
    private boolean mIsInstalled = false;
    private TextView mCheckingForInstalledMaps;
    private ThisDevice mThisDevice = new ThisDevice();
    /**
     * Code of the last dialog shown: 0 install, 1 uninstall, 2 update check, 3 the fallback used
     * by onClick and onCheckForUpdateComplete. Only code 0 makes onConnectivityChange act.
     */
    private int requestType = -1;
    private ConnectivityChangeReceiver mReceiver;
    private boolean mHasConnectivity = false;


    public static MapDownloaderFragment newInstance() {
        return new MapDownloaderFragment();
    }

    // To get size in Mega Bytes
    public static String getMapPackageSize(long packagesize, Resources resources) {
        // Integer division truncates, e.g. 2047 gives 1 and 1023 gives 0. The result is also kept
        // in the static field for onClick.
        packageSizeMB = packagesize / 1024;
        return String.format(resources.getString(R.string.format_megaByte), packageSizeMB);
    }

    public static String getMapPackageSize(MapPackage mapPackage, Resources resources) {
        return getMapPackageSize(mapPackage.getSize(), resources);
    }

    public interface MapDownloaderListener {
        public abstract void onBackPressed();

        public abstract void onDone();
    }

    public void setListener(MapDownloaderListener mapDownloaderListener) {
        this.mMapDownloaderListener = mapDownloaderListener;

    }

    private MapLoader mMapLoader;

    private MapLoader.Listener mapLoaderListener = new MapLoader.Listener() {
        @Override
        public void onInstallationSize(long diskSize, long networkSize) {
        }

        @Override
        public void onProgress(int percent) {
            // The maximum is set to 100 in setProgressDialog, so percent maps straight onto the
            // bar.
            mProgressDialog.setProgress(percent);
        }

        @Override
        public void onInstallMapPackagesComplete(MapPackage rootPackage, MapLoader.ResultCode mapLoaderResultCode) {
            if (mapLoaderResultCode == MapLoader.ResultCode.OPERATION_SUCCESSFUL) {
                // On success it stores the new tree, then shows the installed package's siblings
                // so the user stays at the same level. mTempMapPackage is found again by title
                // because rootPackage is a new tree.
                mRootMapPackage = rootPackage;
                mDataSource.clear();
                mDataSource.addAll(packageForName(mTempMapPackage.getTitle(), rootPackage).getParent().getChildren());
                setAdapter();
                mProgressDialog.dismiss();
                mProgressDialog.setProgress(0);
                // Caches the package under "parentId&id" and adds its size to the stored total,
                // e.g. a stored "500" plus size 120 becomes "620".
                mInstalledMapPkgSharedPrefEditor.putString(getKeyForSpf(mTempMapPackage), mTempMapPackage.getTitle() + "&" + mTempMapPackage.getSize());
                mInstalledMapPkgSharedPrefEditor.putString(KEY_OVER_ALL_SIZE, String.valueOf(Long.valueOf(mInstalledMapPkgSharedPref.getString(KEY_OVER_ALL_SIZE, "0")) + mTempMapPackage.getSize()));
                mInstalledMapPkgSharedPrefEditor.commit();
            } else {
                // On failure the progress dialog is closed and the loader cancelled only if the
                // dialog is still showing. The result message is shown in every failure case.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog.setProgress(0);
                    mMapLoader.cancelCurrentOperation();
                }
                messageBoxHereMapsResultMessage(mapLoaderResultCode);
            }
            isMapLoaderInProgress = false;
        }


        @Override
        public void onUninstallMapPackagesComplete(MapPackage rootPackage, MapLoader.ResultCode mapLoaderResultCode) {
            if (mapLoaderResultCode == MapLoader.ResultCode.OPERATION_SUCCESSFUL) {
                mRootMapPackage = rootPackage;
                mDataSource.clear();
                mDataSource.addAll(packageForName(mTempMapPackage.getTitle(), rootPackage).getParent().getChildren());
                setAdapter();
                mProgressDialog.dismiss();
                mProgressDialog.setProgress(0);
                // Removes the package's own cache entry first; its size is subtracted after the
                // descendant loop.
                mInstalledMapPkgSharedPrefEditor.remove(getKeyForSpf(mTempMapPackage));
                // For packages with children, steps 1&2
                if (!mTempMapPackage.getChildren().isEmpty()) {
                    // 1. getting spf of all layers
                    Map<String, ?> layersAll = mInstalledMapPkgSharedPref.getAll();

                    // 2. if any layer's key is that of a package below this one (children,
                    // grandchildren and deeper), then remove from spf & spf overall size
                    List<String> descendantKeys = new ArrayList<>();
                    collectDescendantKeys(mTempMapPackage, descendantKeys);
                    for (Map.Entry<String, ?> entry : layersAll.entrySet()) {
                        // Keys have the form "parentId&id", so this matches exactly the entries
                        // stored for packages below this one. Each value is "title&size", and the
                        // part after the last "&" is parsed as the size to subtract.
                        if (descendantKeys.contains(entry.getKey())) {
                            mInstalledMapPkgSharedPrefEditor.remove(entry.getKey());
                            mInstalledMapPkgSharedPrefEditor.putString(KEY_OVER_ALL_SIZE,
                                    String.valueOf(Long.valueOf(mInstalledMapPkgSharedPref.getString(KEY_OVER_ALL_SIZE, "0")) - Long.valueOf(String.valueOf(entry.getValue()).substring(String.valueOf(entry.getValue()).lastIndexOf("&") + 1))));
                            // Committing inside the loop is needed because the next iteration
                            // reads KEY_OVER_ALL_SIZE back from the preferences. Without it, each
                            // subtraction would start from the old total. E.g. total 900 with two
                            // descendants of 200 and 100 gives 700, then 600.
                            mInstalledMapPkgSharedPrefEditor.commit();
                        }
                    }
                }
                // Subtracts the package's own size last, e.g. 600 minus 300 leaves 300.
                mInstalledMapPkgSharedPrefEditor.putString(KEY_OVER_ALL_SIZE, String.valueOf(Long.valueOf(mInstalledMapPkgSharedPref.getString(KEY_OVER_ALL_SIZE, "0")) - mTempMapPackage.getSize()));
                mInstalledMapPkgSharedPrefEditor.commit();
            } else {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog.setProgress(0);
                    mMapLoader.cancelCurrentOperation();
                }
                messageBoxHereMapsResultMessage(mapLoaderResultCode);
            }
            isMapLoaderInProgress = false;
        }

        @Override
        public void onGetMapPackagesComplete(MapPackage rootPackage, MapLoader.ResultCode mapLoaderResultCode) {
            // The root is stored even on failure, so later browsing uses whatever tree the loader
            // returned.
            mRootMapPackage = rootPackage;
            if (mapLoaderResultCode == MapLoader.ResultCode.OPERATION_SUCCESSFUL) {
                mDataSource.clear();
                // The whole cache is wiped and rebuilt by the installedPackages walk, so it
                // mirrors the loader's current tree. The total restarts from 0.
                mInstalledMapPkgSharedPrefEditor.clear().commit();
                mDataSource.addAll(installedPackages(mRootMapPackage));
                mAdapter.notifyDataSetChanged();
                // Clearing must follow the addAll above, because installedPackages returns this
                // same list.
                mInstalledList.clear();
                mTotalPackagesSize = 0;
                mMapPackagesBtn.setVisibility(View.VISIBLE);
                // With nothing installed, the empty view turns into a red "no maps installed"
                // message. The size labels and the update button are hidden.
                if (mDataSource.size() == 0) {
                    mCheckingForInstalledMaps.setText(mActivity.getString(R.string.msg_no_maps_are_installed));
                    mCheckingForInstalledMaps.setTextColor(Color.parseColor("#ff0000"));
                    mListView.setEmptyView(mCheckingForInstalledMaps);
                    mInstalledPackagesSizeTv.setVisibility(View.INVISIBLE);
                    mInstalledPackagesTv.setVisibility(View.INVISIBLE);
                    mUpdateBtn.setVisibility(View.GONE);
                } else {
                    mUpdateBtn.setVisibility(View.VISIBLE);
                }
            } else {
                messageBoxHereMapsResultMessage(mapLoaderResultCode);
            }
        }

        @Override
        public void onPerformMapDataUpdateComplete(MapPackage rootPackage, MapLoader.ResultCode mapLoaderResultCode) {
            if (mapLoaderResultCode == MapLoader.ResultCode.OPERATION_SUCCESSFUL) {
                mRootMapPackage = rootPackage;
                // Dismissing this dialog fires the OnDismissListener set in onCreateView, which
                // calls cancelCurrentOperation.
                mCheckUpdatePd.dismiss();
            } else {
                messageBoxHereMapsResultMessage(mapLoaderResultCode);

            }
            isMapLoaderInProgress = false;
        }

        @Override
        public void onCheckForUpdateComplete(boolean updateAvailable, String currentMapVersion, String newestMapVersion, MapLoader.ResultCode mapLoaderResultCode) {
            if (mapLoaderResultCode == MapLoader.ResultCode.OPERATION_SUCCESSFUL) {
                // An update runs only when the loader reports one and the two version strings
                // differ, ignoring case. Otherwise dialog 3 is shown.
                if (updateAvailable && !currentMapVersion.equalsIgnoreCase(newestMapVersion)) {
                    mMapLoader.performMapDataUpdate();
                } else {
                    mCheckUpdatePd.dismiss();
                    showDialog(3, null);
                }
            } else {
                messageBoxHereMapsResultMessage(mapLoaderResultCode);
            }
            isMapLoaderInProgress = false;
        }
    };

    private AlertDialogFragment.AlertCallback mAlertCallback = new AlertDialogFragment.AlertCallback() {

        @Override
        public void onPositiveClick(int requestValue) {
            // The request values match the codes passed to showDialog: 0 from onDownloadClick, 1
            // from onDeleteClick, 2 from the update button.
            switch (requestValue) {
                case 0:
                    // Both install and uninstall send the one-element id list built by
                    // onDownloadClick or onDeleteClick.
                    mMapLoader.installMapPackages(mMapPackageIds);
                    mProgressDialog.setTitle(mActivity.getString(R.string.title_dlg_installing));
                    setProgressDialog();
                    break;

                case 1:
                    mMapLoader.uninstallMapPackages(mMapPackageIds);
                    mProgressDialog.setTitle(mActivity.getString(R.string.title_dlg_uninstalling));
                    setProgressDialog();
                    break;

                case 2:
                    mMapLoader.checkForMapDataUpdate();
                    mCheckUpdatePd.setTitle(mActivity.getString(R.string.lbl_map_update));
                    mCheckUpdatePd.setMessage(mActivity.getString(R.string.lbl_checking_for_updates));
                    mCheckUpdatePd.show();
                    isMapLoaderInProgress = true;
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onNegativeClick(int requestValue) {
        }
    };

    /**
     * Configures and shows the shared progress dialog for an install or uninstall. The Cancel
     * button and a cancel event both stop the loader and show the "cancelling" dialog. The
     * progress is reset to 0 out of 100 each time it opens.
     */
    private void setProgressDialog() {
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelCurrentOperation("mProgressDialog :: setButton onClick");
                showCancelCurrentOperationPd();
            }
        });
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelCurrentOperation("mProgressDialog :: setOnCancelListener ");
                showCancelCurrentOperationPd();

            }
        });
        mProgressDialog.show();
        isMapLoaderInProgress = true;
        mProgressDialog.setProgress(0);
        mProgressDialog.setMax(100);
    }

    /**
     * Reuses mCheckUpdatePd as the "cancelling" notice and marks the loader as busy until a
     * callback or dismiss clears the flag.
     */
    private void showCancelCurrentOperationPd() {
        mCheckUpdatePd.setTitle(mActivity.getString(R.string.lbl_cancel));
        mCheckUpdatePd.setMessage(mActivity.getString(R.string.msg_cancelling_current_operation));
        mCheckUpdatePd.show();
        isMapLoaderInProgress = true;
    }

    /**
     * Stops whatever the shared MapLoader is doing and clears the busy flag. The caller string is
     * not read.
     */
    private void cancelCurrentOperation(String caller) {
        mMapLoader.cancelCurrentOperation();
        isMapLoaderInProgress = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.fragment_offline_maps, container, false);

        mActivity = getActivity();

        mMapPackagesBtn = (ImageButton) mLayoutView.findViewById(R.id.download_btn);
        mBackBtn = (Button) mLayoutView.findViewById(R.id.back_btn);
        mUpdateBtn = (ImageButton) mLayoutView.findViewById(R.id.update_btn);
        Button doneBtn = (Button) mLayoutView.findViewById(R.id.done_btn);
        mStatusTv = (TextView) mLayoutView.findViewById(R.id.status);
        mInstalledPackagesSizeTv = (TextView) mLayoutView.findViewById(R.id.overall_size);
        mInstalledPackagesTv = (TextView) mLayoutView.findViewById(R.id.installed_packages);
        mListView = (ListView) mLayoutView.findViewById(R.id.mappakcges_lv);
        mProgressBar = (ProgressBar) mLayoutView.findViewById(R.id.mappackage_downloading_pb);
        // Both dialogs are made non-cancelable by back press or outside touch, so they close only
        // through their buttons or code.
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mCheckUpdatePd = new ProgressDialog(mActivity);
        mCheckUpdatePd.setCanceledOnTouchOutside(false);
        mCheckUpdatePd.setCancelable(false);

        mCheckUpdatePd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelCurrentOperation("mCheckUpdatePd :: setOnCancelListener");
            }
        });
        // Any dismiss of mCheckUpdatePd cancels the loader's current operation. That includes the
        // dismisses in the callbacks and in loadMessageString.
        mCheckUpdatePd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelCurrentOperation("mCheckUpdatePd :: setOnDismissListener");
            }
        });

        mInstalledMapPkgSharedPref = mActivity.getSharedPreferences(SPF_INSTALLED_MAP_DATA, Context.MODE_PRIVATE);
        mInstalledMapPkgSharedPrefEditor = mInstalledMapPkgSharedPref.edit();
        mCheckingForInstalledMaps = (TextView) mLayoutView.findViewById(R.id.checking_installed);
        mListView.setEmptyView(mCheckingForInstalledMaps);
        mAdapter = new MapDataAdapter(this, mActivity);
        mHasConnectivity = mThisDevice.hasConnectivity();
        // Online, the adapter shows the live mDataSource, which fills once getMapPackages
        // completes.
        if (mHasConnectivity) {
            mAdapter.setDataSource(mDataSource);
        } else { // spf data
            // get all data from spf
            Map<String, ?> installedMapPkgSpf = mInstalledMapPkgSharedPref.getAll();

            // fetch and remove overall size
            if (installedMapPkgSpf.containsKey(KEY_OVER_ALL_SIZE)) {
                // The total is taken out of the map so that only the "title&size" package values
                // reach the adapter.
                mTotalPackageSizeSpf = Long.valueOf((String) installedMapPkgSpf.remove(KEY_OVER_ALL_SIZE));
            }
            mInstalledPackagesSizeTv.setVisibility(View.VISIBLE);
            // Shows the cached total in megabytes, e.g. a stored 3072 shows as 3.
            mInstalledPackagesSizeTv.setText(String.format(getResources().getString(R.string.format_overall_size_with_colon), getMapPackageSize(mTotalPackageSizeSpf, getResources())));
            mAdapter.setDataSourceSpf(new ArrayList(installedMapPkgSpf.values()));
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mMapLoader = MapLoader.getInstance();
        // The listener is registered before initialiseHereMaps calls getMapPackages, so its
        // completion callback has a receiver.
        mMapLoader.addListener(mapLoaderListener);
        mUpdateBtn.setOnClickListener(this);
        mMapPackagesBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);

        initialiseHereMaps();
        return mLayoutView;
    }

    /**
     * Builds the cache key from the parent and package ids, e.g. parent 12 and id 34 give "12&34".
     * It needs a non-null parent.
     */
    private String getKeyForSpf(MapPackage mapPackage) {
        return String.valueOf(mapPackage.getParent().getId()) + "&" + String.valueOf(mapPackage.getId());
    }

    /**
     * Adds the spf key of every package below mapPackage, children and deeper.
     */
    private void collectDescendantKeys(MapPackage mapPackage, List<String> keys) {
        // Depth-first, children before their own descendants. A null child list ends that branch.
        List<MapPackage> children = mapPackage.getChildren();
        if (children == null) {
            return;
        }
        for (MapPackage c : children) {
            keys.add(getKeyForSpf(c));
            collectDescendantKeys(c, keys);
        }
    }

    @Override
    public void onDestroy() {
        // Detaching from the shared MapLoader stops callbacks into this destroyed fragment.
        mMapLoader.removeListener(mapLoaderListener);
        mProgressDialog.dismiss();
        // The dismiss listener is removed first so that this dismiss does not call
        // cancelCurrentOperation on the loader.
        mCheckUpdatePd.setOnDismissListener(null);
        mCheckUpdatePd.dismiss();
        mapLoaderListener = null;
        mMapLoader = null;
        mInstalledList = null;
        mAdapter = null;
        super.onDestroy();
    }

    /**
     * Pre-order walk of the whole tree. Each INSTALLED package is appended to mInstalledList, its
     * size is added to mTotalPackagesSize, and it is written to the cache along with the new
     * running total. The status views are set again at every level of the recursion. It returns
     * the shared accumulator, and the caller must reset both the list and the total afterwards.
     */
    private List<MapPackage> installedPackages(MapPackage mapPackage) {
        mIsInstalled = true;
        if (mapPackage.getInstallationState() == MapPackage.InstallationState.INSTALLED) {
            mInstalledList.add(mapPackage);
            mTotalPackagesSize += mapPackage.getSize();
            // Store current Installed map package locally
            mInstalledMapPkgSharedPrefEditor.putString(getKeyForSpf(mapPackage), mapPackage.getTitle() + "&" + mapPackage.getSize());
            // The total is overwritten with the running sum at each step, so after the walk it
            // equals the sum of all installed sizes.
            mInstalledMapPkgSharedPrefEditor.putString(KEY_OVER_ALL_SIZE, String.valueOf(mTotalPackagesSize));
            mInstalledMapPkgSharedPrefEditor.commit();
        }
        List<MapPackage> children = mapPackage.getChildren();
        if (children != null) {
            for (MapPackage c : children) {
                installedPackages(c);
            }
        }
        mStatusTv.setText(mActivity.getString(R.string.lbl_status));
        mBackBtn.setText(mActivity.getString(R.string.lbl_layers));
        mMapPackagesBtn.setVisibility(View.VISIBLE);
        mUpdateBtn.setVisibility(View.VISIBLE);
        mInstalledPackagesTv.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mInstalledPackagesSizeTv.setVisibility(View.VISIBLE);
        mInstalledPackagesSizeTv.setText(String.format(getResources().getString(R.string.format_overall_size_with_colon), getMapPackageSize(mTotalPackagesSize, getResources())));
        return mInstalledList;
    }


    /**
     * Depth-first search that returns the first package whose title equals packageName exactly, or
     * null if none matches. Titles are the only key, so with duplicate titles the earliest in the
     * walk wins.
     */
    public MapPackage packageForName(String packageName, MapPackage mapPackage) {
        if (mapPackage.getTitle().equals(packageName)) {
            return mapPackage;
        }
        List<MapPackage> children = mapPackage.getChildren();
        if (children != null) {
            for (MapPackage c : children) {
                MapPackage childPackage = packageForName(packageName, c);
                if (childPackage != null) {
                    return childPackage;
                }
            }
        }
        return null;
    }

    public String loadMessageString(MapLoader.ResultCode mapLoaderResultCode) {

        // Result codes not listed here leave the message empty.
        String message = "";
        if (mapLoaderResultCode == MapLoader.ResultCode.INVALID_PARAMETERS) {
            message = mActivity.getString(R.string.msg_operation_with_invalid_parameters);
        } else if (mapLoaderResultCode == MapLoader.ResultCode.NO_CONNECTIVITY) {
            message = mActivity.getString(R.string.msg_internet_connectivity);
        } else if (mapLoaderResultCode == MapLoader.ResultCode.NO_UPDATE_TO_PERFORM) {
            message = mActivity.getString(R.string.msg_no_update_to_perform);
        } else if (mapLoaderResultCode == MapLoader.ResultCode.NOT_ENOUGH_DISK_SPACE) {
            message = mActivity.getString(R.string.msg_no_disk_space_perform_operation);
        } else if (mapLoaderResultCode == MapLoader.ResultCode.OPERATION_CANCELLED) {
            message = mActivity.getString(R.string.msg_operation_cancelled_due_to_cancelcurrentoperation);
        } else if (mapLoaderResultCode == MapLoader.ResultCode.SERVER_NOT_RESPONDING) {
            message = mActivity.getString(R.string.msg_server_is_not_responding);
        } else if (mapLoaderResultCode == MapLoader.ResultCode.UNEXPECTED_ERROR) {
            message = mActivity.getString(R.string.msg_unexpected_error);
        } else if (mapLoaderResultCode == MapLoader.ResultCode.OPERATION_BUSY) {
            message = mActivity.getString(R.string.msg_busy);
        } else if (mapLoaderResultCode == MapLoader.ResultCode.OPERATION_NOT_ALLOWED) {
            message = mActivity.getString(R.string.msg_operation_not_allowed);
        } else if (mapLoaderResultCode == MapLoader.ResultCode.FATAL_ERROR) {
            message = mActivity.getString(R.string.msg_fatal_error);
        }

        // Side effect: any result message also closes the update-check dialog, which through its
        // dismiss listener cancels the loader.
        mCheckUpdatePd.dismiss();
        return message;
    }

    private void messageBoxHereMapsResultMessage(MapLoader.ResultCode mapLoaderResultCode) {
        Globals.fragmentPointer.messageBox(mActivity.getString(R.string.title_dlg_here_maps), loadMessageString(mapLoaderResultCode));
    }

    public boolean isInstalled() {
        return mIsInstalled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Taps do nothing while the installed or offline list is shown. In browse mode the tapped
        // title is looked up in the root tree, and the list descends only into packages that have
        // children.
        if (isInstalled()) {
            return;
        }
        MapPackage mapPackage = packageForName(mDataSource.get(position).getTitle(), mRootMapPackage);
        if (!mapPackage.getChildren().isEmpty()) {
            onItemClick(mapPackage);
        }
    }

    private void onItemClick(MapPackage mapPackage) {
        mDataSource.clear();
        mDataSource.addAll(mapPackage.getChildren());
        setAdapter();
    }

    private void onDownloadButtonPress() {
        // Switches from the installed view to browsing: it hides the installed-view controls and
        // lists the root's children. onClick calls this only after a root has been received.
        mUpdateBtn.setVisibility(View.GONE);
        mInstalledPackagesSizeTv.setVisibility(View.GONE);
        mMapPackagesBtn.setVisibility(View.GONE);
        mBackBtn.setVisibility(View.VISIBLE);
        mInstalledPackagesTv.setVisibility(View.GONE);
        mDataSource.clear();
        mDataSource.addAll(mRootMapPackage.getChildren());
        setAdapter();
    }

    private void onBackButtonPress() {
        // The status text shows where the list is. WORLD_MAP means the top level is listed, so
        // Back returns to the installed view by rebuilding it like onGetMapPackagesComplete.
        // lbl_status means the installed view is shown, so Back leaves the screen.
        if (String.valueOf(mStatusTv.getText()).equalsIgnoreCase(WORLD_MAP)) {
            mDataSource.clear();
            mInstalledMapPkgSharedPrefEditor.clear().commit();
            mDataSource.addAll(installedPackages(mRootMapPackage));
            mAdapter.notifyDataSetChanged();
            mInstalledList.clear();
            mTotalPackagesSize = 0;
            if (mDataSource.size() == 0) {
                mCheckingForInstalledMaps.setText(mActivity.getString(R.string.msg_no_maps_are_installed));
                mCheckingForInstalledMaps.setTextColor(Color.parseColor("#ff0000"));
                mListView.setEmptyView(mCheckingForInstalledMaps);
                mInstalledPackagesSizeTv.setVisibility(View.INVISIBLE);
                mInstalledPackagesTv.setVisibility(View.INVISIBLE);
                mUpdateBtn.setVisibility(View.GONE);
            }
        } else if (String.valueOf(mStatusTv.getText()).equalsIgnoreCase(mActivity.getString(R.string.lbl_status))) {
            mLayoutView.setVisibility(View.GONE);
            mMapDownloaderListener.onBackPressed();
        } else {
            // Otherwise it moves up one level. If the items have parent P whose parent is G, it
            // finds P by title and lists G's children, meaning P and its siblings.
            List<MapPackage> parentChild = new ArrayList<>();
            parentChild.addAll(packageForName(mDataSource.get(0).getParent().getTitle(), mRootMapPackage).getParent().getChildren());
            mDataSource.clear();
            mDataSource.addAll(parentChild);
            setAdapter();
        }
    }

    /**
     * Needs a non-empty mDataSource, since every branch reads the first item's parent. Leaving
     * installed mode here is what lets onItemClick browse again.
     */
    public void setAdapter() {

        // Status shows the title of the parent of the listed packages
        mIsInstalled = false;
        isMapLoaderInProgress = false;
        mAdapter.notifyDataSetChanged();
        mStatusTv.setText(mDataSource.get(0).getParent().getTitle());
        // At the top level, the back button reads lbl_status, which onBackButtonPress treats as
        // "return to installed view". Below that, tablets show the grandparent's title and phones
        // show a generic back label.
        if (mDataSource.get(0).getParent().getTitle().equalsIgnoreCase(WORLD_MAP)) {
            mBackBtn.setText(mActivity.getString(R.string.lbl_status));
        } else {
            if (ThisDevice.isTablet(mActivity)) {
                mBackBtn.setText(mDataSource.get(0).getParent().getParent().getTitle());
            } else {
                // On phones the status label is placed between the back and done buttons.
                RelativeLayout.LayoutParams statusTvParams = (RelativeLayout.LayoutParams) mStatusTv.getLayoutParams();
                statusTvParams.addRule(RelativeLayout.RIGHT_OF, R.id.back_btn);
                statusTvParams.addRule(RelativeLayout.LEFT_OF, R.id.done_btn);
                mBackBtn.setText(R.string.lbl_back);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.done_btn) {
            mMapDownloaderListener.onDone();
        } else if (id == R.id.update_btn) {
            // The choice rests on the static size computed by the most recent getMapPackageSize
            // call, not on a fresh check.
            if (packageSizeMB > 0) {

                showDialog(2, null);
            } else {
                showDialog(3, null);
            }
        } else if (id == R.id.download_btn) {
            if (mRootMapPackage != null) {
                onDownloadButtonPress();
            }
        } else if (id == R.id.back_btn) {
            onBackButtonPress();
        }
    }

    private void showDialog(int positionValue, String title) {
        // Records the request so onConnectivityChange knows which kind of operation is running.
        // The listener is attached after show.
        requestType = positionValue;
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(positionValue, title);
        alertDialogFragment.show(getFragmentManager(), DIALOG_FRAGMENT);
        alertDialogFragment.setListener(mAlertCallback);
    }

    /**
     * Prepares a one-package install; the work starts only when the dialog's positive button calls
     * back with 0.
     */
    public void onDownloadClick(MapPackage mapPackage) {
        mMapPackageIds.clear();
        mMapPackageIds.add(mapPackage.getId());
        showDialog(0, mapPackage.getTitle());
        mTempMapPackage = mapPackage;
    }

    /**
     * Prepares a one-package uninstall, consumed by the positive-click case 1 and then by
     * onUninstallMapPackagesComplete.
     */
    public void onDeleteClick(MapPackage mapPackage) {
        mMapPackageIds.clear();
        mMapPackageIds.add(mapPackage.getId());
        showDialog(1, mapPackage.getTitle());
        mTempMapPackage = mapPackage;
    }

    public void initialiseHereMaps() {
        mHasConnectivity = mThisDevice.hasConnectivity();
        // Online, a progress bar shows until onGetMapPackagesComplete arrives. Offline, the list
        // stays in installed mode so taps on cached entries are ignored, and a toast shows the
        // device's message.
        if (mHasConnectivity) {
            mBackBtn.setVisibility(View.VISIBLE);
            mStatusTv.setText(mActivity.getString(R.string.lbl_status));
            mBackBtn.setText(mActivity.getString(R.string.lbl_layers));
            mProgressBar.setVisibility(View.VISIBLE);
            mMapLoader.getMapPackages();
        } else {
            mIsInstalled = true;
            mInstalledPackagesTv.setVisibility(View.VISIBLE);
            Toast.makeText(mActivity, mThisDevice.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    public boolean isConnected() {
        return mHasConnectivity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is registered on each resume and unregistered in onPause, so the two
        // calls stay paired.
        mReceiver = new ConnectivityChangeReceiver(this);
        getActivity().registerReceiver(mReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    public void onConnectivityChange(boolean isNetworkAvailable) {
        // Acts only when the network drops during an install. It closes the progress dialog,
        // cancels the loader if the dialog was still showing, and reports NO_CONNECTIVITY.
        if (!isNetworkAvailable && isMapLoaderInProgress && requestType == 0) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog.setProgress(0);
                mMapLoader.cancelCurrentOperation();
            }
            messageBoxHereMapsResultMessage(MapLoader.ResultCode.NO_CONNECTIVITY);
            isMapLoaderInProgress = false;

        }
    }
}
