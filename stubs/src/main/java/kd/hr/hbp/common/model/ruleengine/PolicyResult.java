/*
 * Stand-in for the HR library's rule-engine result of one policy: the roster's result, the
 * results of the rules that matched and the policy's default result.
 */
package kd.hr.hbp.common.model.ruleengine;

import java.util.List;
import java.util.Map;

public class PolicyResult {

    private Map<String, Object> rosterResults;
    private List<RuleResult> ruleResults;
    private Map<String, Object> defaultResults;

    public Map<String, Object> getRosterResults() {
        return rosterResults;
    }

    public void setRosterResults(Map<String, Object> rosterResults) {
        this.rosterResults = rosterResults;
    }

    public List<RuleResult> getRuleResults() {
        return ruleResults;
    }

    public void setRuleResults(List<RuleResult> ruleResults) {
        this.ruleResults = ruleResults;
    }

    public Map<String, Object> getDefaultResults() {
        return defaultResults;
    }

    public void setDefaultResults(Map<String, Object> defaultResults) {
        this.defaultResults = defaultResults;
    }
}
