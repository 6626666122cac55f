/*
 * Public integer error codes for place operations, each read from a ContextConnectorError
 * constant.
 */
package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.ContextConnectorError;

public class ContextPlaceConnectorConstants {

    public static final int NO_EVENTS_AVAILABLE =  ContextConnectorError.NO_EVENTS_AVAILABLE.getErrorCode();

    public static final int NO_LOCATION_PERMISSION =  ContextConnectorError.NO_LOCATION_PERMISSION.getErrorCode();

    /**
     * INVALID_PLACE_ID and INVALID_PLACE hold the same code, so callers cannot tell them apart by
     * value.
     */
    public static final int INVALID_PLACE_ID = ContextConnectorError.INVALID_PLACE.getErrorCode();

    public static final int INVALID_PLACE = ContextConnectorError.INVALID_PLACE.getErrorCode();

    public static final int TOO_FEW_POLYGON_POINTS = ContextConnectorError.TOO_FEW_POLYGON_POINTS.getErrorCode();

}
