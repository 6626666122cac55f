/*
 * Periodic task that uploads through the PpoiRefresher, but only while the geofence processor
 * reports both that location is permitted and that it is runnable.
 */
package com.zalsavo.faar.jobs.ppoi;

import com.ralrelix.android.task.IntervalTask;
import com.ralrelix.android.util.PreferencesHelper;
import com.ralrelix.android.util.TimeHelper;
import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.jobs.BlockingCallback;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.ppoi.PpoiRefresher;

public class UploadPPOIJob extends IntervalTask {
    private final static PrivateLogger LOGGER = PrivateLoggerFactory.getLogger(UploadPPOIJob.class);

    private PpoiRefresher ppoiUploader;
    private GeofenceProcessor geofenceProcessor;

    public UploadPPOIJob(PreferencesHelper preferences, TimeHelper timeHelper,
            PpoiRefresher ppoiUploader, GeofenceProcessor geofenceProcessor) {
        super(preferences, timeHelper);
        this.ppoiUploader = ppoiUploader;
        this.geofenceProcessor = geofenceProcessor;
    }

    @Override
    public final void execute() throws Exception {
        LOGGER.debug("Running UploadPPOIJob");
        // If either check fails, execute returns right after the log line without uploading or
        // waiting. Because of the short-circuit, isRunnable is not called when location is not
        // permitted.
        if (geofenceProcessor.isLocationPermitted() && geofenceProcessor.isRunnable()) {
            BlockingCallback<String> uploadPPOIWrapper = new BlockingCallback<>();
            ppoiUploader.upload(uploadPPOIWrapper);
            uploadPPOIWrapper.await();
        }
    }

    @Override
    public final String getName() {
        return "UploadPPOIJob";
    }
}
