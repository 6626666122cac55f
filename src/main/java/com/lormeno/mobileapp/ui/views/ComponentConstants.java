package com.lormeno.mobileapp.ui.views;

/** Data types of the view components named in the config. */
public class ComponentConstants
{
	public enum ComponentType
	{
		ToolHTMLDisplay, TextLabelHTML, ToolFlyout, classesMenu, Image, TextLabel, DropDown, TabComponent, ToolCarousel,
		ButtonIcon, ButtonImage, ButtonText, url_web, url_audio, url_video,
		text_label, text_address, text_phone, text_email, text_memo, text_date, text_time, text_datetime,
		DatePicker, DateTimePicker, TimePicker, ImagePicker, CheckBox, CheckBoxOptIn, check_box, TextArea, TextBox,
		btn_add, btn_rest_add, btn_cancel, btn_save, btn_reset, btn_refine, btn_rest_delete, btn_rest_edit, btn_delete,
		btn_more, btn_edit, btn_rest_action, btn_instr_open, btn_refresh, btn_bookmark_filter, btn_fastfill_netverify,
		btn_search, btn_select, btn_add_camera_ar, btn_share, btn_multidevice, btn_bookmark, btn_customalert, btn_mark,
		btn_map, btn_directions, btn_add_to_calendar,
		classIcon, classImage, classThumb,
		/** Any data type not listed above. */
		Unknown
	}
}
