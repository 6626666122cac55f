/*
 * Maps a component type string to a concrete ViewInterface widget. getView first sorts the string
 * into a family by prefix, substring or exact name. It then hands the string to a per-family
 * builder, which resolves it to a ComponentConstants.ComponentType through ComponentUtilities and
 * picks the class with a switch. Navigation-bar items take a separate route through
 * getNavigationItem and get only a context and a type. Apart from getWebView, which always builds
 * a web view, every path returns null when the string matches nothing it handles, so callers must
 * expect a null view.
 */
package com.lormeno.mobileapp.ui.views;

import android.content.Context;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 *  A factory class that should be used to return view classes.  If there's a different implementation of that view
 *  desired then this factory work to implement that here
 *
 */
public abstract class ViewFactory {

    /**
     * Navigation items are built by getNavigationItem. All other types go through the full getView
     * with a null mboid and a 0 by 0 size.
     */
    public static ViewInterface getView(Context context, String dataType, boolean isNavigationItem ) {
        DebugLog.method(7, context, dataType, isNavigationItem );
        return isNavigationItem ? getNavigationItem( context, dataType ) : getView( context, dataType, null, 0, 0 );
    }

    /**
     * The branches are tested in order and the first match wins, so order decides overlaps. For
     * example, "text_html" contains "html" but not "label", so it becomes a web view even though
     * it starts with "text_". "TextLabelHTML" skips the first branch because it contains "label",
     * and it lands in the HTML display branch. A null or unmatched type returns null.
     */
    public static ViewInterface getView(Context context, String dataType, String mboid, int width, int height) {
        DebugLog.method(5, dataType, mboid, width, height );
        ViewInterface component = null;
        if( dataType != null ) {
            // Only this test lowercases the string. The prefix tests below are case-sensitive, so
            // "BTN_save" falls through every branch and yields null.
            if( dataType.toLowerCase().contains("html") && !dataType.toLowerCase().contains("label") && !dataType.equalsIgnoreCase( ComponentConstants.ComponentType.ToolHTMLDisplay.name() ) ) {
                component = getWebView( context, dataType, mboid, width, height );
            }
            else if( dataType.equalsIgnoreCase( ComponentConstants.ComponentType.ToolHTMLDisplay.name() ) || dataType.equalsIgnoreCase( ComponentConstants.ComponentType.TextLabelHTML.name() ) ) {
                component = getHtmlDisplay( context, dataType, mboid, width, height );
            }
            else if( dataType.startsWith("btn_") || dataType.startsWith( "Button" ) || dataType.startsWith( "url_" ) || dataType.equals( ComponentConstants.ComponentType.ToolFlyout.name() ) || dataType.equals( ComponentConstants.ComponentType.classesMenu.name() ) ) {
                component = getButton( context, dataType, mboid, width, height );
            }
            else if( dataType.startsWith("img_") || dataType.equalsIgnoreCase(ComponentConstants.ComponentType.Image.name()) ) {
                component = getImage( context, dataType, mboid, width, height );
            }
            else if( dataType.startsWith("text_") || dataType.equalsIgnoreCase( ComponentConstants.ComponentType.TextLabel.name() ) ) {
                component = getText( context, dataType, mboid, width, height );
            }
            else if( dataType.contains("Picker") || dataType.equalsIgnoreCase( ComponentConstants.ComponentType.DropDown.name() ) ) {
                component = getPicker( context, dataType, mboid, width, height );
            }
            else if( dataType.startsWith("CheckBox") || dataType.equalsIgnoreCase( "check_box" ) ) {
                component = getToggle(context, dataType, mboid, width, height);
            }
            else if( dataType.equalsIgnoreCase( "TextBox" ) || dataType.equalsIgnoreCase( "TextArea" ) ) {
                component = getInputText(context, dataType, mboid, width, height);
            }
            else if( dataType.equalsIgnoreCase( ComponentConstants.ComponentType.TabComponent.name() ) ) {
                // Tab and carousel components are built from the enum's own name rather than the
                // caller's spelling, and they receive no mboid or size.
                component = new TabComponent( context, ComponentConstants.ComponentType.TabComponent.name() );
            }
            else if( dataType.equalsIgnoreCase( ComponentConstants.ComponentType.ToolCarousel.name() ) ) {
                component = new CarouselComponent( context, ComponentConstants.ComponentType.ToolCarousel.name() );        
            } 
            else if( dataType.startsWith("class") ) {
                // Only classIcon, classImage and classThumb produce a component here. Any other
                // "class" prefix yields null.
                component = getFolderImageComponent(context, dataType, mboid, width, height );
            }
        }
        DebugLog.method(6, component );
        return component;
    }

