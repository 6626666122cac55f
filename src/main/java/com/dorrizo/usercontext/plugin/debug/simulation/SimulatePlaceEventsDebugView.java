/*
 * Shows a simulation mode toggle and, while it is on, a panel for scheduling a simulated place
 * event. The toggle starts from the stored preference, and every change shows or hides the panel
 * and switches simulation through the delegator. In the panel the user picks a place type, then a
 * place from the matching picker dialog, and chooses AT or LEFT. Pressing generate asks for a
 * delay and hands the delegator a PlaceEvent built from the selection. The picked place and its
 * type live in fields shared by the picker listeners and the generate handler.
 */
package com.dorrizo.usercontext.plugin.debug.simulation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.ContextPlaceConnectorFactory;
import com.dorrizo.usercontext.plugin.GeoFencePluginFactory;
import com.dorrizo.usercontext.plugin.GeofenceSharedPreferences;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.PlaceType;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

/**
 * Shows the place events simulation toggle and the place event generation view
 */
public class SimulatePlaceEventsDebugView extends LinearLayout {

    private final Context context;
    private final SimulatePlaceEventProcessorDelegator placeEventProcessorDelegator;
    private final GeofenceSharedPreferences preferences;
    private ToggleButton simulationButton;
    /**
     * The generation panel. It is hidden with GONE while simulation is off, so it takes no space.
     */
    private LinearLayout selectedPlaceLayout;
    private final ContextPlaceConnector contextPlaceConnector;
    /**
     * Null until a picker dialog reports a place. The generate handler does nothing while it is
     * null.
     */
    private Place selectedPlace;
    /**
     * Set together with selectedPlace. Its enum name becomes the event's place type.
     */
    private PlaceType selectedPlaceType;
    /**
     * Read by the generate handler to choose the event type. LEFT is simply "not AT".
     */
    private RadioButton atButton;
    private RadioButton leftButton;

    public SimulatePlaceEventsDebugView(Context context, SimulatePlaceEventProcessorDelegator placeEventProcessorDelegator, ContextDialog contextDialog) {
        super(context);
        this.context = context;

        this.placeEventProcessorDelegator = placeEventProcessorDelegator;
        preferences = GeoFencePluginFactory.getGeofenceSharedPreferences(context);
        contextPlaceConnector = ContextPlaceConnectorFactory.get(context);

        // Order matters: the toggle and the panel must both exist before updateSimulationState
        // reads the toggle and sets the panel's visibility.
        setDialogBackground();
        buildSimulateSwitchView();

        buildSelectedPlaceView();

        // Applies the toggle's current value once through the delegator. The toggle's listener did
        // not fire when its stored value was set, so without this call the processor and
        // preference would not be pushed to match the shown state.
        updateSimulationState();
    }

    /**
     * Builds the panel from top to bottom: a cyan-bordered title, the place picker row, the
     * AT/LEFT radio group and the generate button.
     */
    private void buildSelectedPlaceView() {
        selectedPlaceLayout = new LinearLayout(context);
        selectedPlaceLayout.setPadding(30, 10, 30, 10);
        selectedPlaceLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams selectedPlaceNameLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectedPlaceNameLayoutParams.setMargins(0, 10, 0, 10);

        final LinearLayout selectedPlaceEventLayout = new LinearLayout(context);
        selectedPlaceEventLayout.setPadding(0, 10, 0, 10);

        LinearLayout.LayoutParams placeEventLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        placeEventLayoutParams.setMargins(0, 10, 0, 0);

        selectedPlaceEventLayout.setLayoutParams(selectedPlaceNameLayoutParams);
        selectedPlaceEventLayout.setGravity(Gravity.LEFT);


        LinearLayout generateButtonLayout = new LinearLayout(context);
        generateButtonLayout.setPadding(0, 10, 0, 10);
        generateButtonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        Button generateButton = new Button(context);
        generateButton.setText("Generate Place Event");
        generateButtonLayout.addView(generateButton);

        // Each press opens a delay dialog. The event is built only when Ok is pressed, from
        // whatever place and event type are selected at that moment.
        generateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delays offered in seconds. The first one is preselected.
                final String eventDelay[] = {"5", "10", "30", "60"};

                AlertDialog.Builder eventDelayBuilder = new AlertDialog.Builder(context);
                eventDelayBuilder.setSingleChoiceItems(eventDelay, 0, null);
                eventDelayBuilder.setTitle("Delay in seconds");

                eventDelayBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog alertDialog = (AlertDialog) dialog;
                        // The checked row picks the delay string. For example, row 1 gives "10",
                        // which parses to 10 seconds.
                        int eventDelayPosition = alertDialog.getListView().getCheckedItemPosition();
                        int eventDelayInSeconds = Integer.parseInt(eventDelay[eventDelayPosition]);

                        String eventType;

                        // The group starts with AT checked and keeps exactly one radio checked, so
                        // anything other than AT is LEFT.
                        if (atButton.isChecked()) {
                            eventType = "AT";
                        } else {
                            eventType = "LEFT";
                        }
                        PlaceEvent placeEvent = new PlaceEvent();

                        // If no place has been picked yet, no event is generated and no toast is
                        // shown.
                        if (selectedPlace != null) {
                            placeEvent.setEventType(eventType);
                            placeEvent.setPlaceType(selectedPlaceType.name());
                            placeEvent.setPlaceId(selectedPlace.getId());
                            // Converts seconds to milliseconds for the delegator, so 10 seconds
                            // becomes 10000.
                            placeEventProcessorDelegator.generatePlaceEvent(placeEvent, eventDelayInSeconds * 1000);

                            dialog.dismiss();
                            // For example: "Scheduled AT event for Office in 10 seconds".
                            String toastMessage = "Scheduled " + eventType + " event for " + selectedPlace.getPlaceName() + " in " + eventDelayInSeconds + " seconds";
                            Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });

