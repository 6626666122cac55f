package com.lormeno.mobileapp.pages;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTPageObj;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page's id, its config url and, once loaded, its config (the page object: "components" and
 * "navigationView"). It is kept in a fragment's arguments and saved state as a Parcelable.
 */
public class PageConfiguration implements Parcelable
{
	public String pageId;
	public String configurationUrl;
	public ConfigDataPage configDataPage;

	/** The loaded page config. */
	public static class ConfigDataPage
	{
		public final String json;
		public final ConfigRESTPageObj pageObj;

		public ConfigDataPage(String json) throws JSONException
		{
			this.json = json;
			this.pageObj = new ConfigRESTPageObj(new JSONObject(json), false);
		}
	}

	public PageConfiguration()
	{
	}

	public boolean isLoaded()
	{
		return configDataPage != null;
	}

	/** Sets the page config from its JSON text. */
	public void setConfigJson(String json) throws JSONException
	{
		configDataPage = new ConfigDataPage(json);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(pageId);
		dest.writeString(configurationUrl);
		dest.writeString(configDataPage == null ? null : configDataPage.json);
	}

	public static final Creator<PageConfiguration> CREATOR = new Creator<PageConfiguration>() {
		@Override
		public PageConfiguration createFromParcel(Parcel in) {
			PageConfiguration c = new PageConfiguration();
			c.pageId = in.readString();
			c.configurationUrl = in.readString();
			String json = in.readString();
			if (json != null) {
				try {
					c.setConfigJson(json);
				} catch (JSONException ignored) {
				}
			}
			return c;
		}

		@Override
		public PageConfiguration[] newArray(int size) {
			return new PageConfiguration[size];
		}
	};

	@Override
	public String toString()
	{
		return "PageConfiguration{pageId=" + pageId + ", url=" + configurationUrl + ", loaded=" + isLoaded() + "}";
	}
}
