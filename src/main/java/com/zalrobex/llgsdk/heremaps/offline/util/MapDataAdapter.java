/*
 * Backs the offline map list of MapDownloaderFragment from one of two sources: MapPackage objects
 * when the fragment reports a connection, or stored "title&size" strings when it does not. The
 * fragment's isInstalled flag gives every row the same one of two layouts. Uninstalled rows show a
 * title, a size, an arrow when the package has children, and a download-or-delete button whose
 * clicks return through onClick to the fragment. Installed rows show only a title and a total
 * size. setDataSource and setDataSourceSpf must supply the list that the current connection state
 * reads before rows are drawn.
 */
package com.zalrobex.llgsdk.heremaps.offline.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.here.android.mpa.odml.MapPackage;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.heremaps.offline.view.MapDownloaderFragment;

import java.util.List;

public class MapDataAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<MapPackage> mMapData;
    private List<String> mMapDataSpf;
    private LayoutInflater mInflater;
    /**
     * The fragment provides connection state, installed mode, size formatting and the download and
     * delete handlers.
     */
    private MapDownloaderFragment mDownloaderFragment;

    /* Enums */
    // installation state of the entry
    private static final int OFFLINE_MAP_INSTALLED = 0;
    /**
     * ListView uses these view type ids to index its recycled views, so they must stay in 0 to
     * getViewTypeCount() minus 1.
     */
    private static final int OFFLINE_MAP_UNINSTALLED = 1;

    public MapDataAdapter(MapDownloaderFragment mapDownloaderFragment, Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDownloaderFragment = mapDownloaderFragment;
    }

    @Override
    public int getViewTypeCount() {
        // 2 ENTRY TYPE:
        // 1) InstalledPackageEntry
        // 2) UninstalledPackageEntry
        return 2;
    }

    @Override
    public int getCount() {
        List mapdata;
        // The row count follows the connection state. For example, connected with 5 packages gives
        // 5 rows, while offline uses the string list's size. size() is called directly, so the
        // selected list must already be set.
        if(mDownloaderFragment.isConnected()){
            mapdata=mMapData;
        }
        else{
            mapdata=mMapDataSpf;
        }
        return mapdata.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(final int position) {
        // Position is ignored, so every row gets the type chosen by the fragment's current mode.
        return (!mDownloaderFragment.isInstalled()) ? OFFLINE_MAP_UNINSTALLED : OFFLINE_MAP_INSTALLED;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View listItemLayout = convertView;

        int type = getItemViewType(position);
        switch (type) {
            case OFFLINE_MAP_UNINSTALLED:
                UninstalledPackageEntry uninstalledPackageEntry;
                // Uninstalled rows read mMapData whatever the connection state.
                final MapPackage mapPackage = mMapData.get(position);
                if (null == convertView) {
                    uninstalledPackageEntry = new UninstalledPackageEntry();
                    listItemLayout = mInflater.inflate(R.layout.li_offline_maps_adv, null);
                    uninstalledPackageEntry.titleTv = (TextView) listItemLayout.findViewById(R.id.title_tv);
                    uninstalledPackageEntry.sizeTv = (TextView) listItemLayout.findViewById(R.id.size_tv);
                    uninstalledPackageEntry.disclosureIv = (ImageView) listItemLayout.findViewById(R.id.arrow_view);
                    uninstalledPackageEntry.downLoadOrDeleteImgBtn = (ImageButton) listItemLayout.findViewById(R.id.download_view);
                    // The button is made non-focusable so that the row itself still receives list
                    // item clicks.
                    uninstalledPackageEntry.downLoadOrDeleteImgBtn.setFocusable(false);
                    // The row position in the button tag tells onClick which package was pressed.
                    uninstalledPackageEntry.downLoadOrDeleteImgBtn.setTag(position);
                    uninstalledPackageEntry.downLoadOrDeleteImgBtn.setOnClickListener(this);
                    listItemLayout.setTag(uninstalledPackageEntry);
                } else {
                    uninstalledPackageEntry = (UninstalledPackageEntry) convertView.getTag();
                    // A recycled button may have belonged to another position, so its tag is
                    // refreshed here.
                    uninstalledPackageEntry.downLoadOrDeleteImgBtn.setTag(position);
                }

                uninstalledPackageEntry.titleTv.setText(mapPackage.getTitle());
                uninstalledPackageEntry.sizeTv.setText(String.format(mContext.getResources().getString(R.string.format_size_with_colon),
                        MapDownloaderFragment.getMapPackageSize(mapPackage, mContext.getResources())));

                // onClick uses the same installation test, so the icon shown matches the action
                // taken.
                if (mapPackage.getInstallationState() == MapPackage.InstallationState.INSTALLED) {
                    uninstalledPackageEntry.downLoadOrDeleteImgBtn.setImageResource(ImgRepo.ic_action_delete_black);
                } else {
                    uninstalledPackageEntry.downLoadOrDeleteImgBtn.setImageResource(ImgRepo.ic_action_download_black);
                }

                // The arrow shows only for packages that have child packages.
                if (mapPackage.getChildren().isEmpty()) {
                    uninstalledPackageEntry.disclosureIv.setVisibility(View.GONE);
                } else {
                    uninstalledPackageEntry.disclosureIv.setVisibility(View.VISIBLE);
                }
                break;

            case OFFLINE_MAP_INSTALLED:
                InstalledPackageEntry installedPackageEntry;
                if (null == convertView) {
                    installedPackageEntry = new InstalledPackageEntry();
                    listItemLayout = mInflater.inflate(R.layout.li_offline_installed_maps, null);
                    installedPackageEntry.titleTv = (TextView) listItemLayout.findViewById(R.id.installed_packages);
                    installedPackageEntry.sizeTv = (TextView) listItemLayout.findViewById(R.id.total_size);
                    listItemLayout.setTag(installedPackageEntry);
                } else {
                    installedPackageEntry = (InstalledPackageEntry) convertView.getTag();
                }

                String title;
                String totalSize;

                // When connected, the title and size come from the MapPackage; otherwise they are
                // parsed from the stored string.
                if(mDownloaderFragment.isConnected()){
                    MapPackage mapPackage1 = mMapData.get(position);
                     title = mapPackage1.getTitle();
                     totalSize = MapDownloaderFragment.getMapPackageSize(mapPackage1, mContext.getResources());
                }
                else{
                    // offline entries are stored as "title&size"
                    String mapDataSpf = mMapDataSpf.get(position);
                    // The size follows the last '&', so a title may itself contain '&'. The size
                    // part must parse as a long.
                    int sizeAt = mapDataSpf.lastIndexOf('&');
                    // For example, "Berlin & Brandenburg&123456" gives the title "Berlin &
                    // Brandenburg" and the size 123456. An entry without any '&' makes lastIndexOf
                    // return -1, and substring then throws.
                    title = mapDataSpf.substring(0, sizeAt);
                    totalSize = MapDownloaderFragment.getMapPackageSize(Long.valueOf(mapDataSpf.substring(sizeAt + 1)), mContext.getResources());
                }

                installedPackageEntry.titleTv.setText(title);
                installedPackageEntry.sizeTv.setText(totalSize);
                break;

            default:
                // Only the two constants returned by getItemViewType reach the cases above.
                return null;
        }
        return listItemLayout;
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();

        if (viewId == R.id.download_view) {
            // The position comes from the tag set in getView.
            final int rowPosition = (Integer) v.getTag();
            MapPackage mapPackage = mMapData.get(rowPosition);
            if (mapPackage.getInstallationState() == MapPackage.InstallationState.INSTALLED) {
                // The action is chosen from the package's installation state at click time.
                mDownloaderFragment.onDeleteClick(mapPackage);
            } else {
                mDownloaderFragment.onDownloadClick(mapPackage);
            }
        }
    }



    /**
     * The list is stored by reference and no change notification is sent here, so the caller must
     * refresh the list view.
     */
    public void setDataSource(List<MapPackage> data) {
        mMapData = data;
    }
    public void setDataSourceSpf(List<String> data) {
        mMapDataSpf = data;
    }


    /* 2 View holders to improve performance */
    static class UninstalledPackageEntry {
        /**
         * These fields hold views looked up once when a row is inflated and reused when the row is
         * recycled.
         */
        ImageButton downLoadOrDeleteImgBtn;
        TextView titleTv, sizeTv;
        ImageView disclosureIv;
    }

    /**
     * The installed layout has only a title and a total size view to cache.
     */
    static class InstalledPackageEntry {
        TextView titleTv, sizeTv;
    }
}
