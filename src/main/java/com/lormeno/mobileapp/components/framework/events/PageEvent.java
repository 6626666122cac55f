package com.lormeno.mobileapp.components.framework.events;

import android.content.ContentValues;
import android.view.View;

import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArgs;
import com.lormeno.mobileapp.ui.views.ViewInterface;

import java.util.ArrayList;
import java.util.List;

public class PageEvent extends BaseEvent {

	/**
	 * Type codes overlap ComponentEvent's. REFRESH is 1 in both, but DISMISS is 3 here and 2
	 * there, so never compare codes across the two classes.
	 */
	public static final int GO_TO_PAGE_EVENT = 0;
	public static final int REFRESH = 1;
	public static final int COMPONENT_SHOWN = 2;
	public static final int DISMISS = 3;
	public static final int AUTHENTICATE_EVENT = 4;
	public static final int CLICK_EVENT = 5;
	public static final int DISMISS_INPUT = 6;

	public PageEvent(String source, int eventType) {
		super(source, eventType, null);
	}

	public PageEvent(String source, int eventType, PageData data) {
		super(source, eventType, data);
	}

	/**
	 * Returns null unless the data is a PageData. A PageClickData also passes, so callers may need
	 * a further instanceof check.
	 */
	public final PageData getData() {
		if (data instanceof PageData) {
			return (PageData) data;
		}
		return null;
	}

	@Override
	public String toString() {
		return "PageEvent{" + super.toString() + "}";
	}

	public static class PageData {

		public String pageId;
		public String componentId;
		public ContentValues pageContentValues;
		public ConfigRESTRequestUrlArgs configRESTRequestUrlArgs;

		public PageData(String pageId, String componentId, ContentValues pageContentValues, ConfigRESTRequestUrlArgs configRESTRequestUrlArgs) {
			this.pageId = pageId;
			this.componentId = componentId;
			this.pageContentValues = pageContentValues;
			this.configRESTRequestUrlArgs = configRESTRequestUrlArgs;
		}

		/**
		 * Only componentId is set. pageId, the content values and the request args stay null.
		 */
		public PageData(String componentId) {
			this.componentId = componentId;
		}

		@Override
		public String toString() {
			return "PageData{" +
					"pageId='" + pageId + '\'' +
					", componentId='" + componentId + '\'' +
					", pageContentValues=" + pageContentValues +
					"', configRESTRequestUrlArgs=" + configRESTRequestUrlArgs +
					"'}";
		}
	}

	public static class PageClickData extends PageData {

		public String dataType;
		public ViewInterface viewInterface;
		/**
		 * The empty list is overwritten by both constructors with their argument, which may be
		 * null.
		 */
		public List<View> layoutList = new ArrayList<View>();

		public PageClickData(String pageId, String componentId, String dataType, ViewInterface viewInterface, List<View> layoutList) {
			super(pageId, componentId, null, null);
			this.dataType = dataType;
			this.viewInterface = viewInterface;
			this.layoutList = layoutList;
		}

		public PageClickData(String componentId, String dataType, ViewInterface viewInterface, List<View> layoutList) {
			// pageId is left null.
			this(null, componentId, dataType, viewInterface, layoutList);
		}

		@Override
		public String toString() {
			// Prints only the click fields, not the inherited page fields.
			return "PageClickData{" +
					"dataType='" + dataType + '\'' +
					", viewInterface=" + viewInterface +
					", layoutList=" + layoutList +
					'}';
		}
	}

}
