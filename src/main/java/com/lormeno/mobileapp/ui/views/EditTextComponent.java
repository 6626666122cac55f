package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;

/** Text input: one line for TextBox, several for TextArea. */
public class EditTextComponent extends TextComponent
{
	public EditTextComponent(Context context, String dataType, String mboid, int width, int height)
	{
		super(context, dataType, mboid, width, height);
	}

	@Override
	protected void initializeComponent()
	{
		if (mTextView == null) {
			EditText edit = new EditText(mContext);
			boolean multiLine = "TextArea".equalsIgnoreCase(mDataType);
			edit.setInputType(InputType.TYPE_CLASS_TEXT | (multiLine ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0));
			edit.setSingleLine(!multiLine);
			mTextView = edit;
			addView(mTextView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		super.initializeComponent();
	}

	@Override
	protected void setupPlaceHolderText(ConfigJsonBaseData data, android.widget.TextView textView)
	{
		super.setupPlaceHolderText(data, textView);
		textView.setText(null);
		textView.setHint(mPlaceHolderText);
	}

	@Override
	public void setText(String text)
	{
		if (mTextView == null)
			initializeComponent();
		mTextView.setText(text);
	}

	@Override
	public String getText()
	{
		return mTextView == null ? null : mTextView.getText().toString();
	}

	@Override
	public String getData()
	{
		return getText();
	}

	@Override
	protected void clearTextView()
	{
		if (mTextView != null)
			mTextView.setText(null);
	}
}
