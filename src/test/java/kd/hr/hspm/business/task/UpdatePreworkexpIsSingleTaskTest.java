/*
 * Checks that UpdatePreworkexpIsSingleTask marks one experience per person in effect as single
 * ("1"): the in-effect pre-work experience with the latest start date. Every other in-effect
 * experience is marked not single ("0"). Rows or persons with datastatus "0" keep their issingle
 * value untouched. Each experience carries a boid, which the same-day case shows decides ties.
 */
package kd.hr.hspm.business.task;

import static kd.hr.hspm.business.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.orm.MemoryStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class UpdatePreworkexpIsSingleTaskTest {

    private final HRBaseServiceHelper exps = new HRBaseServiceHelper("hrpi_preworkexp");

    @BeforeEach
    void clear() {
        MemoryStore.clear();
    }

    @Test
    void latestStartDateMarksTheSingleExperiencePerPerson() throws ParseException {
        long anna = person("1");
        long bo = person("1");
        long retired = person("0");
        // First person has rows from 2010, 2018 and one undated. The 2018 row wins even though it
        // starts as "0", and the undated row loses, so a missing start date does not rank as
        // latest here.
        long annaOld = exp(anna, 11L, "2010-01-01", "1", "1");
        long annaNew = exp(anna, 12L, "2018-05-01", "0", "1");
        long annaUndated = exp(anna, 13L, null, "1", "1");
        // Second person has two rows on the same day, and boid 22 wins over 21. The 2024 row would
        // be latest, but it has datastatus "0", so it is skipped and keeps its "1".
        long boSameDayLow = exp(bo, 21L, "2020-01-01", "1", "1");
        long boSameDayHigh = exp(bo, 22L, "2020-01-01", "0", "1");
        long boDeleted = exp(bo, 23L, "2024-01-01", "1", "0");
        long retiredExp = exp(retired, 31L, "2020-01-01", "1", "1");

        new UpdatePreworkexpIsSingleTask().execute(RequestContext.get(), new HashMap<>());

        assertEquals("0", issingle(annaOld));
        assertEquals("1", issingle(annaNew));
        assertEquals("0", issingle(annaUndated));
        assertEquals("0", issingle(boSameDayLow));
        assertEquals("1", issingle(boSameDayHigh));
        assertEquals("1", issingle(boDeleted), "rows not in effect are left alone");
        assertEquals("1", issingle(retiredExp), "persons not in effect are left alone");
    }

    private static long person(String datastatus) {
        return save("hrpi_person", "iscurrentversion", "1", "datastatus", datastatus);
    }

    /**
     * A null start is stored as null rather than parsed, which builds the undated case.
     */
    private static long exp(long person, long boid, String start, String issingle, String datastatus) throws ParseException {
        return save("hrpi_preworkexp", "person", person, "boid", boid, "startdate",
                start == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(start), "issingle", issingle, "datastatus", datastatus);
    }

    private String issingle(long id) {
        return exps.loadSingle(id).getString("issingle");
    }
}
