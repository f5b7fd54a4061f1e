/*
 * Loads every bd_accountbank row whose isvirtual property is true, reading only its id, and
 * gathers those ids into a set, so duplicates collapse and no virtual accounts give an empty set.
 */
package kd.fi.cas.mservice.digit.helper;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BankAcctHelper {

    /**
     * The ids of the bank accounts marked virtual.
     */
    public static Set<Object> getVirtAcctIds() {
        DynamicObject[] accounts = BusinessDataServiceHelper.load("bd_accountbank", "id",
                new QFilter[]{new QFilter("isvirtual", "=", true)});
        Set<Object> ids = new HashSet<>(accounts.length);
        for (DynamicObject account : accounts) {
            ids.add(account.get("id"));
        }
        return ids;
    }
}
