/*
 * Stand-in for the HR library's rule-engine result of one matched rule.
 */
package kd.hr.hbp.common.model.ruleengine;

import java.util.Map;

public class RuleResult {

    private Map<String, Object> matchResults;

    public Map<String, Object> getMatchResults() {
        return matchResults;
    }

    public void setMatchResults(Map<String, Object> matchResults) {
        this.matchResults = matchResults;
    }
}
