package com.lormeno.mobileapp.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Class used to configure and show a wait dialog for SmartChamber while
 * Smart Chamber is trying to download list content.
 *
 */
public class ListContentWaitDialog {
    
    // show download wait dialog
    public static final boolean SHOW_DOWNLOAD_CONTENT_WAIT_DIALOG = true;
    
    // smart module activity
    private static SmartModuleActivity mSmartActivity = null;
    
    // content downloading wait dialog for search results
    private static WaitDialogHandler mWaitDialogHandler = null;
    /**
     * Activity, handler and dialog are static, so each new instance replaces them for all callers.
     * The static dismiss and update act on whichever was set last.
     */
    private static ProgressDialog mWaitDialog = null;
    
    /**
     * Constructor
     */
    public ListContentWaitDialog(SmartModuleActivity activitiy){
        mSmartActivity = activitiy;
        // initialize wait dialog handler        
        mWaitDialogHandler = new WaitDialogHandler(mSmartActivity);
    }
    
    private static final boolean TIMEOUT_DOWNLOAD_CONTENT_WAIT_DIALOG = true;
    
    /**
     * Shows a wait dialog while downloading table content. A cancel button is added to
     * dialog so the user can go back during downloading.
     * @param delay show the dialog after a delay
     */
    public void showDownloadWaitDlg(boolean delay){
        DebugLog.d("delay=" + delay);
                    
        // always updates display message to current locale
        updateDisplayMessage(mSmartActivity.getString(R.string.Please_wait_cancel));
        
        // make sure dialog has been dismissed
        dismissDownloadWaitDlg(false);
                    
        // try to popup download dialog after delay time
        int delayTimeSec = delay ? WaitDialogHandler.DELAY_SEC : WaitDialogHandler.RESULT_SEC;
        
        if (SHOW_DOWNLOAD_CONTENT_WAIT_DIALOG){
            // With delay the popup comes after DELAY_SEC (1 s), so downloads that finish and
            // dismiss sooner never show it. Without delay it is posted at once.
            mWaitDialogHandler.startTask(WaitDialogHandler.WDH_TASK_POPOUT_DLG, delayTimeSec);
        }
    }
    
    /**
     * Dismisses download content wait dialog.
     * @param backToMainModuleFrag dismiss wait dialog and force go back to main module fragment
     */
    public static void dismissDownloadWaitDlg(boolean backToMainModuleFrag){
        DebugLog.d("backToMainModuleFrag=" + backToMainModuleFrag);
        
        // always stop handler        
        if (mWaitDialogHandler != null){
            mWaitDialogHandler.stopTask();
        }
        
        // dismiss dialog
        if ( mWaitDialog != null ){
            if (mWaitDialog.isShowing()){
                mWaitDialog.dismiss();
            }
            mWaitDialog = null;
            // The back stack is popped only if a dialog existed; with none, nothing happens.
            if (backToMainModuleFrag){
            	mSmartActivity.smartPopBackStackImmediate(true);                
            }
        }
    }
    
    /**
     * Updates download wait dialog display message 
     * @param displayMsg display message to update to if dialog is showing
     */
    public static void updateDisplayMessage(String displayMsg){
        if (mWaitDialog != null && mWaitDialog.isShowing()){
            mWaitDialog.setMessage(displayMsg);
        }
    }
    
    /**
     * Handler helps to time exceuting background task that could possibly
     * take long time to finish.
     */
    private static class WaitDialogHandler extends Handler{
        
        /**
         * Delays are in seconds; 0 posts the message without delay.
         */
        private static final int RESULT_SEC   = 0;
        private static final int DELAY_SEC    = 1;  // display wait dialog if task not finished after DELAY_SEC
        private static final int INTERVAL_SEC = 1;  // update wait dialog message after INTERVAL_SEC
        /**
         * At one tick per INTERVAL_SEC this dismisses about 240 seconds after the popup and
         * returns to the main module fragment.
         */
        private static final int TIMEOUT_SEC  = 240; // dismiss wait dialog after TIMEOUT_SEC
        
        private static final String WDH_MSG_KEY  = "msg_key";
        private static final int    WDH_MSG_WHAT = 100;
        
        private static final int WDH_TASK_POPOUT_DLG = 101;
        private static final int WDH_TASK_UPDATE_DLG = 102;
        private static final int WDH_TASK_DISMISS_DLG = 103;
        
        private String mDialogMsgFormat = null;
        private int    mRemainSec       = 0;
        
        /**
         * Constructor
         */
        public WaitDialogHandler(Context context){
            // dialog message fromat str
            mDialogMsgFormat = context.getString(R.string.Please_wait_cancel);            
        }
        
        /**
         * Starts the task
         */
        private void startTask(int task, int delaySec){
            
            // The task code travels in the Bundle. Every task shares WDH_MSG_WHAT, so
            // removeMessages on it cancels popup, tick and dismiss alike.
            Bundle b = new Bundle();
            b.putInt(WDH_MSG_KEY, task);
            
            Message msg = obtainMessage(WDH_MSG_WHAT);
            msg.setData(b);            
                                    
            if (delaySec > 0){
                sendMessageDelayed(msg, delaySec*1000L);
            }
            else{
                sendMessage(msg);
            }                                    
        }
        
        /**
         * Stops the task
         */
        private void stopTask(){            
            mRemainSec = 0;
            removeMessages(WDH_MSG_WHAT);
        }
        
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int task = b.getInt(WDH_MSG_KEY);
                        
            // update task
            if (msg.what == WDH_MSG_WHAT){                
                // remove pending messages
                removeMessages(msg.what);
                                                                                                                                                                        
                // Pending messages were just removed, so only this task runs; showing the popup
                // also drops any queued tick.
                switch (task){
                    case WDH_TASK_POPOUT_DLG:{
                        DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener(){
                            @Override
                            public void onCancel(DialogInterface dialog) {                                
                                DebugLog.d("cancel mLoadListProgressDlg");    
                                // stop handler immediately
                                stopTask();
                                mSmartActivity.smartPopBackStackImmediate(true);
                            }
                        };
                        // Cancelable is true; cancelling stops the timer and pops the back stack,
                        // like a timeout does.
                        mWaitDialog = ProgressDialog.show( 
                                mSmartActivity, 
                                mSmartActivity.getString(R.string.Download_content),
                                mSmartActivity.getString(R.string.Please_wait_cancel),
                                true,
                                true,
                                listener);
                        if (TIMEOUT_DOWNLOAD_CONTENT_WAIT_DIALOG){
                            // remaining seconds are ticking, ever second
                            mRemainSec = TIMEOUT_SEC;
                            // Starts the countdown with an immediate first tick.
                            startTask(WDH_TASK_UPDATE_DLG, RESULT_SEC);
                        }
                        break;
                    }
                    case WDH_TASK_UPDATE_DLG:{
                        // check to see if it's timeout
                        if (mRemainSec > 0){                                                        
                            // start update task again in 1 second
                            startTask(WDH_TASK_UPDATE_DLG, INTERVAL_SEC);
                            // The next tick is scheduled before the count drops. From 240 this
                            // gives 240 rescheduled ticks, then a dismiss.
                            mRemainSec--;
                        }
                        // time out, dismiss dialog
                        else{
                            startTask(WDH_TASK_DISMISS_DLG, RESULT_SEC);
                        }
                        break;
                    }
                    case WDH_TASK_DISMISS_DLG:{                        
                        // A timeout both closes the dialog and navigates back.
                        dismissDownloadWaitDlg(true);
                        break;
                    }
                }
            }
        }
    }

}
