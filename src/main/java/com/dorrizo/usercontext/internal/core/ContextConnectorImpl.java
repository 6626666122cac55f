/*
 * Implements the connector by delegating to services reached through the inherited processor
 * factory. Construction caches the permission processor and subscribes the content receiver and
 * permission notifier. enable picks an ActivationFlow branch from a synchronous
 * registration-status lookup, while checkStatus, fetchStatus and confirmPermissions use the
 * asynchronous lookup and answer inside anonymous callbacks. Content queries and connect proceed
 * only when authenticate returns true. connect's result then passes back through
 * ServiceErrorCallbackAdapter and AuthCallbackAdapter.
 */
package com.dorrizo.usercontext.internal.core;

import android.app.Activity;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.plugin.PluginManager;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceComponent;
import com.zalsavo.faar.service.content.ContentService;
import com.zalsavo.faar.service.user.organization.RegistrationStatus;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextConnectorStatusCallback;
import com.dorrizo.usercontext.ContextCoreStatus;
import com.dorrizo.usercontext.StatusCallback;
import com.dorrizo.usercontext.connector.operations.ContentConnector;
import com.dorrizo.usercontext.internal.PermissionResultListener;
import com.dorrizo.usercontext.internal.core.content.privateapi.InternalContentConnectorReceiver;
import com.dorrizo.usercontext.internal.privacy.PrivacyPermissionsView;
import com.dorrizo.usercontext.privateapi.InternalContextConnector;
import com.dorrizo.usercontext.privateapi.RequestFactory;
import com.dorrizo.usercontext.privateapi.util.CorePermissionProcessor;
import com.dorrizo.usercontext.protocol.ContentDescriptor;
import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;
import com.dorrizo.usercontext.protocol.Query;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

import java.util.List;

/** Implementation of {@link ContextConnector}. */
public class ContextConnectorImpl extends InternalContextConnector implements ContextConnector {

	/**
	 * Shared by all instances; only enable, checkStatus, getContentHistory and searchContent log
	 * their calls.
	 */
	private static final PublicLogger logger = PublicLoggerFactory.getLogger(ContextConnectorImpl.class);
	
    /**
     * Chosen by CoreConnectorFactory; enable hands one of its four branches the caller's callback
     * and activity.
     */
    private final ActivationFlow flow;

    /**
     * Taken from the service once in the constructor, so isEnabled and getCoreStatus read this
     * same processor.
     */
    private final CorePermissionProcessor permissionProcessor;

    /**
     * Constructor.
     * 
     * @param service The Service Component
     * @param requestFactory The Request Factory
     * @param receiver The receiver registered for content updates
     * @param publisher The notifier registered for permission changes
     * @param flow The Activation Flow
     */
    public ContextConnectorImpl(final ServiceComponent service, final RequestFactory requestFactory,
    		InternalContentConnectorReceiver receiver, PermissionChangeNotifier publisher,
           final ActivationFlow flow) {
        // The superclass keeps the service and request factory, which getProcessorFactory and
        // getRequestFactory expose below.
        super(service, requestFactory);
        this.flow = flow;
        this.permissionProcessor = service.getPermissionProcessor();
        // Every new instance subscribes the receiver and publisher again, so CoreConnectorFactory
        // builds only one connector.
        getProcessorFactory().getContentService().addContentListener(receiver);
        getProcessorFactory().getCoreEventProcessor().addListener(publisher);
    }

    @Override
    public final void enable(final Activity activity, final Callback<Void> finish) {
    	logger.info("Call enable");
        // Synchronous overload: the status is read before the switch, and the chosen flow reports
        // through finish itself.
        final RegistrationStatus status = getContextConnectorStatus(getProcessorFactory());
        switch (status) {
            case USER_DOES_NOT_EXIST:
                flow.onUserDoesNotExist(finish, activity);
                break;
            case USER_NOT_REGISTERED:
                flow.onUserNotRegistered(finish, activity);
                break;
            case ENABLED:
                flow.onEnabled(finish, activity);
                break;
            case DISABLED:
                flow.onDisabled(finish, activity);
                break;
            // For any status outside the four cases no flow method runs, and finish is never
            // called.
            default:
                break;
        }
    }

    @Override
    public final void connect(final Callback<Void> finished) {
        // initialize runs only when authenticate returns true; otherwise this method does nothing
        // further.
        if (authenticate(finished)) {
            // The service result passes through two adapters. ServiceErrorCallbackAdapter
            // translates error codes, for example 400 to SERVER_ERROR, and then
            // AuthCallbackAdapter forwards the result to finished.
            initialize(new AuthCallbackAdapter(finished));
        }
    }

    @Override
    public final void checkStatus(final StatusCallback finish) {
    	logger.info("Call checkStatus");
        getContextConnectorStatus(getProcessorFactory(), new ServiceCallback<RegistrationStatus>() {

            @Override
            public void success(final RegistrationStatus status) {
                // Reports enabled, with the permissions, once a user is registered, whether enabled
                // or disabled. Reports disabled for a missing or unregistered user and for any
                // other status.
                switch (status) {
                    case USER_DOES_NOT_EXIST:
                    case USER_NOT_REGISTERED:
                        finish.disabled(ContextConnectorError.NOT_REGISTERED_ERROR.getErrorCode(), ContextConnectorError.NOT_REGISTERED_ERROR.getErrorMessage());
                        break;
                    case ENABLED:
                    case DISABLED:
                        // Wraps the status in ContextConnectorStatus, which reads permissions from
                        // the plugin bridge returned by getPluginRegistry.
                        finish.enabled(ContextConnectorStatus.createInstance(status).getPermissions(getPluginRegistry()));
                        break;
                    default:
                        finish.disabled(ContextConnectorError.NOT_REGISTERED_ERROR.getErrorCode(), ContextConnectorError.NOT_REGISTERED_ERROR.getErrorMessage());
                        break;
                }
            }

            @Override
            public void failure(final int errorCode, final String errorMessage) {
                // A failed lookup is reported as disabled, passing the service's own code and
                // message unchanged.
                finish.disabled(errorCode, errorMessage);
            }
        });
    }

