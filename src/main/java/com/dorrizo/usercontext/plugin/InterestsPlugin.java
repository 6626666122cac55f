/*
 * Interests plugin that keeps the core's InterestsProcessor in step with the interests permission.
 * init takes the shared permission processor from InterestsPluginFactory, registers this plugin as
 * its listener and pushes the current enabled flag. Later changes push it again, and revocation
 * clears the stored permission and pushes false. init must run before permissionChanged or
 * appRevoked, which use the fields it sets. The plugin recommends no sensors and has no debug
 * view.
 */
package com.dorrizo.usercontext.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.plugin.privateapi.Plugin;
import com.zalsavo.faar.plugin.privateapi.Sensor;
import com.zalsavo.faar.service.profile.privateapi.InterestsProcessor;
import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.internal.InterestsPermissionProcessor;
import com.dorrizo.usercontext.plugin.privacycontrol.InterestsPrivacyControl;
import com.dorrizo.usercontext.privateapi.PrivacyControl;
import com.dorrizo.usercontext.privateapi.PrivateCoreConnector;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

import java.util.ArrayList;
import java.util.List;

public class InterestsPlugin implements Plugin, ConnectorPermissionChangeListener {
    private Context context;
    private PrivacyControl privacyControl;
    PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(InterestsPlugin.class);
    private InterestsProcessor interestsProcessor;
    private InterestsPermissionProcessor permissions;

    public InterestsPlugin(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        permissions = InterestsPluginFactory.getInterestsPermissionProcessor(context);
        permissions.addPermissionChangeListener(this);
        PrivateCoreConnector privateCoreConnector = new PrivateCoreConnector(context);
        interestsProcessor = privateCoreConnector.getInterestsProcessor();

        interestsProcessor.setPermissionState(permissions.isEnabled());
    }

    @Override
    public void permissionChanged(Boolean hasEnabled) {
        // The hasEnabled argument is not used; the flag is read again from the processor.
        interestsProcessor.setPermissionState(permissions.isEnabled());
    }

    @Override
    public PrivacyControl getPrivacyControl() {
        if (privacyControl == null) {
            privacyControl = new InterestsPrivacyControl(context);
        }
        return privacyControl;
    }

    @Override
    public List<Sensor> getRecommendedSensors(Activity activity) {
        return new ArrayList<>();
    }

    @Override
    public View getDebugView(Activity activity) {
        return null;
    }

    @Override
    public View getDetailView(Activity activity, ContextDialog contextDialog) {
    	// Each call builds a new view, which starts its own profile request; the ContextDialog is
    	// passed where the view expects an AlertDialog.
    	InterestsDetailView interestDetailView = new InterestsDetailView(activity, contextDialog);
        return interestDetailView;
    }

    @Override
    public void appRevoked() {
        // Clears the stored permission before forcing the processor's flag off.
        permissions.userDeleted();
        interestsProcessor.setPermissionState(false);
    }
}
