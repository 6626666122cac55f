package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.ui.utilities.WebViewListener;
import com.lormeno.mobileapp.utilities.ColorUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the view components: a frame that holds the component's data type, data, theme, position,
 * meta data and action triggers. Subclasses build their child views in initializeComponent and show
 * new data in updateComponentData.
 */
public abstract class ViewComponent extends FrameLayout implements ViewInterface
{
	/** Text alignment; the names are the CSS values. */
	public enum TextAlignment { left, center, right, justify }

	protected Context mContext;
	protected String mDataType;
	protected String mMboid;
	protected String mContentValue;
	protected Object mData;

	protected int mTextColor = Color.BLACK;
	protected String mTextColorHex = "#000000";
	protected float mTextSize = 14;
	protected int mHorizontalPadding;
	protected int mVerticalPadding;
	protected TextAlignment mTextAlignment = TextAlignment.left;
	protected boolean mTextBold;
	protected boolean mTextItalic;
	protected boolean mFixedSize;

	protected SmartImageView mImageView;
	protected String mImageBackgroundUrl;
	protected String mImageBackgroundSelectedUrl;
	protected float mCornerRadius;

	protected double mThemePositionY;
	protected double mThemeHeight;
	protected int mPositionX;
	protected int mPositionY;
	protected int mComponentWidth;
	protected int mComponentHeight;

	private final Map<String, Object> mMetaData = new HashMap<>();
	private ConfigRESTActionTriggers mActionTriggers;
	private ConfigJsonBaseData mConfigData;

	public ViewComponent(Context context, String dataType)
	{
		super(context);
		mDataType = dataType;
		init(null);
	}

	public ViewComponent(Context context, String dataType, String mboid, int width, int height)
	{
		super(context);
		mDataType = dataType;
		mMboid = mboid;
		mComponentWidth = width;
		mComponentHeight = height;
		init(null);
	}

	public ViewComponent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs);
	}

	public ViewComponent(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(attrs);
	}

	public ViewComponent(Context context, int positionX, int positionY, int width, int height)
	{
		super(context);
		mPositionX = positionX;
		mPositionY = positionY;
		mComponentWidth = width;
		mComponentHeight = height;
		init(null);
	}

	protected void init(AttributeSet attributeSet)
	{
		mContext = getContext();
	}

	/** Builds or restyles the component's child views. */
	protected abstract void initializeComponent();

	/** Shows data: a String value, or the ConfigJsonBaseData of the config. */
	protected void updateComponentData(Object data)
	{
		if (data instanceof String)
			translateDataFormat((String) data);
	}

	@Override
	public View getView()
	{
		return this;
	}

	@Override
	public void setData(Object data)
	{
		mData = data;
		if (data instanceof String)
			mContentValue = (String) data;
		else if (data instanceof ConfigJsonBaseData) {
			ConfigJsonBaseData base = (ConfigJsonBaseData) data;
			mConfigData = base;
			if (!TextUtils.isEmpty(base.mIconDefaultAndroid))
				mImageBackgroundUrl = base.mIconDefaultAndroid;
		}
		updateComponentData(data);
	}

	@Override
	public String getData()
	{
		return mContentValue;
	}

	@Override
	public String getDataType()
	{
		return mDataType;
	}

	@Override
	public void setText(String text)
	{
		mContentValue = text;
	}

	@Override
	public String getText()
	{
		return mContentValue;
	}

	@Override
	public String getPlaceholderText()
	{
		return null;
	}

	/** Empties the component's value. */
	public void clear()
	{
		mContentValue = null;
	}

	@Override
	public void setToggled(boolean toggled)
	{
	}

	@Override
	public boolean isToggled()
	{
		return false;
	}

	/** Applies a ConfigJsonThemeData: background colour, position and size. */
	@Override
	public void setTheme(Object theme)
	{
		if (theme instanceof ConfigJsonThemeData) {
			ConfigJsonThemeData t = (ConfigJsonThemeData) theme;
			if (!TextUtils.isEmpty(t.colorBg))
				setBackgroundColor(ColorUtils.parseMCDColor(t.colorBg));
			mThemePositionY = t.positionY;
			mThemeHeight = t.height;
		}
		initializeComponent();
	}

	@Override
	public void setIconResource(int resId)
	{
		setupImage("");
		mImageView.setImageResource(resId);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap)
	{
		setupImage("");
		mImageView.setImageBitmap(bitmap);
	}

	@Override
	public double getThemePositionY()
	{
		return mThemePositionY;
	}

	@Override
	public int getPositionX()
	{
		return mPositionX;
	}

	@Override
	public int getPositionY()
	{
		return mPositionY;
	}

	@Override
	public int getComponentWidth()
	{
		return mComponentWidth;
	}

	@Override
	public int getComponentHeight()
	{
		return mComponentHeight;
	}

	@Override
	public void setComponentWidth(int width)
	{
		mComponentWidth = width;
		if (getLayoutParams() != null) {
			getLayoutParams().width = width;
			requestLayout();
		}
	}

	@Override
	public void setComponentHeight(int height)
	{
		mComponentHeight = height;
		if (getLayoutParams() != null) {
			getLayoutParams().height = height;
			requestLayout();
		}
	}

	/** A canvas places the component by the margins of its layout params: they are its position. */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params)
	{
		super.setLayoutParams(params);
		if (params instanceof MarginLayoutParams) {
			mPositionX = ((MarginLayoutParams) params).leftMargin;
			mPositionY = ((MarginLayoutParams) params).topMargin;
		}
	}

	@Override
	public void setActionTriggers(ConfigRESTActionTriggers actionTriggers)
	{
		mActionTriggers = actionTriggers;
	}

	@Override
	public ConfigRESTActionTriggers getActionTriggers()
	{
		return mActionTriggers;
	}

	@Override
	public void setMetaData(String key, String value)
	{
		mMetaData.put(key, value);
	}

	public void setMetaDataObject(String key, Object value)
	{
		mMetaData.put(key, value);
	}

	@Override
	public String getMetaData(String key)
	{
		Object value = mMetaData.get(key);
		return value == null ? null : value.toString();
	}

	public Object getMetaDataObject(String key)
	{
		return mMetaData.get(key);
	}

	@Override
	public void setWebViewListener(WebViewListener listener)
	{
	}

	protected void setStretchImage(boolean stretch)
	{
		ComponentUtilities.stretchImage(mImageView, stretch);
	}

	/** Creates the image view behind the content on first use and loads url into it. */
	protected void setupImage(String url)
	{
		if (mImageView == null) {
			mImageView = new SmartImageView(mContext);
			addView(mImageView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			setStretchImage(false);
		}
		mImageView.loadImage(url, mCornerRadius);
	}

	protected void setTypeFace(TextView textView)
	{
		int style = (mTextBold ? Typeface.BOLD : 0) | (mTextItalic ? Typeface.ITALIC : 0);
		textView.setTypeface(Typeface.DEFAULT, style);
	}

	/**
	 * Shows a value: dates in the config's formatDateTime pattern when the data type is a date or
	 * time and the value is an ISO date; other values as they are.
	 */
	protected void translateDataFormat(String value)
	{
		String text = value;
		String format = mConfigData != null ? mConfigData.mFormatDateTime : null;
		if (value != null && mDataType != null && mDataType.toLowerCase(Locale.US).contains("date")
				&& !TextUtils.isEmpty(format)) {
			try {
				Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(value);
				text = new SimpleDateFormat(format, Locale.getDefault()).format(date);
			} catch (ParseException | IllegalArgumentException ignored) {
			}
		}
		setText(text);
	}
}
