/*
 * Form for creating a private place from a name, latitude, longitude, radius and one attribute
 * name/value pair, with a Save button that submits the place through
 * ContextPlaceConnector.createPlace. Text watchers on the four required fields keep Save enabled
 * only while all four are non-empty. The attribute fields are not watched and may stay blank. On
 * Save the input is parsed into a Place with a GeoFenceCircle, and parse errors show a toast. The
 * hosting ContextDialog is dismissed when the service answers, and on failure the error message is
 * toasted.
 */
package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.protocol.GeoFenceCircle;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceAttributes;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

import java.util.HashMap;
import java.util.Map;

public class AddNewPrivatePlace extends LinearLayout {

    private EditText latitudeInput;
    private EditText longitudeInput;
    private EditText placeNameInput;
    private EditText radiusInput;
    private EditText attributeNameInput;
    private EditText attributeValueInput;
    private Button saveButton;

    public AddNewPrivatePlace(final Context context, final ContextPlaceConnector contextPlaceConnector, final ContextDialog contextDialog) {

        super(context);

        // Dialog windows with these flags cannot take focus or show the soft keyboard; clearing
        // them lets the EditText fields receive typing.
        contextDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, typedValue, true);
        final int colorResourceId = getResources().getColor(typedValue.resourceId);
        setBackgroundColor(colorResourceId);
        setOrientation(LinearLayout.VERTICAL);

        // making components
        initializePlaceNameInputField(context);
        initializeLatitudeInputField(context);
        initializeLongitudeInputField(context);
        initializeRadiusInputField(context);
        initializeAttributeNameInputField(context);
        initializeAttributeValueInputField(context);
        // Runs last, but the watchers set up above read saveButton, so no watched field may change
        // its text before this call.
        initializeSaveButton(context, contextPlaceConnector, contextDialog);

        // populating layouts
        LinearLayout scrollLayout = new LinearLayout(context);
        scrollLayout.setOrientation(VERTICAL);
        scrollLayout.addView(this.placeNameInput);
        scrollLayout.addView(this.latitudeInput);
        scrollLayout.addView(this.longitudeInput);
        scrollLayout.addView(this.radiusInput);
        scrollLayout.addView(this.attributeNameInput);
        scrollLayout.addView(this.attributeValueInput);
        scrollLayout.addView(this.saveButton);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(scrollLayout);

        // adding to main view
        addView(scrollView);
    }

    private void initializeSaveButton(final Context context, final ContextPlaceConnector contextPlaceConnector,
                                      final ContextDialog contextDialog) {
        saveButton = new Button(context);
        saveButton.setText("Save");
        // Starts disabled because every field starts empty; the text watchers turn it on.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                handleSaveButtonClick(contextPlaceConnector, contextDialog);
            }
        });
    }

    private void handleSaveButtonClick(final ContextPlaceConnector contextPlaceConnector, final ContextDialog contextDialog) {
        Place place = new Place();
        GeoFenceCircle geoFence = new GeoFenceCircle();
        place.setPlaceName(placeNameInput.getText().toString());

        Map<String, String> placeAttributeList = new HashMap<>();
        String latitudeValue = latitudeInput.getText().toString();
        String longitudeValue = longitudeInput.getText().toString();
        String radiusValue = radiusInput.getText().toString();

        try {
            // One entry is always put, even when both attribute fields are blank.
            placeAttributeList.put(attributeNameInput.getText().toString(), attributeValueInput.getText().toString());
            place.setPlaceAttributes(new PlaceAttributes(placeAttributeList));

            // The 0 fallbacks are never hit from a click, since Save is enabled only when these
            // fields are filled. Double.valueOf throws NumberFormatException on partial input that
            // the signed decimal keyboard allows, such as "-" or ".", and the catch turns that
            // into the toast.
            geoFence.setLatitude((isInputFieldEmpty(latitudeValue) ? 0 : Double.valueOf(latitudeValue)));
            geoFence.setLongitude((isInputFieldEmpty(longitudeValue) ? 0 : Double.valueOf(longitudeValue)));
            // Radius must fit an int: "3000000000" overflows and throws, which ends in the toast
            // instead of creating the place.
            geoFence.setRadius((isInputFieldEmpty(radiusValue) ? 0 : Integer.valueOf(radiusValue)));

            place.setGeoFence(geoFence);

            // The place is sent only when the four required fields are filled; otherwise nothing
            // happens and no toast is shown.
            if (areAllRequiredFieldsNotEmpty()) {
                createPlace(contextPlaceConnector, contextDialog, place);
            }
        } catch (Exception e) {
            // Any exception while reading or parsing lands here; nothing is sent and the dialog
            // stays open for correction.
            Toast.makeText(getContext(), "Invalid input values", Toast.LENGTH_SHORT).show();
        }


    }

    private void createPlace(final ContextPlaceConnector contextPlaceConnector,
                             final ContextDialog contextDialog, Place place) {
        // The dialog closes on both outcomes; on failure the service message is toasted after
        // closing.
        Callback<Place> serviceCallback = new Callback<Place>() {
            @Override
            public void success(Place responseObject) {
                contextDialog.dismiss();
            }

            @Override
            public void failure(int code, String msg) {
                contextDialog.dismiss();
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        };
        // The result arrives through serviceCallback, which is the only place this form's dialog
        // is dismissed.
        contextPlaceConnector.createPlace(place, serviceCallback);
    }

    private void initializeAttributeValueInputField(Context context) {
        attributeValueInput = new EditText(context);
        attributeValueInput.setHint("Enter attribute value");
    }

    private void initializeAttributeNameInputField(Context context) {
        attributeNameInput = new EditText(context);
        attributeNameInput.setHint("Enter attribute name");
    }

    private void initializeRadiusInputField(Context context) {
        radiusInput = new EditText(context);
        radiusInput.setHint("Enter radius");
        // The plain number keyboard offers no sign or decimal point, so the radius is typed as a
        // whole non-negative value.
        radiusInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        updateSaveButtonStateOnTextChange(radiusInput);
    }

    private void updateSaveButtonStateOnTextChange(final EditText inputField) {
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs after the Editable already holds the new text, so the check
                // sees the current contents; for example, deleting the last character of the name
                // turns Save off.
                saveButton.setEnabled(areAllRequiredFieldsNotEmpty());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initializeLongitudeInputField(Context context) {
        longitudeInput = new EditText(context);
        longitudeInput.setHint("Enter longitude");
        // Signed decimal input permits negatives and fractions such as -33.86.
        longitudeInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
        updateSaveButtonStateOnTextChange(longitudeInput);
    }

    private void initializeLatitudeInputField(Context context) {
        latitudeInput = new EditText(context);
        latitudeInput.setHint("Enter latitude");
        latitudeInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
        updateSaveButtonStateOnTextChange(latitudeInput);
    }

    private void initializePlaceNameInputField(Context context) {
        placeNameInput = new EditText(context);
        placeNameInput.setHint("Enter Place Name");
        updateSaveButtonStateOnTextChange(placeNameInput);
    }

    private boolean areAllRequiredFieldsNotEmpty() {
        // Only these four fields count. Whitespace is not trimmed, so a name made only of spaces
        // counts as filled.
        return !isInputFieldEmpty(latitudeInput.getText().toString()) && !isInputFieldEmpty(longitudeInput.getText().toString()) && !isInputFieldEmpty(placeNameInput.getText().toString()) && !isInputFieldEmpty(radiusInput.getText().toString());
    }

    private boolean isInputFieldEmpty(String inputField) {
        // Null-tolerant comparison; empty means exactly zero characters.
        return "".equals(inputField);
    }
}
