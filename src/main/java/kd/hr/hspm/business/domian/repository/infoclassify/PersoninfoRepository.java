/*
 * Reads and prepares person-information records spread over several entities: hspm_personinfo,
 * hspm_pernontsprop_pref, and the entities keyed by the PersoninfoFieldEnum constants. Lookups by
 * primary key throw a KDBizException when nothing is found. Lookups by person keep only the
 * current version that passes the shared data-status filter, and they do not throw when nothing
 * matches. Select lists come from entity metadata through getSelectProperties. The
 * getInvokeSaveOrUpdate methods write incoming values onto the stored record, copy it into a fresh
 * empty object, stamp it, and return it in a collection that a later save-or-update call consumes.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.BasedataHelper;
import kd.sdk.hr.hspm.business.repository.ErmanFileRepository;
import kd.sdk.hr.hspm.common.enums.PersoninfoFieldEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.DynamicPropUtil;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

/**
 * 人员信息资源库
 */
public class PersoninfoRepository {
    /**
     * 人员信息服务帮助类
     */
    private final static HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hspm_personinfo");
    /**
     * 人员非任职经历属性设置表服务帮助类
     */
    private final static HRBaseServiceHelper PER_NON_HELPER = new HRBaseServiceHelper("hspm_pernontsprop_pref");
    /**
     * Each helper is bound to the form key its enum constant returns. The helpers are static, so
     * the single instance and every caller share them.
     */
    private final static HRBaseServiceHelper HRPI_PERNONTSPROP_SERVICE_HELPER = new HRBaseServiceHelper(PersoninfoFieldEnum.HRPI_PERNONTSPROP.getFormKey());
    private final static HRBaseServiceHelper HRPI_PERTSPROP_SERVICE_HELPER = new HRBaseServiceHelper(PersoninfoFieldEnum.HRPI_PERTSPROP.getFormKey());
    private final static HRBaseServiceHelper HRPI_PERREGION_SERVICE_HELPER = new HRBaseServiceHelper(PersoninfoFieldEnum.HRPI_PERREGION.getFormKey());
    private final static HRBaseServiceHelper HRPI_PERSON_SERVICE_HELPER = new HRBaseServiceHelper(PersoninfoFieldEnum.HRPI_PERSON.getFormKey());
    private final static HRBaseServiceHelper HSPM_ERMANFILE_SERVICE_HELPER = new HRBaseServiceHelper(PersoninfoFieldEnum.HSPM_ERMANFILE.getFormKey());
    private final static HRBaseServiceHelper HRPI_PERSON_SERLEN_HELPER = new HRBaseServiceHelper(PersoninfoFieldEnum.HRPI_PERSERLEN.getFormKey());


    /**
     * The constructor is private, so the class can only be reached through getInstance.
     */
    private PersoninfoRepository() {
    }

