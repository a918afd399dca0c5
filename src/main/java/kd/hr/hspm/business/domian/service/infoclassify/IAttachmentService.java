/*
 * Default helpers that keep the files on a record's "attachmentpanelap_std" panel in step, all
 * through one shared AttacheHandlerService. saveAttachment first drops the listed uids and then
 * hands the whole new list over. The list overload of removeAttachment reads each record's current
 * attachments and removes every one of them.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;

public interface IAttachmentService {


    /**
     * Interface fields are implicitly public static final, so every implementing service shares
     * this one handler, fetched once when the interface is initialised.
     */
    AttacheHandlerService attacheHandlerService = AttacheHandlerService.getInstance();


    default void saveAttachment(String formId, Long pkId, List<Map<String, Object>> attachments, Set<String> removeUidSet) {
        // removeUidSet must be non-null; an empty set skips straight to the submit.
        removeAttachment(formId, pkId, removeUidSet);
        Map<String, Object> attachmentInfo = new HashMap<>(16);
        attachmentInfo.put("attachmentpanelap_std", attachments);
        attacheHandlerService.invokeAttachment(formId, pkId, "", attachmentInfo);
    }

    default void removeAttachment(String formId, Long pkId, Set<String> removeUidSet) {
        removeUidSet.forEach(uid -> attacheHandlerService.invokeRemoveAttachment(formId, pkId, uid));
    }

    /**
     * 把这些记录上的所有附件都删除
     *
     * @param formId   表单标识
     * @param pkIdList 记录主键id列表
     */
    default void removeAttachment(String formId, List<Long> pkIdList) {
        // An empty list does nothing; a null list throws NullPointerException.
        if (!pkIdList.isEmpty()) {
            // The set means a repeated key is handled once, e.g. [7, 7, 9] gives two lookups.
            Set<Long> pkIdSet = new HashSet<>(pkIdList);
            pkIdSet.forEach(pkId -> {
                List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(formId, pkId, "attachmentpanelap_std");
                if (!CollectionUtils.isEmpty(attachments)) {
                    // Duplicate uids collapse here, so each gets one removal call.
                    Set<String> removeUidSet = attachments.stream().map(i -> (String) i.get("uid")).collect(Collectors.toSet());
                    removeUidSet.forEach(uid -> attacheHandlerService.invokeRemoveAttachment(formId, pkId, uid));
                }
            });
        }

    }

}
