package com.lormeno.mobileapp.components.framework;

import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;

/** The page component for a config's componentType ("detail view", "list view", "input view"). */
public abstract class ComponentFactory
{
	public static final String TYPE_DETAIL = "detail view";
	public static final String TYPE_LIST = "list view";
	public static final String TYPE_INPUT = "input view";

	/** The configured component, or null for an unknown type. */
	public static Component getComponent(ConfigRESTComponent config)
	{
		if (config == null || config.componentType == null)
			return null;
		Component component;
		switch (config.componentType) {
		case TYPE_DETAIL:
			component = DetailComponent.newInstance();
			break;
		case TYPE_LIST:
			component = ListComponent.newInstance();
			break;
		case TYPE_INPUT:
			component = InputComponent.newInstance();
			break;
		default:
			return null;
		}
		component.setConfiguration(config);
		return component;
	}
}
