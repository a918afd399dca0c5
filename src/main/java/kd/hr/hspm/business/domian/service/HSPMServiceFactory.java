/*
 * Holds one shared instance of each person-file service so callers reach them through static
 * fields instead of building their own. The file-level service comes from its implementation's
 * getInstance accessor. Every info-classify service and the outbound save service is created with
 * new, once, when this class is initialized. Static initializers run in the order written the
 * first time the class is used, and the same objects then serve every caller for as long as the
 * class is loaded.
 */
package kd.hr.hspm.business.domian.service;

import kd.hr.hspm.business.domian.service.impl.ErmanFileServiceImpl;
import kd.hr.hspm.business.domian.service.impl.OutServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.EmgcontactServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.EmpproexpServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.EmptrainfileServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.FamilymembServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.FertilityinfoServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.LanguageskillsServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PeraddressServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PercontactServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PercreServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PereduexpinfoServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PerhobbyServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PerocpqualServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PerpractqualServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PerprotitleServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PerrprecordServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PersoninfoServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PreworkexpServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.RsmpatinvServiceImpl;
import kd.hr.hspm.business.domian.service.impl.infoclassify.RsmprosklServiceImpl;
import kd.hr.hspm.business.domian.service.infoclassify.IEmpproexpService;
import kd.hr.hspm.business.domian.service.infoclassify.IEmptrainfileService;
import kd.hr.hspm.business.domian.service.infoclassify.IEmrgcontactService;
import kd.hr.hspm.business.domian.service.infoclassify.IFamilymembService;
import kd.hr.hspm.business.domian.service.infoclassify.IFertilityinfoService;
import kd.hr.hspm.business.domian.service.infoclassify.ILanguageskillsService;
import kd.hr.hspm.business.domian.service.infoclassify.IPeraddressService;
import kd.hr.hspm.business.domian.service.infoclassify.IPercontactService;
import kd.hr.hspm.business.domian.service.infoclassify.IPercreService;
import kd.hr.hspm.business.domian.service.infoclassify.IPereduexpinfoService;
import kd.hr.hspm.business.domian.service.infoclassify.IPerhobbyService;
import kd.hr.hspm.business.domian.service.infoclassify.IPerocpqualService;
import kd.hr.hspm.business.domian.service.infoclassify.IPerpractqualService;
import kd.hr.hspm.business.domian.service.infoclassify.IPerprotitleService;
import kd.hr.hspm.business.domian.service.infoclassify.IPerrprecordService;
import kd.hr.hspm.business.domian.service.infoclassify.IPersoninfoService;
import kd.hr.hspm.business.domian.service.infoclassify.IPreworkexpService;
import kd.hr.hspm.business.domian.service.infoclassify.IRsmpatinvService;
import kd.hr.hspm.business.domian.service.infoclassify.IRsmprosklService;

/**
 * All members are static final, so nothing needs to instantiate this class, and an implementation
 * can only be swapped by changing its initializer here. If any constructor below throws during
 * class initialization, the JVM raises ExceptionInInitializerError and every later use of the
 * class fails with NoClassDefFoundError, not only the broken field.
 */
public class HSPMServiceFactory {

    // region 人员档案相关信息 Service 声明
    public static final IErmanFileService ermanService = ErmanFileServiceImpl.getInstance();
    /**
     * Each of these new calls runs exactly once, so every caller in the process shares one object
     * per service, and any state an implementation keeps in its fields is seen by all of those
     * callers at once.
     */
    public static final IPersoninfoService personinfoService = new PersoninfoServiceImpl();
    public static final IPereduexpinfoService pereduexpinfoService = new PereduexpinfoServiceImpl();
    public static final IEmpproexpService empproexpService = new EmpproexpServiceImpl();
    public static final IPreworkexpService preworkexpService = new PreworkexpServiceImpl();
    public static final IEmptrainfileService emptrainfileService = new EmptrainfileServiceImpl();
    public static final IPerocpqualService perocpqualService = new PerocpqualServiceImpl();
    public static final IPerpractqualService perpractqualService = new PerpractqualServiceImpl();
    public static final IPerprotitleService perprotitleService = new PerprotitleServiceImpl();
    public static final ILanguageskillsService languageskillsService = new LanguageskillsServiceImpl();
    public static final IRsmprosklService rsmprosklService = new RsmprosklServiceImpl();
    public static final IRsmpatinvService rsmpatinvService = new RsmpatinvServiceImpl();
    public static final IPerrprecordService perrprecordService = new PerrprecordServiceImpl();
    public static final IPerhobbyService perhobbyService = new PerhobbyServiceImpl();
    public static final IPercontactService percontactService = new PercontactServiceImpl();
    public static final IPeraddressService peraddressService = new PeraddressServiceImpl();
    public static final IFamilymembService familymembService = new FamilymembServiceImpl();
    public static final IFertilityinfoService fertilityinfoService = new FertilityinfoServiceImpl();
    public static final IEmrgcontactService emrgcontactService = new EmgcontactServiceImpl();
    public static final IPercreService percreService = new PercreServiceImpl();
    // endregion

    public static final IOutService outService = new OutServiceImpl();

}
