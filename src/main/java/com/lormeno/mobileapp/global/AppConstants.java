/*
 * Holds app-wide constants, grouped into nested classes for preference keys, module type names,
 * loader ids, UI and reboot switches, and analytics view names. Most values are compile-time
 * constants. The screen size, image sizes and HTTP cache settings are plain mutable statics that
 * other code can set at run time.
 */
package com.lormeno.mobileapp.global;

import android.app.FragmentTransaction;

public final class AppConstants
{
	public static final boolean DEBUG_TRACE = false;

	// Memory Thresholds
	public static final long LOW_MEMORY_DEVICE = 300000000; // 300 MB
	/**
	 * Both thresholds count bytes in powers of ten, so 520000000 is about 496 MiB.
	 */
	public static final long AVG_MEMORY_DEVICE = 520000000; // 520 MB

	// Number of milliseconds in a second
	public static final long MILLISECONDS_IN_A_SECOND = 1000L;
	
	//Shared Preference and App Options keys
	public static final class SharedPrefs
	{
		public static final String APP_SHARED_PREFS = "com.lormeno.app_shared_prefs";
		public static final String REGISTRATION_PREF = "RegistrationPrefs";
		public static final String MUG = "MUG";
		public static final String MDG = "MDG";
		public static final String INSTRUCTIONAL_APPBLOCK = "instructional_appblock_completed";
		/**
		 * Format pattern whose single %s is filled in per view, giving one completion flag key for
		 * each view.
		 */
		public static final String INSTRUCTIONAL_VIEW_FORMAT = "instructional_view_completed_%s";
	}

	public static final class DCMTypes
	{
		public static final String DCM_TYPE_STANDARD_LIST = "StandardList";
		public static final String DCM_TYPE_AUGMENTED_REALITY = "AugmentedReality";
		public static final String DCM_TYPE_LOCATION_LIST = "LocationsList";
	}

	public static final class FragmentIds
	{
		public static final String INSTRUCTIONAL_FRAGMENT_ID = "InstructionalFragment";
	}

	public static final class Messages
	{
		public static final String OK = "ok";
		public static final String ERROR = "error";
	}
	
	//Package Identifier
	public static final String PACKAGE_ID = "PackageId";
	public static final String	TRUE				= "true";
	
	//Loader Constants
	public static final class LoaderID
	{
		/**
		 * Ids must stay unique among loaders that share a loader manager, because reusing an id
		 * hands back the existing loader.
		 */
		public static final int  LOADER_MSGLIST   	  			 			= 1001;
		public static final int  LOADER_LISTDATA   	  			 			= 1002;
		public static final int  LOADER_FOLDERS  	  			 			= 1003;
		public static final int  LOADER_USIL  	  			 				= 1004;
		public static final int  LOADER_EUGL  	  			 				= 1005;
		public static final int  LOADER_BOOKMARKS  	  			 			= 1006;
	}

	/**
	 * Not final; they stay 0 until something assigns the measured screen area.
	 */
	public static int USABLE_HEIGHT;
	public static int USABLE_WIDTH;

	public static int imageMediumSize = 0;
	public static int imageThumbnailSize = 0;
	public static String HttpCacheFile = "mobilesmith_http_cache";
	/**
	 * 10 * 1024 * 1024 is evaluated in int as 10485760 bytes and then widened to long.
	 */
	public static long HttpCacheSize = 10 * 1024 * 1024;

	// UI option sets (auto-rotation setting and transaction animation)
	public static final class UIOptions
	{
		public static final boolean ENABLE_AUTO_ROTATE_SETTINGS = false;
		public static final boolean DEFAULT_ROTATION_SETTING = false;

		/**
		 * The platform fade transition, used as the standard style for fragment transactions.
		 */
		public static final int APP_FRAGMENT_TRANSACTION_STYLE = FragmentTransaction.TRANSIT_FRAGMENT_FADE;
	}

	public static final class RebootOptions
	{
		public static final boolean START_DCM_SYNC_SERVER = false;
	}

	public static final double DEVICE_ASPECT_RATIO_MEDIAN = 1.56;

	public static String DECRYPT_SEED = "YOUR_DECRYPT_SEED";
	
	//Analytics Tracking Constants
	public static final String  ANALYTICS_DETAIL_VIEW  	  			 		= "DetailView";
	public static final String  ANALYTICS_LIST_VIEW  	  			 		= "ListView";
	public static final String  ANALYTICS_SOURCELIST_VIEW  	  			 	= "ItemSelectListView";
	public static final String  ANALYTICS_INPUT_VIEW  	  			 		= "InputView";
	public static final String  ANALYTICS_PHOTOCAPTURE_VIEW 	  		 	= "PhotoCaptureView";
	public static final String  ANALYTICS_EMPTY_VIEW  	  			 		= "EmptyView";
}
