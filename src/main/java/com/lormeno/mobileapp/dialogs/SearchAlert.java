/*
 * Shows a search dialog that lists the module's stored keywords as checkboxes, filters them by
 * typed prefix, and passes the chosen set back to the activity on OK. The constructor finds the
 * views, wires the buttons and the text watcher, then calls initDialogData. That method installs a
 * KeywordsArrayAdapter and starts LoadKeywords, which fills mKeywordPropertyAL on a worker thread
 * and marks keywords already active in the activity's current search keywords. onPostExecute then
 * passes that list to the adapter through refreshList. The adapter shows a cloned working list,
 * and typing narrows that list. bLoading makes Clear and OK do nothing until loading finishes.
 */
package com.lormeno.mobileapp.dialogs;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.KeywordProperty;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.KeywordsTable;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search alert. 
 * 
 * A checkbox list is built from the keywords of the module stored in the local database ({@link KeywordsTable}).
 * The view used is {@link SmartAlertBase#mAlertDlgView}, inflated from R.layout.dialog_serch_refine_layout, which contains
 * a {@link ListView} for the checkboxes, an EditText for filtering the list and the Clear, Cancel and OK buttons.
 * When no keywords are found, the list, the EditText and the Clear and OK buttons are hidden and the
 * R.id.SearchRefineDlg_NoKeywords_LabelId label is shown instead.
 */
public class SearchAlert extends SmartAlertBase implements View.OnClickListener
{
    /**
     * Supplies mboId, which selects the keywords table that LoadKeywords reads.
     */
    protected ConfigJsonModuleData mModuleConfigData = null;
    // all keywords with their checked state; the adapter filters its own copy of this list
    protected List<KeywordProperty> mKeywordPropertyAL = new ArrayList<KeywordProperty>();
    protected boolean mKeywordsFound = true;    // know when to add and remove the ListView, Buttons, EditText
    protected ListView mCheckBoxContainer = null;
    protected EditText  mKeywordInput = null;
    protected Button mClearBtn = null;
    protected Button mCancelBtn = null;
    protected Button mOkBtn = null;
    /**
     * Notified from onClickOK after the activity's search keywords have been replaced.
     */
    public SearchRefineDialogListener mSearchRefineListener = null;
    /**
     * Set in onPreExecute and cleared in onPostExecute; while true, Clear and OK are ignored but
     * Cancel still dismisses.
     */
    private boolean bLoading;
    /**
     * Always a KeywordsArrayAdapter, created in initDialogData; the filter, OK and refresh code
     * cast it back to that type.
     */
    private BaseAdapter mAdapter;
    protected View mProgressBar;

    public SearchAlert(SmartModuleActivity smartActivity, SearchRefineDialogListener listener
                ,ConfigJsonModuleData moduleConfigData
                ,int layoutResId, int titleResId, int iconResId)
    {
        super(smartActivity, layoutResId, titleResId, iconResId);
        
        // init members
        mSearchRefineListener = listener;
        mModuleConfigData = moduleConfigData;
        
        // Get the view holders
        mCheckBoxContainer = (ListView)mAlertDlgView.findViewById(android.R.id.list);
        mProgressBar = mAlertDlgView.findViewById(R.id.progressBar);
        mClearBtn = (Button)mAlertDlgView.findViewById(R.id.SearchRefineDlg_Clear_BtnId);
        mCancelBtn = (Button)mAlertDlgView.findViewById(R.id.SearchRefineDlg_Cancel_BtnId);
        mOkBtn = (Button)mAlertDlgView.findViewById(R.id.SearchRefineDlg_OK_BtnId);

        // listeners
        mClearBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        
        mKeywordInput = (EditText) mAlertDlgView.findViewById(R.id.SearchRefineDlg_Keyword_EdTextId);
        // Only afterTextChanged acts; the other two callbacks are required by TextWatcher and left
        // empty.
        mKeywordInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s,int start, int before, int count)
            {
            }
            @Override
            public void beforeTextChanged(CharSequence s,int start, int count, int after)
            {
            }
            @Override
            public void afterTextChanged(Editable s)
            {
                DebugLog.method(7,s);
                Filterable filterable = (KeywordsArrayAdapter) mAdapter;
                // Filtering is asynchronous: performFiltering builds the matches, then
                // publishResults rewrites the adapter's rows and notifies the list.
                filterable.getFilter().filter(s);
            }
        });
        
        // Must run after the view lookups above, because it sets the adapter on mCheckBoxContainer
        // and LoadKeywords later touches the button and label views.
        initDialogData();
        
    }
    
    public SearchAlert(SmartModuleActivity smartActivity, SearchRefineDialogListener listener, ConfigJsonModuleData moduleConfigData)
    {
      // Uses the default search-refine layout, the Search title and the magnifying-glass icon.
      this(smartActivity, listener, moduleConfigData, R.layout.dialog_serch_refine_layout, R.string.Search, R.drawable.ic_magnifying);
    }

    protected void initDialogData()
    {
        mAdapter = new KeywordsArrayAdapter();

        mCheckBoxContainer.setAdapter( mAdapter );
        
        // The list stays empty until onPostExecute calls refreshList with the loaded keywords.
        new LoadKeywords().execute();
    }
    
    /**
     * Toggles between the keyword UI and the no-keywords label; the shown code only calls it with
     * false, when loading returned no rows.
     */
    protected void setKeywordsFoundViews(boolean keywordsFound)
    {
        mKeywordsFound = keywordsFound;

        int vis = View.GONE;
        
        if( keywordsFound)
            vis = View.VISIBLE;
        
        mKeywordInput.setVisibility(vis);
        mCheckBoxContainer.setVisibility(vis);
        
        mClearBtn.setVisibility(vis);
        mOkBtn.setVisibility(vis);
        
        View noKeywordsFoundLbl = mAlertDlgView.findViewById(R.id.SearchRefineDlg_NoKeywords_LabelId);
        noKeywordsFoundLbl.setVisibility(keywordsFound ? View.GONE : View.VISIBLE);
        
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        
        if( R.id.SearchRefineDlg_Clear_BtnId == id)
        {
            DebugLog.d("onClick: Clear");
            // Clearing during loading could race the worker thread that is still adding to
            // mKeywordPropertyAL.
            if(!bLoading)
                checkAllCheckBoxes(false);
        }
        else if( R.id.SearchRefineDlg_Cancel_BtnId == id)
        {

            DebugLog.d("onClick: Cancel");
            dismissAlert();
        }
        else if( R.id.SearchRefineDlg_OK_BtnId == id)
        {
            DebugLog.d("onClick: OK");
            if(!bLoading)
            {
                // The dialog closes before the check, so with no keywords loaded OK simply closes
                // it and leaves the activity's keywords unchanged.
                dismissAlert();
                if( isDlgKeywordPropertiesValid() )
                {
                    // These are the adapter's current rows. With filter text entered, only the
                    // matching keywords are passed on: keywords "cat" and "dog" with filter "ca"
                    // give an array holding only "cat".
                    KeywordProperty []kpArray = ((KeywordsArrayAdapter)mAdapter).getKeywords();

                    // Keyword search and the bookmark filter are applied one at a time here: the
                    // bookmark filter is switched off and the options menu is rebuilt before the
                    // new keywords are stored.
                    mSmartActivity.setUsesBookmarkFilter(false);
                    mSmartActivity.invalidateOptionsMenu();
                    // update the filter of the parent activity
                    onClickOK(kpArray);
                }
            }
        }
    }
    /**
     * Stores the array on the activity first, so the listener's handleOKClick already sees the new
     * keywords; it is protected so subclasses can change what OK does.
     */
    protected void onClickOK(KeywordProperty []kpArray)
    {
        DebugLog.method(7, (Object[])kpArray);
        mSmartActivity.setCurModuleSearchKeywords(kpArray);
        mSearchRefineListener.handleOKClick();
    }

    /**
     * Sets every keyword in the full list, not just the visible rows. refreshList then replaces
     * the adapter's rows with fresh clones of the full list, so the displayed list is no longer
     * filtered even though the EditText keeps its text.
     */
    private void checkAllCheckBoxes(boolean checkState)
    {
        DebugLog.method(7, checkState);
        if( isDlgKeywordPropertiesValid())
        {
            for( KeywordProperty kp : mKeywordPropertyAL)
                kp.mActive = checkState;
            
            refreshList();
        }
    }
    
    protected boolean isDlgKeywordPropertiesValid()
    {
        DebugLog.method(7);
        // True only once at least one keyword has been loaded into the shared list.
        return (mKeywordPropertyAL != null && mKeywordPropertyAL.size() > 0);
    }
    
    /**
     * Does a linear search in which the first entry with an equal keyword decides the result. It
     * returns false when either argument is null or nothing matches. Example: with saved [{"news",
     * true}], "news" gives true and "sport" gives false.
     */
    protected boolean isKeywordChecked(String keyword, KeywordProperty[] savedKeywordPropArray)
    {
        DebugLog.method(7, keyword,savedKeywordPropArray);
        boolean isChecked = false;
        
        if( savedKeywordPropArray != null && keyword != null)
        {
            for(KeywordProperty kp : savedKeywordPropArray)
            {
                if(keyword.equals(kp.mKeyword))
                {
                    isChecked = kp.mActive;
                    break;
                }
            }
        }
        
        return isChecked;
    }

    /**
     * Passes the shared list as the adapter's default rows; the adapter shows clones of it, so its
     * rows are separate objects.
     */
    private void refreshList()
    {
            if (mAdapter != null)
            {
                ((KeywordsArrayAdapter) mAdapter).setRows(mKeywordPropertyAL);
                mAdapter.notifyDataSetChanged();
            }
    }

    // class KeywordsArrayAdapter

    private class KeywordsArrayAdapter extends BaseAdapter implements Filterable
    {
        /**
         * The working list the ListView shows; it is a clone of mDefaultRows and is cleared and
         * refilled by the filter.
         */
        private List<KeywordProperty> mRows;
        /**
         * Refers to the list given to setRows, which is mKeywordPropertyAL itself, not a copy.
         */
        private List<KeywordProperty> mDefaultRows;

        public KeywordsArrayAdapter()
        {
            super();
        }
        /**
         * Copies each element with KeywordProperty's copy constructor, so changes to the clones do
         * not touch the originals; the list argument must be non-null.
         */
        public List<KeywordProperty> cloneList(List<KeywordProperty> list)
        {
            List<KeywordProperty> clone = new ArrayList<KeywordProperty>(list.size());
            for(KeywordProperty item: list) clone.add(new KeywordProperty(item));
            return clone;
        }

        public void setRows(List<KeywordProperty> rows)
        {
            mDefaultRows = rows;
            resetList();
        }
        
        /**
         * Builds new clones of the defaults, so the checked states shown afterwards are those held
         * in mDefaultRows.
         */
        protected void resetList()
        {
            mRows = cloneList(mDefaultRows);
        }
        
        public KeywordProperty[] getKeywords()
        {
            KeywordProperty[] array = new KeywordProperty[mRows.size()];
            return mRows.toArray(array);
        }

        /**
         * Returns 0 before setRows has ever been called, when mRows is still null.
         */
        @Override
        public int getCount()
        {
            int count = 0;
            if (mRows != null)
                count = mRows.size();
            return count;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public KeywordProperty getItem(int position)
        {
            KeywordProperty dlgKeywordProperty = null;
            // Returns null for an index past the end, and getView hides the checkbox in that case;
            // negative positions are not guarded.
            if (mRows != null && mRows.size() > position)
                dlgKeywordProperty = mRows.get(position);
            return dlgKeywordProperty;
        }

        @Override
        public boolean isEnabled(int position)
        {
            // The rows themselves are not clickable; all input goes through the checkbox inside
            // each row.
            return false;
        }

        @Override
        public View getView(int position, View cv, ViewGroup parent)
        {
            ViewHolder holder;
            // Reuses a recycled row and its ViewHolder when one is given, and inflates a new one
            // only when none is given.
            if (cv == null)
            {
               LayoutInflater inflater = (LayoutInflater) mSmartActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                cv = inflater.inflate(R.layout.dialog_serch_refine_checkbox,parent, false);

                holder = new ViewHolder();
                holder.checkBox = (CheckBox) cv.findViewById(R.id.checkBox);

                cv.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) cv.getTag();
            }

            KeywordProperty dlgKeywordProperty = getItem(position);
            // The checkbox id carries the row position to the change listener. Because setId runs
            // before setChecked, a listener left from an earlier binding reads the new position
            // and writes back the value just set.
            holder.checkBox.setId(position);
            if (dlgKeywordProperty != null)
            {
                holder.checkBox.setText(dlgKeywordProperty.mKeyword);
                holder.checkBox.setChecked(dlgKeywordProperty.mActive);
                holder.checkBox.setVisibility(View.VISIBLE);
            } 
            else
            {
                holder.checkBox.setText("");
                holder.checkBox.setChecked(false);
                holder.checkBox.setVisibility(View.GONE);
            }

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    int position = buttonView.getId();
                    // Updates the visible clone. The next lines mirror the change into the shared
                    // list only when it holds an entry equal to this clone.
                    KeywordProperty kp = mRows.get(position);
                    kp.mActive = isChecked;
                    // update default list
                    if( mKeywordPropertyAL.contains(kp) )
                        mKeywordPropertyAL.get(mKeywordPropertyAL.indexOf(kp)).mActive = isChecked;
                }
            });

            return cv;
        }

        @Override
        public Filter getFilter()
        {
            // A new Filter is created on each call, so no filter state is kept between keystrokes.
            return  new Filter()
            {
                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint,FilterResults results)
                {
                    // anything to display?
                    if( results != null)
                    { 
                        List<KeywordProperty> gArr = (List<KeywordProperty>) results.values;
    
                        if(mRows != null)
                        {
                            // The row list is emptied in place before the matches are added, so an
                            // empty result leaves the list blank.
                            mRows.clear();
                            if( gArr != null )
                            {    
                                for(KeywordProperty tg: gArr)
                                {
                                    // A null entry is the marker from performFiltering for an
                                    // empty constraint; it replaces the rows with fresh clones of
                                    // the full list.
                                    if(tg == null)
                                        resetList();
                                    else
                                        mRows.add(tg);
                                }
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
    
                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    FilterResults results = new FilterResults();
    
                    List<KeywordProperty> FilteredArrayNames = new ArrayList<KeywordProperty>();
    
                    // Runs on a worker thread. Both sides are lowercased with Locale.US, so
                    // matching ignores case: "Ca" matches "cats" and "Category".
                    constraint = constraint.toString().toLowerCase(Locale.US);
                    if(mDefaultRows != null)
                         for (KeywordProperty tm : mDefaultRows) 
                        {
                             String keywordnamestring = tm.mKeyword;
        
                             // An empty constraint adds a single null marker and stops the loop.
                             // With no default rows, the result is an empty list and the displayed
                             // rows are cleared.
                             if(TextUtils.isEmpty(constraint) == true)
                             // add everything
                             {
                                 FilteredArrayNames.add(null);// null marks that the full list is restored
                                 break;
                             }
                             else
                                 addToFilteredArray(FilteredArrayNames, tm, keywordnamestring, (String)constraint);
        
                        }
                    results.count = FilteredArrayNames.size();
                    results.values = FilteredArrayNames;
    
                    return results;
                }
    
                // Adds the keyword when it starts with the constraint and is not already in the
                // result, so duplicates among the defaults appear once.
                private void addToFilteredArray(List<KeywordProperty> FilteredArrayNames, KeywordProperty tm, String keywordnamestring, String constraint)
                {
                    
                    if( keywordnamestring.toLowerCase(Locale.US).startsWith((String) constraint) 
                            && !FilteredArrayNames.contains(tm))
                    {
                        FilteredArrayNames.add(tm);
                    }
                }
            };
        }

    }

    /**
     * Holds the row's checkbox so that recycled rows skip findViewById.
     */
    private class ViewHolder
    {
        CheckBox checkBox;
    }
    
    // class LoadKeywords
    private class LoadKeywords extends AsyncTask<String, Void, Integer>
    {
        /**
         * The same column name is used both to query the table and to read each returned row.
         */
        private static final String COL = "content_keywords";
        
        @Override
        protected Integer doInBackground(String... params)
        {
            // Runs on the background thread and appends directly to the shared mKeywordPropertyAL,
            // which is why Clear and OK are blocked while it runs.
            KeywordsTable table = new KeywordsTable(mSmartActivity, mModuleConfigData.mboId);
            
            // get keywords array for this module
            KeywordProperty[] keywordPropArray = mSmartActivity.getCurModuleSearchKeywords();
            
            // get all keywords from database
            ArrayList<ContentValues> curAL = table.getContentValuesByColumn(COL, null, null);

            // A null or empty query result adds nothing, and the count returned below is 0.
            if(curAL != null && curAL.size() > 0)
            {
                // build the dlg keyword array
                KeywordProperty kp;
                
                // use ContentValues
                for(ContentValues cv : curAL)
                {
                    kp = new KeywordProperty(cv.getAsString(COL), false);
                    // A keyword starts checked only if the activity's current search keywords list
                    // it as active.
                    kp.mActive = isKeywordChecked(kp.mKeyword, keywordPropArray);

                    mKeywordPropertyAL.add(kp);
                }
            }

            // number of keywords loaded
            return (curAL != null ? curAL.size() : 0);
        }

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before the background work starts, so the progress bar and
            // bLoading are set before any keyword is read.
            super.onPreExecute();
            if(mProgressBar != null)
                mProgressBar.setVisibility(View.VISIBLE);
            bLoading = true;
        }
        
        @Override
        protected void onPostExecute(Integer keywordCount)
        {
            // Runs on the UI thread. The adapter is refreshed even when no keywords were loaded,
            // and a count of zero or less switches the dialog to its no-keywords label.
            super.onPostExecute(keywordCount);
            
            // refresh adapter
            refreshList();

            // present all or none
            if(keywordCount <= 0)
                setKeywordsFoundViews(false);
            
            if(mProgressBar != null)
                mProgressBar.setVisibility(View.GONE);
            // Cleared last, so Clear and OK start working only after the list has been populated.
            bLoading = false;
        }
    }

    //#########################################################################
    // listener interface SearchRefineDialogListener
    //#########################################################################

    public interface SearchRefineDialogListener
    {
        /**
         * Called after the OK keywords have been stored on the activity.
         */
        public void handleOKClick();
    }
}
