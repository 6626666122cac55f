package com.zalsavo.gojira.engine.query.poi;

import com.qualcomm.denali.contextEngineService.DenaliContextEngineService;
import com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants;
import com.qualcomm.denali.cxsinterface.PointsOfInterestQueryInterface;
import com.qualcomm.denali.cxsinterface.PointsOfInterestQueryResult;
import com.qualcomm.denali.cxsinterface.PointsOfInterestQueryResult.PointsOfInterestQueryResultRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Asks the context engine's points-of-interest plugin for every learned place, at any time of
 * the week and whatever the charge state, most visited first.
 */
public class RecordQuery {
    static final String POI_PLUGIN = "com.qualcomm.denali.contextEngineService.PointsOfInterestQueryImpl";

    private final DenaliContextEngineService service;

    public RecordQuery(DenaliContextEngineService service) {
        this.service = service;
    }

    /**
     * Empty when the plugin is not running.
     */
    public Iterator<PointsOfInterestQueryResultRecord> execute() {
        Object plugin = service.getPlugin(POI_PLUGIN);
        if (!(plugin instanceof PointsOfInterestQueryInterface)) {
            return Collections.<PointsOfInterestQueryResultRecord>emptyList().iterator();
        }
        PointsOfInterestQueryResult result = ((PointsOfInterestQueryInterface) plugin)
                .GetTopPointsOfInterest(DenaliContextEngineServiceConstants.AnyTimeWindow, 0, 3, -1);
        List<PointsOfInterestQueryResultRecord> records = new ArrayList<PointsOfInterestQueryResultRecord>();
        if (result.results != null) {
            for (PointsOfInterestQueryResultRecord record : result.results) {
                if (record != null) {
                    records.add(record);
                }
            }
        }
        return records.iterator();
    }
}
