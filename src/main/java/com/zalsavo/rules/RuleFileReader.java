package com.zalsavo.rules;

import com.fenrirel.profileengine.InvalidRuleException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads a profile rules file. The file is a JSON object with a "rules" array; each rule names the
 * profile attribute and category it speaks for, the probability ("impact", 0 to 1) it adds for
 * every learned place it matches, and optionally the categories its impact leaves untouched
 * ("exclude"), the fewest fixes a place needs ("minPoints", default 1) and how many of the most
 * visited places it looks at ("maxRank", default all):
 * <pre>{"rules":[{"attribute":"Lifestyle","category":"Homebody","impact":0.4,"minPoints":20,"maxRank":1}]}</pre>
 */
public class RuleFileReader {

    /** One rule of the file. */
    public static final class Rule {
        private final String attribute;
        private final String category;
        private final double impact;
        private final List<String> exclude;
        private final int minPoints;
        private final int maxRank;

        Rule(String attribute, String category, double impact, List<String> exclude, int minPoints, int maxRank) {
            this.attribute = attribute;
            this.category = category;
            this.impact = impact;
            this.exclude = exclude;
            this.minPoints = minPoints;
            this.maxRank = maxRank;
        }

        public String getAttribute() {
            return attribute;
        }

        public String getCategory() {
            return category;
        }

        public double getImpact() {
            return impact;
        }

        /** Null when the rule gives none. */
        public List<String> getExclude() {
            return exclude;
        }

        /**
         * @param rank the place's position among the most visited, 0 for the first
         */
        public boolean matches(int rank, int numPoints) {
            return numPoints >= minPoints && rank < maxRank;
        }
    }

    private List<Rule> rules = Collections.emptyList();

    /**
     * Reads and checks the whole stream, then closes it.
     */
    public void open(InputStream in) throws IOException, InvalidRuleException {
        String text;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            text = out.toString("UTF-8");
        } finally {
            in.close();
        }
        List<Rule> parsed = new ArrayList<Rule>();
        try {
            JSONArray array = new JSONObject(text).getJSONArray("rules");
            for (int i = 0; i < array.length(); i++) {
                parsed.add(parseRule(i, array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new InvalidRuleException("Rules file is not valid: " + e.getMessage(), e);
        }
        rules = Collections.unmodifiableList(parsed);
    }

    public List<Rule> getRules() {
        return rules;
    }

    private static Rule parseRule(int index, JSONObject json) throws JSONException, InvalidRuleException {
        String attribute = json.getString("attribute");
        String category = json.getString("category");
        double impact = json.getDouble("impact");
        if (attribute.length() == 0 || category.length() == 0) {
            throw new InvalidRuleException("Rule " + index + " lacks an attribute or category");
        }
        if (!(impact >= 0 && impact <= 1)) {
            throw new InvalidRuleException("Rule " + index + " has an impact outside 0..1: " + impact);
        }
        List<String> exclude = null;
        JSONArray excludes = json.optJSONArray("exclude");
        if (excludes != null) {
            exclude = new ArrayList<String>();
            for (int i = 0; i < excludes.length(); i++) {
                exclude.add(excludes.getString(i));
            }
        }
        return new Rule(attribute, category, impact, exclude, json.optInt("minPoints", 1),
                json.optInt("maxRank", Integer.MAX_VALUE));
    }
}
