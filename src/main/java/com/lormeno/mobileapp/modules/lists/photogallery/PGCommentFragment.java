/*
 * Lets the user add a comment to one chosen photo and uploads both to the photo gallery backend.
 * onCreateView reads the arguments and parses any classOptions array of the config JSON into
 * category entries on a background task. onActivityCreated then loads the image into the preview,
 * from the path argument or from ImageManager's shared output URI. The submit button stays
 * disabled until an image is shown. Each tap builds a JSON record of comment, location, address
 * and ids and hands it with the image path to PGImageUpload. Upload progress comes back on
 * mUploadProgressHandler, which toasts the server status and, on success, pops two screens and
 * reloads the list or detail view.
 */
package com.lormeno.mobileapp.modules.lists.photogallery;

import android.app.Activity;
import android.location.Address;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonClassOptionData;
import com.lormeno.mobileapp.config_json.ConfigJsonClassOptionsData;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.managers.location.LocationManager;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.ImageManager;
import com.lormeno.mobileapp.utilities.imagemanager.ImageUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PGCommentFragment extends FragmentBase implements OnClickListener {

    /**
     * These argument keys are shared with PGCameraFragment, which builds its own bundle with them.
     */
    protected static final String KEY_MBOID = "key_mboId";
    protected static final String KEY_MODULE_CONFIGJSON = "key_configJson";
    protected static final String KEY_UPLOAD_URL = "key_uploadUrl";
    protected static final String KEY_IMAGE_PATH = "key_imagePath";
    protected static final String KEY_CLASSIFICATION_ID = "key_classification";
    /**
     * Compared exactly, case included, with the STATUS field of the server's reply.
     */
    private static final String KEY_STATUS_SUCCESS = "Success";

    private String mboId;
    private String mUploadUrl;
    private String mImagePath;
    private Uri mSelectedImageUri;
    private String mClassificationId;
    private ImageView mImage;
    private EditText mComments;
    private Button mBtnSubmit;
    private PGImageUpload mImageUpload;
    private String configJson;
    private ConfigJsonClassOptionsData classOptionsData;
    /**
     * Filled by DataCollector on a background thread, one entry per class option.
     */
    private List<Category> categories = new ArrayList<Category>();

    public static PGCommentFragment newInstance(String mModuleMboId, String moduleConfigJson, String mUploadURL,
                    String imagePath, String classificationId) {
        PGCommentFragment frag = new PGCommentFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MBOID, mModuleMboId);
        args.putString(KEY_MODULE_CONFIGJSON, moduleConfigJson);
        args.putString(KEY_UPLOAD_URL, mUploadURL);
        args.putString(KEY_IMAGE_PATH, imagePath);
        args.putString(KEY_CLASSIFICATION_ID, classificationId);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a SmartModuleActivity; any other host throws
        // ClassCastException.
        mSmartActivity = (SmartModuleActivity) activity;
        // The uploader is created on attach with this fragment's handler. It therefore exists
        // before onClick can call it, and its progress messages arrive in mUploadProgressHandler.
        mImageUpload = new PGImageUpload(mSmartActivity, mUploadProgressHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set this to true so that the options menu is available.
        setHasOptionsMenu(true);

        // Views are bound before anything else because setupPhotoCapture, called below, disables
        // mBtnSubmit.
        View v = inflater.inflate(R.layout.layout_pg_comment, null);

        mImage = (ImageView) v.findViewById(R.id.pg_caption_image);
        mComments = (EditText) v.findViewById(R.id.pg_caption_comments);
        mBtnSubmit = (Button) v.findViewById(R.id.pg_caption_submit);
        mBtnSubmit.setOnClickListener(this);

        Bundle b = getArguments();
        if (b != null) {
            mboId = b.getString(KEY_MBOID);
            mUploadUrl = b.getString(KEY_UPLOAD_URL);
            configJson = b.getString(KEY_MODULE_CONFIGJSON);
            mClassificationId = b.getString(KEY_CLASSIFICATION_ID);
        }

        // If the config text is not valid JSON, or classOptions is not an array, the JSONException
        // is printed. classOptionsData then stays null and categories stays empty.
        try {
            JSONObject moduleConfigJO = new JSONObject(configJson);
            String name = "classOptions";
            if (moduleConfigJO.has(name)) {
                JSONArray clsOptionsJArr = moduleConfigJO.getJSONArray(name);
                if (clsOptionsJArr != null) {
                    classOptionsData = new ConfigJsonClassOptionsData(clsOptionsJArr);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The submit button is disabled here. It is enabled again in displayRetrievedImage once an
        // image source exists, or when an upload finishes.
        setupPhotoCapture();
        configureModuleContainerSize();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleIfShown(R.string.Comment);
        // Runs after onCreateView, so mImage and mBtnSubmit are already bound when the image is
        // loaded.
        displayRetrievedImage();
    }

    /*
     * Method for catching clicks on the Action Bar.
     * @see android.support.v4.app.Fragment#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.d();
        boolean superReturnValue = false;
        // Unlike the camera screen, items other than home go straight to the parent handler.
        if (android.R.id.home == item.getItemId()) {
            // the home button pops this fragment off the back stack.
            mSmartActivity.getSupportFragmentManager().popBackStackImmediate();
            superReturnValue = true;
        } else {
            superReturnValue = super.onOptionsItemSelected(item);
        }

        return superReturnValue;
    }

    private void setupPhotoCapture() {
        mBtnSubmit.setEnabled(false);

        new DataCollector().execute();
    }

    /**
     * Builds the category list off the main thread. An exception in the loop sets isErrorOccured
     * and keeps the categories added before it, and onPostExecute then toasts unless the activity
     * is finishing.
     */
    private class DataCollector extends AsyncTask<Void, Void, Void> {

        private boolean isErrorOccured;

        @Override
        protected Void doInBackground(Void... params) {

            Category cat;

            try {
                // With no parsed class options the loop never runs and categories stays empty.
                if (classOptionsData != null) {
                    for (int i = 0; i < classOptionsData.getClassOptionCount(); i++) {
                        cat = new Category(classOptionsData.mClassOptionDataArr, i);
                        categories.add(cat);
                    }
                }
            } catch (Exception e) {
                isErrorOccured = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!mSmartActivity.isFinishing()) {
                if (isErrorOccured) {
                    Toast.makeText(mSmartActivity, "Error occured", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private class Category {
        public String id;
        public String name;

        /**
         * The empty defaults are overwritten at once, so each field ends up with whatever entry i
         * holds, null included. An index past the array throws, and DataCollector catches it.
         */
        public Category(ConfigJsonClassOptionData[] arr, int i) throws JSONException {
            this.id = "";
            this.name = "";
            this.id = arr[i].mId;
            this.name = arr[i].mName;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It handles codes from
     * PGImageUpload: 1 shows the action bar wait icon, 3 reads the stored reply, and other codes
     * are ignored.
     */
    private Handler mUploadProgressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // upload started
                    if (mImageUpload != null) {
                        mSmartActivity.showActionBarWaitIcon(true);
                    }
                    break;
                case 3: // upload finished
                    if (mImageUpload != null) {
                        JSONObject httpResponse = mImageUpload.getHttpResponse();
                        int responseCode = mImageUpload.getHttpResponseCode();
                        // Only an HTTP 200 reply with a JSON body is examined; for anything else
                        // the only effect is that the submit button is re-enabled.
                        if (httpResponse != null && responseCode == HttpURLConnection.HTTP_OK) {
                            try {
                                // A reply without STATUS throws JSONException, which is printed,
                                // and no toast appears.
                                String statusMsg = httpResponse.getString("STATUS");
                                String result = mSmartActivity.getString(R.string.Submit) + ": " + statusMsg;
                                Toast.makeText(mSmartActivity, result, Toast.LENGTH_SHORT).show();
                                if (KEY_STATUS_SUCCESS.equals(statusMsg)) {
                                    mSmartActivity.showActionBarWaitIcon(false);
                                    // remove the comment fragment first, then the camera view.
                                    mSmartActivity.smartPopBackStackImmediate(true);
                                    mSmartActivity.smartPopBackStackImmediate(true);
                                    mSmartActivity.setNeedsContentUpdate(true);

                                    // reload the photo gallery list if it is present.
                                    PGListFragment pgListFrag = (PGListFragment) ModuleUtilities.getFragmentByTag(
                                                    mSmartActivity, "PGListFragment");
                                    if (pgListFrag != null) {
                                        pgListFrag.reloadListContent();
                                    } else {
                                        // otherwise reload the detail view if it is present.
                                        PGDetailFragment pgDetailFrag = (PGDetailFragment) ModuleUtilities
                                                        .getFragmentByTag(mSmartActivity, "PGDetailFragment");
                                        if (pgDetailFrag != null) {
                                            pgDetailFrag.reloadPGDetailFragment();
                                        }
                                    }
                                    // The uploader's image is deleted only after a success status.
                                    // On other results it is kept, and the re-enabled button
                                    // allows another submit.
                                    mImageUpload.deleteImage();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs after every finish message, whether the upload succeeded or not.
                    if (mBtnSubmit != null) {
                        mBtnSubmit.setEnabled(true);
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Builds the record sent with the image. The address fields start as empty strings and are
     * replaced by the first geocoder result when LocationManager returns one. Latitude and
     * longitude stay 0 when there is no manager. For example, with no classification id and no
     * comment view the record holds categoryId "" and Annotation "", plus the packageId and mboId.
     */
    private JSONObject generateCommentJson() {

        JSONObject object = new JSONObject();
        JSONObject address = new JSONObject();

        try {
            address.put("city", "");
            address.put("country", "");
            address.put("postalCode", "");
            address.put("state", "");
            address.put("street", "");
            address.put("streetNumber", "");

            LocationManager locationManager = LocationManager.getInstance();
            double latitude = 0;
            double longitude = 0;

            if (locationManager != null) {
                latitude = locationManager.getCurrentLatitude();
                longitude = locationManager.getCurrentLongitude();

                List<Address> list = locationManager.getLocationList(mSmartActivity);

                // Only the first Address is used. A null field in it removes that key from
                // address, because org.json's put drops a name whose value is null.
                if (list != null && list.size() > 0) {

                    address.put("city", list.get(0).getLocality());
                    address.put("country", list.get(0).getCountryName());
                    address.put("postalCode", list.get(0).getPostalCode());
                    address.put("state", list.get(0).getAdminArea());
                    address.put("street", list.get(0).getThoroughfare());
                    address.put("streetNumber", list.get(0).getFeatureName());
                }
            }
            object.put("address", address);
            if (AppUtility.isValidString(mClassificationId)) {
                object.put("categoryId", mClassificationId);
            } else {
                object.put("categoryId", "");
            }

            if (mComments != null) {
                object.put("Annotation", mComments.getText().toString());
            } else {
                object.put("Annotation", "");
            }

            // put throws JSONException for a NaN or infinite coordinate. The catch then skips
            // packageId and mboId, and the record is returned without them.
            object.put("latitude", latitude);
            object.put("longitude", longitude);
            object.put("packageId", SmartApplication.sAppCredentials.getBackOfficeCredentials().backOfficePackageId);
            object.put("mboId", mboId);

            DebugLog.d("object=" + object.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        System.out.println(object);

        return object;
    }

    /**
     * Picks the image source. A valid path argument is parsed into a URI, but a non-null
     * ImageManager.sOutputFileUri overrides it and is cleared so it is not picked up again. With
     * neither, a toast asks for a local image and the submit button stays disabled.
     */
    private void displayRetrievedImage() {
        Bundle args = getArguments();
        if (args != null) {
            String path = args.getString(KEY_IMAGE_PATH);
            if (AppUtility.isValidString(path)) {
                mSelectedImageUri = Uri.parse(path);
            }
        }

        if (mSelectedImageUri == null && ImageManager.sOutputFileUri == null) {
            Toast.makeText(mSmartActivity, R.string.Select_local_image, Toast.LENGTH_SHORT).show();
        } else {
            if (ImageManager.sOutputFileUri != null) {
                mSelectedImageUri = ImageManager.sOutputFileUri;
                ImageManager.sOutputFileUri = null;
            }

            // The image is decoded sampled to AppConstants.imageMediumSize on both sides. If
            // memory still runs out, the fragment removes itself and pops the back stack.
            try {
                // convert mSelectedImageUri to string path.
                mImagePath = ImageUtils.convertMediaUriToPath(mSmartActivity, mSelectedImageUri);
                // convert string path to bitmap, then set the image.
                mImage.setImageBitmap(ImageManager.decodeSampledBitmapFromFile(mSmartActivity, mImagePath,
                                AppConstants.imageMediumSize, AppConstants.imageMediumSize));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();

                Toast.makeText(mSmartActivity, "Phone's memory exceeded. Try Again", Toast.LENGTH_SHORT).show();
                mSmartActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
                mSmartActivity.getSupportFragmentManager().popBackStack();
            }
            mBtnSubmit.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pg_caption_submit:
                // Disabling the tapped button blocks repeat submits until the handler's finish
                // message re-enables it.
                v.setEnabled(false);
                JSONObject userComment = generateCommentJson();
                // mImagePath is the file path converted in displayRetrievedImage, not the raw path
                // argument.
                mImageUpload.uploadImage(mUploadUrl, mImagePath, userComment);
                break;
        }
    }
}
