/*
 * Contract for an engine that builds a Profile from rules and notifies registered listeners. The
 * rules are loaded either from a file path or from rule text passed in, and either setter may fail
 * with InvalidRuleException or IOException. Profiling is started and stopped by explicit calls.
 */
package com.fenrirel.profileengine;

import com.fenrirel.profile.Profile;
import com.fenrirel.profileengine.performance.Performance;

import java.io.IOException;

public interface ProfileEngine {

	public abstract Profile getProfile();

	public abstract void addProfileListener(ProfileListener listener);

	public abstract void removeProfileListener(ProfileListener listener);

	public abstract void setRulesFile(
			String realPath
	    ) throws InvalidRuleException, IOException;

	public abstract void setExternalRulesFile(
			String rulesFileData
		) throws InvalidRuleException, IOException;
	
	public abstract void startProfiling();

	public abstract void stopProfiling();

	public abstract boolean isEnabled();

	public abstract Performance getPerformance();

}
