/*
 * Stand-in for the HR library's rule-engine answer of one scene: its policies' results.
 */
package kd.hr.hbp.common.model.ruleengine;

import java.util.List;

public class SceneResult {

    private List<PolicyResult> policyResults;

    public List<PolicyResult> getPolicyResults() {
        return policyResults;
    }

    public void setPolicyResults(List<PolicyResult> policyResults) {
        this.policyResults = policyResults;
    }
}
