/*
 * Refreshes the rules file. It downloads into a private temp file, and if the returned tag is
 * non-empty and differs from the stored one, it swaps the download into the external rules file's
 * place, keeping the old file under a backup name. The rules loader is then pointed at that path.
 * On success the backup is deleted and the new tag stored. If the loader rejects the rules, the
 * new file is deleted and the backup restored. Download IOExceptions are logged, not thrown.
 */
package com.zalsavo.faar.service.rules;

import android.content.Context;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.fenrirel.profileengine.InvalidRuleException;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.gojira.rules.RuleEnginePrefs;
import com.zalsavo.gojira.rules.RulesFileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RulesUpdater implements ProfileCache {

    private final static PrivateLogger log = PrivateLoggerFactory.getLogger(RulesUpdater.class);
    private final static PublicLogger publicLog = PublicLoggerFactory.getLogger(RulesUpdater.class);


    private final Context context;
    private final RulesFileManager ruleLoader;
    private final RulesFetcher rulesFetcher;
    private final UrlBuilder urlProvider;
    private final RuleEnginePrefs ruleStore;

    public RulesUpdater(Context context, RulesFileManager ruleLoader, RulesFetcher rulesFileDownloader,
                        UrlBuilder urlProvider, RuleEnginePrefs preferences) {
        this.context = context;
        this.ruleLoader = ruleLoader;
        this.rulesFetcher = rulesFileDownloader;
        this.urlProvider = urlProvider;
        ruleStore = preferences;
    }

    @Override
    public final void update() {

        String url = this.urlProvider.buildTrimmedUrl("rules") + "?platform=android";
        String storedEtag = this.ruleStore.getRulesVersion();

        try {
            // MODE_PRIVATE creates or truncates "tempdownloadrules" in the app's private files
            // directory, which is where the fetcher writes the body.
            FileOutputStream tempdownloadrules = openTempFile("tempdownloadrules");
            try {
                String etag = rulesFetcher.fetch(url, storedEtag, tempdownloadrules);
                // A null or empty tag counts as nothing new. For example, stored "v1" with a
                // response Etag of "v2" takes the swap branch, while a missing header returns "v1"
                // and takes the else branch.
                boolean newRulesReceived = etag != null && !"".equals(etag);
                if (newRulesReceived && !storedEtag.equals(etag)) {

                    String externalRulesFilename = ruleStore.getExternalRulesFilename();
                    // When no external file name is stored, an empty "externalrule" file is
                    // created and its absolute path is used.
                    if (externalRulesFilename == null) {
                        openTempFile("externalrule");
                        externalRulesFilename = context.getFileStreamPath("externalrule").getAbsolutePath();
                    }

                    // Keeps only the part after the last slash, because renameFile resolves bare
                    // names in the files directory; ".../files/externalrule" becomes
                    // "externalrule".
                    String filename = externalRulesFilename.substring(externalRulesFilename.lastIndexOf("/") + 1,
                            externalRulesFilename.length());
                    // The current file is moved aside before the download takes its name, so it
                    // can be restored if the loader rejects the new rules.
                    renameFile(filename, "orginalrenamedrules");
                    renameFile("tempdownloadrules", filename);
                    try {
                        this.ruleLoader.useExternalRules(externalRulesFilename);
                        context.getFileStreamPath("orginalrenamedrules").delete();
                        // The version is stored only after the loader accepts the file, so a
                        // rejected download leaves the old tag in place.
                        this.ruleStore.setRulesVersion(etag);
                    } catch (InvalidRuleException e) {
                        publicLog.error("Received invalid rules from server. Reverting back to old rules file", e);
                        // The rejected file is deleted before the backup is renamed back to the
                        // same name.
                        context.getFileStreamPath(filename).delete();
                        renameFile("orginalrenamedrules", filename);
                    }
                } else {
                    log.debug("Did not receive new rules from server");
                    log.debug("Not replacing existing rules file");

                    // Nothing changed, so the downloaded temp file is discarded.
                    context.getFileStreamPath("tempdownloadrules").delete();
                }
            } finally {
                // On a 200 response the fetcher has already closed this stream, and closing a
                // closed FileOutputStream has no effect.
                tempdownloadrules.close();
            }
        } catch (IOException e) {
            publicLog.error("Failed to download rules file", e);
        }
    }

    private void renameFile(String filename, String renamedFilename) {
        File fromPath = context.getFileStreamPath(filename);
        File toPath = context.getFileStreamPath(renamedFilename);
        // Both names resolve inside the app's private files directory.
        fromPath.renameTo(toPath);
    }

    /**
     * Returns null when the file cannot be opened, after printing the stack trace.
     */
    private FileOutputStream openTempFile(String fileName) {
        FileOutputStream orginalrules = null;
        try {
            orginalrules = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return orginalrules;
    }
}
