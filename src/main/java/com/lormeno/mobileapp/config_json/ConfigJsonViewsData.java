package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.config_data.ParseConfigDataUtils;

import org.json.JSONObject;

/**
 * The "views" block of a module config: one view config per screen of the module. A view whose
 * key is missing is null.
 */
public class ConfigJsonViewsData extends ConfigJsonDataBaseCls
{
	public ConfigJsonGeneralViewData mCarouselViewConfigData;
	public ConfigJsonGeneralViewData mEmptyCarouselViewConfigData;
	public ConfigJsonGeneralViewData mDetailViewConfigData;
	public ConfigJsonGeneralViewData mEmptyListViewConfigData;
	public ConfigJsonGeneralViewData mFoldersViewConfigData;
	public ConfigJsonGeneralViewData mInputViewConfigData;
	public ConfigJsonGeneralViewData mListViewConfigData;
	public ConfigJsonGeneralViewData mSourceListConfigData;
	public ConfigJsonGeneralViewData instructionalViewData;
	public ConfigJsonGeneralViewData[] appInstructionsViewData;
	public ConfigJsonGeneralViewData optInViewData;

	public ConfigJsonViewsData(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
		mCarouselViewConfigData = ParseConfigDataUtils.parseMcdViewConfig(jo, Names.carouselView);
		mEmptyCarouselViewConfigData = ParseConfigDataUtils.parseMcdViewConfig(jo, Names.emptyCarouselView);
		mDetailViewConfigData = ParseConfigDataUtils.parseMcdViewConfig(jo, Names.detailView);
		mEmptyListViewConfigData = ParseConfigDataUtils.parseMcdViewConfig(jo, Names.emptyListView);
		mFoldersViewConfigData = ParseConfigDataUtils.parseMcdViewConfig(jo, Names.foldersView);
		mInputViewConfigData = ParseConfigDataUtils.parseMcdViewConfig(jo, Names.inputView);
		mListViewConfigData = ParseConfigDataUtils.parseMcdViewConfig(jo, Names.listView);
		mSourceListConfigData = ParseConfigDataUtils.parseMcdViewConfig(jo, Names.sourceListView);
		instructionalViewData = ParseConfigDataUtils.parseMcdViewConfig(jo, Names.instructionalView);
		appInstructionsViewData = ParseConfigDataUtils.parseMcdViewArray(jo, Names.appInstructions);
		optInViewData = ParseConfigDataUtils.parseMcdViewConfig(jo, Names.optInView);
	}

	public static final class Names
	{
		public static final String appInstructions = "appInstructions";
		public static final String carouselView = "carouselView";
		public static final String detailView = "detailView";
		public static final String emptyCarouselView = "emptyCarouselView";
		public static final String emptyListView = "emptyListView";
		public static final String foldersView = "foldersView";
		public static final String inputView = "inputView";
		public static final String instructionalView = "instructionalView";
		public static final String listView = "listView";
		public static final String optInView = "optInView";
		public static final String sourceListView = "sourceListView";
	}
}
