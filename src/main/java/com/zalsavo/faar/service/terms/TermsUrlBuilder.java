package com.zalsavo.faar.service.terms;

import android.content.Context;

import com.zalsavo.faar.plugin.PluginManager;
import com.zalsavo.faar.plugin.privateapi.Plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin names are read once in the constructor, so plugins added later are not in the URL.
 */
public final class TermsUrlBuilder {

  private final String baseUrl;
  private final String packageName;
  private final List<String> pluginNames;


  /**
   * Constructor, stores args
   * 
   * @param baseUrl
   * @param context
   */
  public TermsUrlBuilder(String baseUrl, Context context, PluginManager pluginManager) {
    this.baseUrl = baseUrl;
    packageName = context.getPackageName();
    pluginNames = new ArrayList<String>();
    for (final Plugin plugin : pluginManager.getPlugins()) {
      pluginNames.add(plugin.getPrivacyControl().getName());
    }
  }


  /**
   * Builds and returns the URL containing the client's package name and plugin names
   * 
   * @return String version of the URL
   */
  public final String buildUrl() {
    final StringBuilder urlBuilder = new StringBuilder();
    // baseUrl is appended as is, so it needs a trailing slash for the path to join correctly.
    urlBuilder.append(baseUrl).append("tos/android")
        // add the packageName querystring parameter
        .append("?packageName=");
    // A null package name leaves the parameter present but empty.
    if (packageName != null) {
      urlBuilder.append(packageName);
    }
    // add the pluginNames querystring parameter
    if (pluginNames != null && pluginNames.size() > 0) {
      // The parameter is left out when there are no plugins. Names are joined with commas, for
      // example "a,b".
      urlBuilder.append("&pluginNames=");
      for (final String pluginName : pluginNames) {
        // We will be sending plugin names as comma delimited
        urlBuilder.append(pluginName).append(",");
      }
      // The loop leaves a trailing comma, as in "a,b,", and this trims it to "a,b".
      final int length = urlBuilder.length();
      // subtract 1 for length to remove the trailing comma
      urlBuilder.setLength(length - 1);
    }

    return urlBuilder.toString();
  }

}
