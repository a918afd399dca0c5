/*
 * Stand-in for the HR library's reader of a rule-engine answer: turns the answer map
 * {data: {policyResults: [...]}} into a SceneResult.
 */
package kd.hr.hbp.common.model.ruleengine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RuleEngineResponseUtils {

    @SuppressWarnings("unchecked")
    public static SceneResult transferToSceneResult(Map<String, Object> response) {
        Map<String, Object> data = (Map<String, Object>) response.get("data");
        SceneResult sceneResult = new SceneResult();
        List<PolicyResult> policyResults = new ArrayList<>();
        if (data != null) {
            List<Map<String, Object>> policies = (List<Map<String, Object>>) data.get("policyResults");
            for (Map<String, Object> policy : policies == null ? new ArrayList<Map<String, Object>>() : policies) {
                PolicyResult policyResult = new PolicyResult();
                policyResult.setRosterResults((Map<String, Object>) policy.get("rosterResults"));
                policyResult.setDefaultResults((Map<String, Object>) policy.get("defaultResults"));
                List<RuleResult> ruleResults = new ArrayList<>();
                for (Map<String, Object> rule : (List<Map<String, Object>>) policy.get("ruleResults")) {
                    RuleResult ruleResult = new RuleResult();
                    ruleResult.setMatchResults((Map<String, Object>) rule.get("matchResults"));
                    ruleResults.add(ruleResult);
                }
                policyResult.setRuleResults(ruleResults);
                policyResults.add(policyResult);
            }
        }
        sceneResult.setPolicyResults(policyResults);
        return sceneResult;
    }
}
