/*
 * Builds the rows that list a person file's embedded sub-forms from form layout metadata, then
 * orders them by layout position. doAnalysisPage walks the top-level controls of the mobile form
 * and hands each one to analysisPageInfo. It then does the same for the PC form, unless a view is
 * given and it marks the call as not coming from employee self-service. Both passes share two sets
 * of entity numbers already listed, so the PC pass adds only forms the mobile pass did not reach.
 * They also share a map of layout indexes, which sortShowList finally uses to order showDys.
 */
package kd.hr.hspm.business.reform.fileconfig;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.container.TabPageAp;
import kd.bos.metadata.form.control.embedform.EmbedFormAp;
import kd.bos.metadata.form.control.embedform.EmbedFormShowParam;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;

public class PageAnalysisService {
    private static final Log LOGGER = LogFactory.getLog(PageAnalysisService.class);
    /**
     * Used only to decide, from a control's visibility metadata, whether an embedded form is left
     * out.
     */
    private static final FieldAnalysisService SERVICE = new FieldAnalysisService();
    /**
     * Used only when no view is given, to build blank entryentity rows of hspm_fileviewinfogroup.
     */
    private HRBaseServiceHelper PAGE_SERVICE = new HRBaseServiceHelper("hspm_fileviewinfogroup");

    /**
     * 获取移动端或者电脑端的页面实体类型
     *
     * @param view
     * @param mobFormId 移动端formId
     * @param pcFormId  pc端formId
     * @param showDys   入参
     */
    public void analysisPageEntityType(IFormView view, String mobFormId, String pcFormId, DynamicObjectCollection showDys) {
        // Rows are appended to showDys in place, and the whole collection, including rows it
        // already held, is then re-sorted.
        doAnalysisPage(view, mobFormId, pcFormId, showDys);
    }

    /**
     * 解析页面元数据信息 数据更改
     *
     * @param view  页面视图
     * @param mobFormId
     * @param pcFormId
     * @param showDys   入参
     */
    private void doAnalysisPage(IFormView view, String mobFormId, String pcFormId, DynamicObjectCollection showDys) {
        //内嵌和布局面板的对应关系
        Map<String, Integer> embedAndFlexMap = new HashMap<>(16);
        // Form numbers from the comma-separated selectgroup parameter, e.g. "a,b" gives {a, b}; a
        // mobile embed whose form number is listed gets no row. Stays empty when there is no view.
        Set<String> selectSet = new HashSet<>();
        if (view != null) {
            FormShowParameter formShowParameter = view.getFormShowParameter();
            Map<String, Object> customParams = formShowParameter.getCustomParams();
            if (customParams.containsKey("selectgroup")) {
                String field = (String) customParams.get("selectgroup");
                if (HRStringUtils.isNotEmpty(field)) {
                    String[] split = field.split(",");
                    selectSet = new HashSet<>(Arrays.asList(split));
                }
            }
        }
        //获取移动端的页面布局
        Set<String> existFormId = new HashSet<>(16);
        Set<String> pcExistFormId = new HashSet<>(16);
        // The mobile layout is read by form number from runtime metadata. An empty item list ends
        // the method before the PC pass and before the sort.
        String keyId = MetadataDao.getIdByNumber(mobFormId, MetaCategory.Form);
        AbstractMetadata formMetadata = MetadataDao.readRuntimeMeta(keyId, MetaCategory.Form);
        if (formMetadata instanceof FormMetadata) {
            List<ControlAp<?>> apList = ((FormMetadata) formMetadata).getItems();
            if (CollectionUtils.isEmpty(apList)) {
                return;
            }
            // Only top-level controls are visited here; analysisPageInfo looks into panels only to
            // take their children's indexes.
            for (ControlAp ap : apList) {
                analysisPageInfo(view, showDys, selectSet, existFormId, pcExistFormId, ap, "0", embedAndFlexMap);
            }
        }

        //非员工自助入口时只加载移动端页面布局
        if (view != null) {
            // With a view, the employeeself parameter must be set because it is unboxed; false
            // stops after the mobile pass and sorts.
            boolean employeeSelf = (boolean) view.getFormShowParameter().getCustomParam("employeeself");
            if (!employeeSelf) {
                //排序
                sortShowList(showDys, embedAndFlexMap);
                return;
            }
        }

        //获取pc端的页面布局
        String pcKey = MetadataDao.getIdByNumber(pcFormId, MetaCategory.Form);
        AbstractMetadata pcFormMetadata = MetadataDao.readRuntimeMeta(pcKey, MetaCategory.Form);
        if (pcFormMetadata instanceof FormMetadata) {
            List<ControlAp<?>> apList = ((FormMetadata) pcFormMetadata).getItems();
            if (CollectionUtils.isEmpty(apList)) {
                return;
            }
            for (ControlAp ap : apList) {
                analysisPageInfo(view, showDys, selectSet, existFormId, pcExistFormId, ap, "1", embedAndFlexMap);
            }
        }
        //排序
        sortShowList(showDys, embedAndFlexMap);
    }

    /**
     * 排序回显内容
     *
     * @param showDys        显示的内容
     * @param embedAndFlexMap 布局位置
     */
    private void sortShowList(DynamicObjectCollection showDys, Map<String, Integer> embedAndFlexMap) {
        try {
            showDys.sort(
                    Comparator.comparingInt(dy -> {
                        Integer index = embedAndFlexMap.get(dy.getString("number"));
                        //未匹配到布局位置时默认为0
                        return index == null ? 0 : index;
                    })
            );
        } catch (Exception ec) {
            // A failure while sorting is logged and not rethrown, so the caller still gets its
            // rows.
            LOGGER.error("sortShowList_error", ec);
        }
    }

