package com.lormeno.mobileapp.config_json.page_config_json.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

/**
 * How the {arg} placeholders of a request URL are filled: each entry of "args" names an argument,
 * the REST mapping of the value it takes, and the component that holds the value. Passed between
 * pages in bundles under "url_args".
 */
public class ConfigRESTRequestUrlArgs implements Parcelable
{
	public UrlArg[] argsArray;

	public ConfigRESTRequestUrlArgs(JSONObject jo)
	{
		JSONObject[] joArr = JSONUtility.optJOArrayFromJsonArray(jo.optJSONArray("args"));
		if (joArr != null)
		{
			argsArray = new UrlArg[joArr.length];
			for (int i = 0; i < joArr.length; i++)
			{
				argsArray[i] = new UrlArg(joArr[i].optString("arg"), joArr[i].optString("restMapping"),
						joArr[i].optString("componentId"));
			}
		}
	}

	protected ConfigRESTRequestUrlArgs(Parcel in)
	{
		int count = in.readInt();
		if (count >= 0)
		{
			argsArray = new UrlArg[count];
			for (int i = 0; i < count; i++)
			{
				argsArray[i] = new UrlArg(in.readString(), in.readString(), in.readString());
			}
		}
	}

	/**
	 * @return the REST mapping of the first entry for the argument, or null
	 */
	public String findRestMapping(String arg)
	{
		if (argsArray != null && arg != null)
		{
			for (UrlArg urlArg : argsArray)
			{
				if (arg.equals(urlArg.arg))
				{
					return urlArg.restMapping;
				}
			}
		}
		return null;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		if (argsArray == null)
		{
			dest.writeInt(-1);
			return;
		}
		dest.writeInt(argsArray.length);
		for (UrlArg urlArg : argsArray)
		{
			dest.writeString(urlArg.arg);
			dest.writeString(urlArg.restMapping);
			dest.writeString(urlArg.componentId);
		}
	}

	public static final Creator<ConfigRESTRequestUrlArgs> CREATOR = new Creator<ConfigRESTRequestUrlArgs>()
	{
		@Override
		public ConfigRESTRequestUrlArgs createFromParcel(Parcel in)
		{
			return new ConfigRESTRequestUrlArgs(in);
		}

		@Override
		public ConfigRESTRequestUrlArgs[] newArray(int size)
		{
			return new ConfigRESTRequestUrlArgs[size];
		}
	};

	public static class UrlArg
	{
		public String arg;
		public String restMapping;
		public String componentId;

		public UrlArg(String arg, String restMapping, String componentId)
		{
			this.arg = arg;
			this.restMapping = restMapping;
			this.componentId = componentId;
		}
	}
}
