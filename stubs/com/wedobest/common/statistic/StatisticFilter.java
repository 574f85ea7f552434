/* Stand-in for the maker's statistics library (StatisticFilter): the game's current properties,
 * which the game sets through the maker's analytics; none here. Only the members this project
 * calls. */
package com.wedobest.common.statistic;

import java.util.HashMap;
import java.util.Map;

public class StatisticFilter {
    private static final StatisticFilter instance = new StatisticFilter();
    private final Map<String, Object> mGameProperties = new HashMap<>();

    public static StatisticFilter getInstance() {
        return instance;
    }

    public Map<String, Object> getGameProperties() {
        return mGameProperties;
    }

    /** Whether ad events go to the statistics; the maker's filter is not here, so all of them do. */
    public boolean AdReportFilter() {
        return true;
    }
}
