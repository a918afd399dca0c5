/*
 * Plain stand-in for the algorithm (model) service that recognises certificate images and detects
 * faces. No recognition is done here: each call is kept (model name and input) where a caller can
 * read it, and the answer is a success with an empty set of recognised fields.
 */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlgoService {

    private static final List<Map<String, Object>> CALLS = Collections.synchronizedList(new ArrayList<>());

    public Map<String, Object> callAlgo(String apiName, Map<String, Object> input) {
        Map<String, Object> call = new LinkedHashMap<>(input);
        call.put("apiName", apiName);
        CALLS.add(call);
        Map<String, Object> answer = new HashMap<>(4);
        answer.put("success", Boolean.TRUE);
        answer.put("data", new HashMap<>(0));
        return answer;
    }

    /** The calls received so far, oldest first: the input with the model name under "apiName". */
    public static List<Map<String, Object>> getCalls() {
        return CALLS;
    }
}
