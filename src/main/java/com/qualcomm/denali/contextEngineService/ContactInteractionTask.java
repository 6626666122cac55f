package com.qualcomm.denali.contextEngineService;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.CallLog;
import android.provider.Telephony;

import java.util.HashMap;
import java.util.Map;

/**
 * Rebuilds ContactsInteractionsTable from the call log and the SMS store: one row per call
 * (type 1 incoming, 2 outgoing, 4 missed; length in seconds) or message (8 received, 16 sent;
 * length in characters) of the last retentionSeconds, with times in seconds.
 */
final class ContactInteractionTask extends DenaliContextEngineRecurringTask
{
    private final ContactsPluginImpl owner;
    DenaliDBAdapter dbAdapter;
    int retentionSeconds;

    ContactInteractionTask(ContactsPluginImpl owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean Run()
    {
        final long cutoffMS = (System.currentTimeMillis() / 1000 - retentionSeconds) * 1000;
        final String[] since = {Long.toString(cutoffMS)};
        Cursor calls = null;
        Cursor messages = null;
        try
        {
            calls = owner.context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE},
                    CallLog.Calls.DATE + ">=?", since, null);
            messages = owner.context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                    new String[]{Telephony.Sms.ADDRESS, Telephony.Sms.DATE, Telephony.Sms.BODY, Telephony.Sms.TYPE},
                    Telephony.Sms.DATE + ">=?", since, null);

            dbAdapter._database.beginTransaction();
            try
            {
                DBUtil.clearOrCreate(dbAdapter._database, "ContactsInteractionsTable",
                        DenaliContextEngineConstants.ContactsInteractionTableSchema);
                final Map<String, CommonUtils.ContactIdentifier> contacts = new HashMap<String, CommonUtils.ContactIdentifier>();
                while (calls != null && calls.moveToNext())
                {
                    final int callType = calls.getInt(3);
                    final int type = callType == CallLog.Calls.INCOMING_TYPE ? 1
                            : callType == CallLog.Calls.OUTGOING_TYPE ? 2 : callType == CallLog.Calls.MISSED_TYPE ? 4 : 0;
                    record(contacts, calls.getString(0), calls.getLong(1), calls.getLong(2), type);
                }
                while (messages != null && messages.moveToNext())
                {
                    final int messageType = messages.getInt(3);
                    final int type = messageType == Telephony.Sms.MESSAGE_TYPE_INBOX ? 8
                            : messageType == Telephony.Sms.MESSAGE_TYPE_SENT ? 16 : 0;
                    final String body = messages.getString(2);
                    record(contacts, messages.getString(0), messages.getLong(1), body == null ? 0 : body.length(), type);
                }
                dbAdapter._database.setTransactionSuccessful();
            }
            finally
            {
                dbAdapter._database.endTransaction();
            }
        }
        catch (SecurityException e)
        {
            privateLogger.error("No permission to read calls or messages", e);
            return false;
        }
        catch (SQLiteException e)
        {
            privateLogger.error("Failed to log contact interactions", e);
            return false;
        }
        finally
        {
            if (calls != null) calls.close();
            if (messages != null) messages.close();
        }

        dbAdapter.updateComponentTimestamp(owner.className, System.currentTimeMillis() / 1000);
        return true;
    }

    private void record(Map<String, CommonUtils.ContactIdentifier> contacts, String number, long dateMS, long length, int type)
    {
        if (type == 0 || number == null)
        {
            return;
        }
        CommonUtils.ContactIdentifier contact = contacts.get(number);
        if (contact == null)
        {
            contact = CommonUtils.ContactIdentiferByPhoneNumber(owner.context, number);
            contacts.put(number, contact);
        }
        final long timestamp = dateMS / 1000;
        DBUtil.insert(dbAdapter._database, "ContactsInteractionsTable", new DBUtil.ContentValue[]{
                new DBUtil.ContentValue<Long>("contactId", contact.nContactId),
                new DBUtil.ContentValue<String>("lookupKey", contact.lookupKey),
                new DBUtil.ContentValue<String>("number", number),
                new DBUtil.ContentValue<Long>("timestamp", timestamp),
                new DBUtil.ContentValue<Long>("normalizedTime", CommonUtils.GetTOW(timestamp)),
                new DBUtil.ContentValue<Long>("length", length),
                new DBUtil.ContentValue<Integer>("type", type),
        });
    }
}
