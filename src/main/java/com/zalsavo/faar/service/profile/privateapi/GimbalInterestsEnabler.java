/*
 * Keeps interest collection in the profile service switched on only while two flags are both true:
 * an in-memory permission flag and a profile-generation flag kept in preferences. Each setter
 * stores its value and then calls updateRunState, which compares the wanted state with the
 * service's current state and enables or disables collection only when they differ. The
 * constructor registers the object for user-deletion callbacks. On deletion it disables and clears
 * collected interests without changing either flag.
 */
package com.zalsavo.faar.service.profile.privateapi;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.profile.ProfileService;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.zalsavo.faar.service.user.UserService;
import com.zalsavo.faar.service.util.FaarPreferences;

public class GimbalInterestsEnabler implements InterestsProcessor, UserDeletionListener {

    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(GimbalInterestsEnabler.class);
    /**
     * Held only in memory and starts false, so collection stays off until setPermissionState(true)
     * is called, even if the stored flag is already on.
     */
    private boolean profilingAllowed;
    private final FaarPreferences runnableStore;
    private final ProfileService interestsManager;

    public GimbalInterestsEnabler(FaarPreferences runnableStore, ProfileService interestsManager, UserService userService)
    {
        this.runnableStore = runnableStore;
        this.interestsManager = interestsManager;
        // The constructor does not call updateRunState, so the service's collection state is not
        // synced until the first setter call.
        userService.addListener(this);
    }

    public void setPermissionState(boolean permissionState)
    {
        profilingAllowed = permissionState;
        updateRunState();
    }

    public boolean isProfilingAllowed()
    {
        return profilingAllowed;
    }

    /**
     * Example: permission true and stored flag false takes the else branch and disables collection
     * if it is on. Checking isEnabled first means repeated calls with an unchanged state do not
     * enable or disable again.
     */
    protected void updateRunState()
    {
        if (isProfilingAllowed() && isRunnable())
        {
            if (!interestsManager.isEnabled())
            {
                logger.debug("Enabling interests -----");
                interestsManager.enableCollection();
            }
        }
        else
        {
            if (interestsManager.isEnabled())
            {
                interestsManager.disableCollection();
                logger.debug("Disabled interests -----");
            }
        }
    }

    public boolean isRunnable()
    {
        return runnableStore.isProfileGenerationEnabled();
    }

    /**
     * Both branches persist the flag before re-evaluating, so the runnable value outlives the
     * permission flag, which is not stored.
     */
    public void setRunnable(boolean runnable)
    {
        if (runnable)
        {
            runnableStore.enableProfileGeneration();
            updateRunState();
        }
        else
        {
            runnableStore.disableProfileGeneration();
            updateRunState();
        }
    }

    @Override
    public void userDeleted() {
        // Both flags stay as they were, so a later setter call can turn collection back on.
        interestsManager.disableAndClear();
    }

}
