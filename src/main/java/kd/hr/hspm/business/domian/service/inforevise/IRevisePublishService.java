package kd.hr.hspm.business.domian.service.inforevise;

/**
 * @description: 信息修订版本-发布
 */
public interface IRevisePublishService {

    /**
     * 信息修订-版本发布
     */
    void publish();
}
