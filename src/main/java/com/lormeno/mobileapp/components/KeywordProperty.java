package com.lormeno.mobileapp.components;

/** A search or refine keyword and whether it is selected. Equal when both parts are equal. */
public class KeywordProperty
{
	public String mKeyword;
	public boolean mActive;

	public KeywordProperty(String keyword, boolean active)
	{
		mKeyword = keyword;
		mActive = active;
	}

	public KeywordProperty(KeywordProperty other)
	{
		this(other.mKeyword, other.mActive);
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof KeywordProperty))
			return false;
		KeywordProperty k = (KeywordProperty) o;
		return mActive == k.mActive && (mKeyword == null ? k.mKeyword == null : mKeyword.equals(k.mKeyword));
	}

	@Override
	public int hashCode()
	{
		return (mKeyword == null ? 0 : mKeyword.hashCode()) * 31 + (mActive ? 1 : 0);
	}

	@Override
	public String toString()
	{
		return mKeyword + (mActive ? "(on)" : "(off)");
	}
}
