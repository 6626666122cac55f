package com.lormeno.mobileapp.modules.activitylauncher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.lormeno.mobileapp.modules.activitylauncher.SmartModuleActivityLauncherBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Opens the calendar's new-event screen for the item: title "name", start "datestart" +
 * "timestart", end "dateend" + "timeend" (dates like 2014-01-31, 01/31/2014 or 2014/01/31, times
 * like 14:30 or 2:30 PM; an event without times lasts all day).
 */
public class AddToCalendarModule extends SmartModuleActivityLauncherBase {

    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd", "MM/dd/yyyy", "yyyy/MM/dd"};
    private static final String[] TIME_PATTERNS = {"h:mm a", "HH:mm"};

    @Override
    protected void doActivity() {
        doActivity(new Bundle());
    }

    @Override
    protected void doActivity(Bundle args) {
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        if (args != null) {
            if (args.getString("name") != null) {
                intent.putExtra(CalendarContract.Events.TITLE, args.getString("name"));
            }
            Date start = parse(args.getString("datestart"), args.getString("timestart"));
            Date end = parse(args.getString("dateend") != null ? args.getString("dateend") : args.getString("datestart"),
                    args.getString("timeend") != null || args.getString("dateend") != null
                            ? args.getString("timeend") : args.getString("timestart"));
            if (start != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.getTime());
                intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, args.getString("timestart") == null);
            }
            if (end != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTime());
            }
        }
        if (intent.resolveActivity(mSmartActivity.getPackageManager()) != null) {
            startActivityForResult(intent, DEFAULT_RESULT_CODE);
        }
    }

    /** @return the date and time, or null when the date matches none of the patterns */
    static Date parse(String date, String time) {
        if (date == null) {
            return null;
        }
        for (String datePattern : DATE_PATTERNS) {
            if (time != null) {
                for (String timePattern : TIME_PATTERNS) {
                    Date parsed = parseWith(date.trim() + " " + time.trim(), datePattern + " " + timePattern);
                    if (parsed != null) {
                        return parsed;
                    }
                }
            }
            Date parsed = parseWith(date.trim(), datePattern);
            if (parsed != null) {
                return parsed;
            }
        }
        return null;
    }

    private static Date parseWith(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    protected void activityReturnedData(Intent data) {
    }
}
