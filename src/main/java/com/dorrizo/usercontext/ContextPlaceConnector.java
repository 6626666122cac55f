package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;

import java.util.List;

/**
 * Sub-API for place monitoring, available through
 * {@link ContextPlaceConnectorFactory#get(android.content.Context)}.
 * The SDK concepts implemented using this sub-api are,
 * <ul>
 *     <li>Registering place monitoring filters</li>
 *     <li>Creating / Retrieving private places</li>
 *     <li>Specifying place performance level</li>
 * </ul>
 *
 */
public interface ContextPlaceConnector extends ConnectorPermissionChangeNotifier,
                                               ContextPlaceEventNotifier,
                                               ContextPlaceNotifier
{
	/**
	 * @return   A boolean representing whether the necessary permissions have been provided
	 * to enable when-allowed place monitoring.
	 */
	boolean isPermissionEnabled();
	
	/**
	 * @return   A boolean representing whether the necessary permissions have been provided
	 * to enable background place monitoring.
	 */
	boolean isBackgroundPermissionEnabled();
	
	/**
	 * @return whether when-allowed place monitoring is currently enabled
	 */
	boolean isMonitoringPlacesWhenAllowed();
	
	/**
	 * The <b>monitor places when allowed</b> flag controls whether the SDK will monitor
	 * places whenever it is allowed to do so.
	 * @see #isPermissionEnabled()
	 */
	void monitorPlacesWhenAllowed();
	
	/**
	 * The <b>monitor places when allowed</b> flag controls whether the SDK will monitor
	 * places whenever it is allowed to do so.
	 * @see #isPermissionEnabled()
	 */
	void dontMonitorPlacesWhenAllowed();

	/**
	 * @return whether background place monitoring is currently enabled
	 */
	boolean isMonitoringPlacesInBackground();
	
	/**
	 * The <b>monitor places in background</b> flag controls whether the SDK will monitor
	 * places in the background.
	 * @see #isBackgroundPermissionEnabled()
	 */
	void monitorPlacesInBackground();
	
	/**
	 * The <b>monitor places in background</b> flag controls whether the SDK will monitor
	 * places in the background.
	 * @see #isBackgroundPermissionEnabled()
	 */
	void dontMonitorPlacesInBackground();

    /**
     * Add filter that specifies which places trigger place events to the app.
     *
     * @param filter the filter instance
     * @see ContextPlaceMonitoringFilter
     */
    void addPlaceMonitorFilter(ContextPlaceMonitoringFilter filter);

    /**
     * Remove a filter added with {@link #addPlaceMonitorFilter(ContextPlaceMonitoringFilter)}.
     *
     * @param filter the filter instance
     */
    void removePlaceMonitorFilter(ContextPlaceMonitoringFilter filter);


    /**
     * Deprecated. Latest place events arrive through the callback, or an error code and message on
     * failure.
     */
    @Deprecated
    void requestLatestPlaceEvents(Callback<List<PlaceEvent>> callback);

    /**
     * Creates a private place. The callback receives the resulting place, or an error code and
     * message.
     */
    void createPlace(Place place, final Callback<Place> callback);

    /**
     * Lists places through the callback; failures arrive as an error code and message.
     */
    void allPlaces(final Callback<List<Place>> callback);

    /**
     * Lists the places of the app's organization through the callback.
     */
    void allOrganizationPlaces(final Callback<List<Place>> callback);

    /**
     * Updates an existing private place. The callback receives the updated place, or an error code
     * and message.
     */
    void updatePlace(Place place, final Callback<Place> callback);

    /**
     * Lists the user's private points of interest through the callback.
     */
    void allPrivatePointsOfInterest(final Callback<List<PrivatePointOfInterest>> callback);

    /**
     * Delete a private place returning errorCode if the id is invalid
     * @param placeID the id of the place to delete
     * @param callback the callback to observe the result
     */
    void deletePlace(Long placeID, final Callback<Void> callback);

    /**
     * Set one of the performance levels for place monitoring.
     * @param level the performance level
     */
    void setPerformanceLevel(PlacePerformanceLevel level);

}
