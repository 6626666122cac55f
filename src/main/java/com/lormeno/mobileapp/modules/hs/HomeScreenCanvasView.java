package com.lormeno.mobileapp.modules.hs;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.config_json.ConfigJsonSharableFieldData;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.ui.canvas.BaseAbstractView;
import com.lormeno.mobileapp.ui.canvas.CanvasViewInterface;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Canvas for the home screen buttons. After its children are added, it closes 1-pixel gaps between
 * neighbouring children so rounding in the layout data leaves no visible seams.
 */
public class HomeScreenCanvasView extends BaseAbstractView implements CanvasViewInterface
{
    private ConfigJsonGeneralViewData mHomeScreenViewData;
    private Drawable mBackground;
    /**
     * Largest gap, in pixels, that is closed. Since positions are ints, only a gap of exactly 1 is
     * closed.
     */
    private final static int MARGIN_OF_ERROR = 1;

    /**
     * Constructor for the canvas layout used to display the button layout
     * for the module.
     * @param context the main context containing global information about an application environment
     * @param classificationId the id handed to the base view
     * @param viewData contains button layout data
     * @param width the width provided by the enhanced scale manager
     * @param height the height provided by the enhanced scale manager
     * @param background the background of the canvas layout
     */
    public HomeScreenCanvasView(Context context, String classificationId, ConfigJsonGeneralViewData viewData, int width, int height, Drawable background)
    {
        super(context, classificationId, viewData, width, height, background);
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "HomeScreenCanvasView()", context, viewData, width, height, background, "---");

        mContext = context;
        mWidth = width;
        mHeight = height;
        mHomeScreenViewData = viewData;
        mBackground = background;

