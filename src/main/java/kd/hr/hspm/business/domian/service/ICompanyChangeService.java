/*
 * Declares the company-change sync, which moves postings under the given organizations to a new
 * company, and hands out its single implementation through getInstance.
 */
package kd.hr.hspm.business.domian.service;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import kd.hr.hspm.business.domian.service.impl.CompanyChangeServiceImpl;

public interface ICompanyChangeService {

    static ICompanyChangeService getInstance(){
        return CompanyChangeServiceImpl.getInstance();
    }

    Map<String, Object> companyChangeSync(Set<Long> orgBoIdSet, Long companyId, Date effectDate);
}