    @Override
    public final void fetchStatus(final ContextConnectorStatusCallback finish) {
        // Same asynchronous lookup as checkStatus, but the caller receives an explicit failure
        // instead of a disabled status.
        getContextConnectorStatus(getProcessorFactory(), new ServiceCallback<RegistrationStatus>() {

			@Override
			public void success(RegistrationStatus data) {
				// Unlike checkStatus, passes the full status on rather than enabled or disabled.
				ContextConnectorStatus.createInstance(data).report(finish, getPluginRegistry());
			}

			@Override
            public void failure(final int errorCode, final String errorMessage) {
                // Lookup errors are forwarded untranslated, unlike the registration paths that map
                // codes through toConnectorError.
                finish.failure(errorCode, errorMessage);
            }
        });
    }
    
    @Override
    public final void confirmPermissions(final Activity activity, final Callback<Void> callback) {
    	// PermissionResultListener receives the status and calls onEnabled or onDisabled below.
    	// The two branches differ only in the boolean given to PrivacyPermissionsView.
    	getContextConnectorStatus(getProcessorFactory(), new PermissionResultListener(callback) {
			@Override
			public void onDisabled(ContextConnectorPermissions permissions) {
				ContextDialog dialog = new ContextDialog(activity);
	    		PrivacyPermissionsView view = new PrivacyPermissionsView(activity, false, dialog, getProcessorFactory().getPluginBridge(), ContextConnectorImpl.this);
	    		// The focus listener links window focus changes of the dialog to the view.
	    		dialog.setOnWindowFocusChangeListener(new PermissionsViewFocusListener(view));
	    		dialog.show();
	    		// The view is attached after show() is called on the dialog.
	    		dialog.setContentView(view);   	
	    		// Success is reported as soon as the dialog is displayed, not when the user
	    		// finishes with it.
	    		callback.success(null);
			}
			@Override
			public void onEnabled(ContextConnectorPermissions permissions) {
				ContextDialog dialog = new ContextDialog(activity);
	    		// true here versus false in onDisabled is the only difference between the two
	    		// dialogs.
	    		PrivacyPermissionsView view = new PrivacyPermissionsView(activity, true, dialog, getProcessorFactory().getPluginBridge(), ContextConnectorImpl.this);
	    		dialog.setOnWindowFocusChangeListener(new PermissionsViewFocusListener(view));
	    		dialog.show();
	    		dialog.setContentView(view);   	
	    		callback.success(null);
			}
		});
    }
    
    @Override
	public final void getContentHistory(final Callback<List<ContentDescriptorHistory>> finish) {
    	logger.info("Call getContentHistory");
		// Runs the request only when authenticate returns true. A new history request is built
		// from the request factory on each call.
		if (authenticate(finish)) {
			getRequestFactory().getContentDescriptorHistoryRequest(getProcessorFactory().getContentService(), getProcessorFactory().getUserDataService()).fetchContentHistory(finish);
		}
	}
    
    @Override
	public final void searchContent(final Query query, final Callback<List<ContentDescriptor>> finish) {
    	logger.info("Call searchContentWithQuery");
    	// A null query fails at once with INVALID_ARGUMENTS, before any authentication attempt.
    	if (query == null) {
    		finish.failure(ContextConnectorError.INVALID_ARGUMENTS.getErrorCode(), ContextConnectorError.INVALID_ARGUMENTS.getErrorMessage());
    		return;
    	}
    	if( authenticate(finish) ){
    		ContentService contentService = getProcessorFactory().getContentService();
	    	// A fresh ContentConnector wraps the content service on each call and reports straight
	    	// to finish.
	    	new ContentConnector(contentService).searchContent(query, finish);
    	}
	}
	
	/**
     * Resets the SDK for this user: the user service unregisters the user, which erases the
     * user's data and disables the SDK.
     * 
     * @param finish A callback indicating success or failure
     */
    public final void initialize(final ServiceCallback<Void> finish) {
        // The adapter translates service error codes before they reach finish; success passes
        // through unchanged.
        getProcessorFactory().getUserService().unregister(new ServiceErrorCallbackAdapter(finish));
    }

    /**
     * Returns the plugin bridge typed as PluginManager. The status callbacks above pass it on to
     * read permissions.
     */
    public final PluginManager getPluginRegistry() {
        return getProcessorFactory().getPluginBridge();
    }
    
    @Override
    public final void openSettings(Activity activity) {
      // Only sets the activity on the sensor service; nothing else happens here.
      getProcessorFactory().getSensorService().setActivity(activity);
    }

	@Override
	public final boolean isEnabled() {
		// Answers synchronously from the processor cached in the constructor, with no service
		// round trip.
		return permissionProcessor.isEnabled();
	}

	@Override
	public final ContextCoreStatus getCoreStatus() {
		return permissionProcessor.getCoreStatus();
	}

}