    /**
     * Resolves the exact type and maps it to a button class. Bookmark, custom-alert and mark
     * buttons become toggles, while the multidevice and url_ types become ExternalButtonComponent.
     */
    public static ViewInterface getButton(Context context, String dataType, String mboid, int width, int height) {
        DebugLog.method(5, dataType, mboid, width, height );
        ViewInterface component = null;
        ComponentConstants.ComponentType componentType = ComponentUtilities.getComponentType( dataType );
        switch( componentType ) {
            case ButtonIcon:
            case ButtonImage:
            case ToolFlyout:
                component = new ImageButtonComponent( context, dataType, mboid, width, height );
                break;
            case ButtonText:
                component = new ButtonComponent( context, dataType, mboid, width, height );
                break;
            case btn_bookmark:
            case btn_customalert:
            case btn_mark:
                component = new ToggleComponent( context, dataType, mboid, width, height );
                break;
            case classesMenu:
                 component = new ClassesMenuButtonComponent( context, dataType, mboid, width, height );
                break;
            case btn_multidevice:
            case url_web:
            case url_audio:
            case url_video:
                component = new ExternalButtonComponent( context, dataType, mboid, width, height );
                break;
            default:
                // Unlisted types that still start with "btn_" fall back to a plain
                // ButtonComponent. An unlisted type starting with "Button" or "url_" returns null.
                if( dataType != null && dataType.startsWith( "btn_" ) ) {
                    component = new ButtonComponent( context, dataType, mboid, width, height );
                }
                break;
        }
        DebugLog.method(6, component );
        return component;
    }

    public static ViewInterface getImage(Context context, String dataType, String mboid, int width, int height) {
        DebugLog.method(5, dataType, mboid, width, height );
        ViewInterface component = null;
        ComponentConstants.ComponentType componentType = ComponentUtilities.getComponentType( dataType );
        // The Image type yields a FullImageComponent here, but the prefix test below runs
        // afterwards in every case.
        switch( componentType ) {
            case Image:
                component = new FullImageComponent( context, dataType, mboid, width, height );
                break;
        }
        // Any type starting with "img_" becomes an ImageComponent, whatever the switch chose.
        if( dataType != null && dataType.startsWith("img_") ) {
            component = new ImageComponent( context, dataType, mboid, width, height );
        }
        DebugLog.method(6, component );
        return component;
    }

    public static ViewInterface getText(Context context, String dataType, String mboid, int width, int height) {
        DebugLog.method(5, dataType, mboid, width, height );
        ViewInterface component = null;
        ComponentConstants.ComponentType componentType = ComponentUtilities.getComponentType( dataType );
        // Plain text types share TextComponent, and the date and time types get DateTimeTextView.
        // An unlisted "text_" type returns null.
        switch( componentType ) {
            case TextLabel:
            case text_label:
            case text_address:
            case text_phone:
            case text_email:
            case text_memo:
                component = new TextComponent( context, dataType, mboid, width, height );
                break;
            case text_date:
            case text_time:
            case text_datetime:
                component = new DateTimeTextView(context, dataType, mboid, width, height);
                break;
        }
        DebugLog.method(6, component );
        return component;
    }


    public static ViewInterface getPicker(Context context, String dataType, String mboid, int width, int height) {
        DebugLog.method(5, dataType, mboid, width, height );
        ViewInterface component = null;
        ComponentConstants.ComponentType componentType = ComponentUtilities.getComponentType( dataType );
        // Date, time and drop-down pickers share PickerButtonComponent; only ImagePicker gets its
        // own class.
        switch( componentType ) {
            case DatePicker:
            case DateTimePicker:
            case DropDown:
            case TimePicker:
                component = new PickerButtonComponent( context, dataType, mboid, width, height );
                break;
            case ImagePicker:
                component = new ImagePickerButtonComponent( context, dataType, mboid, width, height );
                break;
        }
        DebugLog.method(6, component );
        return component;
    }


