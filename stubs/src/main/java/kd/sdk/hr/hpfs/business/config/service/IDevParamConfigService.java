/*
 * Stand-in for the SDK face of the HR file service's development/business parameters; reads
 * through kd.hr.hpfs.business.service.config.IDevParamConfigService.
 */
package kd.sdk.hr.hpfs.business.config.service;

public interface IDevParamConfigService extends kd.hr.hpfs.business.service.config.IDevParamConfigService {

    static IDevParamConfigService getInstance() {
        return kd.hr.hpfs.business.service.config.IDevParamConfigService.getInstance()::queryBusinessValueByBusinessKey;
    }
}
