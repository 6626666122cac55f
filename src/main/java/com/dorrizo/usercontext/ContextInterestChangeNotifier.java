/*
 * Adds and removes listeners told of interest changes; ContextInterestsConnector extends it.
 */
package com.dorrizo.usercontext;

public interface ContextInterestChangeNotifier {

    void addInterestChangeListener(InterestChangeListener interestChangeListener);

    void removeInterestChangeListener(InterestChangeListener interestChangeListener);
}
