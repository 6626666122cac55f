package com.lormeno.mobileapp.components;

/** One action-bar menu entry: id, title, icon, whether it shows as an action and its toggle state. */
public class SmartOptionsMenuItem
{
	private final int mItemId;
	private final int mTitleRes;
	private final int mIconRes;
	private boolean mShowAsAction = true;
	private boolean mIsSelected;

	public SmartOptionsMenuItem(int itemId, int titleRes, int iconRes)
	{
		mItemId = itemId;
		mTitleRes = titleRes;
		mIconRes = iconRes;
	}

	public SmartOptionsMenuItem(int itemId, int titleRes, int iconRes, boolean isSelected)
	{
		this(itemId, titleRes, iconRes);
		mIsSelected = isSelected;
	}

	public int getItemId()
	{
		return mItemId;
	}

	public int getTitleRes()
	{
		return mTitleRes;
	}

	public int getIconRes()
	{
		return mIconRes;
	}

	public boolean getIsSelected()
	{
		return mIsSelected;
	}

	public void setIsSelected(boolean selected)
	{
		mIsSelected = selected;
	}

	public boolean getShowAsAction()
	{
		return mShowAsAction;
	}

	public void setShowAsAction(boolean showAsAction)
	{
		mShowAsAction = showAsAction;
	}
}
