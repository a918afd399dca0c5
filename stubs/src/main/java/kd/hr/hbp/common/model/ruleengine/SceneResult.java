/*
 * Stand-in for the HR library's rule-engine answer of one scene: its policies' results.
 */
package kd.hr.hbp.common.model.ruleengine;

import java.util.List;

public class SceneResult {

    private String sceneNumber;
    private List<PolicyResult> policyResults;

    public String getSceneNumber() {
        return sceneNumber;
    }

    public void setSceneNumber(String sceneNumber) {
        this.sceneNumber = sceneNumber;
    }

    public List<PolicyResult> getPolicyResults() {
        return policyResults;
    }

    public void setPolicyResults(List<PolicyResult> policyResults) {
        this.policyResults = policyResults;
    }
}
