package com.lormeno.mobileapp.modules.lists.photogallery;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.SmartOptionsMenuItem;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.SmartModuleBase;

/**
 * Photo gallery module: shows its photos (PGListFragment, tagged so that an upload can have it
 * reloaded); the camera item opens PGCameraFragment, which uploads to the module's dcmOptions
 * "create" URL.
 */
public class PhotoGalleryModule extends SmartModuleBase {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mSmartActionBar.requestShow();
        mSmartOptionsMenu.clearMenu();
        mSmartOptionsMenu.appendItemToOptionsMenu(new SmartOptionsMenuItem(R.id.options_menu_item_camera,
                R.string.Photo_Capture, android.R.drawable.ic_menu_camera));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.options_menu_item_camera) {
            return super.onOptionsItemSelected(item);
        }
        String uploadUrl = mConfigJsonData.dcmOptions != null && mConfigJsonData.dcmOptions.mCreate != null
                ? mConfigJsonData.dcmOptions.mCreate.url : null;
        ModuleUtilities.replaceFragment(mSmartActivity, R.id.module_layout, PGCameraFragment.newInstance(mSelectedMboId,
                mModuleConfigJO.toString(), uploadUrl, mClassificationId), FragmentTransaction.TRANSIT_FRAGMENT_FADE, true);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return createContainerView(null);
    }

    @Override
    protected View createContainerView(View container) {
        ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, PGListFragment.newInstance(mSelectedMboId),
                PGListFragment.TAG, FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
        return container;
    }
}