    /**
     * 解析页面布局信息，查询对应的实体类型描述
     *
     * @param view            页面视图
     * @param dys             入参
     * @param pcExistFormId   pc已有的布局
     * @param selectSet       选中的组别
     * @param existFormId     移动端已有的页面布局
     * @param ap              单个控件内容信息
     * @param type            移动端0和电脑端1标识
     * @param embedAndFlexMap 内嵌面板和布局面板的对应关系
     */
    private void analysisPageInfo(IFormView view, DynamicObjectCollection dys, Set<String> selectSet, Set<String> existFormId,
                                  Set<String> pcExistFormId, ControlAp ap, String type, Map<String, Integer> embedAndFlexMap) {
        if (ap instanceof EmbedFormAp) {
            EmbedFormAp embedFormAp = (EmbedFormAp) ap;
            EmbedFormShowParam showParam = embedFormAp.getShowParam();
            String refEntityNumber = showParam.getRefEntityNumber();
            String showFormId = showParam.getRefFormNumber();
            if (!embedAndFlexMap.containsKey(showFormId)) {
                // Embeds are indexed under the form number, the sort key, and the first occurrence
                // (a panel's index for its children) wins. Header embeds get an index but no row.
                embedAndFlexMap.put(showFormId, embedFormAp.getIndex());
            }
            //头部信息的内嵌面板不需要加载
            if ("hspm_dynfileheadreform".equals(refEntityNumber) ||
                    "hspm_headmobile".equals(refEntityNumber) || "hspm_myermanfileheadref".equals(refEntityNumber)) {
                return;
            }
            // When the status check over new, edit, view and init returns true for this control's
            // visibility value, no row is made.
            boolean hidden = SERVICE.getFieldStatusByMeta("new,edit,view,init", ap.getVisible());
            if (hidden) {
                return;
            }
            //查询对应的描述
            if ("0".equals(type)) {
                // On the mobile pass the entity is marked as seen before the selection check. A
                // selected group is therefore skipped here and, being marked, on the PC pass as
                // well.
                existFormId.add(refEntityNumber);
                if (selectSet.contains(showFormId)) {
                    return;
                }
            } else if (("1").equals(type)) {
                //如果在移动端加载过了,就不被重复加载
                if (existFormId.contains(refEntityNumber) || pcExistFormId.contains(refEntityNumber)) {
                    return;
                }
            }
            LocaleString name = embedFormAp.getName();
            String localeValue = name.getLocaleValue();
            //实体关系
            if (HRStringUtils.isNotEmpty(refEntityNumber)) {
                // A row holds the control's localized name, the form number (the later sort key)
                // and the entity number. Without an entity number nothing is added.
                DynamicObject showDy = createEmptyDy(view, dys);
                showDy.set("name", localeValue);
                showDy.set("number", showFormId);
                showDy.set("sourcenumber", refEntityNumber);
                //pc端加载过了,就不被重复加载
                if (("1").equals(type)) {
                    pcExistFormId.add(refEntityNumber);
                }
            }
        } else if (ap instanceof FlexPanelAp) {
            // Flex panels add no rows. Each direct child embed takes the panel's index under its
            // form number, overwriting any earlier value, so it sorts with its container.
            FlexPanelAp flexPanelAp = (FlexPanelAp) ap;
            List<ControlAp<?>> childItems = flexPanelAp.getItems();
            if (HRCollUtil.isEmpty(childItems)) {
                return;
            }
            for (ControlAp childControlAp : childItems) {
                if (childControlAp instanceof EmbedFormAp) {
                    EmbedFormAp embedFormAp = (EmbedFormAp) childControlAp;
                    EmbedFormShowParam showParam = embedFormAp.getShowParam();
                    String refFormNumber = showParam.getRefFormNumber();
                    embedAndFlexMap.put(refFormNumber, flexPanelAp.getIndex());
                }
            }
        } else if (ap instanceof TabPageAp) {
            // Works like the flex-panel branch, keyed by form number with the tab page's index.
            TabPageAp tabPageAp = (TabPageAp) ap;
            List<ControlAp<?>> childItems = tabPageAp.getItems();
            if (HRCollUtil.isEmpty(childItems)) {
                return;
            }
            for (ControlAp childControlAp : childItems) {
                if (childControlAp instanceof EmbedFormAp) {
                    EmbedFormAp embedFormAp = (EmbedFormAp) childControlAp;
                    EmbedFormShowParam showParam = embedFormAp.getShowParam();
                    String refFormNumber = showParam.getRefFormNumber();
                    embedAndFlexMap.put(refFormNumber, tabPageAp.getIndex());
                }
            }
        }
    }

    private DynamicObject createEmptyDy(IFormView view, DynamicObjectCollection dys) {
        // With a view the row comes from the collection's own addNew; without one a blank
        // entryentity object is built and appended. Either way the returned row is already in dys.
        DynamicObject fieldData = null;
        if (view == null) {
            //无视图时直接生成分录对象
            fieldData = PAGE_SERVICE.generateEmptyEntryDynamicObject("entryentity");
            dys.add(fieldData);
        } else {
            fieldData = dys.addNew();
        }
        return fieldData;
    }
}
