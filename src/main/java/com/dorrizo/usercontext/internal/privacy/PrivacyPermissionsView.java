/*
 * Builds the privacy-controls screen from the plugin manager. Each plugin that exposes a
 * PrivacyControl gets a header, a control row and one row per sub-control. After those come the
 * sensor list and a privacy information section with a terms row and a delete-my-data row, plus a
 * debug row outside production or when the debug panel is on. Check listeners in other classes
 * reach back through the package-visible fields subControlGroups, activity2, contextService and
 * dialog. subControlGroups is filled during construction and read when a parent checkbox changes.
 * observeStatus queries the service and refreshes visibility from its callback.
 */
package com.dorrizo.usercontext.internal.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsavo.faar.plugin.PluginManager;
import com.zalsavo.faar.plugin.privateapi.Plugin;
import com.zalsavo.faar.service.terms.TermsUrlBuilder;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.StatusCallback;
import com.dorrizo.usercontext.internal.core.ContextConnectorImpl;
import com.dorrizo.usercontext.internal.privacy.icons.CheckBoxIcons;
import com.dorrizo.usercontext.privateapi.PrivacyControl;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;
import com.dorrizo.usercontext.view.privateapi.AbstractPermissionsView;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;
import com.dorrizo.usercontext.view.privateapi.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presents the collection and privacy preferences.
 */
public final class PrivacyPermissionsView extends AbstractPermissionsView {

	/**
	 * Supplies the plugins whose privacy controls become rows. It is also handed to the debug view
	 * and to the terms URL builder.
	 */
	private final PluginManager pluginGroup;
	/**
	 * Added to the body right after the per-plugin rows. updatePluginVisibility later either fills
	 * it with plugins or hides it.
	 */
	private SensorListView pluginSection;
	/**
	 * Built once in the constructor and added to the body only in debug-panel or non-production
	 * settings. It is never null afterwards, so updatePluginVisibility can always set its
	 * visibility.
	 */
	private View debugRow;
	/**
	 * Starts from the constructor argument and is overwritten by the status callback in
	 * observeStatus. updatePluginVisibility does nothing while it is false.
	 */
	private boolean permissionsEnabled;
	/**
	 * The hosting activity, kept package-visible so the delete-data listeners and
	 * ServiceProgressHandler can build dialogs on it.
	 */
	final Activity activity2;
	
	/**
	 * Source of ids for icon columns. Each buildIconColumn call takes the current value and
	 * increments it, so the first column gets 10000, the next 10001, and so on.
	 */
	private int nextViewId = 10000;
	/**
	 * DeleteDataConfirmListener calls initialize on this service, and observeStatus calls
	 * checkStatus on it.
	 */
	final ContextConnectorImpl contextService;
	/**
	 * Maps a parent control's name to the rows of its sub-controls. A later control with the same
	 * name replaces the earlier entry, because put overwrites.
	 */
	Map<String, SubControlGroup> subControlGroups = null;
	/**
	 * Supplies the debug, arrow and detail bitmaps used by the rows.
	 */
	private final CheckBoxIcons iconProvider;
	/**
	 * The dialog hosting this view. ServiceProgressHandler dismisses it after a successful
	 * response.
	 */
	AlertDialog dialog;

