/*
 * Analyses the fields of a registered info-group page (hspm_infogrouppagereg). handlePageMeta
 * runs the field analysis on the page named by pageinfo, whose entity has the same number, and
 * saves the rows it gives as the registration's entryentity. Registrations that already hold
 * fields are left alone unless force is set.
 */
package kd.hr.hspm.business.infogroup;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.reform.fileconfig.FieldAnalysisService;

/**
 * 信息组页面注册(hspm_infogrouppagereg)的字段解析
 */
public final class InfoGroupFieldHelper {

    private static final Log LOGGER = LogFactory.getLog(InfoGroupFieldHelper.class);
    private static final String PAGE_REG = "hspm_infogrouppagereg";
    private static final HRBaseServiceHelper PAGE_REG_HELPER = new HRBaseServiceHelper(PAGE_REG);

    private InfoGroupFieldHelper() {
    }

    /**
     * 用字段解析重新解析注册页面(pageinfo，其实体与页面同编码)的字段，存入注册的 entryentity
     *
     * @param pageRegId 注册id
     * @param force     已有字段时也重新解析
     */
    public static void handlePageMeta(long pageRegId, boolean force) {
        DynamicObject pageReg = PAGE_REG_HELPER.loadSingle(pageRegId);
        if (pageReg == null) {
            return;
        }
        if (!force && !pageReg.getDynamicObjectCollection("entryentity").isEmpty()) {
            return;
        }
        String page = pageReg.getString("pageinfo");
        // 在注册表单上按字段配置的参数解析，字段行填入表单的 entryentity
        FormView view = new FormView(PAGE_REG);
        FormShowParameter showParameter = view.getFormShowParameter();
        showParameter.getCustomParams().put("fieldregiontype", "groupfield");
        showParameter.getCustomParams().put("analyregion", page);
        showParameter.getCustomParams().put("analyregionentityaumber", page);
        new FieldAnalysisService().analysisDataEntityType(view);

        DynamicObjectCollection fields = view.getModel().getEntryEntity("entryentity");
        pageReg.set("entryentity", fields);
        PAGE_REG_HELPER.saveOne(pageReg);
        LOGGER.info("handlePageMeta {} fields of {}", fields.size(), page);
    }
}