    /**
     * Holder is loaded on the first call, and JVM class initialisation then builds INSTANCE
     * exactly once, without explicit locking.
     */
    public static PersoninfoRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final PersoninfoRepository INSTANCE = new PersoninfoRepository();
    }

    /**
     * 只创建空的DynamicObject
     *
     * @return DynamicObject
     */
    public DynamicObject createPersoninfo() {
        // The object comes from hspm_personinfo metadata and is not persisted here.
        return SERVICE_HELPER.generateEmptyDynamicObject();
    }

    /**
     * Unlike getPersoninfo, this does not throw when no id matches, so callers must handle an
     * empty result.
     */
    public DynamicObject[] queryByPkIdList(List<Long> pkIdList) {
        return SERVICE_HELPER.query(new QFilter[]{
                new QFilter("id", "in", pkIdList)
        });
    }

    public DynamicObject getPersoninfo(Long pkId, String selectProperties) {
        // A blank selectProperties loads the whole record. Otherwise only the listed
        // comma-separated fields are read for that key.
        DynamicObject dbDy = HRStringUtils.isEmpty(selectProperties)
                ? SERVICE_HELPER.loadSingle(pkId)
                : SERVICE_HELPER.queryOne(selectProperties, pkId);

        // A missing record is an error, not a null return. Callers may rely on a non-null result.
        if (HRObjectUtils.isEmpty(dbDy)) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已被删除。", "EmpproexpRepository_0",
                    "hr-hspm-business", new Object[0]));
        }
        return dbDy;
    }

    public DynamicObject getPerNonInfo(Long pkId, String selectProperties) {
        // Follows the same load-or-query-then-throw rule as getPersoninfo, but against
        // hspm_pernontsprop_pref.
        DynamicObject dbDy = HRStringUtils.isEmpty(selectProperties)
                ? PER_NON_HELPER.loadSingle(pkId)
                : PER_NON_HELPER.queryOne(selectProperties, pkId);

        if (HRObjectUtils.isEmpty(dbDy)) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已被删除。", "EmpproexpRepository_0",
                    "hr-hspm-business", new Object[0]));
        }
        return dbDy;
    }

    /**
     * 根据非任职经历属性ID查询
     */
    public DynamicObject getPernonspropById(Long pernontspropId) {
        // Passing "" selects the full-record branch of the overload.
        return this.getPernonspropById(pernontspropId, "");
    }

    public DynamicObject getPernonspropById(Long pernontspropId, String selectProperties) {
        // Throws the same KDBizException message, with key EmpproexpRepository_0, when the id has
        // no record.
        DynamicObject dbDy = HRStringUtils.isEmpty(selectProperties)
                ? HRPI_PERNONTSPROP_SERVICE_HELPER.loadSingle(pernontspropId)
                : HRPI_PERNONTSPROP_SERVICE_HELPER.queryOne(selectProperties, pernontspropId);
        if (HRObjectUtils.isEmpty(dbDy)) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已被删除。", "EmpproexpRepository_0",
                    "hr-hspm-business", new Object[0]));
        }
        return dbDy;
    }

    /**
     * 根据人员获取最新外籍及出生数据
     */
    public DynamicObject getPernonspropByPersonid(Long personId, String selectProperties) {
        // The person match is narrowed to iscurrentversion "1" plus the shared data-status filter,
        // so at most the current version is expected. No exception is thrown, so the result may be
        // absent.
        QFilter pernontspropFilter = new QFilter("person", "=", personId);
        pernontspropFilter.and(new QFilter("iscurrentversion", "=", "1"));
        pernontspropFilter.and(QFilterUtil.getDataStatusFilter());
        if (HRStringUtils.isEmpty(selectProperties)) {
            // A blank selectProperties loads every field through loadDynamicObject. Otherwise
            // queryOne reads only the listed fields.
            return HRPI_PERNONTSPROP_SERVICE_HELPER.loadDynamicObject(pernontspropFilter);
        }
        return HRPI_PERNONTSPROP_SERVICE_HELPER.queryOne(selectProperties, pernontspropFilter);
    }

    public DynamicObject getPernontspropInfoByPersonId(long personId) {
        // Reads a fixed field list: name, gender, folk, nationality and birthday.
        return this.getPernonspropByPersonid(personId, "name,gender,folk,nationality,birthday");
    }

    /**
     * 根据人员获取职业信息
     */
    public DynamicObject getPertspropByPersonid(Long personId) {
        // The select list is derived from the metadata of the HRPI_PERTSPROP entity plus "person",
        // rather than loading every field.
        String selectProperties = getSelectProperties(MetadataServiceHelper.getDataEntityType(HRPI_PERTSPROP_SERVICE_HELPER.getEntityName()).getProperties(), "person");
        return this.getPertspropByPersonid(personId, selectProperties);
    }

    /**
     * 根据人员获取职业信息
     *
     * @param personIds 人员ID集合
     */
    public DynamicObject[] listPertspropByPersonIds(Collection<Long> personIds) {
        String selectProperties = getSelectProperties(MetadataServiceHelper.getDataEntityType(HRPI_PERTSPROP_SERVICE_HELPER.getEntityName()).getProperties(), "person");
        return this.listPertspropByPersonIds(personIds, selectProperties);
    }

    /**
     * 获取主附表安全的属性
     */
    private String getSelectProperties(DataEntityPropertyCollection properties, String extraSelectProperties) {
        // Combines the hspm_personinfo fields, the HRPI_PERNONTSPROP fields and the target
        // entity's fields with the extra names in DynamicPropUtil. getInvokeSaveOrUpdateParam
        // later splits the result on commas, so it must stay a comma-separated list.
        DataEntityPropertyCollection mainProperties = MetadataServiceHelper.getDataEntityType(SERVICE_HELPER.getEntityName()).getProperties();
        DataEntityPropertyCollection pernonsPropProperties = MetadataServiceHelper.getDataEntityType(HRPI_PERNONTSPROP_SERVICE_HELPER.getEntityName()).getProperties();
        return DynamicPropUtil.getSelectProperties(mainProperties, pernonsPropProperties, properties, extraSelectProperties);
    }

    /**
     * 根据人员获取职业信息
     */
    public DynamicObject getPertspropByPersonid(Long personId, String selectProperties) {
        // Uses the same current-version and data-status narrowing as getPernonspropByPersonid,
        // applied to the HRPI_PERTSPROP entity. The result may be absent.
        QFilter pertspropFilter = new QFilter("person", "=", personId);
        pertspropFilter.and(new QFilter("iscurrentversion", "=", "1"));
        pertspropFilter.and(QFilterUtil.getDataStatusFilter());
        if (HRStringUtils.isEmpty(selectProperties)) {
            return HRPI_PERTSPROP_SERVICE_HELPER.loadDynamicObject(pertspropFilter);
        }
        return HRPI_PERTSPROP_SERVICE_HELPER.queryOne(selectProperties, pertspropFilter);
    }

    /**
     * 根据人员获取职业信息
     *
     * @param personIds        人员ID集合
     * @param selectProperties 需要查询的字段
     */
    public DynamicObject[] listPertspropByPersonIds(Collection<Long> personIds, String selectProperties) {
        // With "in", each listed person can contribute one current row, so the array length can be
        // anything from zero up to the number of ids. No exception is thrown when nothing matches.
        QFilter pertspropFilter = new QFilter("person", "in", personIds);
        pertspropFilter.and(new QFilter("iscurrentversion", "=", "1"));
        pertspropFilter.and(QFilterUtil.getDataStatusFilter());
        // A blank selectProperties loads full objects. Otherwise only the named fields are
        // queried.
        if (HRStringUtils.isEmpty(selectProperties)) {
            return HRPI_PERTSPROP_SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{pertspropFilter});
        }
        return HRPI_PERTSPROP_SERVICE_HELPER.query(selectProperties, new QFilter[]{pertspropFilter});
    }

    /**
     * 根据人员获取国籍/地区信息信息
     */
    public DynamicObject getPerrrgionByPersonid(Long personId) {
        // Builds the region select list from metadata plus "person", as the tenure-property lookup
        // does.
        String selectProperties = getSelectProperties(MetadataServiceHelper.getDataEntityType(HRPI_PERREGION_SERVICE_HELPER.getEntityName()).getProperties(), "person");
        return this.getPerrrgionByPersonid(personId, selectProperties);
    }

    /**
     * 根据人员获取国籍/地区信息信息
     *
     * @param personIds 人员ID集合
     */
    public DynamicObject[] listPerrrgionByPersonIds(Collection<Long> personIds) {
        String selectProperties = getSelectProperties(MetadataServiceHelper.getDataEntityType(HRPI_PERREGION_SERVICE_HELPER.getEntityName()).getProperties(), "person");
        return this.listPerrrgionByPersonIds(personIds, selectProperties);
    }

    /**
     * 根据人员获取国籍/地区信息
     */
    public DynamicObject getPerrrgionByPersonid(Long personId, String selectProperties) {
        // Region rows follow the same current-version and data-status rule, and a missing row
        // yields no exception.
        QFilter perregionFilter = new QFilter("person", "=", personId);
        perregionFilter.and(new QFilter("iscurrentversion", "=", "1"));
        perregionFilter.and(QFilterUtil.getDataStatusFilter());
        if (HRStringUtils.isEmpty(selectProperties)) {
            return HRPI_PERREGION_SERVICE_HELPER.loadDynamicObject(perregionFilter);
        }
        return HRPI_PERREGION_SERVICE_HELPER.queryOne(selectProperties, perregionFilter);
    }

    /**
     * 根据人员获取国籍/地区信息
     *
     * @param personIds        人员ID集合
     * @param selectProperties 需要查询的字段
     */
    public DynamicObject[] listPerrrgionByPersonIds(Collection<Long> personIds, String selectProperties) {
        QFilter perregionFilter = new QFilter("person", "in", personIds);
        perregionFilter.and(new QFilter("iscurrentversion", "=", "1"));
        perregionFilter.and(QFilterUtil.getDataStatusFilter());
        if (HRStringUtils.isEmpty(selectProperties)) {
            return HRPI_PERREGION_SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{perregionFilter});
        }
        return HRPI_PERREGION_SERVICE_HELPER.query(selectProperties, new QFilter[]{perregionFilter});
    }

    /**
     * 获取人员基础信息
     */
    public DynamicObject getPersonById(Long personId) {
        // Adds headsculpture and name to the metadata-derived select list for the person entity.
        String selectProperties = getSelectProperties(MetadataServiceHelper.getDataEntityType(HRPI_PERSON_SERVICE_HELPER.getEntityName()).getProperties(), "headsculpture,name");
        return this.getPersonById(personId, selectProperties);
    }

    /**
     * 获取人员基础信息
     *
     * @param personIds 人员ID集合
     */
    public DynamicObject[] listPersonByIds(Collection<Long> personIds) {
        String selectProperties = getSelectProperties(MetadataServiceHelper.getDataEntityType(HRPI_PERSON_SERVICE_HELPER.getEntityName()).getProperties(), "headsculpture,name");
        return this.listPersonByIds(personIds, selectProperties);
    }

    /**
     * 获取人员基础信息
     */
    public DynamicObject getPersonById(Long personId, String selectProperties) {
        // Reads by primary key rather than by a person filter, so iscurrentversion and data status
        // are not checked here.
        DynamicObject dbDy = HRStringUtils.isEmpty(selectProperties)
                ? HRPI_PERSON_SERVICE_HELPER.loadSingle(personId)
                : HRPI_PERSON_SERVICE_HELPER.queryOne(selectProperties, personId);
        // A missing person id raises the shared "data does not exist or was deleted" exception.
        if (HRObjectUtils.isEmpty(dbDy)) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已被删除。", "EmpproexpRepository_0",
                    "hr-hspm-business", new Object[0]));
        }
        return dbDy;
    }

    /**
     * 获取人员基础信息
     *
     * @param personIds        人员ID集合
     * @param selectProperties 需要查询的字段
     */
    public DynamicObject[] listPersonByIds(Collection<Long> personIds, String selectProperties) {
        // Matches on id, not on person, because these rows are the person records themselves.
        QFilter idQFilter = new QFilter("id", "in", personIds);
        DynamicObject[] dbDy = HRStringUtils.isEmpty(selectProperties)
                ? HRPI_PERSON_SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{idQFilter})
                : HRPI_PERSON_SERVICE_HELPER.query(selectProperties, new QFilter[]{idQFilter});
        // Throws only when the whole result is empty. If some ids match, only the found rows come
        // back, with no error for the missing ones.
        if (HRObjectUtils.isEmpty(dbDy)) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已被删除。", "EmpproexpRepository_0",
                    "hr-hspm-business", new Object[0]));
        }
        return dbDy;
    }

    public DynamicObject getPerSerLenByPersonId(Long personId, String selectProperties) {
        QFilter perSerLenFilter = new QFilter("person", "=", personId);
        // Besides iscurrentversion "1", this also requires datastatus "1" on top of the shared
        // data-status filter.
        perSerLenFilter.and(new QFilter("iscurrentversion", "=", "1").and("datastatus", "=", "1"));
        perSerLenFilter.and(QFilterUtil.getDataStatusFilter());
        if (HRStringUtils.isEmpty(selectProperties)) {
            return HRPI_PERSON_SERLEN_HELPER.loadDynamicObject(perSerLenFilter);
        }
        return HRPI_PERSON_SERLEN_HELPER.queryOne(selectProperties, perSerLenFilter);
    }

    /**
     * 更新外籍及出生数据时调用保存或更新功能的校验数据
     *
     * @param pernontspropId 主表ID
     * @param dataEntity     更新的DynamicObject
     */
    public DynamicObjectCollection getInvokeSaveOrUpdateByPernonsprop(Long pernontspropId, DynamicObject dataEntity) {
        // getPernonspropById throws when the id is unknown, so dbDy is never null on this path,
        // and the stored-record branch of getInvokeSaveOrUpdateParam is always taken.
        DynamicObject updateDy = HRPI_PERNONTSPROP_SERVICE_HELPER.generateEmptyDynamicObject();
        DynamicObject dbDy = this.getPernonspropById(pernontspropId, "");
        DataEntityPropertyCollection mainProperties = MetadataServiceHelper.getDataEntityType(SERVICE_HELPER.getEntityName()).getProperties();
        // This select list uses the two-argument DynamicPropUtil call, with no extra field names.
        String selectProperties = DynamicPropUtil.getSelectProperties(mainProperties, MetadataServiceHelper.getDataEntityType(HRPI_PERNONTSPROP_SERVICE_HELPER.getEntityName()).getProperties());
        return getInvokeSaveOrUpdateParam(dataEntity, updateDy, dbDy, selectProperties);

    }

    /**
     * 更新职业数据时调用保存或更新功能的校验数据
     *
     * @param personId   人员ID
     * @param dataEntity 更新的DynamicObject
     */
    public DynamicObjectCollection getInvokeSaveOrUpdateByPertsprop(Long personId, DynamicObject dataEntity) {
        DynamicObject updateDy = HRPI_PERTSPROP_SERVICE_HELPER.generateEmptyDynamicObject();
        // person is set before the merge. That matters when no current row exists, because then
        // only the selected fields from dataEntity are added and person must already be present.
        updateDy.set("person", personId);
        // The full current record is loaded, or null when none exists. Either case is handled by
        // getInvokeSaveOrUpdateParam.
        DynamicObject dbDy = this.getPertspropByPersonid(personId, "");
        String selectProperties = getSelectProperties(MetadataServiceHelper.getDataEntityType(HRPI_PERTSPROP_SERVICE_HELPER.getEntityName()).getProperties(), "person");
        return getInvokeSaveOrUpdateParam(dataEntity, updateDy, dbDy, selectProperties);
    }

    /**
     * 更新国籍地区数据时调用保存或更新功能的校验数据
     *
     * @param personId   人员ID
     * @param dataEntity 更新的DynamicObject
     */
    public DynamicObjectCollection getInvokeSaveOrUpdateByPerregion(Long personId, DynamicObject dataEntity) {
        DynamicObject updateDy = HRPI_PERREGION_SERVICE_HELPER.generateEmptyDynamicObject();
        // As with tenure properties, person is preset so a region row built without a stored
        // record still points at the person.
        updateDy.set("person", personId);
        DynamicObject dbDy = this.getPerrrgionByPersonid(personId, "");
        String selectProperties = getSelectProperties(MetadataServiceHelper.getDataEntityType(HRPI_PERREGION_SERVICE_HELPER.getEntityName()).getProperties(), "person");
        return getInvokeSaveOrUpdateParam(dataEntity, updateDy, dbDy, selectProperties);
    }

    /**
     * 更新人员基础数据时调用保存或更新功能的校验数据
     *
     * @param personId   人员ID
     * @param dataEntity 更新的DynamicObject
     */
    public DynamicObjectCollection getInvokeSaveOrUpdateByPerson(Long personId, DynamicObject dataEntity) {
        DynamicObject updateDy = HRPI_PERSON_SERVICE_HELPER.generateEmptyDynamicObject();
        // The person must exist; getPersonById throws otherwise, so the copy branch is always
        // used.
        DynamicObject dbDy = this.getPersonById(personId, "");
        String selectProperties = getSelectProperties(MetadataServiceHelper.getDataEntityType(HRPI_PERSON_SERVICE_HELPER.getEntityName()).getProperties(), "headsculpture,name");
        return getInvokeSaveOrUpdateParam(dataEntity, updateDy, dbDy, selectProperties);
    }

    /**
     * 更新花名册数据时调用保存或更新功能的校验数据
     *
     * @param personId              人员ID
     * @param ermanFileDbMap      花名册人员信息主键ID与人员花名册数据映射关系
     *                            也就是原花名册信息
     */
    public DynamicObjectCollection getInvokeSaveOrUpdateByErmanfile(Long personId, DynamicObject dataEntity, Map<Long, DynamicObject> ermanFileDbMap) {
        // One output object is built for each roster record returned for the person. An empty
        // array yields an empty collection.
        DynamicObject[] dbDyArr = ErmanFileRepository.getErmanFile(personId);
        String selectProperties = getSelectProperties(MetadataServiceHelper.getDataEntityType(HSPM_ERMANFILE_SERVICE_HELPER.getEntityName()).getProperties(), "name");
        String[] props = selectProperties.split(",");
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        for (DynamicObject dbDy : dbDyArr) {
            DynamicObject updateDy = HSPM_ERMANFILE_SERVICE_HELPER.generateEmptyDynamicObject();
            // The incoming values are written onto the loaded record itself before it is copied.
            // ermanFileDbMap gets the record as stored, reloaded, not this one.
            for (String prop : props) {
                dbDy.set(prop, dataEntity.get(prop));
            }
            // Unlike getInvokeSaveOrUpdateParam, no new id is generated for roster objects.
            getInvokeSaveOrUpdateByErmanfile(dynamicObjectCollection, updateDy, dbDy, ermanFileDbMap);
        }
        return dynamicObjectCollection;
    }

    public DynamicObjectCollection getInvokeSaveOrUpdateByPerSerLen(Long personId, DynamicObject dataEntity) {
        // When the person has no current service-length row, an empty collection is returned and
        // nothing is computed.
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        DynamicObject updateDy = HRPI_PERSON_SERLEN_HELPER.generateEmptyDynamicObject();
        DynamicObject dbDy = this.getPerSerLenByPersonId(personId, "");
        if (dbDy != null) {
            HRDynamicObjectUtils.copy(dbDy, updateDy);
            // dataEntity must supply beginservicedate. It becomes joinworktime and is the start
            // point of both age calculations below.
            Date beginServiceDate = dataEntity.getDate("beginservicedate");
            updateDy.set("joinworktime", beginServiceDate);
            // adjustworkage must be non-null on the stored row, because add is called on it.
            BigDecimal adjustTime = dbDy.getBigDecimal("adjustworkage");
            // workyear is adjustworktime plus the year difference between now and beginservicedate,
            // at the workyear field's scale. For example, an adjustment of 1.50 and a computed
            // difference of 3.25 give 4.75.
            updateDy.set("workyear", dbDy.getBigDecimal("adjustworktime").add(BusinessUtils.calcYearsDiff(new Date(), beginServiceDate, BusinessUtils.getFieldScale(PersoninfoFieldEnum.HRPI_PERSERLEN.getFormKey(), "workyear"))));
            // socialworkage adds adjustworkage the same way, at its own field scale. new Date() is taken
            // again here, so the two values can differ if the call straddles a boundary.
            updateDy.set("socialworkage", adjustTime.add(BusinessUtils.calcYearsDiff(new Date(), beginServiceDate, BusinessUtils.getFieldScale(PersoninfoFieldEnum.HRPI_PERSERLEN.getFormKey(), "socialworkage"))));
            BasedataHelper.setInitData(updateDy);
            // A fresh id is assigned after the copy, so the object describes a new row rather than
            // overwriting the stored one.
            updateDy.set("id", ORM.create().genLongId(updateDy.getDataEntityType().getExtendName()));
            dynamicObjectCollection.add(updateDy);
        }
        return dynamicObjectCollection;
    }

    /**
     * 设置花名册更新的原花名册对象
     *
     * @param dynamicObjectCollection  集合列表
     * @param updateDy                 新花名册数据
     * @param dbDy                     原花名册数据
     * @param ermanFileDbMap  主键和原花名册数据的对应关系Map
     */
    private void getInvokeSaveOrUpdateByErmanfile(DynamicObjectCollection dynamicObjectCollection, DynamicObject updateDy, DynamicObject dbDy, Map<Long, DynamicObject> ermanFileDbMap) {
        // Copies the stored record into the empty object, stamps it with init data, collects it,
        // and records the stored record under its boid so the caller can look up the prior data
        // for each new object.
        HRDynamicObjectUtils.copy(dbDy, updateDy);
        BasedataHelper.setInitData(updateDy);
        dynamicObjectCollection.add(updateDy);
        ermanFileDbMap.put(dbDy.getLong("boid"), HSPM_ERMANFILE_SERVICE_HELPER.loadSingle(dbDy.getPkValue()));
    }

    /**
     * 获取更新的数据集合
     */
    private DynamicObjectCollection getInvokeSaveOrUpdateParam(DynamicObject dataEntity, DynamicObject updateDy, DynamicObject dbDy, String properties) {
        // properties must be comma separated. Each name is read from dataEntity and written onto
        // either the stored record or the new object.
        String[] props = properties.split(",");
        // With a stored record, only the selected fields are replaced and all other stored fields
        // survive through the copy. For example, with "name,gender" the incoming name and gender
        // win and every other field keeps its stored value. The caller's dbDy is modified in
        // place.
        if(dbDy != null){
            for (String prop : props) {
                dbDy.set(prop, dataEntity.get(prop));
            }
            HRDynamicObjectUtils.copy(dbDy, updateDy);
        } else {
            // Without a stored record, updateDy holds only the selected fields plus anything the
            // caller preset, such as person.
            for (String prop : props) {
                updateDy.set(prop, dataEntity.get(prop));
            }
        }
        // The new id is set after the copy so that it replaces any copied id. Every call therefore
        // produces a distinct new row key from the entity's extend name.
        long pkId = ORM.create().genLongId(updateDy.getDataEntityType().getExtendName());
        updateDy.set("id", pkId);
        // Init data is applied last, after all field values and the id are in place.
        BasedataHelper.setInitData(updateDy);

        // The collection always holds exactly one object, which is the shape the save-or-update
        // caller expects.
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        dynamicObjectCollection.add(updateDy);
        return dynamicObjectCollection;
    }

}