	/**
	 * Builds the whole screen eagerly, and the order of the addView calls sets the on-screen
	 * order. First come the plugin control sections, then the sensor list, then the privacy
	 * information header with its terms and delete rows, and last the debug row when allowed.
	 */
	public PrivacyPermissionsView(final Activity activity, boolean _permissionsEnabled, 
			final AlertDialog dialog, PluginManager pluginGroup, final ContextConnectorImpl contextService) {
		super(activity, dialog);
		this.activity2 = activity;
		this.permissionsEnabled = _permissionsEnabled;
		this.dialog = dialog;
		this.pluginGroup = pluginGroup;
		this.subControlGroups = new HashMap<String, SubControlGroup>();
		this.contextService = contextService;
		iconProvider = new CheckBoxIcons(getContext());
		pluginSection = new SensorListView(activity2);
		Bitmap detailIcon = iconProvider.getDebugIcon();

		// Each tap on the debug row opens a new ContextDialog with a DebugPermissionsView. show is
		// called before setContentView.
		OnClickListener debugListener = new OnClickListener() {
			public void onClick(View arg0) {
				ContextDialog dialog = new ContextDialog(getContext());
				dialog.show();
				dialog.setContentView(new DebugPermissionsView(activity2,
					dialog, pluginGroup));
			}
		};

		// Debug block: a vertical wrapper that puts a separator line above a clickable row.
		LinearLayout debugParentLayout = new LinearLayout(getContext());
		debugParentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		debugParentLayout.setOrientation(LinearLayout.VERTICAL);
		View debugShadow = ViewUtil.createSeperator(getContext());
		debugParentLayout.addView(debugShadow);

		RelativeLayout row = new RelativeLayout(getContext());
		row.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 5dp padding on each side and 2dp on top, none at the bottom.
		row.setPadding(dpToPixelsAsInt(5), dpToPixelsAsInt(2),
				dpToPixelsAsInt(5), 0);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// Black background that changes to ViewUtil's pressed-state colour while the row is
		// touched.
		row.setBackgroundDrawable(ViewUtil
				.createSelectorWithRSBluePressedState(Color.BLACK));
		row.setClickable(true);
		row.setOnClickListener(debugListener);

		TextView textView = new TextView(getContext());
		textView.setText("Debug");
		textView.setTextSize(17);
		BitmapDrawable icon = new BitmapDrawable(getContext().getResources(),
				detailIcon);
		// The debug bitmap sits left of the label, 10dp from the text.
		textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		textView.setCompoundDrawablePadding(dpToPixelsAsInt(10));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextColor(Color.WHITE);

		LinearLayout detailParent = new LinearLayout(getContext());
		detailParent.setGravity(Gravity.CENTER);
		detailParent.setOrientation(LinearLayout.VERTICAL);

		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(iconProvider.getArrowIcon());

		detailParent.addView(iv);
		// The label is pinned left at 40dp tall, and the arrow column is pinned right at 48dp tall
		// with a 10dp right margin. This places them at opposite ends of the row.
		RelativeLayout.LayoutParams textParams2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				(int) dpToPixelsAsInt(40));
		textParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams detailParentParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				(int) dpToPixelsAsInt(48));
		detailParentParams.setMargins(0, 0, dpToPixelsAsInt(10), 0);

		detailParentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		row.addView(textView, textParams2);
		row.addView(detailParent, detailParentParams);
		debugParentLayout.addView(row);

		this.debugRow = debugParentLayout;

		// Adds each plugin's header, control row and sub-rows straight into bodyLayout. This is
		// also where subControlGroups gets its entries.
		addPluginControls(pluginGroup.getPlugins());
		bodyLayout.addView(this.pluginSection);
		
		
		// Privacy Information
		bodyLayout.addView(ViewUtil.createSectionHeader(activity2,
				"PRIVACY INFORMATION"));
		bodyLayout.addView(ViewUtil.createSectionHeaderSeperator(activity2));
		// Each tap opens a new ContextDialog and builds a ProgressWebView from inline HTML policy
		// text and a URL from TermsUrlBuilder. The builder is given the base asset URL, the
		// activity and the plugin manager. loadPage runs before the view becomes the dialog
		// content.
		bodyLayout.addView(buildRowItem("Privacy & Terms of Service",
				new OnClickListener() {

					public void onClick(View arg0) {
						ContextDialog dialog = new ContextDialog(activity2);
						dialog.show();
						TermsUrlBuilder termsUrlBuilder = new TermsUrlBuilder(new UserContextProperties(activity2).getBaseAssetUrl(), activity2, pluginGroup);
						ProgressWebView webView = new ProgressWebView(activity2,
								"<div style=\"text-align: left;\">\n<p><b>Placely End-user Privacy Policy</b></p>\n\n"
								+ "<p>This is the Placely Privacy Policy (\"Policy\"). By using Placely you are agreeing to this Policy. Placely is provided by Acme Devices Corp., a company headquartered in California, U.S.A. (\"we\", \"us\" or \"our\"). This privacy policy describes how we collect and use the information collected via the Placely technology. It also describes the choices available to you regarding our use of your information and the privacy protections.</p>\n\n"
								+ "<p>Acme Devices Corp. has been awarded TRUSTe's Privacy Seal signifying that this privacy policy and practices have been reviewed by TRUSTe for compliance with <a href=\"http://www.truste.com/privacy-program-requirements/program_requirements_mobile_privacy\">TRUSTe's program requirements</a> including transparency, accountability and choice regarding the collection and use of your personal information. The TRUSTe program covers only information that is collected through the Placely technology, not Placely-Powered Apps (defined below).</p>\n\n"
								+ "<p>TRUSTe's mission, as an independent third party, is to accelerate online trust among consumers and organizations globally through its leading privacy Trustmark and innovative trust solutions. If you have questions or complaints regarding our privacy policy or practices, please contact us at privacy [at] acme-devices [dot] example. If you are not satisfied with our response you can contact <a href=\"https://feedback-form.truste.com/watchdog/request\">TRUSTe here</a>.</p>\n\n"
								+ "<p><b>Safe Harbor.</b></p>\n<p>We comply with the U.S. \u2013 E.U. Safe Harbor framework and the U.S. - Swiss Safe Harbor framework as set forth by the U.S. Department of Commerce regarding the collection, use, and retention of personal data from European Union member countries and Switzerland. We certify that we adhere to the Safe Harbor Privacy Principles of notice, choice, onward transfer, security, data integrity, access, and enforcement.  To learn more about the Safe Harbor program, and to view our certification, please visit <a href =\"http://www.export.gov/safeharbor/\">http://www.export.gov/safeharbor/</a>.</p>\n\n"
								+ "<p><b>What is Placely.</b></p>\n<p>Placely is technology included with certain third party applications to create a more personalized experience.  You will know what applications include Placely because Placely is designed so that you will be asked to enable it. Applications that use Placely may only use some of the information that Placely can collect. Placely's data collection and use for a particular application will be limited to only those features that have been included by that application. If you choose not to enable Placely, we will not collect or use the information described in this Policy. We refer to third-party applications and services that you have chosen to personalize with Placely as \"Placely-Powered Apps.\"</p>\n\n"
								+ "<p>This Policy applies only to Placely, and not to Placely-Powered Apps. Please refer to the privacy policies of Placely-Powered Apps to understand the privacy practices of such applications. The providers of Placely-Powered Apps may collect and/or use your information in different ways than we do and we are not responsible for Placely-Powered Apps.</p>\n\n"
								+ "<p><b>Your Choices & Privacy Protections</b></p>\n<p><b>Off by Default.</b> Placely will only share information with Placely-Powered Apps that you enable.</p>\n\n"
								+ "<p><b>Disabling Placely.</b> At any time, you can turn Placely OFF within Placely-Powered Apps. Placely also has settings that allow you to disable some of the types of information Placely uses on a feature-by-feature basis. Please refer to \"Privacy Controls\" within Placely to use these privacy settings. Note that only the specific features included by the Placely-Powered App will appear in the Privacy Controls center.</p>\n\n"
								+ "<p><b>Deleting Your Data.</b> You can delete the personal information Placely has collected and disable its future collection by selecting that option in the Privacy Controls center in Placely. Note, however, deleting information from Placely does not affect the information that was previously shared with Placely-Powered Apps. Please refer to the privacy policies of Placely-Powered Apps to better understand their privacy practices.</p>\n\n"
								+ "<p><b>How We Safeguard Your Data.</b> To help protect your privacy, we have attempted to limit the amount of data that is sent to our servers to the extent practical. While digital information is never 100% secure or error-free, we take reasonable safeguards to help protect your personal information that we store on your device and that we transmit to our servers, such as, for example, encrypting location information that is sent to our servers.</p>\n\n"
								+ "<p><b>Data Collection.</b> Placely does NOT collect your name, phone number, email address, contacts file, or call or text logs. <i>Depending on the features included by the Placely-Powered App you have enabled</i>, Placely may collect the following:</p>\n\n"
								+ "<p style=\"padding-left: 30px;\">- <u>For Placely-Powered Apps with geofencing enabled</u>: periodic collection of your location (e.g., latitude/longitude coordinates) and time of day;</p>\n\n"
								+ "<p style=\"padding-left: 30px;\">- <u>For Placely-Powered Apps with proximity enabled</u>:  Placely may determine your proximity or location when/if your device is near any of our Bluetooth transmitters \u2013 small devices that may be placed, for example, in retail stores or other locations.</p>\n\n"
								+ "<p style=\"padding-left: 30px;\">- <u>For Placely-Powered Apps with sound recognition enabled</u>:  when you activate the sound recognition feature, ambient sound is collected from your device's microphone.  The screen on your device will display an animation when this function is active to enable you to easily identify it is running. Ambient sound collection does not collect conversations or even entire words. Instead, it is designed to identify specific sounds designated by the Placely-Powered App;</p>\n\n"
								+ "<p style=\"padding-left: 30px;\">- <u>For Placely-Powered Apps with relevance enabled</u>: the names of the applications on your device and, if you use an Android device, how much you use them (e.g., frequency and duration of use), and\n\n"
								+ "<p>In addition, regardless of which Placely-Powered App you use, Placely may also collect:</p>\n\n"
								+ "<p style=\"padding-left: 30px;\">- information about your device (e.g., make, model, OS, and other similar information, but not phone number);</p>\n\n"
								+ "<p style=\"padding-left: 30px;\">- information about your version and use of Placely and Placely-Powered Apps such as use of features, functions, or clicks on notifications or content;</p>\n\n"
								+ "<p style=\"padding-left: 30px;\">- information that you may enter into Placely such as designating a place (e.g., \"my gym\") or that you may voluntarily submit to us, for example, if you participate in a survey, provide us feedback, send us questions, or otherwise supply additional information or respond to our request for information.</p>\n\n"
								+ "<p><b>Data Use.</b> In addition to the other uses of your information described in this Policy, we may use and process the data we collect to:</p>\n\n"
								+ "<p style=\"padding-left: 30px;\">- notify us and Placely-Powered Apps when you arrive at or leave locations designated by such Placely-Powered Apps such as at a retailer's store or a particular section within a retailer's store;</p>\n\n"
								+ "<p style=\"padding-left: 30px;\">- infer the places you visit most often, determine your frequency at these locations, and notify Placely-Powered Apps when you arrive at or leave those places;</p>\n\n"
								+ "<p style=\"padding-left: 30px;\">- when you activate the sound recognition feature, infer you are listening to content designated by the Placely-Powered App;</p>\n\n"
								+ "<p style=\"padding-left: 30px;\">- create a profile that may contain inferences that we or Placely-Powered Apps may make about you such as your age range, income range, gender, and interests (e.g., sports, cooking, music, etc.) (your \"Placely Profile\");</p>\n\n"
								+ "<p style=\"padding-left: 30px;\">- share your Placely Profile with Placely-Powered Apps to create a more personalized experience;</p>\n\n"
								+ "<p style=\"padding-left: 30px;\">- provide, protect, and improve Placely and our systems and services;</p>\n\n"
								+ "<p style=\"padding-left: 30px;\">- respond to requests that you may send us such as your request for information, your request for customer support, or your request to subscribe to a service we offer;</p>\n\n"
								+ "<p style=\"padding-left: 30px;\">- protect our rights and the rights of our users;</p>\n\n"
								+ "<p style=\"padding-left: 30px;\">- inform you about Placely; and</p>\n\n"
								+ "<p style=\"padding-left: 30px;\">- Any other use we describe at the point where we collect the data.</p>\n\n"
								+ "<p>We may also use comments or feedback you voluntarily provide us about our products and services (including your name if you provide it) in our advertising, marketing, or promotional materials.</p>\n\n"
								+ "<p>To the extent permitted by applicable law, we reserve the right to combine the various types of data that we collect with data that we obtain from third parties or other sources. We may use the combined data for any of the purposes described in this Policy. Finally, we may de-identify, aggregate or otherwise make the data we collect anonymous and use that information for our business purposes. This privacy policy does not apply to data once it has been aggregated or de-identified.</p>\n\n"
								+ "<p><b>Cross-Border Transfer.</b> The information we collect is stored and processed on servers in the United States and may be transferred to other locations around the world. By using the Service you consent to the transfer of the information described in this Policy to locations that may be outside of the country in which you live, and such places may be in the United States, within one or more European countries, and/or in one or more countries within Asia.</p>\n\n"
								+ "<p><b>Data Sharing.</b> We do not share your personal information with others, except as indicated above and as follows: We may share your information with agents, service providers, vendors, contractors, or affiliates who process the data only on our behalf for the purposes set forth in this Policy. We may also share your information as required by law or in the interest of protecting or exercising our or others' legal rights, e.g., without limitation, in connection with requests from law enforcement officials and in connection with court proceedings. We may share or transfer your information in connection with a prospective or actual sale, merger, transfer or other reorganization of all or parts of our business. Finally, we may also share your information where you have granted us permission.</p>\n\n"
								+ "<p><b>Data Retention.</b> By default, Placely stores information on your device for up to sixty days and on our servers for up to one year (at which point information is overwritten on a rolling basis). You can shorten these time periods by selecting the delete option in the Privacy Controls center in Placely.</p>\n\n"
								+ "<p><b>Links.</b> Placely may contain links to third-party websites, applications or services, which may have privacy policies that differ from our own. We are not responsible for the activities and practices of other websites, applications, or services. Accordingly, we recommend that you review the privacy policy posted on any website, application or service that you may access through Placely.</p>\n\n"
								+ "<p><b>Promotions & Surveys.</b> In connection with promotions, surveys, or other projects, we may ask you whether you object to our specified data use or sharing. If you opt-out under such circumstances, we will respect your decision. Please note that our affiliates and other data recipients have their own data privacy policies, which may differ from ours and you would have to contact them separately with respect to opt-out requests.</p>\n\n"
								+ "<p><b>Children's Privacy.</b> We do not direct Placely to, nor do we knowingly collect any personal information from, children under thirteen. If you become aware that your child has provided us with personal information without your consent, please contact us as set forth in the section \"Contact Us\" below. If we become aware that a child under 13 has provided us with personal information without parental consent, we take steps to purge such information.</p>\n\n"
								+ "<p><b>Changes.</b> We may change this Policy from time to time and in our sole discretion. If we materially change this Policy with respect to your personal information, we will provide appropriate notice to you (for example, to your mobile device) before the change becomes effective and give you a choice with respect to the change. When we make changes to this Policy, we will alert you that changes have been made by indicating on the Policy the date it was last updated. When you use Placely, you are accepting the current version of this Policy as available through Placely at that time. We recommend that users revisit this Policy occasionally to learn of any changes.</p>\n\n"
								+ "<p><b>Safe Harbor Dispute Resolution.</b> As part of our participation in Safe Harbor, we have agreed to TRUSTe dispute resolution for disputes relating to our compliance with the Safe Harbor Privacy Framework. If you have any complaints regarding our compliance with Safe Harbor you should first contact us (as provided below). If contacting us does not resolve your complaint, you may raise your complaint with TRUSTe by Internet <a href=\"https://feedback-form.truste.com/watchdog/request\">here</a>, fax to 415-520-3420, or mail to TRUSTe Safe Harbor Compliance Dept., click for <a href=\"http://www.truste.com/about-TRUSTe/contact-us\">mailing address</a>. If you are faxing or mailing TRUSTe to lodge a complaint, you must include the following information: the name of company, the alleged privacy violation, your contact information, and whether you would like the particulars of your complaint shared with the company. For information about TRUSTe or the operation of TRUSTe's dispute resolution process, click <a href=\"https://feedback-form.truste.com/watchdog/request\">here</a> or request this information from TRUSTe at any of the addresses listed above.</p>\n\n"
								+ "<p>For human resources data we have agreed to cooperate with data protection authorities.</p>\n\n"
								+ "<p><b>Contact Us.</b> Please feel free to contact us with any comments, questions or suggestions you might have regarding the information practices described in this statement. You may contact us by sending an email to privacy [at] placely [dot] example or write to us at Acme Devices Corp., Attn: Legal Department, 100 Example Street, Springfield, ST 00000</p>\n\n"
								+ "<p><b>Effective.</b> July 4, 2013</p></div>",
								termsUrlBuilder.buildUrl());
						webView.loadPage();
						dialog.setContentView(webView);
					}
				}));

		// Horizontal seperator
		bodyLayout.addView(ViewUtil.createSeperator(activity2));
		// The listener holds this view so the confirmation path can reach activity2,
		// contextService and dialog.
		bodyLayout.addView(buildRowItem("Delete my data", 
				new DeleteDataClickListener(this)));

		// Both branches add the same row, so the debug row appears when either the debug panel is
		// enabled or the environment is not production.
		if (getUserContextProperties().isDebugPanelEnabled()) {
			bodyLayout.addView(this.debugRow);
		} else if (!getUserContextProperties().isProductionEnv()) {
			bodyLayout.addView(this.debugRow);
		}
	}

	/**
	 * Walks the plugins in list order, and a plugin without a PrivacyControl adds nothing. For a
	 * plugin with one, it adds an upper-cased header, a separator and the control row; the row
	 * gets a checkbox only when the control is user-controllable. Each sub-control then gets a
	 * separator and a row. Their ControlRow records are stored in subControlGroups under the
	 * parent's name so the parent's checkbox can restyle them.
	 */
	private void addPluginControls(List<Plugin> plugins) {
		for (int i = 0; i < plugins.size(); i++) {
			PrivacyControl controlInfo = null;
			final Plugin plugin = plugins.get(i);
			controlInfo = plugin.getPrivacyControl();

			if (controlInfo != null) {
				//Section header with the control's name
				bodyLayout.addView(ViewUtil.createSectionHeader(activity2, controlInfo.getName().toUpperCase()));
				bodyLayout.addView(ViewUtil.createSectionHeaderSeperator(activity2));

				// Stays null for controls the user cannot change. The row then has no checkbox,
				// and toggleClickListener hands it a null click listener.
				CheckBoxBase cb = null;
				if (controlInfo.isUserControllable()) {
					cb = createToggle(controlInfo, plugin);
				}

				//Create the display row
				LinearLayout row = buildSensorRow(controlInfo, cb, plugin);

				bodyLayout.addView(row);
			}

			//Sub controls are registered under the parent control's name
			if (controlInfo != null && controlInfo.getSubPrivacyControls() != null) {
				SubControlGroup group = new SubControlGroup();
				List<ControlRow> subRows = new ArrayList<ControlRow>();

				for (final PrivacyControl subControlInfo : controlInfo.getSubPrivacyControls()) {
					ControlRow rowItems = new ControlRow();
					CheckBoxBase cb = null;
					// The parent's enabled flag decides whether a sub-row starts coloured and
					// clickable. The sub-control's own flag only decides whether its checkbox
					// starts ticked.
					boolean rowEnabled = controlInfo.isEnabled();
					
					// Sub-controls the user cannot change get no checkbox, so cb stays null for
					// their rows.
					if (subControlInfo.isUserControllable()) {
						boolean enabled = controlInfo.isEnabled();
						if(subControlInfo.isUserControllable()) {
							cb = new CheckBoxButton(activity2);
							cb.setChecked(subControlInfo.isEnabled());
							SubControlCheckListener listener = new SubControlCheckListener(this, cb, subControlInfo);
							// The checkbox is clickable only while the parent is enabled.
							// ControlCheckListener changes this when the parent checkbox changes.
							cb.setClickable(enabled);
							toggleClickListener(cb, subControlInfo);
							// Attached after setChecked, so the initial tick does not fire
							// SubControlCheckListener.
							cb.setOnCheckedChangeListener(listener);
						}
					}

					//Create the display row
					LinearLayout subLayout = buildSubSensorRow(rowItems, subControlInfo, cb, plugin, rowEnabled);

					// A tap anywhere on the row sets the checkbox to the opposite of the
					// sub-control's stored flag, which fires the check listener. Clickability
					// follows the parent's state, like the checkbox.
					if (subControlInfo.isUserControllable()) {
						subLayout.setOnClickListener(toggleClickListener(cb, subControlInfo));
						subLayout.setClickable(rowEnabled);
					}
					
					// The ControlRow also holds the title and description views set in
					// buildTextColumn. Together these are what the check listeners restyle.
					rowItems.setRowLayout(subLayout);
					rowItems.setToggle(cb);
					rowItems.setControl(subControlInfo);
					subRows.add(rowItems);

					// Each sub-row is preceded by a separator. It lands right after the parent row
					// and the rows of earlier sub-controls.
					bodyLayout.addView(ViewUtil.createSeperator(activity2));
					bodyLayout.addView(subLayout);
				}

				group.setSubRows(subRows);
				// Keyed by the parent's name, the same key ControlCheckListener uses for its
				// lookup.
				subControlGroups.put(controlInfo.getName(), group);
			}
		}
	}

	/**
	 * Creates the checkbox for a top-level control, ticked to match the control's stored state.
	 * The check listener is attached after setChecked, so building the box neither writes the
	 * state back into the control nor restyles sub-rows.
	 */
	private CheckBoxBase createToggle(PrivacyControl controlInfo, Plugin plugin) {
		CheckBoxBase cb = new CheckBoxButton(activity2);
		cb.setChecked(controlInfo.isEnabled());
		ControlCheckListener listener = new ControlCheckListener(this, cb, controlInfo);
		toggleClickListener(cb, controlInfo);
		cb.setOnCheckedChangeListener(listener);
		return cb;
	}

	/**
	 * Returns a listener that sets the checkbox to the opposite of the control's stored enabled
	 * flag, or null for controls the user cannot change. The check listeners write the new state
	 * into the control, so the next tap reads the updated flag. Example: a control stored as
	 * enabled becomes unchecked on the first tap. After the listener stores false, the second tap
	 * checks it again.
	 */
	private static OnClickListener toggleClickListener(final CheckBoxBase cb, final PrivacyControl controlInfo) {
		return controlInfo.isUserControllable() ?
				new OnClickListener() {
					public void onClick(View arg0) {
						cb.setChecked(!controlInfo.isEnabled());
					}
				} : null;
	}

	/**
	 * A top-level row: an icon and checkbox column, a text column with the name and description,
	 * and the plugin detail column. No ControlRow is passed to buildTextColumn, so its text views
	 * are not recorded and are always drawn in the enabled colours.
	 */
	private LinearLayout buildSensorRow(PrivacyControl controlInfo, CheckBoxBase cb, Plugin plugin) {
		LinearLayout iconLayout = buildIconColumn(controlInfo.getIcon(), cb);
		LinearLayout detailLayout = buildPluginDetailColumn(plugin);
		LinearLayout infoLayout = buildTextColumn(null, controlInfo.getName(), controlInfo.getDescription(), true);
		LinearLayout row = buildControlRow(iconLayout, infoLayout, detailLayout);
		row.setOnClickListener(toggleClickListener(cb, controlInfo));
		return row;
	}

	/**
	 * Lays the three columns side by side across the full width, on a clickable pressed-state
	 * background.
	 */
	private LinearLayout buildControlRow(LinearLayout iconLayout, LinearLayout infoLayout, LinearLayout detailLayout) {
		LinearLayout row = new LinearLayout(activity2);
		// Setup layout.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		row.setLayoutParams(rowParams);
		row.setBackgroundDrawable(ViewUtil.createSelectorWithRSBluePressedState(Color.BLACK));
		row.setClickable(true);
		row.addView(iconLayout);
		row.addView(infoLayout);
		row.addView(detailLayout);
		return row;
	}

	/**
	 * Stacks the optional icon above the optional checkbox, centred, in a column 40dp wide. Either
	 * part is skipped when null. Each call uses a new id from nextViewId.
	 */
	private LinearLayout buildIconColumn(Bitmap icon, CheckBoxBase cb) {
		// Icon view.
		LinearLayout iconLayout = new LinearLayout(activity2);
		iconLayout.setOrientation(LinearLayout.VERTICAL);
		iconLayout.setId(nextViewId++);
		iconLayout.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				ViewUtil.dpToPixelsAsInt(activity2, 40),
				RelativeLayout.LayoutParams.FILL_PARENT);
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconLayout.setLayoutParams(iconParams);
		if (icon != null) {
			ImageView iconImage = new ImageView(activity2);
			iconImage.setImageBitmap(icon);
			iconLayout.addView(iconImage);
		}
		if (cb != null) {
			iconLayout.addView(cb);
		}
		return iconLayout;
	}

	/**
	 * Builds the title and optional description, coloured white and light grey when rowEnabled is
	 * true and dark grey otherwise. When rowItems is given, the views are stored in it so later
	 * check changes can recolour them. With a null description, no description view is created or
	 * stored.
	 */
	private LinearLayout buildTextColumn(ControlRow rowItems, String title, String description, boolean rowEnabled) {
		// Text View.
		TextView tv = new TextView(activity2);
		tv.setText(title);
		tv.setTextSize(17);
		if (rowEnabled) {
			tv.setTextColor(Color.WHITE);
		} else	{
			tv.setTextColor(Color.DKGRAY);
		}
		if (rowItems != null) {
			rowItems.setTitleView(tv);
		}
		LinearLayout infoLayout = new LinearLayout(activity2);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		// 5dp top and right padding and 10dp bottom padding, with no left padding.
		int density = ViewUtil.dpToPixelsAsInt(activity2, 5);
		int padding = ViewUtil.dpToPixelsAsInt(activity2, 10);
		infoLayout.setPadding(0, density, density, padding);
		// Zero width with weight 1 lets this column take all the width the icon and detail columns
		// leave over.
		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);

		infoLayout.setLayoutParams(infoParams);
		infoLayout.addView(tv);
		if (description != null) {
			TextView descriptionView = new TextView(activity2);
			descriptionView.setText(description);
			descriptionView.setTextSize(14);
			if (rowEnabled) {
				descriptionView.setTextColor(Color.LTGRAY);
			} else {
				descriptionView.setTextColor(Color.DKGRAY);
			}
			if (rowItems != null) {
				rowItems.setDescriptionView(descriptionView);
			}
			infoLayout.addView(descriptionView);
		}
		return infoLayout;
	}

	/**
	 * Builds the right-hand detail column: a vertical separator and a detail icon. getDetailView
	 * is called once here only to test for null, and on null the whole column is GONE and takes no
	 * room. Otherwise each tap asks the plugin for a fresh view and shows it in one ContextDialog.
	 * That dialog is created per row and reused across taps. Sub-rows also call this, so every
	 * sub-row of a plugin gets its own detail column for the same plugin.
	 */
	private LinearLayout buildPluginDetailColumn(final Plugin plugin) {
		View seperator = ViewUtil.createVerticalSeparator(activity2);
		LinearLayout detailParent = new LinearLayout(activity2);
		StateListDrawable detailDrawable = ViewUtil
				.createSelectorWithRSBluePressedState(Color.BLACK);
		detailParent.setGravity(Gravity.CENTER);
		detailParent.setBackgroundDrawable(detailDrawable);
		RelativeLayout.LayoutParams detailParentParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		detailParentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		detailParent.setLayoutParams(detailParentParams);

		ImageView iv = new ImageView(activity2);
		iv.setPadding(ViewUtil.dpToPixelsAsInt(activity2, 15), 0,
				ViewUtil.dpToPixelsAsInt(activity2, 15), 0);
		iv.setImageBitmap(iconProvider.getDetailIcon());
		final ContextDialog dialog = new ContextDialog(activity2);
		View detailView = plugin.getDetailView(activity2, dialog);
		if (detailView != null) {
			detailParent.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					View view = plugin.getDetailView(activity2, dialog);
					dialog.show();
					dialog.setContentView(view);
				}
			});
		} else {
			iv.setVisibility(View.INVISIBLE);
			seperator.setVisibility(View.INVISIBLE);
			detailParent.setVisibility(View.GONE);
		}
		detailParent.addView(seperator);
		detailParent.addView(iv);
		return detailParent;
	}

	/**
	 * A plain labelled row with the arrow icon, built by ViewUtil.
	 */
	private LinearLayout buildRowItem(String value,
			OnClickListener clickListener) {
		return ViewUtil.createRowItem(activity2, value, clickListener,
				iconProvider.getArrowIcon());
	}

	/**
	 * Uses the host application's label from the package manager as the header text.
	 */
	@Override
	protected String getHeaderName() {
		ApplicationInfo applicationInfo = getContext().getApplicationInfo();
		PackageManager packageManager = getContext().getPackageManager();
		CharSequence appName = packageManager
				.getApplicationLabel(applicationInfo);
		return appName.toString();
	}

	/**
	 * Runs only while permissionsEnabled is true, the manager is non-null and it reports at least
	 * one plugin class name. The debug row is then made visible under the same debug-panel or
	 * non-production test used in the constructor. The sensor list either receives the manager's
	 * plugins or is hidden when no sensors are recommended for the activity.
	 */
	private void updatePluginVisibility(PluginManager pluginManager) {
		if ((permissionsEnabled) && (pluginManager != null)) {
			boolean sensorAvailable = false;
			if (pluginManager.getPluginClassNames().size() > 0) {
				sensorAvailable = true;
			}

			if (sensorAvailable) {
				if (getUserContextProperties().isDebugPanelEnabled()) {
					debugRow.setVisibility(View.VISIBLE);
				} else if (!getUserContextProperties().isProductionEnv()) {
					debugRow.setVisibility(View.VISIBLE);
				}

				// The recommended list is used only for its size. The list handed to pluginSection
				// comes from getPlugins.
				ArrayList<Plugin> plugins = new ArrayList<Plugin>(
						pluginManager.getRecommendedSensors(activity2));
				if (plugins.size() > 0) {
					pluginSection.setPlugins(pluginManager.getPlugins());
				} else {
					pluginSection.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Asks the context service for its status. An enabled answer stores the permissions flag and
	 * refreshes plugin visibility, which then does nothing if the flag is false. A disabled answer
	 * only clears the flag and leaves the views as they are.
	 */
	public void observeStatus() {
		StatusCallback statusHandler = new StatusCallback() {
			public void enabled(ContextConnectorPermissions permissions) {
				boolean value = permissions.isEnabled();
				permissionsEnabled = value;

				if (value) {
					// Show the available plugins for recommended sensors
					updatePluginVisibility(pluginGroup);
				} else {
					updatePluginVisibility(pluginGroup);
				}
			}

			public void disabled(int reason, String errorMessage) {
				permissionsEnabled = false;
			}
		};

		contextService.checkStatus(statusHandler);
	}

	/**
	 * Like buildSensorRow, but it records the text views in rowItems and colours them from
	 * rowEnabled, the parent's state, to match the checkbox clickability. It sets no click
	 * listener; addPluginControls adds one afterwards for user-controllable sub-controls.
	 */
	private LinearLayout buildSubSensorRow(ControlRow rowItems, PrivacyControl subControlInfo, CheckBoxBase cb, Plugin plugin, boolean rowEnabled) {
		LinearLayout iconLayout = buildIconColumn(subControlInfo.getIcon(), cb);
		LinearLayout detailLayout = buildPluginDetailColumn(plugin);
		LinearLayout infoLayout = buildTextColumn(rowItems, subControlInfo.getName(), subControlInfo.getDescription(), rowEnabled);
		LinearLayout row = buildControlRow(iconLayout, infoLayout, detailLayout);
		return row;
	}
}
