/*
 * Builds a debug screen inside the permissions dialog that lists, by privacy control name, each
 * plugin from the PluginManager that returns a debug view. Tapping a name asks that plugin for its
 * debug view again and shows it in a new ContextDialog. The list adapter and the click handler
 * share positions through pluginNames and pluginsWithDebugView.
 */
package com.dorrizo.usercontext.internal.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources.Theme;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalsavo.faar.plugin.PluginManager;
import com.zalsavo.faar.plugin.privateapi.Plugin;
import com.dorrizo.usercontext.view.privateapi.AbstractPermissionsView;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

import java.util.ArrayList;
import java.util.List;

public final class DebugPermissionsView extends AbstractPermissionsView {
	private final TextView infoText;
	private final ArrayAdapter<String> adapter;
	private final List<String> pluginNames;

	public DebugPermissionsView(final Activity activity, final AlertDialog dialog, PluginManager faarService) {
		super(activity, dialog);
		TypedValue typedValue = new TypedValue();
		Theme theme = activity.getTheme();
		// The theme's background colour attribute is resolved, following references, to a resource
		// id whose colour becomes this view's background.
		theme.resolveAttribute(android.R.attr.colorBackground, typedValue, true);
		setBackgroundColor(getResources().getColor(typedValue.resourceId));

		infoText = new TextView(activity);

		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(infoText);

		pluginNames = new ArrayList<String>();

		List<Plugin> plugins = new ArrayList<Plugin>();
		// With no PluginManager the plugin list stays empty, so the list shows no rows.
		if(faarService != null) {
			plugins = faarService.getPlugins();
		}

		// kept in the same order as pluginNames, so list positions map to plugins
		final List<Plugin> pluginsWithDebugView = new ArrayList<Plugin>();

		for (Plugin plugin : plugins) {
			// This view only tests whether the plugin offers a debug view; it is not kept, and a
			// new one is requested on each click.
			final View view = plugin.getDebugView(activity);
			if (view != null) {
				pluginNames.add(plugin.getPrivacyControl().getName());
				pluginsWithDebugView.add(plugin);
			}
		}

		ListView pluginsList = new ListView(activity);

		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, pluginNames);

		pluginsList.setAdapter(adapter);

		pluginsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id){
					final View view2 = pluginsWithDebugView.get(position).getDebugView(activity);
					if (view2 == null) { // shouldn't happen
						return;
					}
					
					ContextDialog dialog2 = new ContextDialog(getContext());
					dialog2.show();
					dialog2.setContentView(view2);

				}
			}
		);

		bodyLayout.addView(pluginsList);
	}

	@Override
	protected final String getHeaderName() {
		// Name returned to AbstractPermissionsView for this view's header.
		return "Debug";
	}
}
