package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.GimbalException;
import com.dorrizo.usercontext.protocol.profile.CustomAttributes;
import com.dorrizo.usercontext.protocol.profile.Profile;

/**
 * Sub-API for the user's interest profile and the host app's custom attributes.
 */
public interface ContextInterestsConnector extends ConnectorPermissionChangeNotifier,
                                                   ContextInterestChangeNotifier {

    /**
     * Requests the latest user profile.
     *
     * @param callback the callback receiving the profile
     */
    void requestProfile(Callback<Profile> callback);

    /**
     * Determine the current State of User Interests Updating.
     *
     * @return true or false based upon Profile enablement
     */
    boolean isPermissionEnabled();

    /**
     * Allow the host App to store their own Custom Attributes (Tags)
     * @param tags Custom list of attributes
     */
    void setCustomAttributes(CustomAttributes tags) throws GimbalException;



    /**
     * Reads the host app's custom attributes. It can throw GimbalException, as the setter can.
     */
    CustomAttributes getCustomAttributes() throws GimbalException;

}