    public static ViewInterface getToggle(Context context, String dataType, String mboid, int width, int height) {
        DebugLog.method(5, dataType, mboid, width, height );
        ViewInterface component = null;
        ComponentConstants.ComponentType componentType = ComponentUtilities.getComponentType( dataType );
        // CheckBox and CheckBoxOptIn share CheckboxToggleComponent, while check_box maps to
        // DisplayCheckboxToggleComponent. Other names starting with "CheckBox" return null.
        switch( componentType ) {
            case CheckBox:
            case CheckBoxOptIn:
                component = new CheckboxToggleComponent(context, dataType, mboid, width, height);
                break;
            case check_box:
                component = new DisplayCheckboxToggleComponent(context, dataType, mboid, width, height);          
                break;
        }
        DebugLog.method(6, component );
        return component;
    }


    public static ViewInterface getInputText(Context context, String dataType, String mboid, int width, int height) {
        DebugLog.method(5, dataType, mboid, width, height );
        ViewInterface component = null;
        ComponentConstants.ComponentType componentType = ComponentUtilities.getComponentType( dataType );
        switch( componentType ) {
            case TextArea:
            case TextBox:
                component = new EditTextComponent( context, dataType, mboid, width, height );
                break;
        }
        DebugLog.method(6, component );
        return component;  
    }


    public static ViewInterface getWebView(Context context, String dataType, String mboid, int width, int height) {
        DebugLog.method(7, dataType, mboid, width, height );
        // No type lookup happens here, so unlike the other builders this one never returns null.
        return new WebViewComponent( context, dataType, mboid, width, height );
    }


    public static ViewInterface getHtmlDisplay(Context context, String dataType, String mboid, int width, int height) {
        DebugLog.method(5, dataType, mboid, width, height );
        ViewInterface component = null;
        ComponentConstants.ComponentType componentType = ComponentUtilities.getComponentType( dataType );
        // getView routes only ToolHTMLDisplay and TextLabelHTML here, and both map to
        // HtmlDisplayComponent.
        switch( componentType ) {
            case ToolHTMLDisplay:
            case TextLabelHTML:
                component = new HtmlDisplayComponent( context, dataType, mboid, width, height );
                break;
        }
        DebugLog.method(6, component );
        return component;
    }


    public static ViewInterface getNavigationItem(Context context, String dataType) {
        DebugLog.method(5, dataType );
        ViewInterface component = null;
        ComponentConstants.ComponentType componentType = ComponentUtilities.getComponentType( dataType );
        // Only the listed button and url_ types become navigation items, and NavigationComponent
        // gets no mboid or size. Any other type, such as an image type passed with
        // isNavigationItem set to true, returns null.
        switch( componentType ) {
            case btn_add :
            case btn_rest_add :
            case btn_cancel :
            case btn_save :
            case btn_reset :
            case btn_refine :
            case btn_rest_delete :
            case btn_rest_edit :
            case btn_delete :
            case btn_more :
            case btn_edit :
            case btn_rest_action :
            case btn_instr_open :
            case btn_refresh :
            case btn_bookmark_filter:
            case btn_fastfill_netverify :
            case btn_search :
            case btn_select :
            case btn_add_camera_ar :
            case btn_share :
            case btn_multidevice:
            case url_web:
            case url_audio:
            case url_video:
            case btn_bookmark:
            case btn_customalert:
            case btn_mark:
            case btn_map:
            case btn_directions :
            case btn_add_to_calendar :
            case ButtonText:
                component = new NavigationComponent( context, dataType );
                break;
        }
        DebugLog.method(6, component );
        return component;
    }

    public static ViewInterface getFolderImageComponent(Context context, String dataType, String mboid, int width, int height) {
        DebugLog.method(5, dataType, mboid, width, height );
        ViewInterface component = null;
        ComponentConstants.ComponentType componentType = ComponentUtilities.getComponentType( dataType );
        switch( componentType ) {
            case classIcon:
            case classImage:
            case classThumb:
                component = new FolderImageComponent( context, dataType, mboid, width, height );
                break;
        }
        DebugLog.method(6, component );
        return component;
    }

}
