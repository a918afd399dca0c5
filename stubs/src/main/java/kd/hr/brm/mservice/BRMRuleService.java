/*
 * Plain stand-in for the rule engine's service (app brm, IBRMRuleService). Conditions and rosters
 * are not evaluated: the enabled policies (brm_policy_edit) of the requested scene (brm_scene by
 * number) all apply, each answering its default result, the stored row that the policy names by
 * result entity and id. The answer: responseCode "200" and data {policyResults: [{rosterResults,
 * ruleResults, defaultResults: {result}}]}.
 */
package kd.hr.brm.mservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BRMRuleService {

    public Map<String, Object> callRuleEngine(Map<String, Object> request) {
        QFilter filter = new QFilter("scene.number", "=", request.get("sceneNumber")).and(new QFilter("enable", "=", "1"));
        List<Map<String, Object>> policyResults = new ArrayList<>();
        for (DynamicObject policy : new HRBaseServiceHelper("brm_policy_edit").query(new QFilter[]{filter})) {
            Map<String, Object> defaultResults = new HashMap<>(1);
            String resultEntity = policy.getString("resultentity");
            if (resultEntity != null && !resultEntity.isEmpty()) {
                defaultResults.put("result", new HRBaseServiceHelper(resultEntity).loadSingle(policy.getLong("resultid")));
            }
            Map<String, Object> policyResult = new HashMap<>(3);
            policyResult.put("rosterResults", new HashMap<>(0));
            policyResult.put("ruleResults", new ArrayList<>(0));
            policyResult.put("defaultResults", defaultResults);
            policyResults.add(policyResult);
        }
        Map<String, Object> data = new HashMap<>(1);
        data.put("policyResults", policyResults);
        Map<String, Object> response = new HashMap<>(2);
        response.put("responseCode", "200");
        response.put("data", data);
        return response;
    }
}