                AlertDialog eventDelayDialog = eventDelayBuilder.create();
                eventDelayDialog.show();
            }
        });

        selectedPlaceLayout.addView(buildBorder());
        selectedPlaceLayout.addView(buildTextViewWithTitle("Generate Place Event"));
        selectedPlaceLayout.addView(buildBorder());
        selectedPlaceLayout.addView(buildPlaceNamePickerLayout());
        selectedPlaceLayout.addView(buildPlaceEventTypePicker());
        selectedPlaceLayout.addView(generateButtonLayout);

        addView(selectedPlaceLayout);
    }

    /**
     * Centered title text at 25 sp, used for the panel heading.
     */
    private TextView buildTextViewWithTitle(String text) {
        TextView generateEventTextView = new TextView(context);
        generateEventTextView.setText(text);
        generateEventTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        generateEventTextView.setTextSize(25f);

        return generateEventTextView;
    }

    /**
     * The RadioGroup keeps AT and LEFT mutually exclusive. Checking atButton's id makes AT the
     * default, so the generate handler always finds one choice set.
     */
    private LinearLayout buildPlaceEventTypePicker() {
        LinearLayout radioGroupLayout = new LinearLayout(context);

        radioGroupLayout.setPadding(0, 10, 0, 10);

        LinearLayout.LayoutParams radioGroupLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radioGroupLayout.setLayoutParams(radioGroupLayoutParams);
        radioGroupLayout.setGravity(Gravity.LEFT);

        RadioGroup placeEventTypeRadioGroup = new RadioGroup(context);
        placeEventTypeRadioGroup.setOrientation(RadioGroup.HORIZONTAL);

        atButton = new RadioButton(context);
        atButton.setText("AT");

        placeEventTypeRadioGroup.addView(atButton);

        leftButton = new RadioButton(context);
        leftButton.setText("LEFT");

        placeEventTypeRadioGroup.addView(leftButton);

        placeEventTypeRadioGroup.check(atButton.getId());

        radioGroupLayout.addView(placeEventTypeRadioGroup);

        return radioGroupLayout;
    }

    /**
     * A row with the current place name on the left and a button on the right that starts the
     * place type dialog. The text view is passed along so a picker can show the chosen name in it.
     */
    private RelativeLayout buildPlaceNamePickerLayout() {
        RelativeLayout pickPlaceLayout = new RelativeLayout(context);

        pickPlaceLayout.setPadding(0, 20, 0, 0);

        RelativeLayout.LayoutParams placeNameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        placeNameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        final TextView placeNameTextView = new TextView(context);
        placeNameTextView.setText("Place not selected");
        placeNameTextView.setLayoutParams(placeNameParams);

        RelativeLayout.LayoutParams placeButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        placeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        Button pickPlaceButton = new Button(context);
        pickPlaceButton.setText("Change Place");
        pickPlaceButton.setLayoutParams(placeButtonParams);

        pickPlaceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaceTypePickerDialog(placeNameTextView);
            }
        });

        pickPlaceLayout.addView(placeNameTextView);
        pickPlaceLayout.addView(pickPlaceButton);

        return pickPlaceLayout;
    }

    /**
     * Two-step picking: this dialog chooses the type, then opens the place dialog for that type.
     */
    private void showPlaceTypePickerDialog(final TextView placeNameTextView) {
        final String placeTypes[] = {"Organization", "Personal"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select place type");

        // The item click does nothing. The checked row is read only when Ok is pressed.
        builder.setSingleChoiceItems(placeTypes, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog alert = (AlertDialog) dialog;

                int selectedItemPosition = alert.getListView().getCheckedItemPosition();

                // Row 0 ("Organization") opens the organization places picker. Any other position,
                // including a negative value for no checked row, opens the private places picker.
                if (selectedItemPosition == 0) {
                    SimulationOrganizationPlacesDialogView organizationPlacesDialog = new SimulationOrganizationPlacesDialogView(context, contextPlaceConnector);
                    organizationPlacesDialog.showPlaces();
                    // The listener records the place and its type for the generate handler and
                    // shows the place name in the picker row.
                    organizationPlacesDialog.addPlacePickedListener(new PlacePickedListener() {
                        @Override
                        public void selectedPlace(PlaceType placeType, Place place) {
                            updatePlace(placeType, place);
                            placeNameTextView.setText(place.getPlaceName());
                        }
                    });
                } else {
                    SimulationPrivatePlacesDialogView privatePlacesDialog = new SimulationPrivatePlacesDialogView(context, contextPlaceConnector);
                    privatePlacesDialog.showPlaces();
                    privatePlacesDialog.addPlacePickedListener(new PlacePickedListener() {
                        @Override
                        public void selectedPlace(PlaceType placeType, Place place) {
                            updatePlace(placeType, place);
                            placeNameTextView.setText(place.getPlaceName());
                        }
                    });
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Both fields are written together, so the stored type always belongs to the stored place.
     */
    private void updatePlace(PlaceType placeType, Place place) {
        selectedPlaceType = placeType;
        selectedPlace = place;
    }


    /**
     * Also sets vertical orientation, so the toggle row and the panel stack one above the other.
     */
    private void setDialogBackground() {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        int colorResourceId = value.resourceId;
        int backgroundColor = getResources().getColor(colorResourceId);
        setBackgroundColor(backgroundColor);
        setOrientation(LinearLayout.VERTICAL);
    }

    private void buildSimulateSwitchView() {
        RelativeLayout titleToggleButtonView = new RelativeLayout(context);
        titleToggleButtonView.setPadding(30, 30, 30, 30);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleToggleButtonView.setLayoutParams(layoutParams);

        TextView titleLabel = new TextView(context);
        titleLabel.setText("Simulation Mode");
        titleLabel.setTextSize(25f);
        titleLabel.setPadding(10, 10, 10, 10);
        titleToggleButtonView.addView(titleLabel);

        simulationButton = new ToggleButton(context);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        simulationButton.setLayoutParams(buttonParams);
        titleToggleButtonView.addView(simulationButton);

        // Set before the listener is attached, so restoring the stored value triggers no
        // simulation call here. The constructor's updateSimulationState applies it afterwards.
        simulationButton.setChecked(preferences.isPlaceEventSimulationOn());
        simulationButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSimulationState();
            }
        });

        addView(titleToggleButtonView);
    }

    /**
     * The single place that keeps panel visibility, the stored preference and the processor in
     * step with the toggle. Each call writes the preference again through the delegator.
     */
    private void updateSimulationState() {
        if (simulationButton.isChecked()) {
            selectedPlaceLayout.setVisibility(VISIBLE);
            placeEventProcessorDelegator.placeEventSimulationOn();
        } else {
            selectedPlaceLayout.setVisibility(GONE);
            placeEventProcessorDelegator.placeEventSimulationOff();
        }
    }

    /**
     * A thin separator: full width, 2 px high, cyan.
     */
    private LinearLayout buildBorder() {
        LinearLayout borderLayout = new LinearLayout(context);
        borderLayout.setPadding(4, 4, 4, 4);
        LinearLayout.LayoutParams borderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        borderLayout.setBackgroundColor(Color.CYAN);
        borderLayout.setLayoutParams(borderParams);
        return borderLayout;
    }
}
