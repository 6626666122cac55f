package com.lormeno.mobileapp.modules.lists;

import android.support.v4.app.ListFragment;

/**
 * Base of the list screens shown as module fragments. The activity pops these itself on back,
 * so it tells them apart from other module fragments by this type.
 */
public class ListFragmentBase extends ListFragment {
}