        // The canvas always fills the usable area from AppConstants, not the width and height
        // passed in.
        setLayoutParams(new RelativeLayout.LayoutParams(AppConstants.USABLE_WIDTH, AppConstants.USABLE_HEIGHT));

    }

    @Override
    protected void addChildViews(ConfigJsonChildData[] childData)
    {
        // Children must exist before the gaps can be measured. A gap needs at least two children,
        // so a single child is left as it is.
        super.addChildViews(childData);

        //compensate for design errors
        if (getChildCount() > 1)
        {
            // Both passes measure against the full usable area, so a child that already spans the
            // whole width or height is left alone.
            compensateForXError(AppConstants.USABLE_WIDTH);
            compensateForYError(AppConstants.USABLE_HEIGHT);
        }
    }

    /**
     * Compensates for layouts that do not stretch to fill the entire screen
     * in the x direction.
     *
     * @param usableWidth
     */
    private void compensateForXError(int usableWidth)
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "compensateForXError()", usableWidth, "---");

        int childCount = getChildCount();
        for(int n = 0; n < childCount; n++)
        {
            View child1 = getChildAt(n);

            if(child1 instanceof ViewInterface)
            {
                ViewInterface view = (ViewInterface) child1;
                int actualError;
                // Example: x=0 and width=159 give a right edge of 159. A later child at x=160
                // gives an error of 1, so the width becomes 160.
                int rightEdgePos = view.getPositionX() + view.getComponentWidth();
                // A child as wide as the usable width has no neighbour to its right and is
                // skipped.
                if(view.getComponentWidth() < usableWidth)
                {
                    // Only children later in the child order are compared, so a neighbour added
                    // earlier never widens this child.
                    for(int i = n+1; i < childCount; i++)
                    {
                        View child2 = getChildAt(i);

                        if(child2 instanceof ViewInterface)
                        {
                            ViewInterface tmpView = (ViewInterface) child2;

                            actualError = tmpView.getPositionX() - rightEdgePos;
                            // Overlaps (0 or less) and real gaps larger than MARGIN_OF_ERROR are
                            // kept as designed.
                            if(actualError <= MARGIN_OF_ERROR && actualError > 0)
                            {
                                view.setComponentWidth(view.getComponentWidth() + actualError);
                                rightEdgePos += actualError;
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Compensates for layouts that do not stretch to fill the entire screen
     * in the y direction.
     *
     * @param usableHeight
     */
    private void compensateForYError(int usableHeight)
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "compensateForYError()", usableHeight, "---");

        int childCount = getChildCount();
        for(int n = 0; n < childCount; n++)
        {
            View child1 = getChildAt(n);

            if(child1 instanceof ViewInterface)
            {
                ViewInterface view = (ViewInterface) child1;
                int actualError;
                // Example: y=40 and height=79 give a bottom edge of 119. A later child at y=120
                // raises the height to 80.
                int bottomEdgePos = view.getPositionY() + view.getComponentHeight();
                if(view.getComponentHeight() < usableHeight)
                {
                    for(int i = n+1; i < childCount; i++)
                    {
                        View child2 = getChildAt(i);
                        if(child2 instanceof ViewInterface)
                        {
                            ViewInterface tmpView = (ViewInterface) child2;

                            actualError = tmpView.getPositionY() - bottomEdgePos;
                            // Same rule as the x pass: only a positive gap of at most
                            // MARGIN_OF_ERROR is closed.
                            if(actualError <= MARGIN_OF_ERROR && actualError > 0)
                            {
                                view.setComponentHeight(view.getComponentHeight() + actualError);
                                bottomEdgePos += actualError;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Provides the VIEW object that the module will render on the screen.
     * @return the view derived from a button layout and button data
     */
    @Override
    public View getView()
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "getView()", "---");

        // The canvas is itself the rendered view.
        return this;
    }

    /**
     * Empty to support the interface {CanvasViewInterface).
     */
    @Override
    public void setDefaultValues(String classificationId) { }

    /**
     * Empty to support the interface {CanvasViewInterface).
     */
    @Override
    public void setData(ConfigJsonChildData contentInfo) { }

    /**
     * Empty to support the interface {CanvasViewInterface).
     */
    @Override
    public void setContentValues(ContentValues values, boolean setTag) { }

    /**
     * Empty to support the interface {CanvasViewInterface).
     * @return null
     */
    @Override
    public ContentValues getContentValues()
    {
        return null;
    }

    /**
     * Empty to support the interface {CanvasViewInterface).
     * @return null
     */
    @Override
    public String getContentValueByColumn(String column)
    {
        return null;
    }

    /**
     * Empty to support the interface {CanvasViewInterface).
     * @return false
     */
    @Override
    public boolean containsShareableFields(ConfigJsonSharableFieldData sharedField)
    {
        return false;
    }

    /**
     * Empty to support the interface {CanvasViewInterface).
     * @return true
     */
    @Override
    public boolean requiredFieldsReady()
    {
        return true;
    }

    @Override
    public RelativeLayout getChildContainer()
    {
        // Always null, so callers get no separate child container from this canvas.
        return null;
    }

    /**
     * Sets the given click listener on the child views, except images and
     * text labels. Stops at the first child that is not a ViewInterface.
     *
     * @param clickHandler the listener that handles a button click
     */
    @Override
    public void setButtonListeners(View.OnClickListener clickHandler)
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "setButtonListeners()", clickHandler, "---");

        int numViews = getChildCount();
        for(int i = 0; i < numViews; i++)
        {
            View child = getChildAt(i);
            if (child instanceof ViewInterface)
            {
                ViewInterface buttonView = (ViewInterface)child;
                DebugLog.d(buttonView);

                String type = buttonView.getDataType();
                // Image and TextLabel children are not clickable. The type match ignores case.
                if(! (type.equalsIgnoreCase("Image") || type.equalsIgnoreCase("TextLabel")))
                {
                    buttonView.setOnClickListener(clickHandler);
                }
            }
            else
            {
                // The loop stops here, so children after the first non-ViewInterface child get no
                // listener.
                break;
            }
        }
    }

    /**
     * Empty to support the interface {CanvasViewInterface).
     */
    @Override
    public void clearContentValues()
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "clearContentValues()", "---");
    }

    /**
     * Empty to support the interface {CanvasViewInterface).
     */
    @Override
    public void resetContentValues()
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "resetContentValues()", "---");
    }
}
