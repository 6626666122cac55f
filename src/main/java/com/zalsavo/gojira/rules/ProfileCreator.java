package com.zalsavo.gojira.rules;

import com.fenrirel.profile.Profile;
import com.fenrirel.profileengine.CategoryImpact;
import com.qualcomm.denali.cxsinterface.PointsOfInterestQueryResult.PointsOfInterestQueryResultRecord;
import com.zalsavo.gojira.engine.query.poi.RecordQuery;
import com.zalsavo.gojira.profile.Condition;
import com.zalsavo.gojira.profile2.AttributeProfile;
import com.zalsavo.rules.RuleFileReader;

import java.util.Iterator;

/**
 * Makes a profile by running the rules over the learned places, most visited first. Every place a
 * rule matches adds the rule's impact to its category; afterwards every category the rules name
 * is present in the profile, matched or not.
 */
public class ProfileCreator {
    private final RecordQuery query;
    private final RuleFileReader reader;
    private final Condition condition;

    public ProfileCreator(RecordQuery query, RuleFileReader reader, Condition condition) {
        this.query = query;
        this.reader = reader;
        this.condition = condition;
    }

    /**
     * Null while the condition is not met, and when no place has been learned yet.
     */
    public Profile createProfile() {
        if (condition != null && !condition.isMet()) {
            return null;
        }
        Iterator<PointsOfInterestQueryResultRecord> records = query.execute();
        if (!records.hasNext()) {
            return null;
        }
        AttributeProfile profile = new AttributeProfile();
        profile.setCreationTime(System.currentTimeMillis());
        for (int rank = 0; records.hasNext(); rank++) {
            PointsOfInterestQueryResultRecord record = records.next();
            for (RuleFileReader.Rule rule : reader.getRules()) {
                if (rule.matches(rank, record.numPoints)) {
                    profile.addImpactExcluding(rule.getAttribute(),
                            new CategoryImpact(rule.getCategory(), rule.getImpact()), rule.getExclude());
                }
            }
        }
        for (RuleFileReader.Rule rule : reader.getRules()) {
            profile.addCategoryImpact(rule.getAttribute(), new CategoryImpact(rule.getCategory(), rule.getImpact()));
        }
        return profile;
    }
}
