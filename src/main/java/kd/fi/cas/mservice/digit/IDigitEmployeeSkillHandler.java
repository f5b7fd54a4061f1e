package kd.fi.cas.mservice.digit;

import kd.bos.ext.fi.fatvs.skilldata.SkillRunContext;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunResult;

/**
 * A digital employee skill, run by the platform's skill scheduler over the context's window.
 */
public interface IDigitEmployeeSkillHandler {
    /**
     * Tests read the result's total count, fail count and data rows.
     */
    SkillRunResult handler(SkillRunContext skillRunContext);
}
