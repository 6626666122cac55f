package com.lormeno.mobileapp.config_json.page_config_json;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The actions of a component or view by trigger: each key is a trigger ("LOAD", "CLICK", "SUBMIT",
 * "DELETE", ...) and holds the action sequence it starts. Keys whose value is not an object are
 * skipped.
 */
public class ConfigRESTActionTriggers
{
	private final Map<String, ConfigRESTActionSequence> mSequences = new HashMap<String, ConfigRESTActionSequence>();

	public ConfigRESTActionTriggers(JSONObject jo)
	{
		Iterator<String> keys = jo.keys();
		while (keys.hasNext())
		{
			String trigger = keys.next();
			JSONObject sequenceJO = jo.optJSONObject(trigger);
			if (sequenceJO != null)
			{
				mSequences.put(trigger, new ConfigRESTActionSequence(sequenceJO));
			}
		}
	}

	/**
	 * @return the sequence started by the trigger, or null
	 */
	public ConfigRESTActionSequence getActionSequence(String trigger)
	{
		return mSequences.get(trigger);
	}

	/**
	 * @return the first action of the trigger's sequence with that action type, or null
	 */
	public ConfigRESTAction getAction(String trigger, String actionType)
	{
		ConfigRESTActionSequence sequence = mSequences.get(trigger);
		if (sequence != null && sequence.actions != null)
		{
			for (ConfigRESTAction action : sequence.actions)
			{
				if (actionType != null && actionType.equals(action.actionType))
				{
					return action;
				}
			}
		}
		return null;
	}
}
